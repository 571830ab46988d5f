/*
 * An activity that edits one geofence through name, latitude and longitude fields and a radius
 * seek bar. Any edit to the coordinate fields recentres the map. For a new fence the fields are
 * filled from one phone location fix. A save validates the name and coordinates and posts the
 * fence with the map type. layout(), mapType() and showCentre() are the hooks the Google variant
 * overrides, so the same form logic serves both maps.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a geofence of the selected device ("New" true) or edits one ("id", "name", "lat", "lng",
 * "radius"): a name, a centre shown on the map (a new one starts at the phone's position) and a
 * radius of 100 to 5000 m. SaveGeofence stores it; result code 1 tells DeviceZone to reload.
 */
public class DeviceZonePoint extends BaseFragmentActivity implements SoapRequester.ResultListener {
	private EditText nameEdit;
	private EditText latEdit;
	private EditText lngEdit;
	private SeekBar radiusBar;
	private LocationClient locationClient;

	/**
	 * Each of these three hooks is replaced in DeviceZonePointG to use the Google layout, tag and
	 * camera.
	 */
	protected int layout() {
		return R.layout.device_zone_point;
	}

	protected String mapType() {
		return "Baidu";
	}

	protected void showCentre(double lat, double lng) {
		((MapView) findViewById(R.id.bmapsView)).getMap().setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(15).build()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout());
		nameEdit = (EditText) findViewById(R.id.editText_name);
		latEdit = (EditText) findViewById(R.id.editText_lat);
		lngEdit = (EditText) findViewById(R.id.editText_lng);
		radiusBar = (SeekBar) findViewById(R.id.seekBar_Radius);
		// Progress runs from 0 to 49, which radius() maps to 100 through 5000 m in steps of 100.
		radiusBar.setMax(49);
		radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				((TextView) findViewById(R.id.textView_radius)).setText(getString(R.string.zone_radius, radius()));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// One watcher serves both fields. The map moves only when both fields parse as numbers.
		TextWatcher centre = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// On an edit the latitude is set first while the longitude is still empty, so
					// that change fails to parse and is ignored. Setting the longitude then shows
					// the centre.
					showCentre(Double.parseDouble(latEdit.getText().toString()), Double.parseDouble(lngEdit.getText().toString()));
				} catch (NumberFormatException e) {
					// not a position yet
				}
			}
		};
		latEdit.addTextChangedListener(centre);
		lngEdit.addTextChangedListener(centre);
		// With no "New" extra the screen treats the fence as new.
		if (getIntent().getBooleanExtra("New", true)) {
			// Progress 4 gives a default radius of (4+1)*100 = 500 m.
			radiusBar.setProgress(4);
			locatePhone();
		} else {
			nameEdit.setText(getIntent().getStringExtra("name"));
			// The cast applies to the parsed value before dividing by 100. Examples: "1250" gives
			// 12-1 = 11 (1200 m). "50" gives -1, which is clamped to 0 (100 m). "9000" gives 89,
			// which is clamped to 49 (5000 m).
			radiusBar.setProgress(Math.max(0, Math.min(49, (int) Double.parseDouble(getIntent().getStringExtra("radius")) / 100 - 1)));
			latEdit.setText(getIntent().getStringExtra("lat"));
			lngEdit.setText(getIntent().getStringExtra("lng"));
		}
		((TextView) findViewById(R.id.textView_radius)).setText(getString(R.string.zone_radius, radius()));
		findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.zone_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Example: progress 11 gives (11+1)*100 = 1200 m.
	 */
	private int radius() {
		return (radiusBar.getProgress() + 1) * 100;
	}

	/** Puts the phone's first fix into the centre fields. */
	private void locatePhone() {
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks Baidu for bd09ll coordinates, and those values are written straight into the
		// fields.
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				latEdit.setText(String.valueOf(location.getLatitude()));
				lngEdit.setText(String.valueOf(location.getLongitude()));
				// Stops after the first fix, so later fixes do not overwrite coordinates the user
				// has typed.
				locationClient.stop();
			}
		});
		locationClient.start();
	}

	private void save() {
		String name = nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, R.string.name_null, Toast.LENGTH_SHORT).show();
			return;
		}
		double lat, lng;
		try {
			lat = Double.parseDouble(latEdit.getText().toString());
			lng = Double.parseDouble(lngEdit.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.zone_position_needed, Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		// 0 when there is no "id" extra, which is the case for a new fence.
		params.put("GeofenceID", getIntent().getIntExtra("id", 0));
		params.put("FenceName", name);
		// The coordinates are sent as the text of the parsed doubles, not as the raw field text.
		params.put("Lat", String.valueOf(lat));
		params.put("Lng", String.valueOf(lng));
		params.put("Radius", radius());
		params.put("MapType", mapType());
		SoapRequester requester = new SoapRequester(this, 0, true, "SaveGeofence");
		requester.addListener(this);
		requester.startRequest(params);
	}

	@Override
	protected void onDestroy() {
		// The client exists only for new fences, so an edited fence has nothing to stop.
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onResult(String methodName, int requestType, String result) {
		if (result == null) {
			return;
		}
		try {
			if (new JSONObject(result).getInt("state") == 0) {
				Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
				// Result code 1 is the signal the caller waits for before reloading.
				setResult(1);
				finish();
			} else {
				Toast.makeText(this, R.string.set_failure, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
