/*
 * Lets the user search for nearby places of fixed kinds from a grid of buttons, centred on the
 * phone's own position. When the configured map type is 1, it uses the platform LocationManager
 * and opens a Google Maps web search. For any other value it uses the Baidu location client, then
 * opens the Baidu Map app if installed or else a Baidu web search shown in NavigationView.
 * onResume starts location updates, the first fix stored by either listener stops them, and
 * onPause stops them again, so each return to the screen looks up one fresh position for
 * searchPlace to read.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.fw.gps.util.AppConfig;
import com.fw.gps.xinmai.gdchb.R;

import java.io.File;
import java.util.List;

public class Navigation extends BaseActivity {
	/**
	 * Created only when the map type is not 1 and null otherwise, which is why every use is
	 * null-checked.
	 */
	LocationClient locationClient;
	/**
	 * Set only in the map type 1 branch of onCreate; null means the Baidu client is the location
	 * source.
	 */
	private LocationManager locationManager;
	/**
	 * The network provider is preferred over GPS; it stays null when neither is enabled, and then
	 * no updates are ever requested.
	 */
	private String provider;
	/**
	 * Last platform fix, seeded from getLastKnownLocation, which may give null.
	 */
	private Location location;
	/**
	 * Baidu fix in bd09ll degrees scaled by 1E6 to integers; null until the first fix arrives.
	 */
	private GeoPoint geoPoint;

	// An installed app has its data folder under /data/data/<package>
	private boolean isAppInstalled(String uri) {
		File file = new File("/data/data/" + uri);
		return file.exists();
	}

	/**
	 * Builds a search for the given place name around the stored position and starts the matching
	 * screen; any exception, for instance from parsing the app intent string or from starting an
	 * activity, is printed and the tap does nothing.
	 */
	private void searchPlace(String place) {
		try {
			if (AppConfig.getInstance(this).getMapType() != 1) {
				// The Baidu searches need a centre point, so until the first fix arrives the user
				// gets a toast and nothing opens.
				if (geoPoint == null) {
					Toast.makeText(this, "等待定位,请稍候再试", 3 * 1000).show();
					return;
				}
				Intent intent;
				if (isAppInstalled("com.baidu.BaiduMap")) {
					// Coordinates go back to degrees, so a latitude stored as 39900000 is written
					// as 39.9; the search covers a 1500 m radius in bd09ll coordinates.
					intent = Intent.getIntent("intent://map/place/search?query=" + place + "&location=" + (geoPoint.getLatitudeE6() / 1E6) + "," + (geoPoint.getLongitudeE6() / 1E6) + "&coord_type=bd09ll&radius=1500&referer=Acme|GPS#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				} else {
					// Without the app, the HTML form of the same place search is shown inside
					// NavigationView, which reads the url and search extras.
					String url = "http://api.map.baidu.com/place/search?query=" + place + "&location=" + (geoPoint.getLatitudeE6() / 1E6) + "," + (geoPoint.getLongitudeE6() / 1E6) + "&coord_type=bd09ll&radius=1500&output=html";
					intent = new Intent();
					intent.putExtra("url", url);
					intent.putExtra("search", place);
					intent.setClass(this, NavigationView.class);
				}
				startActivity(intent);
			} else {
				String url;
				// With no fix the search still opens, just without the @lat,lng,zoom suffix that
				// centres the map.
				if (location == null)
					url = "https://www.google.com/maps/search/" + place + "/";
				else
					url = "https://www.google.com/maps/search/" + place + "/@" + location.getLatitude() + "," + location.getLongitude() + ",13.5z";
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("search", place);
				intent.setClass(this, NavigationView.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navigation);
		findViewById(R.id.ib_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The map type is read here and again in searchPlace, so both must see the same value for
		// the location source to match the search path.
		if (AppConfig.getInstance(this).getMapType() != 1) {
			locationClient = new LocationClient(getApplicationContext());
			locationClient.registerLocationListener(baiduLocationListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			// Asks for a fix every 10 seconds, but the listener stops the client after the first
			// one.
			option.setScanSpan(10 * 1000);
			locationClient.setLocOption(option);
		} else {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			List<String> providerList = locationManager.getProviders(true);
			if (providerList.contains(LocationManager.NETWORK_PROVIDER))
				provider = LocationManager.NETWORK_PROVIDER;
			else if (providerList.contains(LocationManager.GPS_PROVIDER))
				provider = LocationManager.GPS_PROVIDER;
			// A cached position makes the Google search usable at once, before any new fix
			// arrives.
			if (provider != null)
				location = locationManager.getLastKnownLocation(provider);
		}
		// Each button passes its localized label as the search text, which NavigationView also
		// shows as its title.
		findViewById(R.id.btn_Atm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPlace(getResources().getString(R.string.ATM));
			}
		});

		findViewById(R.id.btn_parkinglot).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPlace(getResources().getString(R.string.parkinglot));
			}
		});
		findViewById(R.id.btn_toilet).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPlace(getResources().getString(R.string.toilet));

			}
		});
		findViewById(R.id.btn_KFC).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPlace(getResources().getString(R.string.KFC));
			}
		});
		findViewById(R.id.btn_McDonald).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPlace(getResources().getString(R.string.McDonald));
			}
		});
		findViewById(R.id.btn_Repair).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPlace(getResources().getString(R.string.Repair));
			}
		});
		findViewById(R.id.btn_hospital).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPlace(getResources().getString(R.string.hospital));
			}
		});
		findViewById(R.id.btn_cafe).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPlace(getResources().getString(R.string.cafe));
			}
		});
		findViewById(R.id.btn_bank).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPlace(getResources().getString(R.string.bank));
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly instead of passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public BaiduLocationReceiver baiduLocationListener = new BaiduLocationReceiver();

	public class BaiduLocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (bdLocation == null)
				return;
			// Converts to integer micro-degrees by truncation, so 116.4071234 becomes 116407123.
			geoPoint = new GeoPoint((int) (bdLocation.getLatitude() * 1E6), (int) (bdLocation.getLongitude() * 1E6));
			Toast.makeText(Navigation.this, "定位完成", 3 * 1000).show();
			// One fix is enough; stopping here keeps the client off until the next onResume.
			if (locationClient != null)
				locationClient.stop();
		}
	}

	LocationListener systemLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Replaces the cached fix and, like the Baidu listener, removes itself after the first
			// update.
			Navigation.this.location = location;
			Toast.makeText(Navigation.this, "定位完成", 3 * 1000).show();
			if (locationManager != null)
				locationManager.removeUpdates(systemLocationListener);
		}

		@Override
		public void onProviderDisabled(String text) {
		}

		@Override
		public void onProviderEnabled(String text) {
		}

		@Override
		public void onStatusChanged(String text, int status, Bundle extras) {
		}
	};

	@Override
	protected void onPause() {
		// Stops both location sources while the screen is hidden; each null check covers the
		// source not used for this map type.
		if (locationClient != null)
			locationClient.stop();
		if (locationManager != null)
			locationManager.removeUpdates(systemLocationListener);
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (locationClient != null)
			locationClient.start();
		if (locationManager != null && provider != null) {
			// Updates at most every 3 seconds and 1 metre, but the listener removes itself after
			// the first one.
			locationManager.requestLocationUpdates(provider, 3 * 1000, 1, systemLocationListener);
		}
		super.onResume();
	}
}
