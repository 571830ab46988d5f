/*
 * Shows tracked devices as markers on a Google map and reloads them on a countdown. onResume
 * starts a thread that posts one tick per second to countdownHandler, which calls
 * requestMonitorData when the count reaches zero. The reply arrives in onResult, is parsed into
 * the shared devices list and handed to deviceListHandler, which creates or updates one marker per
 * device id. The mode button cycles between three views: all devices, own location, and stepping
 * through devices. onCameraChange pulls the camera back in the last two views. Selecting a device
 * stores it in AppConfig and looks up its address on a background thread, which reports back
 * through addressHandler.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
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
import android.widget.TextView;

import com.fw.gps.model.DeviceLocation;
import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.DirectionIcons;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitoringG extends BaseFragmentActivity implements
		SoapRequester.ResultListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
		GoogleMap.OnMyLocationChangeListener, GoogleMap.OnCameraChangeListener{
	/**
	 * Filled lazily by ensureMapReady; most methods use it without a null check, so they rely on
	 * the fragment having produced a map.
	 */
	private GoogleMap map;
	/**
	 * Keyed by the device id as a decimal string, the same key used in devicesById and stored as
	 * each marker's snippet, so a clicked marker leads back to its device.
	 */
	private HashMap<String, Marker> markersById;
	private HashMap<String, DeviceLocation> devicesById;
	private TextView countdownText, addressText;
	Button modeButton;
	private LinearLayout infoPanel;
	private List<DeviceLocation> devices;
	/**
	 * True at start; the first device update outside tracking mode fits the camera to all markers
	 * and clears it, so later reloads leave the camera alone.
	 */
	boolean fitBoundsPending = true;
	private int refreshSeconds = 15;
	/**
	 * Counts down once per tick and is reset to refreshSeconds after each reload; setting it to 1
	 * and sending a tick forces an immediate reload.
	 */
	private int countdownSeconds = 15;
	private Thread refreshThread = null;
	/**
	 * Index into devices of the device reached with the mode button; -1 means none, so the first
	 * step lands on index 0.
	 */
	private int selectedIndex=-1;
	private Marker selectedMarker;
	private LatLng myLocation,selectedLocation;
	private int viewMode=0;//0=all device,1=my location,2 =track device
	/**
	 * Measures with UNSPECIFIED so the view takes its natural size, lays it out at the origin and
	 * returns its drawing cache, turning an inflated marker layout into an icon bitmap.
	 */
	public static Bitmap viewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	private void initMap() {
		map.setInfoWindowAdapter(new MarkerInfoAdapter());
		map.setOnMarkerClickListener(this);
		map.setOnInfoWindowClickListener(this);
		map.setOnMyLocationChangeListener(this);
		map.setOnCameraChangeListener(this);
		map.getUiSettings().setMyLocationButtonEnabled(false);		
	}	
	private void ensureMapReady() {
		if (map == null) {
			// getMap can return null while the map isn't ready; listeners are attached only once a
			// map exists, and onResume calls this again.
			map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (map != null) {
				initMap();
			}
		}
	}
	/**
	 * Includes own location (if known) and every marker, with 50 px padding;
	 * LatLngBounds.Builder.build() throws IllegalStateException when no point was included.
	 */
	private void fitCameraToDevices() {
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		if(myLocation!=null)
		boundsBuilder.include(myLocation);
		for (String key : markersById.keySet()) {
			Marker m = markersById.get(key);
			boundsBuilder.include(m.getPosition());
		}
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(
				boundsBuilder.build(), 50));
	}

	/**
	 * getInfoWindow returns a non-null view, so the Maps API uses it as the whole window and
	 * doesn't consult getInfoContents.
	 */
	class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
		/**
		 * One view shared by all markers; only its text is refilled from the marker title on each
		 * call.
		 */
		private final View infoView;

		public MarkerInfoAdapter() {
			infoView = getLayoutInflater().inflate(
					R.layout.info_windows_google_map, null);
		}

		@Override
		public View getInfoContents(Marker marker) {
			fillInfoView(marker, infoView);
			return infoView;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			fillInfoView(marker, infoView);
			return infoView;
		}

		private void fillInfoView(Marker marker, View view) {
			TextView description = (TextView) view
					.findViewById(R.id.txt_bubble_info);
			description.setText(marker.getTitle());
		}

	}

	/**
	 * Each message is one tick: decrement, reload at zero, then show the remaining seconds by
	 * replacing "#n" in the refresh string. With the count at 1 a tick reloads and displays 15.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				countdownSeconds--;
				if (countdownSeconds <= 0) {
					requestMonitorData();
					countdownSeconds = refreshSeconds;
				}
				countdownText.setText(getResources().getString(R.string.refresh)
						.replace("#n", countdownSeconds + ""));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	/**
	 * Receives the first address line from the geocoding thread and shows it after the server
	 * name, keeping view updates on the handler's thread.
	 */
	private Handler addressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				addressText.setText(AppConfig.getInstance(MonitoringG.this)
						.getServer()
						+ ":" + msg.obj);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Runs after onResult has filled devices; for each device it builds an icon bitmap and a
	 * multi-line title, then updates its marker or adds a new one.
	 */
	private Handler deviceListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);							
				// add marker
				for (int i = 0; i < devices.size(); i++) {
					String id = devices.get(i).id + "";
					LatLng location = new LatLng(devices.get(i).lat,
							devices.get(i).lng);
					// course is parsed as an int; a non-numeric value throws, is caught below, and
					// the remaining devices in this pass get no marker update.
					Drawable d = getResources().getDrawable(
							DirectionIcons.getDirectionIconResByType(Integer
									.parseInt(devices.get(i).course),devices.get(i).status));
					// Remembers where the device AppConfig marks as selected is, so tracking mode
					// can centre on it.
					if (AppConfig.getInstance(MonitoringG.this)
							.getSelectedDevice() == devices.get(i).id) {
						selectedLocation = location;
					}
					View inflatedLocationView = getLayoutInflater().inflate(
							R.layout.device_marker, null);
					TextView txt_deviceName = (TextView) inflatedLocationView
							.findViewById(R.id.txt_deviceName);
					ImageView image_marker = (ImageView) inflatedLocationView
							.findViewById(R.id.image_marker);
					image_marker.setImageDrawable(d);

					txt_deviceName.setText(devices.get(i).name);
					inflatedLocationView.setTag(i);
					devicesById.put(id, devices.get(i));
					// position, description
					String type = "";
					String title = "";
					// Status codes 0 to 4 get a label plus statusExtra, the part of the status
					// field after the dash; any other code adds no status text.
					switch (devices.get(i).status) {
					case 0:
						title += getResources().getString(R.string.poweroff)
								+ " "+devices.get(i).statusExtra;
						break;
					case 1:
						title += getResources().getString(R.string.onlinestatus)
								+ " "+devices.get(i).statusExtra;
						break;
					case 2:
						title += getResources().getString(R.string.stopped)
								+ " "+devices.get(i).statusExtra;
						break;
					case 3:
						title += getResources().getString(R.string.average)
								+ " "+devices.get(i).statusExtra;
						break;
					case 4:
						title += getResources().getString(R.string.offlinestatus)
								+ " "+devices.get(i).statusExtra;
						break;
					}
					// positionType comes from the "isGPS" field; code 3 and unknown codes leave
					// the type empty.
					switch (devices.get(i).positionType) {
					case 0:
						type = "LBS";
						break;
					case 1:
						type = "GPS";
						break;
					case 2:
						type = "WIFI";
						break;
					case 3:
						break;
					case 4:
						type = "北斗";
						break;
					case 5:
						type = "GLONASS";
						break;
					}
					// The statusX20, ICCID and VIN lines are added only when non-empty; the last
					// line gives speed in km/h and the direction name derived from course.
					title = devices.get(i).name + " " + type + "\n" + title
							+ (TextUtils.isEmpty(devices.get(i).statusX20)?"":"\n" + devices.get(i).statusX20)
							+(TextUtils.isEmpty(devices.get(i).iccid)?"": "\nICCID:" + devices.get(i).iccid)
							+(TextUtils.isEmpty(devices.get(i).vin)?"": "\nVIN:" + devices.get(i).vin)
							+ "\n" + devices.get(i).positionTime
							+ "\n" + getResources().getString(R.string.speed) + ":"
							+ devices.get(i).speed + "Km/h" + "  "
							+ getResources().getString(R.string.dircetion) + ":"
							+ getResources().getString(
									DirectionIcons.getDirectionNameRes(Integer
											.parseInt(devices.get(i).course)));
					// stopTime is split as minutes: days are shown only when above zero, hours
					// when hours or days are above zero, minutes always. For example, 1445 gives
					// day 1, hour 0, minute 5.
					if (devices.get(i).stopped) {
						String time = "";
						int day = Integer.parseInt(devices.get(i).stopTime) / (24 * 60);
						int hour = (Integer.parseInt(devices.get(i).stopTime) - (day * 24 * 60))
								/ 60;
						int minute = Integer.parseInt(devices.get(i).stopTime)
								- (day * 24 * 60) - (hour * 60);
						time += day > 0 ? day
								+ getResources().getString(R.string.day) : "";
						time += hour > 0 || day > 0 ? hour
								+ getResources().getString(R.string.hour) : "";
						time += minute
								+ getResources().getString(R.string.minute);
						title += "\n" + getResources().getString(R.string.notworking)
								+ ":" + time;
					}
					// The warning label is appended straight after the previous text, not on a new
					// line.
					if (!TextUtils.isEmpty(devices.get(i).warn)) {
						title += getString(R.string.warn) + ":\n"
								+ devices.get(i).warn;
					}
					Bitmap b = viewToBitmap(inflatedLocationView);
					// An existing marker is updated in place, so references such as selectedMarker
					// stay valid across reloads.
					if (markersById.containsKey(id)) {
						markersById.get(id).setPosition(location);
						markersById.get(id)
								.setIcon(
										BitmapDescriptorFactory
												.fromBitmap(b));
						markersById.get(id).setTitle(title);
					} else {
						// The horizontal anchor is half the direction drawable's intrinsic width
						// as a fraction of the whole bitmap width, e.g. a 40 px drawable in a 200
						// px bitmap gives 0.1. The marker is centred vertically and its info
						// window is anchored at the top edge.
						Marker marker = map.addMarker(new MarkerOptions()
								.position(location)
								.title(title)
								.icon(BitmapDescriptorFactory
										.fromBitmap(b))
								.anchor(
										(float) (d
												.getIntrinsicWidth() / 2d / b
												.getWidth()), 0.5f)
								.infoWindowAnchor(
										(float) (d
												.getIntrinsicWidth() / 2d / b
												.getWidth()), 0f));
						marker.setSnippet(id);
						markersById.put(id, marker);
					}
					// Calling showInfoWindow again redraws the open window with the refreshed
					// title.
					if(selectedMarker!=null){
						selectedMarker.showInfoWindow();
					}
				}
				// In tracking mode every reload recentres on the selected device; otherwise the
				// camera is fitted only while fitBoundsPending is set.
				if(viewMode == 2)
					map.moveCamera(CameraUpdateFactory
							.newLatLng((selectedLocation)));
				else if (fitBoundsPending) {
					fitBoundsPending = false;
					fitCameraToDevices();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * deviceId must be a key of devicesById. Stores the device in AppConfig and takes sendCommand
	 * from the first entry of Application's array whose "id" matches, falling back to "0-0-0-0-0".
	 * It then shows the info panel, starts the address lookup and locks scrolling.
	 */
	private void selectDevice(String deviceId) {
		AppConfig.getInstance(MonitoringG.this).setSelectedDevice(
				devicesById.get(deviceId).id);
		AppConfig.getInstance(MonitoringG.this).setSelectedDeviceName(
				devicesById.get(deviceId).name);
		AppConfig.getInstance(MonitoringG.this).setSelectedDeviceModel(
				devicesById.get(deviceId).model);

		JSONArray cmdArr = Application.getArray();
		boolean flag = false;
		for (int i = 0; i < cmdArr.length(); i++) {

			// A malformed entry is logged and skipped, and the search goes on with the next one.
			try {
				JSONObject command = cmdArr.getJSONObject(i);
				if (AppConfig.getInstance(MonitoringG.this)
						.getSelectedDevice() == command.getInt("id")) {
					AppConfig.getInstance(MonitoringG.this).setSendCommand(
							command.getString("sendCommand"));
					flag = true;
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!flag) {
			AppConfig.getInstance(MonitoringG.this).setSendCommand("0-0-0-0-0");
		}
		// Set so geocodeAddress shows the "getting address" placeholder for this selection.
		addressNeeded = true;
		addressText.setText("");
		infoPanel.setVisibility(View.VISIBLE);
		geocodeAddress(devicesById.get(deviceId).lat, devicesById.get(deviceId).lng);
		selectedLocation = new LatLng(devicesById.get(deviceId).lat, devicesById.get(deviceId).lng);
		map.getUiSettings().setScrollGesturesEnabled(false);
	}

	/**
	 * Coordinates of the last lookup; a request for the same point is skipped.
	 */
	private double geocodedLat = 0d;
	private double geocodedLng = 0d;
	private boolean addressNeeded = true;

	/**
	 * Geocoder.getFromLocation blocks, so it runs on its own thread and posts only the first line
	 * of the first result. If there is no result, nothing is posted and the placeholder stays.
	 */
	private void geocodeAddress(final double lat, final double lng) {
		if (geocodedLat != lat || geocodedLng != lng) {
			geocodedLat = lat;
			geocodedLng = lng;
			if (addressNeeded)
				addressText.setText(AppConfig.getInstance(MonitoringG.this)
						.getServer()
						+ ":"
						+ getResources().getString(R.string.gettingaddress));
			new Thread(new Runnable() {
				@Override
				public void run() {
					Geocoder geocoder = new Geocoder(MonitoringG.this);
					try {
						List<Address> addr = geocoder.getFromLocation(lat, lng,
								5);
						if (addr != null && addr.size() > 0) {
							Message msg = new Message();
							msg.obj = addr.get(0).getAddressLine(0);
							addressHandler.sendMessage(msg);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
			// Cleared after the first lookup, so the placeholder appears once per selection or
			// refresh press.
			addressNeeded = false;
		}
	}

	/**
	 * The third constructor argument is true only for the first request after start or after a
	 * refresh press, then cleared.
	 */
	private void requestMonitorData() {
		// Request type 0 sends the reply to the device-list branch of onResult.
		SoapRequester request = new SoapRequester(MonitoringG.this, 0,
				firstLoadPending, "GetMonitorByUserID");
		HashMap<String, Object> mProperty = new HashMap<String, Object>();
		mProperty.put("UserID", AppConfig.getInstance(MonitoringG.this)
				.getUserId());
		mProperty.put("TimeZones", AppConfig.getInstance(MonitoringG.this)
				.getTimeZone());
		mProperty.put("MapType", "Google");
		mProperty.put("Language",getResources()
				.getConfiguration().locale.getLanguage());
		request.addListener(this);
		request.startRequest(mProperty);
		firstLoadPending = false;
	}

	private boolean firstLoadPending = true;

	/**
	 * Type 0 rebuilds devices from the "devices" array; lat, lng and speed arrive as strings. A
	 * status such as "2-15" gives status 2 and statusExtra "15". A missing key throws
	 * JSONException, leaving the list partly filled and posting no update.
	 */
	@Override
	public void onResult(String methodName, int requestType, String result) {
		if (requestType == 0) {
			try {
				JSONObject reply = new JSONObject(result);
				devices.clear();
				JSONArray deviceArray = reply.getJSONArray("devices");
				for (int i = 0, count = deviceArray.length(); i < count; i++) {
					JSONObject object = deviceArray.getJSONObject(i);
					DeviceLocation d = new DeviceLocation();
					d.id = object.getInt("id");
					d.name = object.getString("name");
					d.positionTime = object.getString("positionTime");
					d.lng = Double.parseDouble(object.getString("lng"));
					d.lat = Double.parseDouble(object.getString("lat"));
					d.course = object.getString("course");
					d.speed = Double.parseDouble(object.getString("speed"));
					d.positionType = object.getInt("isGPS");
					d.stopped = (object.getInt("isStop") == 1);
					d.stopTime = object.getString("stm");
					d.statusExtra = "";
					if (object.getString("status").indexOf("-") >= 0) {
						String[] rst = object.getString("status").split("-");
						d.status = Integer.parseInt(rst[0]);
						if (rst.length > 1) {
							d.statusExtra = rst[1];
						}
					} else
						d.status = object.getInt("status");
					d.warn = object.getString("warn");
					if (object.has("ICCID")) {
						d.iccid = object.getString("ICCID");
					}
					if (object.has("statusX20")) {
						d.statusX20 = object.getString("statusX20");
					}
					
					devices.add(d);

				}
				deviceListHandler.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// An empty result hides the address line instead of showing an empty label.
			if (result.length() > 0) {
				addressText.setVisibility(View.VISIBLE);
				addressText.setText(AppConfig.getInstance(MonitoringG.this)
						.getServer()
						+ ":"
						+ result);
			} else
				addressText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		devices = new LinkedList<DeviceLocation>();
		devicesById = new HashMap<String, DeviceLocation>();
		markersById = new HashMap<String, Marker>();
		setContentView(R.layout.activity_map_google);
		// Forces a reload on the next tick and re-arms the first-load flag and the address
		// placeholder.
		findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				firstLoadPending = true;
				addressNeeded = true;
				countdownSeconds = 1;
				countdownHandler.sendEmptyMessage(0);
			}});
		countdownText = (TextView) findViewById(R.id.txt_countdown);
		infoPanel = (LinearLayout) findViewById(R.id.layout_selected_info);
		infoPanel.setVisibility(View.GONE);
		addressText = (TextView) findViewById(R.id.txt_address);
		addressText.setText("");
		
		ensureMapReady();
		
		CheckBox cbMapType = (CheckBox) findViewById(R.id.cbMapType);
		cbMapType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
            	CheckBox cbMapType = (CheckBox) findViewById(R.id.cbMapType);
                if (cbMapType.isChecked()) {
                	map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                	
                } else {
                	map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });
		
		modeButton=(Button) findViewById(R.id.btn_mode);
		// Cycles the modes. From 0 it goes to own location (1). From 1 it goes to the first device
		// (2), then steps through devices, and after the last one returns to 0 and fits all
		// markers. With three devices, presses go: own location, index 0, 1, 2, all. With no
		// devices, mode 1 stays.
		modeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(viewMode==0)
				{
					viewMode = 1;
					modeButton.setBackgroundResource(R.drawable.btn_mode_device);
					if (selectedMarker != null) {
						selectedMarker.hideInfoWindow();
						selectedMarker = null;
					}
					selectedIndex =	-1;
					map.getUiSettings().setScrollGesturesEnabled(false);
					if(myLocation!=null)
					map.moveCamera(CameraUpdateFactory
							.newLatLng((myLocation)));
				}
				else{
						if(viewMode==1 && devices.size() > 0 || (viewMode == 2	&& selectedIndex < devices.size() - 1))
						{
							selectedIndex++;
							selectDevice(String.valueOf(devices
									.get(selectedIndex).id));
							if(selectedLocation!=null)
							map.moveCamera(CameraUpdateFactory
									.newLatLng((selectedLocation)));					
							map.getUiSettings().setScrollGesturesEnabled(false);
							// The marker is looked up by the same string id used as its key when
							// it was created.
							selectedMarker = markersById.get(String.valueOf(devices
									.get(selectedIndex).id));
							selectedMarker.showInfoWindow();
							viewMode=2;
							modeButton.setBackgroundResource(R.drawable.btn_mode_all);
						}
						else if (viewMode == 2		|| devices.size() < 0)
						{
							selectedIndex=-1;
							if (selectedMarker != null) {
								selectedMarker.hideInfoWindow();
								selectedMarker = null;
							}
							viewMode = 0;
							modeButton.setBackgroundResource(R.drawable.btn_mode_track);
							map.getUiSettings().setScrollGesturesEnabled(true);
							fitCameraToDevices();
						}
				}
			}});

	}

	/**
	 * Clicking the info window leaves tracking: mode 0, hidden panel, scrolling re-enabled.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		selectedIndex = -1;
		marker.hideInfoWindow();
			viewMode = 0;
			modeButton
					.setBackgroundResource(R.drawable.btn_mode_track);
			infoPanel.setVisibility(View.GONE);
			map.getUiSettings().setScrollGesturesEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly rather than leaving it to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Setting selectedIndex to the list size makes the next mode press return to the all-devices
	 * view. Returning false keeps the map's default click behaviour of opening the info window and
	 * centring on the marker.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		viewMode=2;
		modeButton.setBackgroundResource(R.drawable.btn_mode_all);
		selectedIndex =devices.size();
			selectDevice(marker.getSnippet());
			selectedMarker = marker;
		return false;
	}
	
	/**
	 * In modes 1 and 2, any move to another target is undone by moving back, so only zoom changes
	 * last; in mode 2 the info window is reopened after each change.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		if(viewMode == 1 && myLocation != null){//my location view mode
			if(position.target.latitude != myLocation.latitude ||
					position.target.longitude != myLocation.longitude){
				map.moveCamera(CameraUpdateFactory.newLatLng(myLocation));
			}
		}
		else if(viewMode == 2 && selectedLocation != null){//track view mode
			if(position.target.latitude != selectedLocation.latitude ||
					position.target.longitude != selectedLocation.longitude){
				map.moveCamera(CameraUpdateFactory
						.newLatLng(selectedLocation));				
			}
			if(selectedMarker != null){
				selectedMarker.showInfoWindow();
			}
		}
	}
	/**
	 * The first fix fits the camera once with own location included; later fixes only update
	 * myLocation, and mode 1 follows it.
	 */
	@Override
	public void onMyLocationChange(Location location) {
		if(myLocation==null){
			myLocation = new LatLng(
					location.getLatitude(),
					location.getLongitude());
			fitCameraToDevices();
		}			
		
		myLocation = new LatLng(
				location.getLatitude(),
				location.getLongitude());
		if(viewMode == 1 )//my location view mode
		{
			map.moveCamera(CameraUpdateFactory.newLatLng(myLocation));
		}	
	}
	/**
	 * Interrupting the ticker ends its sleep with InterruptedException, which exits the loop, so
	 * ticks stop while paused.
	 */
	@Override
	protected void onPause() {
		map.setMyLocationEnabled(false);
		if (refreshThread != null) {
			refreshThread.interrupt();
		}
		super.onPause();
	}

	/**
	 * The immediate tick takes the count from 1 to 0 and reloads at once; the new thread then
	 * sends one tick per second until onPause interrupts it.
	 */
	@Override
	protected void onResume() {		
		ensureMapReady();
		
		map.setMyLocationEnabled(true);	
		countdownSeconds = 1;
		countdownHandler.sendEmptyMessage(0);
		refreshThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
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
		// In tracking mode this re-selects the device named in AppConfig when it is among the
		// loaded devices, using the list size as index so the next mode press returns to all
		// devices.
		if(viewMode == 2 && selectedMarker != null){
			if(selectedMarker.getSnippet().equals(AppConfig.getInstance(MonitoringG.this).getSelectedDevice())){
				
			}else{
				if(devicesById.containsKey(String.valueOf(AppConfig.getInstance(MonitoringG.this).getSelectedDevice()))){
					selectedIndex = devices.size();
					selectDevice(String.valueOf(AppConfig.getInstance(MonitoringG.this).getSelectedDevice()));
					if(selectedLocation!=null)
						map.moveCamera(CameraUpdateFactory
								.newLatLng((selectedLocation)));		
					selectedMarker = markersById.get(String.valueOf(AppConfig.getInstance(MonitoringG.this).getSelectedDevice()));
				}
			}
		}
		super.onResume();
	}

}
