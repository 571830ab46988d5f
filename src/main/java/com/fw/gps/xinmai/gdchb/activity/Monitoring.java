/*
 * Shows tracked devices as custom marker views on a Baidu map, together with the phone's own
 * location and an info window for one selected device. While resumed, a background thread posts a
 * tick to countdownHandler about once a second. When its countdown reaches zero it calls
 * requestDevices, and onResult parses the reply into devices and signals deviceHandler, which adds
 * or moves markers, recentres, and rebuilds the info window. The mode button cycles through three
 * modes: fit all positions, follow own location, and step through devices. The mode, the selection
 * index and position, and the infoShown flag are shared by the click handlers, the map listener
 * and both handlers.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.fw.gps.model.DeviceLocation;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.util.DirectionIcons;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onResult receives both the device list and address replies, told apart by their tag. onClick
 * handles taps on device marker views, which deviceHandler registers with this activity as their
 * listener.
 */
public class Monitoring extends BaseActivity implements SoapRequester.ResultListener, View.OnClickListener {

	private MapView mapView = null;
	private BaiduMap baiduMap;
	LocationClient locationClient;
	public MyLocationListener locationListener = new MyLocationListener();
	/**
	 * Set in onResume and cleared in onPause. A location fix that arrives while this is false
	 * stops the location client instead of moving the camera.
	 */
	private boolean resumed;
	private LinearLayout infoPanel;
	private TextView addressText, refreshText, titleText;
	Button modeButton;

	/**
	 * devices is refilled on every device reply. deviceById keeps, per id string, the entry that
	 * was last drawn, and markerViews keeps the marker view for that id so it can be reused rather
	 * than inflated again.
	 */
	private List<DeviceLocation> devices;
	private HashMap<String, DeviceLocation> deviceById;
	private HashMap<String, RelativeLayout> markerViews;

