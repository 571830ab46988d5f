/*
 * Replays a device's recorded track on a Google map. onCreate reads the start and end times from
 * the intent and requests the history. onResult parses the reply into points, then fills
 * cumulative distances, adds stop markers, draws the route and sets the progress bar so each
 * position indexes one point. Any progress change calls showPoint, which replaces the single
 * current marker and moves the camera. Playback is a background thread started in onResume that
 * posts to playHandler, which steps the bar while the play box is checked; onPause unchecks the
 * box and interrupts the thread.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.model.DeviceLocation;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.DirectionIcons;
import com.fw.gps.util.GeoDistance;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHistoryViewG extends BaseFragmentActivity implements SoapRequester.ResultListener,
		GoogleMap.OnCameraChangeListener {
	private Button backButton;
	private CheckBox playCheckBox;
	private SeekBar speedSeekBar;
	private SeekBar progressSeekBar;
	private String startTime;
	private String endTime;
	/**
	 * Cleared before each request and again in onResult; distances and the progress bar's range
	 * are both indexed by positions in this list.
	 */
	private List<DeviceLocation> points;
	private GoogleMap map;
	/**
	 * Stays true until the first showPoint, which zooms to level 15; later moves only re-centre
	 * the map, so they keep whatever zoom the user chose.
	 */
	private boolean firstCameraMove = true;
	private Marker currentMarker;
	private Polyline routeLine;
	private View markerView;
	/**
	 * distances[i] is the running total in metres from point 0 to point i;
	 * computeDistancesAndStops fills it and showPoint reads it.
	 */
	double[] distances;
	/**
	 * Indexes i where the gap in time from point i-1 is more than 10 whole minutes; each gets a
	 * stop marker.
	 */
	List<Integer> stopIndexes;

	/**
	 * Returns the first time minus the second in milliseconds, or 0 if either string fails to
	 * parse as "yyyy-MM-dd HH:mm:ss".
	 */
	public static long timeDifference(String time1, String time2) {
		// A parse failure on either string gives 0, which callers read as "no gap". For example,
		// two times 12 minutes apart give 720000, and the result is positive when time1 is the
		// later one.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = sdf.parse(time1);
			d2 = sdf.parse(time2);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		long diff = d1.getTime() - d2.getTime();// 得到的差值是毫秒级别
		return diff;
	}

	/**
	 * Sends GetDevicesHistory for the selected device, the intent's time window, the time zone and
	 * the "showlbs" extra as "1" or "0". The reply arrives in onResult with request type 0.
	 */
	private void requestHistory() {
		this.points.clear();
		SoapRequester request = new SoapRequester(this,
				0, true, "GetDevicesHistory");
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("DeviceID", AppConfig.getInstance(this)
				.getSelectedDevice());
		paramsMap.put("StartTime", this.startTime);
		paramsMap.put("EndTime", this.endTime);

		paramsMap.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		paramsMap.put("ShowLBS", getIntent().getBooleanExtra("showlbs", false) ? "1"
				: "0");
		paramsMap.put("MapType", "Google");

		paramsMap.put("SelectCount", 10000);
		request.addListener(this);
		request.startRequest(paramsMap);
	}

	/**
	 * Created on the main thread, so its messages run there and may touch the views. Each message
	 * advances the bar by one, which fires onProgressChanged and so showPoint. At the max it
	 * unchecks play, which ends playback. Messages that arrive while play is unchecked do nothing.
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (!playCheckBox.isChecked())
					return;

				if (progressSeekBar.getProgress() < progressSeekBar.getMax())
					progressSeekBar.setProgress(progressSeekBar.getProgress() + 1);
				else
					playCheckBox.setChecked(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * A new thread is made in every onResume and interrupted in onPause, so only one loop sends
	 * ticks while the screen is visible.
	 */
	private Thread playThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		startTime = getIntent().getStringExtra("start");
		endTime = getIntent().getStringExtra("end");

		points = new LinkedList<DeviceLocation>();

		this.setContentView(R.layout.activity_device_history_view_g);
		backButton = (Button) this.findViewById(R.id.backImageButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DeviceHistoryViewG.this.finish();
			}
		});

		playCheckBox = (CheckBox) this.findViewById(R.id.playCheckBox);
		// Starting play at the end rewinds to 0. The bar is disabled during playback so user drags
		// don't compete with the handler's steps.
		playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (playCheckBox.isChecked()) {
					if (progressSeekBar.getProgress() >= progressSeekBar.getMax()) {
						progressSeekBar.setProgress(0);
					}
					progressSeekBar.setEnabled(false);
				} else
					progressSeekBar.setEnabled(true);
			}
		});

		progressSeekBar = (SeekBar) this.findViewById(R.id.progressSeekBar);
		speedSeekBar = (SeekBar) this.findViewById(R.id.speedSeekBar);
		progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Fires both for user drags and for the setProgress calls from playHandler and
			// onResult, so every route to a new point goes through showPoint.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showPoint(progress);
			}
		});

		CheckBox c = (CheckBox) this.findViewById(R.id.mapTypeCheckBox);
		c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CheckBox cc = (CheckBox) DeviceHistoryViewG.this.findViewById(R.id.mapTypeCheckBox);
				if (cc.isChecked()) {
					map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				} else {
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			}
		});
		requestHistory();
	}

	@Override
	protected void onPause() {
		// Unchecking first makes any tick still queued a no-op. The interrupt ends the loop
		// through the InterruptedException thrown by sleep.
		this.playCheckBox.setChecked(false);
		if (this.playThread != null)
			this.playThread.interrupt();
		super.onPause();
	}

	@Override
	protected void onResume() {

		// The delay is 20 * 2^((100 - speed) / 100 * 5) ms, so a higher speed bar gives faster
		// steps. For example, speed 100 gives 20 ms, 50 gives about 113 ms, and 0 gives 640 ms.
		this.playThread = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						// Ticks are sent whatever the play state is; playHandler drops them while
						// play is unchecked.
						playHandler.sendEmptyMessage(0);
						Thread.sleep((long) (20 * Math.pow(2, ((100 - speedSeekBar
								.getProgress()) / 100.0 * 5.0))));
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		});
		playThread.start();
		initMapIfNeeded();
		super.onResume();
	}

	/**
	 * Measures the view with no size limits, lays it out at that natural size and returns its
	 * drawing cache. This lets a view that was never attached to a window become a marker icon.
	 */
	public static Bitmap viewToBitmap(View view) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		// 设置布局的尺寸和位置
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// 生成bitmap
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * Expects distances to be filled already and index to be within 0..size-1. With an empty list
	 * it does nothing.
	 */
	private void showPoint(int index) {
		if (this.points.size() > 0) {
			LatLng ll = new LatLng(this.points.get(index).lat, this.points.get(index).lng);
			// The course string is parsed as an int both here and for the direction name below, so
			// a non-numeric course throws NumberFormatException.
			Drawable dr = this.getResources().getDrawable(
					DirectionIcons.getDirectionIconResByType(
							Integer.parseInt(this.points.get(index).course), this.points.get(index).status));
			markerView = this.getLayoutInflater().inflate(R.layout.activity_main_map_overlay, null);
			TextView titleView = (TextView) markerView.findViewById(R.id.mapInfoTextView);
			ImageView image = (ImageView) markerView.findViewById(R.id.mapInfoImage);
			image.setImageDrawable(dr);
			titleView.setText(this.points.get(index).name);
			markerView.setTag(Integer.valueOf(index));

			String deviceNetworkType = "";
			// Codes outside 0..5 leave the label empty, as code 3 does.
			switch (this.points.get(index).locationType) {
			case 0:
				deviceNetworkType = "LBS";
				break;
			case 1:
				deviceNetworkType = "GPS";
				break;
			case 2:
				deviceNetworkType = "WIFI";
				break;
			case 3:
				deviceNetworkType = "";
				break;
			case 4:
				deviceNetworkType = "北斗";
				break;
			case 5:
				deviceNetworkType = "GLONASS";
				break;
			}
			String info = this.points.get(index).name + " " + deviceNetworkType + "\n"
					+ this.points.get(index).time + "\n"
					+ this.getResources().getString(R.string.common_speed) + ":"
					+ this.points.get(index).speed + "Km/h" + "  "
					+ this.getResources().getString(R.string.common_directions) + ":"
					+ this.getResources().getString(
							DirectionIcons.getDirectionNameRes(Integer.parseInt(this.points.get(
									index).course)));
			if (this.points.get(index).isStop) {
				// Splits total minutes into days, hours and minutes. For example, 1530 gives day
				// 1, hour (1530 - 1440) / 60 = 1 and minute 30. Hours are shown whenever days are,
				// even when the hour count is 0.
				int day = Integer.parseInt(this.points.get(index).stopMinutes) / 1440;
				int hour = (Integer.parseInt(this.points.get(index).stopMinutes) - day * 24 * 60) / 60;
				int minute = Integer.parseInt(this.points.get(index).stopMinutes) - day * 24 * 60 - hour * 60;
				info = info
						+ "\n"
						+ this.getResources().getString(R.string.common_parking)
						+ ":"
						+ (day > 0 ? (day + this.getResources().getString(R.string.common_day)) : "")
						+ (hour > 0 || day > 0 ? (hour + this.getResources().getString(
								R.string.common_hour))
								: "")
						+ (minute + this.getResources().getString(R.string.common_minute));
			}
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String mileageTxt = "";
			// Only totals over 1000 m switch to km with two decimals. For example, 2500 gives
			// "2.50km", while exactly 1000 gives "1000.00m".
			if (distances[index] > 1000.0) {
				mileageTxt = decimalFormat.format(distances[index] / 1000.0) + "km";
			} else {
				mileageTxt = decimalFormat.format(distances[index]) + "m";
			}
			info += "\n" + this.getString(R.string.coommon_mileage) + ":" + mileageTxt;

			// The bitmap is made after the icon and name are set, so it shows the current point.
			Bitmap mark = viewToBitmap(markerView);
			// The previous marker is removed, so the map keeps one marker for the step shown.
			if (currentMarker != null)
				currentMarker.remove();
			// The horizontal anchor is half the direction icon's width as a fraction of the whole
			// bitmap's width. For example, a 40 px icon in a 200 px bitmap gives 0.1. The info
			// window anchors at the same x on the top edge.
			currentMarker = map.addMarker(new MarkerOptions()
					.position(ll)
					.title(info)
					.icon(BitmapDescriptorFactory.fromBitmap(mark))
					.anchor(
							(float) (dr.getIntrinsicWidth() / 2.0 / mark.getWidth()),
							0.5f)
					.infoWindowAnchor(
							(float) (dr.getIntrinsicWidth() / 2.0 / mark.getWidth()),
							0));

			if (firstCameraMove) {
				// 第一次移动地图时设置缩放级别
				firstCameraMove = false;
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 15));
			} else {
				map.moveCamera(CameraUpdateFactory.newLatLng(ll));
			}
			// The window's text is the marker title, drawn through MarkerInfoAdapter.
			currentMarker.showInfoWindow();
		}
	}
	 /**
	  * Inflates one view once and refills it for every marker. Because getInfoWindow returns a
	  * view, the map uses it as the whole window instead of its default frame.
	  */
	 class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
	        private final View infoView;
	        
	        MarkerInfoAdapter() {
	            infoView = getLayoutInflater().inflate(R.layout.marker_info, null);
	        }

	        private void fillInfo(Marker marker, View view) {
	            TextView titleText = ((TextView) view.findViewById(R.id.info_title));
	            titleText.setText(marker.getTitle());
	        }
	        
	        @Override
	        public View getInfoContents(Marker marker) {
	            fillInfo(marker, infoView);
	            return infoView;
	        }

	        @Override
	        public View getInfoWindow(Marker marker) {
	            fillInfo(marker, infoView);
	            return infoView;
	        }
	    }

	/**
	 * Builds the running distance and finds stops. For example, legs of 100 m and 50 m give
	 * distances 0, 100, 150. The gap is divided by 60000 as whole minutes, so 10 min 59 s counts
	 * as 10 and is no stop, and an unparsable time gives 0. Stop markers are added to the map and
	 * are not removed on a later call.
	 */
	private void computeDistancesAndStops() {
		this.distances = new double[this.points.size()];
		stopIndexes = new ArrayList<Integer>();
		if (this.points.size() > 0) {
			this.distances = new double[this.points.size()];
			this.distances[0] = 0;
			for (int i = 1; i < this.points.size(); i++) {

				double tempDis = GeoDistance.distanceMeters(this.points.get(i).lat,
						this.points.get(i).lng, this.points.get(i - 1).lat, this.points.get(i - 1).lng)
						+ this.distances[i - 1];
				this.distances[i] = tempDis;
				if ((timeDifference(points.get(i).time, points.get(i - 1).time) / (1000 * 60)) > 10) {
					// 停车时间大于10分钟
					stopIndexes.add(i);
				}
			}

			for (int i = 0; i < stopIndexes.size(); i++) {
				LatLng ll = new LatLng(this.points.get(stopIndexes.get(i)).lat,
						this.points.get(stopIndexes.get(i)).lng);
				// Stop markers carry the title "stop", which MarkerInfoAdapter shows when one is
				// tapped.
				map.addMarker(new MarkerOptions().position(ll).title("stop")
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.bg_map_stop)));
			}
		}
	}

	// Sets the info window adapter and camera listener on the map.
	private void initMap() {
		map.setInfoWindowAdapter(new MarkerInfoAdapter());
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.setOnCameraChangeListener(this);
	}

	// Obtains the map from the layout's map fragment, then sets it up.
	private void initMapIfNeeded() {
		if (map == null) {
			// If getMap returns null, map stays null and the next onResume tries again.
			map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (map != null) {
				initMap();
			}
		}
	}

	@Override
	public void onResult(String methodName, int requestType, String jsontext) {
		JSONObject json;
		try {
			json = new JSONObject(jsontext);
			this.points.clear();
			if (json.getInt("state") == 0) {
				JSONArray devInfos = json.getJSONArray("devices");

				for (int i = 0, n = devInfos.length(); i < n; i++) {
					JSONObject devInfo = devInfos.getJSONObject(i);
					DeviceLocation p = new DeviceLocation();
					p.deviceId = AppConfig.getInstance(this).getSelectedDevice();
					p.name = AppConfig.getInstance(this).getSelectedDeviceName();
					p.time = devInfo.getString("pt");
					p.lng = Double.parseDouble(devInfo.getString("lng"));
					p.lat = Double.parseDouble(devInfo.getString("lat"));
					p.course = devInfo.getString("c");
					p.speed = Double.parseDouble(devInfo.getString("s"));
					p.isStop = devInfo.getInt("stop") == 1;
					p.locationType = devInfo.getInt("g");
					p.stopMinutes = (devInfo.getString("stm"));

					if (p.isStop) { // 1 移动 2静止
						p.status = 2;
					} else {
						p.status = 1;
					}

					this.points.add(p);
				}
			}
			if (this.points.size() == 0) {
				Toast.makeText(this, R.string.common_msg_no_history_data, 3000).show();
				finish();
			} else {
				// Distances must exist before any showPoint call, since showPoint reads
				// distances[index].
				this.computeDistancesAndStops();
				this.drawRoute();
				// setProgress calls back only on a change, so a bar already at 0 draws the first
				// point here.
				if (progressSeekBar.getProgress() == 0) {
					showPoint(0);
				}
				progressSeekBar.setProgress(0);
				// The max is size minus 1, keeping every progress value a valid index into points
				// and distances.
				progressSeekBar.setMax(this.points.size() - 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An earlier route is hidden, not removed. Fewer than two points draws no line.
	 */
	public void drawRoute() {
		if (routeLine != null)
			routeLine.setVisible(false);

		int width = 5;
		int color = Color.rgb(0, 255, 51);
		PolylineOptions rectOptions = new PolylineOptions();
		for (int i = 0; i < this.points.size(); i++) {
			LatLng ll = new LatLng(this.points.get(i).lat, this.points.get(i).lng);
			rectOptions.add(ll);
		}
		if (this.points.size() > 1)
			routeLine = map.addPolyline(rectOptions.color(color).width(width));
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		if (currentMarker != null)
			currentMarker.showInfoWindow();
	}
}