	/**
	 * Tilt and rotation seen at the last finished map move; a change in either makes
	 * onMapStatusChangeFinish skip recentring.
	 */
	private float lastOverlook, lastRotate;
	/**
	 * myPosition comes from the location listener; selectedPosition is set by selectDevice and by
	 * deviceHandler for the selected device.
	 */
	private LatLng myPosition, selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Makes the first handled device result fit the map to all positions when in normal mode.
		firstLoad = true;
		devices = new LinkedList<DeviceLocation>();
		deviceById = new HashMap<String, DeviceLocation>();
		markerViews = new HashMap<String, RelativeLayout>();
		setContentView(R.layout.map);
		findViewById(R.id.refresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting countdown to 1 and sending a tick makes the handler count down
						// to 0 and request at once. addressPending brings back the "getting
						// location" placeholder on the next address request.
						firstRequest = true;
						addressPending = true;
						countdown = 1;
						countdownHandler.sendEmptyMessage(0);
					}
				});
		findViewById(R.id.return_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Monitoring.this.finish();
					}
				});
		titleText = (TextView) findViewById(R.id.title_text);
		refreshText = (TextView) findViewById(R.id.refresh_text);
		infoPanel = (LinearLayout) findViewById(R.id.info_panel);
		infoPanel.setVisibility(View.GONE);
		addressText = (TextView) findViewById(R.id.address_text);
		addressText.setText("");
		mapView = (MapView) findViewById(R.id.map);
		baiduMap = mapView.getMap();
		mapView.showScaleControl(true);
		mapView.showZoomControls(false);
		MapStatus.Builder builder = new MapStatus.Builder();
		// Fixed starting camera at zoom 5, kept until the first device result or a mode change
		// moves it.
		builder.target(new LatLng(35.9150, 112.4035)).zoom(5.0f);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder
				.build()));

		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a repeating fix every 10000 ms in the bd09ll coordinate type that the map uses;
		// the client is started in onResume and stopped in onPause.
		option.setScanSpan(10000);
		locationClient.setLocOption(option);

		baiduMap.setMyLocationEnabled(true);

		// The info window is inflated once and reused: it is added to and removed from mapView,
		// and infoShown records whether it is attached so removeView is called only then.
		infoWindow = getLayoutInflater().inflate(R.layout.zdyinfowindow, null);
		infoText = (TextView) infoWindow.findViewById(R.id.infowindow_text);
		// Tapping the info window clears the selection and returns to normal mode without
		// refitting the map.
		infoWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedIndex = -1;
				if (infoShown) {
					mapView.removeView(infoWindow);
				}
				infoShown = false;
				mode = MODE_NORMAL;
				modeButton.setBackgroundResource(R.drawable.mylocationnormal);
				titleText.setText(R.string.normal_mode);
				infoPanel.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.zoom_in).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baiduMap.setMapStatus(MapStatusUpdateFactory
								.zoomTo(baiduMap.getMapStatus().zoom + 1));
						// The zoom is read back after the change, so the button is disabled once
						// the limit is reached, and the opposite button is re-enabled.
						if (baiduMap.getMapStatus().zoom >= baiduMap
								.getMaxZoomLevel()) {
							findViewById(R.id.zoom_in).setEnabled(false);
						}
						findViewById(R.id.zoom_out).setEnabled(true);
					}
				});
		findViewById(R.id.zoom_out).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baiduMap.setMapStatus(MapStatusUpdateFactory
								.zoomTo(baiduMap.getMapStatus().zoom - 1));
						if (baiduMap.getMapStatus().zoom <= baiduMap
								.getMinZoomLevel()) {
							findViewById(R.id.zoom_out).setEnabled(false);
						}
						findViewById(R.id.zoom_in).setEnabled(true);
					}
				});
		modeButton = (Button) findViewById(R.id.mode_button);
		modeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycle example with 3 devices: normal goes to location; the next press gives
				// index 0 in device mode, then 1, then 2; at index 2 the test 2 < 2 fails, so the
				// last branch returns to normal and fits all. With no devices, location mode goes
				// straight back to normal.
				if (mode == MODE_NORMAL) {
					if (myPosition != null) {
						MapStatus.Builder builder = new MapStatus.Builder();
						builder.target(myPosition).zoom(15.0f);
						baiduMap.setMapStatus(MapStatusUpdateFactory
								.newMapStatus(builder.build()));
					}
					mode = MODE_LOCATION;
					modeButton
							.setBackgroundResource(R.drawable.mylocationselect);
					titleText.setText(R.string.location_mode);
					if (infoShown) {
						mapView.removeView(infoWindow);
					}
					infoShown = false;
					selectedIndex = -1;
				} else if (mode == MODE_LOCATION && devices.size() > 0
						|| mode == MODE_DEVICE
						&& selectedIndex < devices.size() - 1) {
					selectedIndex++;
					selectDevice(selectedIndex);
					// selectDevice has just set selectedPosition, so the camera centres on the
					// chosen device at zoom 15.
					if (selectedPosition != null) {
						MapStatus.Builder builder = new MapStatus.Builder();
						builder.target(selectedPosition).zoom(15.0f);
						baiduMap.setMapStatus(MapStatusUpdateFactory
								.newMapStatus(builder.build()));
					}
					mode = MODE_DEVICE;
					modeButton
							.setBackgroundResource(R.drawable.list);
					titleText.setText(R.string.device_mode);
				} else if (mode == MODE_DEVICE || devices.size() == 0) { // 全图模式
					selectedIndex = -1;
					if (infoShown) {
						mapView.removeView(infoWindow);
					}
					infoShown = false;
					mode = MODE_NORMAL;
					modeButton.setBackgroundResource(R.drawable.mylocationnormal);
					titleText.setText(R.string.normal_mode);
					fitAllDevices();
				}
			}
		});
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus status, int reason) {
			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// A finished move that changed tilt or rotation is only recorded, so those
				// gestures do not snap the camera back.
				if (lastOverlook != status.overlook
						|| lastRotate != status.rotate) {
					lastOverlook = status.overlook;
					lastRotate = status.rotate;
					return;
				}
				// The centre is the status target, compared exactly: once the camera stands on the
				// tracked point, the move it made ends here without another.
				LatLng center = status.target;
				// In location or device mode, any pan that leaves the centre off the tracked point
				// is undone by moving the target back to it.
				if (mode == MODE_LOCATION) {
					if (myPosition != null
							&& (center.latitude != myPosition.latitude || center.longitude != myPosition.longitude)) {
						MapStatus.Builder builder = new MapStatus.Builder();
						builder.target(myPosition);
						baiduMap.setMapStatus(MapStatusUpdateFactory
								.newMapStatus(builder.build()));
					}
				} else if (mode == MODE_DEVICE) {
					if (selectedPosition != null
							&& (center.latitude != selectedPosition.latitude || center.longitude != selectedPosition.longitude)) {
						MapStatus.Builder builder = new MapStatus.Builder();
						builder.target(selectedPosition);
						baiduMap.setMapStatus(MapStatusUpdateFactory
								.newMapStatus(builder.build()));
					}
				}
			}
		});
		final CheckBox layerBox = (CheckBox) findViewById(R.id.check_layer);
		layerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reads the box's own state, which equals isChecked, to switch between satellite
				// and normal map types.
				if (layerBox.isChecked()) {
					baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				} else {
					baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The map view is released before the activity's own teardown.
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity on key down and consumes the event; every other key goes to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		resumed = false;
		// Interrupting makes the thread's sleep throw, which ends its loop; onResume creates a new
		// thread.
		if (refreshThread != null) {
			refreshThread.interrupt();
		}
		mapView.onPause();
		if(null != locationClient)locationClient.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		resumed = true;
		// Countdown 1 plus an immediate tick makes resuming fetch the device list at once.
		countdown = 1;
		countdownHandler.sendEmptyMessage(0);
		refreshThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Each tick is handled on the main looper where countdownHandler was created,
					// so the UI updates there run on that thread and not on this one.
					while (true) {
						countdownHandler.sendEmptyMessage(0);
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		refreshThread.start();
		mapView.onResume();
		if(null != locationClient)locationClient.start();
		super.onResume();
	}

	/**
	 * Passed to SoapRequester on the next request and then cleared; the refresh button sets it
	 * again.
	 */
	private boolean firstRequest = true;

	private void requestDevices() {
		// Asks the server for the user's devices, sending the stored user id and time zone, Baidu
		// as map type and the device's language.
		SoapRequester requester = new SoapRequester(Monitoring.this,
				RequestDevicesTag, firstRequest, "GetMonitorByUserID");
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("UserID", AppConfig.getInstance(this).getUserId());
		args.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		args.put("MapType", "Baidu");
		args.put("Language", getResources().getConfiguration().locale.getLanguage());
		requester.addListener(this);
		requester.startRequest(args);
		firstRequest = false;
	}

	boolean firstLoad = false;
	private boolean infoShown = false;
	private View infoWindow = null;
	private TextView infoText = null;

	private void requestAddress(double lat, double lng) {
		// The lookup runs only while the info panel is visible. The placeholder is written only
		// when addressPending is set, so later refreshes keep the old address until the reply
		// replaces it.
		if (infoPanel.getVisibility() == View.VISIBLE) {
			if (addressPending) {
				addressText.setText(AppConfig.getInstance(this)
						.getSelectedDeviceName()
						+ ":"
						+ getResources().getString(R.string.location_getting));
			}
			SoapRequester requester = new SoapRequester(this, TagAddress, false,
					"GetAddressByLatlng");
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("Lat", String.valueOf(lat));
			args.put("Lng", String.valueOf(lng));
			args.put("MapType", "Baidu");
			args.put("Language", getResources().getConfiguration().locale.getLanguage());
			requester.addListener(this);
			requester.startRequest(args);
			addressPending = false;
		}
	}

	/**
	 * Request tags that onResult uses to tell the device list from an address reply.
	 */
	private static final int RequestDevicesTag = 0, TagAddress = 1;
	private Thread refreshThread = null;
	/**
	 * Ticks between refreshes, about 15 seconds. countdown starts at the same value because
	 * refreshInterval is initialised first.
	 */
	private int refreshInterval = 15, countdown = refreshInterval;
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// Example: a countdown of 1 drops to 0, triggers requestDevices, resets to 15, and
				// the label shows 15 in place of "#n".
				countdown--;
				if (countdown <= 0) {
					requestDevices();
					countdown = refreshInterval;
				}
				refreshText.setText(getResources().getString(R.string.refreshin)
						.replace("#n", String.valueOf(countdown)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Together with firstLoad, asks the next device update in normal mode to fit all positions; it
	 * is cleared when used.
	 */
	boolean pendingFit = false;

	/**
	 * Builds bounds from own position, when known, and every device, then fits the camera to them.
	 */
	private void fitAllDevices() {
		com.baidu.mapapi.model.LatLngBounds.Builder builder = new com.baidu.mapapi.model.LatLngBounds.Builder();
		if (myPosition != null)
			builder.include(myPosition);
		for (int i = 0; i < devices.size(); i++) {
			builder.include(new LatLng(devices.get(i).lat, devices
					.get(i).lng));
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder
				.build()));
	}

	private static final int MODE_NORMAL = 0, MODE_LOCATION = 1,
			MODE_DEVICE = 2;
	/**
	 * selectedIndex is the position in devices reached by mode-button stepping; -1 means none.
	 */
	private int mode = MODE_NORMAL, selectedIndex = -1;
	/**
	 * True after a new selection or refresh, so the next address request shows the placeholder
	 * first.
	 */
	private boolean addressPending = true;

	private Handler deviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// Finds the index of the device stored as selected in AppConfig; if ids repeat,
				// the last match wins.
				int selectedDevice = -1;
				for (int i = 0; i < devices.size(); i++) {
					if (AppConfig.getInstance(Monitoring.this)
							.getSelectedDevice() == devices.get(i).id) {
						selectedDevice = i;
					}
					String id = String.valueOf(devices.get(i).id);
					// A marker is redrawn only when the id is new or the compared fields differ
					// from the entry stored at the last drawing.
					if (!deviceById.containsKey(id)
							|| deviceById.get(id).status != devices.get(i).status
							|| deviceById.get(id).course != devices.get(i).course
							|| deviceById.get(id).lat != devices.get(i).lat
							|| deviceById.get(id).lng != devices.get(i).lng) {
						LatLng position = new LatLng(devices.get(i).lat,
								devices.get(i).lng);
						// The icon depends on the course parsed as an int and on the status. A
						// non-numeric course throws, which the outer catch logs, and the rest of
						// the update is dropped.
						Drawable drawable = Monitoring.this
								.getResources()
								.getDrawable(
										DirectionIcons
												.getDirectionIconResByType(
														Integer.parseInt(devices
																.get(i).course),
														devices.get(i).status));
						// selectedPosition moves only when the selected device is redrawn here.
						if (AppConfig.getInstance(Monitoring.this)
								.getSelectedDevice() == devices.get(i).id) {
							Monitoring.this.selectedPosition = position;
						}
						RelativeLayout layout;
						if (markerViews.containsKey(id)) {
							layout = markerViews.get(id);
						} else {
							layout = (RelativeLayout) getLayoutInflater()
									.inflate(R.layout.devicemarker, null);
							layout.setOnClickListener(Monitoring.this);
						}
						TextView tv = (TextView) layout
								.findViewById(R.id.text);
						ImageView icon = (ImageView) layout
								.findViewById(R.id.icon);
						icon.setImageDrawable(drawable);
						tv.setText(devices.get(i).name);
						// The tag is the device id, which onClick looks up in the current list, so a
						// marker that is not redrawn still selects its own device.
						layout.setTag(id);
						MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
						builder.position(position);
						builder.width(dpToPx(400f));
						builder.align(4, 32);
						builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
						// Stored before the view is placed, so the next result is compared with
						// this one.
						deviceById.put(String.valueOf(devices.get(i).id), devices.get(i));
						// An existing view is moved with updateViewLayout; a new one is added and
						// remembered by id.
						if (markerViews.containsKey(id)) {
							mapView.updateViewLayout(layout, builder.build());
						} else {
							mapView.addView(layout, builder.build());
							markerViews.put(id, layout);
						}
					}
				}
				// The centre is the midpoint of the visible bounds. Example: latitudes 30 and 32
				// give 31; if that is not exactly the selected point, the camera recentres.
				if (mode == MODE_DEVICE && Monitoring.this.selectedPosition != null) {
					LatLng center = new LatLng(
							(baiduMap.getMapStatus().bound.northeast.latitude + baiduMap
									.getMapStatus().bound.southwest.latitude) / 2,
							(baiduMap.getMapStatus().bound.northeast.longitude + baiduMap
									.getMapStatus().bound.southwest.longitude) / 2);
					if (Monitoring.this.selectedPosition != null
							&& (center.latitude != Monitoring.this.selectedPosition.latitude || center.longitude != Monitoring.this.selectedPosition.longitude)) {
						MapStatus.Builder builder = new MapStatus.Builder();
						builder.target(Monitoring.this.selectedPosition);
						baiduMap.setMapStatus(MapStatusUpdateFactory
								.newMapStatus(builder.build()));
					}
				} else if (mode == MODE_NORMAL) {
					// In normal mode the camera is fitted only on the first load or when
					// pendingFit is set; later refreshes leave it where the user put it.
					if (pendingFit || firstLoad) {
						pendingFit = false;
						fitAllDevices();
					}
				}
				// Cleared after the first handled result in any mode, so later results never refit
				// on their own.
				firstLoad = false;
				// When the window is showing and the selected device is still listed, it is
				// removed and added again with fresh text, and the address is requested again.
				if (infoShown && selectedDevice > -1) {
					mapView.removeView(infoWindow);
					requestAddress(devices.get(selectedDevice).lat,
							devices.get(selectedDevice).lng);
					String text = "";
					String status = "";
					// Status codes 0 to 4 map to labels followed by statusDesc; any other code
					// leaves the status line empty.
					switch (devices.get(selectedDevice).status) {
					case 0:
						status = getResources().getString(R.string.status_stopped)
									+ " "
									+ devices.get(selectedDevice).statusDesc;
						break;
					case 1:
						status = getResources().getString(R.string.status_moving)
								+ " "
								+ devices.get(selectedDevice).statusDesc;
						break;
					case 2:
						status = getResources().getString(R.string.status_alarm)
								+ " "
								+ devices.get(selectedDevice).statusDesc;
						break;
					case 3:
						status = getResources().getString(R.string.status_offline)
								+ " "
								+ devices.get(selectedDevice).statusDesc;
						break;
					case 4:
						status = getResources().getString(R.string.status_acc_on)
								+ " "
								+ devices.get(selectedDevice).statusDesc;
						break;
					default:
						break;
					}
					String lbsStr = "";
					// positionType comes from the "isGPS" field; codes not listed, such as 3,
					// leave the label empty.
					switch (devices.get(selectedDevice).positionType) {
					case 0:
						lbsStr = "LBS";
						break;
					case 1:
						lbsStr = "GPS";
						break;
					case 2:
						lbsStr = "WIFI";
						break;
					case 4:
						lbsStr = "北斗";
						break;
					case 5:
						lbsStr = "GLONASS";
						break;
					default:
						break;
					}
					text = devices.get(selectedDevice).name + " "
							+ lbsStr + "\n" + status
							+ (TextUtils.isEmpty(devices.get(selectedDevice).statusX20)?"":"\n" + devices.get(selectedDevice).statusX20)
							+ (TextUtils.isEmpty(devices.get(selectedDevice).iccid)?"":"\nICCID:" + devices.get(selectedDevice).iccid)
							+ (TextUtils.isEmpty(devices.get(selectedDevice).vin)?"":"\nVIN:" + devices.get(selectedDevice).vin)
							+ "\n"
							+ devices.get(selectedDevice).positionTime
							+ "\n"
							+ getResources().getString(R.string.speed)
							+ ":"
							+ devices.get(selectedDevice).speed
							+ "Km/h  "
							+ getResources().getString(R.string.course)
							+ ":"
							+ getResources().getString(DirectionIcons.getDirectionNameRes(Integer.parseInt(devices.get(selectedDevice).course)));
					if (devices.get(selectedDevice).isStop) {
						// Example: stopMinutes "1505" gives days 1505/1440 = 1, hours (1505 −
						// 1440)/60 = 1, mins 1505 − 1440 − 60 = 5. Hours are shown whenever days
						// are, even when they are 0.
						int days, hours, mins;
						mins = Integer.parseInt(devices.get(selectedDevice).stopMinutes);
						days = mins / 24 / 60;
						hours = (mins - days * 24 * 60) / 60;
						mins = Integer.parseInt(devices.get(selectedDevice).stopMinutes)
								- days * 24 * 60 - hours * 60;
						text += "\n"
								+ getResources().getString(
										R.string.dislocation_time)
								+ ":"
								+ (days > 0 ? days
										+ getResources().getString(R.string.day)
										: "")
								+ (hours > 0 || days > 0 ? hours
										+ getResources().getString(R.string.hour) : "")
								+ mins
								+ getResources().getString(R.string.mins);
					}
					// The warning is appended straight after the previous text, with no newline
					// before its label.
					if (!TextUtils.isEmpty(devices.get(selectedDevice).warn)) {
						text += getString(R.string.warning_info) + ":\n" + devices.get(selectedDevice).warn;
					}
					infoText.setText(text);
					MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
					builder.position(Monitoring.this.selectedPosition);
					builder.align(4, 16);
					// Raises the window 10 dp, converted to pixels, above the position.
					builder.yOffset(-dpToPx(10f));
					builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
					mapView.addView(infoWindow, builder.build());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
	 * 0.5 = 5.
	 */
	public int dpToPx(float dp) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Expects a valid index into devices. It rebuilds the info text, places the window at the
	 * device, stores the selection in AppConfig, copies that device's sendCommand from
	 * Application.getArray, and finally requests the address.
	 */
	public void selectDevice(int position) {
		if (infoShown) {
			mapView.removeView(infoWindow);
		}
		String text = "";
		String status = "";
		switch (devices.get(position).status) {
			case 0:
				status = getResources().getString(R.string.status_stopped)
						+ " "
						+ devices.get(position).statusDesc;
				break;
			case 1:
				status = getResources().getString(R.string.status_moving)
						+ " "
						+ devices.get(position).statusDesc;
				break;
			case 2:
				status = getResources().getString(R.string.status_alarm)
						+ " "
						+ devices.get(position).statusDesc;
				break;
			case 3:
				status = getResources().getString(R.string.status_offline)
						+ " "
						+ devices.get(position).statusDesc;
				break;
			case 4:
				status = getResources().getString(R.string.status_acc_on)
						+ " "
						+ devices.get(position).statusDesc;
				break;
			default:
				break;
		}
		String lbsStr = "";
		switch (devices.get(position).positionType) {
			case 0:
				lbsStr = "LBS";
				break;
			case 1:
				lbsStr = "GPS";
				break;
			case 2:
				lbsStr = "WIFI";
				break;
			case 4:
				lbsStr = "北斗";
				break;
			case 5:
				lbsStr = "GLONASS";
				break;
			default:
				break;
		}
		text = devices.get(position).name + " "
				+ lbsStr + "\n" + status
				+ (TextUtils.isEmpty(devices.get(position).statusX20)?"":"\n" + devices.get(position).statusX20)
				+ (TextUtils.isEmpty(devices.get(position).iccid)?"":"\nICCID:" + devices.get(position).iccid)
				+ (TextUtils.isEmpty(devices.get(position).vin)?"":"\nVIN:" + devices.get(position).vin)
				+ "\n"
				+ devices.get(position).positionTime
				+ "\n"
				+ getResources().getString(R.string.speed)
				+ ":"
				+ devices.get(position).speed
				+ "Km/h  "
				+ getResources().getString(R.string.course)
				+ ":"
				+ getResources().getString(DirectionIcons.getDirectionNameRes(Integer.parseInt(devices.get(position).course)));
		if (devices.get(position).isStop) {
			int days, hours, mins;
			mins = Integer.parseInt(devices.get(position).stopMinutes);
			days = mins / 24 / 60;
			hours = (mins - days * 24 * 60) / 60;
			mins = Integer.parseInt(devices.get(position).stopMinutes)
					- days * 24 * 60 - hours * 60;
			text += "\n"
					+ getResources().getString(
					R.string.dislocation_time)
					+ ":"
					+ (days > 0 ? days
					+ getResources().getString(R.string.day)
					: "")
					+ (hours > 0 || days > 0 ? hours
					+ getResources().getString(R.string.hour) : "")
					+ mins
					+ getResources().getString(R.string.mins);
		}
		if (!TextUtils.isEmpty(devices.get(position).warn)) {
			text += getString(R.string.warning_info) + ":\n" + devices.get(position).warn;
		}
		infoText.setText(text);
		// Also the position that the callers then centre on.
		selectedPosition = new LatLng(devices.get(position).lat, devices.get(position).lng);
		MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
		builder.position(selectedPosition);
		builder.align(4, 16);
		builder.yOffset(-dpToPx(10f));
		builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
		mapView.addView(infoWindow, builder.build());
		// The panel must be visible before requestAddress at the end, which sends nothing while it
		// is hidden.
		addressPending = true;
		infoShown = true;
		addressText.setText("");
		infoPanel.setVisibility(View.VISIBLE);
		AppConfig.getInstance(Monitoring.this)
				.setSelectedDevice(devices.get(position).id);
		AppConfig.getInstance(Monitoring.this).setSelectedDeviceName(
				devices.get(position).name);
		AppConfig.getInstance(Monitoring.this).setSelectedDeviceModel(
				devices.get(position).model);
		boolean suc = false;
		// Entries that fail to parse are logged and skipped; the first entry whose id matches sets
		// the command.
		for (int i = 0; i < Application.getArray().length(); i++) {
			try {
				JSONObject obj = Application.getArray().getJSONObject(i);
				if (AppConfig.getInstance(Monitoring.this).getSelectedDevice() == obj
						.getInt("id")) {
					AppConfig.getInstance(Monitoring.this).setSendCommand(
							obj.getString("sendCommand"));
					suc = true;
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With no match, the command setting falls back to the fixed default string.
		if (!suc)
			AppConfig.getInstance(Monitoring.this).setSendCommand("0-0-0-0-0");
		requestAddress(devices.get(position).lat,
				devices.get(position).lng);
	}

	@Override
	public void onResult(String methodName, int requestType, String result) {
		// Any tag other than the device list is treated as an address reply.
		if (requestType == RequestDevicesTag) {
			try {
				JSONObject root = new JSONObject(result);
				// The list is cleared before parsing. If any field fails to parse, the list stays
				// partly filled and the handler is not signalled for this result.
				devices.clear();
				JSONArray devs = root.getJSONArray("devices");
				for (int i = 0, len = devs.length(); i < len; i++) {
					JSONObject obj = devs.getJSONObject(i);
					DeviceLocation dl = new DeviceLocation();
					dl.id = obj.getInt("id");
					dl.name = obj.getString("name");
					dl.model = obj.getInt("model");
					dl.positionTime = obj.getString("positionTime");
					dl.lng = Double.parseDouble(obj.getString("lng"));
					dl.lat = Double.parseDouble(obj.getString("lat"));
					dl.course = obj.getString("course");
					dl.speed = Double.parseDouble(obj.getString("speed"));
					dl.positionType = obj.getInt("isGPS");
					dl.isStop = obj.getInt("isStop") == 1;
					dl.stopMinutes = obj.getString("stm");
					dl.statusDesc = "";
					// Status is either "code-desc" or a plain integer. Example: "2-Overspeed"
					// gives status 2 and desc "Overspeed"; "3-" splits to one element, so desc
					// stays empty.
					if (obj.getString("status").indexOf("-") >= 0) {
						String[] strs = obj.getString("status").split("-");
						dl.status = Integer.parseInt(strs[0]);
						if(strs.length > 1)dl.statusDesc = strs[1];
					} else
						dl.status = obj.getInt("status");
					// Optional fields are set only when present, otherwise they keep the
					// DeviceLocation default.
					if(obj.has("warn")){
						dl.warn = obj.getString("warn");
					}
					if(obj.has("ICCID")){
						dl.iccid = obj.getString("ICCID");
					}
					if(obj.has("statusX20")){
						dl.statusX20 = obj.getString("statusX20");
					}

					devices.add(dl);
				}
				// Drawing is done by deviceHandler on its own looper, after the whole list has
				// been parsed.
				deviceHandler.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (result.length() > 0) {
			addressText.setVisibility(View.VISIBLE);
			addressText.setText(AppConfig.getInstance(this)
					.getSelectedDeviceName()
					+ ":"
					+ result);
		} else {
			addressText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Matches the tapped view's id tag against the current list; if ids repeat, the last match
		// wins.
		int position = -1;
		for (int i = 0; i < devices.size(); i++) {
			if (v.getTag().equals(String.valueOf(devices.get(i).id))) {
				position = i;
			}
		}
		// A marker of a device that the last list no longer holds selects nothing.
		if (position < 0) {
			return;
		}
		mode = MODE_DEVICE;
		modeButton.setBackgroundResource(R.drawable.list);
		titleText.setText(R.string.device_mode);
		selectDevice(position);
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(selectedPosition);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder
				.build()));
		// Setting the index to the list size makes the next mode-button press fail the step test
		// (size < size − 1) and return to normal mode.
		selectedIndex = devices.size();
	}

	/**
	 * Receives fixes from locationClient; updates the blue location dot and myPosition, and
	 * follows the fix in location mode.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// Accuracy comes from the fix radius; the direction is a fixed 100.
			MyLocationData data = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(data);
			myPosition = new LatLng(location.getLatitude(),
					location.getLongitude());
			// myPosition is still recorded while paused, but the client is then stopped and the
			// camera left alone.
			if (!resumed) {
				if(null != locationClient)locationClient.stop();
				return;
			}
			// In location mode every fix recentres the camera on the new position.
			if (mode == MODE_LOCATION) {
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(myPosition);
				baiduMap.setMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}
	}
}
