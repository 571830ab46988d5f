/*
 * Shows one selected tracking device on a Baidu map, refreshes its position on a countdown, and
 * sends remote commands to it. While the activity is resumed, a background thread posts a tick to
 * refreshHandler once a second. Every third tick calls requestTracking, and each SoapRequester
 * reply comes back to onResult, which branches on the integer tag given to the request. A
 * successful tracking reply fills trackingData and posts displayHandler, which moves the marker,
 * builds the detail text and recentres the map according to mapMode. Commands go out through
 * confirmCommand, and the returned command id is then polled through commandHandler. Most buttons
 * do nothing unless the login type is 1 or the device privacy flag is "1".
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.fw.gps.model.DeviceLocation;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.util.BottomConfirmDialog;
import com.fw.gps.util.DirectionIcons;
import com.fw.gps.util.GeoDistance;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;
import com.fw.gps.xinmai.gdchb.service.Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every SoapRequester built here registers this activity as its listener, so all server replies
 * arrive in onResult. The tag passed to each constructor tells them apart: 0 tracking, 1 address,
 * 2 command response, 7 device detail, 8 device update, 9 send command, 10 clear share and 11 save
 * share.
 */
public class DeviceTracking extends BaseActivity implements SoapRequester.ResultListener {

	private TextView addressView;

	private RelativeLayout popupLayout;

	/**
	 * Number of one-second ticks between GetTracking requests; refreshHandler resets countdown to
	 * this value after each request.
	 */
	private int refreshInterval = 3;

	private TextView statusTextOne;
	private TextView statusTextTwo;
	private TextView statusTextThree;
	private TextView statusTextFour;
	private TextView statusTextFive;
	private TextView statusTextSix;
	private TextView cabgyText;

	private ImageView statusImageOne;
	private ImageView statusImageTwo;
	private ImageView statusImageThree;
	private ImageView statusImageFour;

	/**
	 * Multi-line detail text built by displayHandler; it reaches infoView only through
	 * updateStatusViews.
	 */
	String infoText;

	/**
	 * Background targets for the CABXSDY and CABYKQ command buttons; their look follows
	 * statusFlagThree and statusFlagFour.
	 */
	private RelativeLayout layoutZ;
	private RelativeLayout layoutY;

	private BaiduMap baiduMap;
	/**
	 * Device icon placed inside mapView at the device position. It is created on the first display
	 * and re-laid out afterwards, so the map carries a single marker.
	 */
	private ImageView deviceMarker;
	CheckBox glLbsCheck;
	CheckBox routeCheck;

	/**
	 * Phone position from LocationReceiver, in the bd09ll coordinates requested in onCreate.
	 */
	private LatLng myLocation;
	/**
	 * Device position from the last displayed tracking reply; null until the first display.
	 */
	private LatLng deviceLocation;
	/**
	 * Set from the reply's original (olat/olng) coordinates when the navigate button is pressed.
	 */
	private LatLng deviceOldLocation;

	private LinearLayout detailPanel;
	private LinearLayout statusLayoutOne;
	private LinearLayout statusLayoutTwo;
	private LinearLayout statusLayoutThree;
	private LinearLayout statusLayoutFour;
	private LinearLayout cabgyLayout;

	private TextView glLbsView;

	LocationClient locationClient;

	String carNum;
	String phoneCall1;
	String phoneCall2;
	String phoneCall3;
	String deviceDesc;
	/**
	 * "1" means the option is on; only a GetDeviceDetail reply carrying glLbs changes it.
	 */
	String glLbs = "0";
	String stopDuration;
	String stopTime;
	/**
	 * "0" or "1", read from the CABGY key of a tracking reply and also flipped locally when the
	 * CABGY button is tapped.
	 */
	String cabgyFlag = "0";

	/**
	 * Copied from the tracking reply keys yl, xc, xsdyd and ykqys. They stay null until a reply
	 * carries the key, and updateStatusViews leaves a button pair untouched while its flag is null
	 * or empty.
	 */
	String statusFlagOne;
	String statusFlagTwo;
	String statusFlagThree;
	String statusFlagFour;

	/**
	 * Polyline last added by updateRouteOverlay, kept so the next call can remove it.
	 */
	Overlay routeOverlay;

	public LocationReceiver locationListener = new LocationReceiver();

	/**
	 * When true, the next display in mapMode 0 fits the camera to both points, and the flag is
	 * then cleared.
	 */
	boolean pendingBounds = false;
	/**
	 * Asks the next display to move the camera. onCreate sets it, and a moving device (status 1)
	 * sets it on every display; displayHandler clears it after each use.
	 */
	boolean moveToDevice = false;

	private MapView mapView = null;

	/**
	 * Receives phone fixes from the Baidu LocationClient, about every 10 s given the scan span set
	 * in onCreate.
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so myLocation keeps its last value.
			if (location == null) {
				return;
			}
			// The accuracy circle uses the fix radius, but the heading handed to the map is a
			// constant rather than the fix's bearing.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			myLocation = new LatLng(location.getLatitude(),
					location.getLongitude());
			// Fixes that arrive after onPause stop the client instead of redrawing, so no updates
			// run while the screen is hidden; onResume starts it again.
			if (resumed) {
				updateRouteOverlay();
				updateDistanceLabel();
			} else {
				if (locationClient != null) {
					locationClient.stop();
				}
			}
		}
	}

	/**
	 * Runs on the main thread, one message per tick. Example: onResume sets countdown to 1, the
	 * first tick lowers it to 0, tracking is requested and countdown resets to 3. The next two
	 * ticks show 2 and 1, and the third reaches 0 and requests again.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				countdown--;
				if (countdown <= 0) {
					requestTracking();
					countdown = refreshInterval;

				}
				// msg04 holds the placeholder "#n", which is replaced by the ticks left.
				countdownText.setText(getResources().getString(R.string.msg04)
						.replace("#n", countdown + ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Replaced by a new object on each successful GetTracking reply; displayHandler and the
	 * navigate button read it.
	 */
	private DeviceLocation trackingData;

	private TextView infoView;
	private TextView countdownText;

	/**
	 * firstLoad is passed as the third SoapRequester argument of the next GetTracking only, then
	 * cleared; the refresh button sets it again. firstAddress makes requestAddress show
	 * addressText before its reply arrives.
	 */
	private boolean firstLoad = true;
	private boolean firstAddress = true;

	private ProgressDialog progressDialog;

	{
		new Handler() {
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					progressDialog = new ProgressDialog(DeviceTracking.this);
					progressDialog.setMessage(getResources().getString(R.string.message_sending));
					progressDialog.setCancelable(false);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Closes and clears progressDialog if one is open; posted whenever command polling ends.
	 */
	private Handler dismissHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Requests tracking through a posted message, so the request runs after the current onResult
	 * call returns.
	 */
	private Handler reloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				requestTracking();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Polls GetResponse (tag 2) for commandId. onResult reposts this handler while the device has
	 * not yet answered.
	 */
	private Handler commandHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				SoapRequester request = new SoapRequester(DeviceTracking.this,
						2, false,
						"GetResponse");
				Map<String, Object> param = new HashMap<String, Object>();
				// commandId must already be set; the tag 9 branch of onResult sets it from the
				// send reply before the first post.
				param.put("CommandID", commandId);
				param.put("TimeZones", AppConfig.getInstance(
						DeviceTracking.this).getTimeZone());
				request.addListener(DeviceTracking.this);
				request.startRequestWithResult(param);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Draws whatever trackingData holds. It is posted after every tracking reply, whatever its
	 * state, so a failed reply redraws the previous data. Before any successful reply trackingData
	 * is null, and the resulting exception is caught at the end, so nothing is drawn.
	 */
	private Handler displayHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// Reverse geocoding starts first; its reply arrives in the last branch of onResult
				// and fills addressText.
				requestAddress(trackingData.lat, trackingData.lng);
				deviceLocation = new LatLng(trackingData.lat, trackingData.lng);
				// The icon comes from course, parsed as an int, and status. A non-numeric course
				// throws here, and the catch below skips the rest of the update.
				Drawable d = getResources().getDrawable(
						DirectionIcons.getDirectionIconResByType(
								Integer.parseInt(trackingData.course),
								trackingData.status));
				MapViewLayoutParams.Builder b2 = new MapViewLayoutParams.Builder();
				b2.position(deviceLocation);
				b2.align(4, 32);
				b2.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
				// Add the marker once, then only move it and swap its icon on later displays.
				if (deviceMarker == null) {
					deviceMarker = new ImageView(DeviceTracking.this);
					deviceMarker.setImageDrawable(d);
					mapView.addView(deviceMarker, b2.build());

				} else {
					deviceMarker.setImageDrawable(d);
					mapView.updateViewLayout(deviceMarker, b2.build());
				}

				String status;

				// Statuses 0 to 4 each give a label followed by statusDetail, and any other value
				// gives an empty string. Status 1 also sets moveToDevice so that a moving device
				// is followed.
				switch (trackingData.status) {
				case 0: // 停车
					status = getResources().getString(R.string.label_stop)
							+ " " + trackingData.statusDetail;
					break;
				case 1: // 行驶
					status = getResources().getString(R.string.label_move)
							+ " " + trackingData.statusDetail;
					moveToDevice = true;
					break;
				case 2: // 无效定位
					status = getResources()
							.getString(R.string.label_invalidgps)
							+ " "
							+ trackingData.statusDetail;
					break;
				case 3: // 离线
					status = getResources().getString(R.string.label_offline)
							+ " " + trackingData.statusDetail;
					break;
				case 4: // ACC关闭
					status = getResources().getString(R.string.label_accoff)
							+ " " + trackingData.statusDetail;
					break;
				default:
					status = "";
				}
				String gpsType = "";

				// Location types 0, 1, 2, 4 and 5 each get a name; 3 and any other value leave the
				// field empty.
				switch (trackingData.locationType) {
				case 0:
					gpsType = "LBS";
					break;
				case 1:
					gpsType = "GPS";
					break;
				case 2:
					gpsType = "WIFI";
					break;
				case 4:
					gpsType = "北斗";
					break;
				case 5:
					gpsType = "GLONASS";
					break;
				}
				// Reset on every display so an old offline text never carries over.
				stopDuration = "";
				// Example with offlineMinutes "1565": days = 1565 / 1440 = 1, hours = (1565 −
				// 1440) / 60 = 2, minutes = 125 − 120 = 5, giving label:1 day 2 hour 5 min. Hours
				// show whenever days do, even if zero. From 60 days (86400 minutes) on, only
				// label_offline2 is shown. A non-numeric value throws and ends the update.
				if (trackingData.status == 3
						&& trackingData.offlineMinutes != null
						&& trackingData.offlineMinutes.length() > 0) {
					int days = Integer.parseInt(trackingData.offlineMinutes) / 1440;
					int totalMinutes = Integer.parseInt(trackingData.offlineMinutes);
					int dayMinutes = days * 24 * 60;
					int hours = (totalMinutes - dayMinutes) / 60;
					int hourMinutes = hours * 60;
					int minutes = Integer.parseInt(trackingData.offlineMinutes) - dayMinutes - hourMinutes;
					if (days >= 60) {
						stopDuration = getResources().getString(
								R.string.label_offline2)
								+ " ";
					} else {
						stopDuration = getResources().getString(
								R.string.label_offline)
								+ ":"
								+ (days > 0 ? days
										+ getResources().getString(
												R.string.label_day) : "")
								+ ((hours > 0 || days > 0) ? hours
										+ getResources().getString(
												R.string.label_hour) : "") + minutes
								+ getResources().getString(R.string.label_min)
								+ " ";
					}
				} else if (trackingData.stopped) {
					if (trackingData.stopMinutes != null && trackingData.stopMinutes.length() > 0) {
						int dd = Integer.parseInt(trackingData.stopMinutes) / 1440;
						int hh = (Integer.parseInt(trackingData.stopMinutes) - dd * 24 * 60) / 60;
						hh = Integer.parseInt(trackingData.stopMinutes);
						stopDuration = "";
					}
				}

				// A stopTime of "0" marks that no stop-time line is shown.
				if (trackingData.stopTimeMinutes == null || trackingData.stopTimeMinutes.length() <= 0) {
					stopTime = "0";
				} else {
					// Same split as the offline time. Example: "75" gives days 0, hours 1 and
					// minutes 15, so label_stoptime:1 hour 15 min. "00" parses as 0 but does not
					// equal "0", so it gives label_stoptime:0 min.
					int days = Integer.parseInt(trackingData.stopTimeMinutes) / 1440;
					int totalMinutes = Integer.parseInt(trackingData.stopTimeMinutes);
					int dayMinutes = days * 24 * 60;
					int hours = (totalMinutes - dayMinutes) / 60;
					int hourMinutes = hours * 60;
					int minutes = Integer.parseInt(trackingData.stopTimeMinutes) - dayMinutes - hourMinutes;
					if (trackingData.stopTimeMinutes.equals("0")) {
						stopTime = "0";
					} else {
						stopTime = getResources().getString(
								R.string.label_stoptime)
								+ ":"
								+ (days > 0 ? days
										+ getResources().getString(
												R.string.label_day) : "")
								+ ((hours > 0 || days > 0) ? hours
										+ getResources().getString(
												R.string.label_hour) : "") + minutes
								+ getResources().getString(R.string.label_min);
					}
				}

				// The two branches differ only in the stop-time line, which is left out when
				// stopTime is "0".
				if (!stopTime.equals("0")) {
					// Line order: serial, plate and phone; message type, satellites, GSM and
					// voltage; status with position time; stop and offline info; speed in Km/h and
					// the direction name for course; then the five status words.
					infoText = " \n"
							+ getResources().getString(R.string.label_sn) + ":"
							+ trackingData.sn + " " + trackingData.carNum + " "
							+ getResources().getString(R.string.label_cnum)
							+ ":" + trackingData.phone + "\n"
							+ getResources().getString(R.string.label_msgtype)
							+ ":" + gpsType + " "
							+ getResources().getString(R.string.label_qian)
							+ ":" + trackingData.satellites + " "
							+ getResources().getString(R.string.label_gsm)
							+ ":" + trackingData.gsm
							+ getResources().getString(R.string.label_jieya)
							+ ":" + trackingData.voltage+"V" + "\n"
							+ getResources().getString(R.string.label_status)
							+ ":" + status + " " + trackingData.positionTime + "\n"
							+ stopTime + " \n"
							+ stopDuration
							+ getResources().getString(R.string.label_speed)
							+ ":" + trackingData.speed + "Km/h  "
							+ getResources().getString(R.string.label_direction)
							+ ":"
							+ getResources()
									.getString(
											DirectionIcons
													.getDirectionNameRes(Integer
															.parseInt(trackingData.course))) + "\n"
							+ getResources().getString(R.string.label_loc)
							+ ":"
							+ getResources().getString(R.string.label_jing)
							+ trackingData.accStatus + ","
							+ getResources().getString(R.string.label_wei)
							+ trackingData.vibrationStatus + ","
							+ getResources().getString(R.string.label_yl)
							+ trackingData.oilStatus + "," + trackingData.fortifyStatus + ","
							+ getResources().getString(R.string.label_zdsf)
							+ trackingData.autoFortifyStatus;

				} else {
					infoText = " \n"
							+ getResources().getString(R.string.label_sn) + ":"
							+ trackingData.sn + " " + trackingData.carNum + " "
							+ getResources().getString(R.string.label_cnum)
							+ ":" + trackingData.phone + "\n"
							+ getResources().getString(R.string.label_msgtype)
							+ ":" + gpsType + " "
							+ getResources().getString(R.string.label_qian)
							+ ":" + trackingData.satellites + " "
							+ getResources().getString(R.string.label_gsm)
							+ ":" + trackingData.gsm
							+ getResources().getString(R.string.label_jieya)
							+ ":" + trackingData.voltage+"V" + "\n"
							+ getResources().getString(R.string.label_status)
							+ ":" + status + " " + trackingData.positionTime + "\n"
							+ stopDuration
							+ getResources().getString(R.string.label_speed)
							+ ":" + trackingData.speed + "Km/h  "
							+ getResources().getString(R.string.label_direction)
							+ ":"
							+ getResources().getString(
									DirectionIcons
											.getDirectionNameRes(Integer
													.parseInt(trackingData.course)))
							+ "\n"
							+ getResources().getString(R.string.label_loc)
							+ ":"
							+ getResources().getString(R.string.label_jing)
							+ trackingData.accStatus + ","
							+ getResources().getString(R.string.label_wei)
							+ trackingData.vibrationStatus + ","
							+ getResources().getString(R.string.label_yl)
							+ trackingData.oilStatus + "," + trackingData.fortifyStatus + ","
							+ getResources().getString(R.string.label_zdsf)
							+ trackingData.autoFortifyStatus;
				}
				MapViewLayoutParams.Builder b = new MapViewLayoutParams.Builder();
				b.position(deviceLocation);
				b.yOffset(-dpToPx(10));
				b.align(4, 16);
				b.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);

				// In mapMode 2 (default, or after locate-device) the camera follows the device
				// only when moveToDevice is set. In mapMode 0 (route view) it fits both points.
				// mapMode 1, set by locate-me, leaves the camera alone.
				if (mapMode == 2) {
					if (moveToDevice) {
						MapStatus.Builder builder = new MapStatus.Builder();
						builder.target(deviceLocation);
						baiduMap.setMapStatus(MapStatusUpdateFactory
								.newMapStatus(builder.build()));
					}
				} else if (mapMode == 0) {
					if (pendingBounds || moveToDevice) {
						pendingBounds = false;
						fitBoundsToMarkers();
					}
				}
				// Cleared here so that a parked device does not pull the camera back on every
				// three-second refresh.
				moveToDevice = false;
				updateRouteOverlay();
				updateDistanceLabel();
				// canPrompt is false while the privacy dialog is open, which stops repeated
				// refreshes from stacking more dialogs.
				if(canPrompt){
					updateStatusViews();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	Button expandButton;
	private int deviceId = 0;

	/**
	 * Stops the Alert service, finishes every activity that Application tracks, and then opens
	 * Login.
	 */
	private void logout(){
		Intent serviceIntent = new Intent(this, Alert.class);
		serviceIntent.setPackage(getPackageName());
		stopService(serviceIntent);
		Application.getInstance().finishActivities();
		Intent intent = new Intent();
		intent.setClass(DeviceTracking.this, Login.class);
		startActivity(intent);
	}


	/**
	 * Hides the distance row when either position is missing, or when a phone coordinate is 0 or
	 * -1; those values are treated as having no fix.
	 */
	private void updateDistanceLabel() {
		if (deviceLocation == null || myLocation == null
				|| myLocation.latitude == 0 || myLocation.longitude == 0
				|| myLocation.latitude == -1 || myLocation.longitude == -1) {
			findViewById(R.id.LinearLayoutDistance).setVisibility(View.GONE);
			return;
		} else {
			findViewById(R.id.LinearLayoutDistance).setVisibility(View.VISIBLE);
		}
		double deviceGeoLat = deviceLocation.latitude;
		double deviceGeoLon = deviceLocation.longitude;
		double myLat = myLocation.latitude;
		double myLon = myLocation.longitude;
		// Distances up to 3,000,000 m are shown and larger ones hide the row. Below 1000 m the
		// value shows in whole metres; otherwise it shows in truncated kilometres, for example
		// 2,750 m shows as 2km.
		double d = GeoDistance.distanceMeters(deviceGeoLat, deviceGeoLon, myLat,
				myLon);
		if (d <= 3000000) {
			if (d < 1000) {
				((TextView) findViewById(R.id.TextViewDistance))
						.setText(getResources().getString(R.string.label_distance)+" "
								+ (int) d + "m");
			} else {
				((TextView) findViewById(R.id.TextViewDistance))
						.setText(getResources().getString(R.string.label_distance)+" "
								+ (int) (d / 1000) + "km");
			}

		} else {
			findViewById(R.id.LinearLayoutDistance).setVisibility(View.GONE);
		}
	}

	/**
	 * Includes only the points that are set, so the view covers whatever of the phone and device
	 * positions is known.
	 */
	private void fitBoundsToMarkers() {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		if (myLocation != null) {
			b.include(myLocation);
		}
		if (deviceLocation != null) {
			b.include(deviceLocation);

		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
	}

	/**
	 * Tag 10 ClearShareURL for the selected device with TypeID 0; a state 0 reply shows a success
	 * toast.
	 */
	private void clearShareUrl() {
		SoapRequester request = new SoapRequester(DeviceTracking.this,
				10, false,
				"ClearShareURL");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("DeviceID", AppConfig.getInstance(this)
				.getSelectedDevice());
		param.put("TypeID", 0);
		request.addListener(this);
		request.startRequest(param);
	}

	/**
	 * Tag 1 GetAddressByLatlng for the device position, in the UI language. This tag has no branch
	 * of its own in onResult, so its reply falls into the last branch.
	 */
	private void requestAddress(double lat, double lon) {

		// On the first call, or after a manual refresh, the address label is reset to addressText
		// before the reply arrives.
		if (firstAddress) {
			addressView.setText(addressText);
		}
		SoapRequester request = new SoapRequester(this,
				1, false,
				"GetAddressByLatlng");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Lat", String.valueOf(lat));
		param.put("Lng", String.valueOf(lon));
		param.put("MapType", "Baidu");
		param.put("Language", getResources().getConfiguration().locale.getLanguage());
		request.addListener(this);
		request.startRequest(param);
		firstAddress = false;
	}

	/**
	 * Tag 0 GetTracking for deviceId, which onCreate and onResume copy from AppConfig. Model is
	 * sent as 0 and the time zone comes from AppConfig.
	 */
	private void requestTracking() {
		SoapRequester request = new SoapRequester(this,
				0, firstLoad,
				"GetTracking");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("DeviceID", deviceId);
		param.put("Model", 0);
		param.put("TimeZones", AppConfig.getInstance(this)
				.getTimeZone());
		param.put("MapType", "Baidu");
		param.put("Language", getResources().getConfiguration().locale.getLanguage());
		request.addListener(this);
		request.startRequest(param);
		firstLoad = false;
	}

	/**
	 * addressText starts as the "requesting" message and changes only when an address reply
	 * arrives for a user allowed to see location.
	 */
	String shareUrl, addressText;

	/**
	 * Tag 7 GetDeviceDetail, sent on every resume. Its reply supplies the plate, phone numbers,
	 * description and glLbs that updateDevice later sends back.
	 */
	private void requestDeviceDetail() {
		detailDeviceId = AppConfig.getInstance(this).getSelectedDevice();
		SoapRequester request = new SoapRequester(this,
				7, (String) getResources().getText(
						R.string.message_requesting),
				"GetDeviceDetail");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("DeviceID", detailDeviceId);
		param.put("TimeZones", AppConfig.getInstance(this)
				.getTimeZone());
		request.addListener(this);
		request.startRequest(param);
	}

	/**
	 * Tag 11 SaveShareURL with the chosen term. shareUrl is emptied first, so it holds only the
	 * URL from a successful reply.
	 */
	private void saveShareUrl(int term) {
		shareUrl = "";
		SoapRequester request = new SoapRequester(this,
				11, false,
				"SaveShareURL");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("DeviceID", AppConfig.getInstance(this)
				.getSelectedDevice());
		param.put("TypeID", 0);
		param.put("StartTime", "");
		param.put("EndTime", "");
		param.put("Term", term);
		request.addListener(this);
		request.startRequest(param);
	}

	Button locateDeviceButton;
	Button locateMeButton;
	private int detailDeviceId;
	/**
	 * onResume and the refresh button set this to 1 so the next tick requests at once.
	 */
	private int countdown = 3;

	/**
	 * Shows a warning dialog. On OK it sends tag 9 SendCommandByAPP with deviceId as both DeviceID
	 * and SN, the selected model from AppConfig, commandType and parameter. The tag 9 branch of
	 * onResult then turns the reply into an error toast or a command id to poll.
	 */
	private void confirmCommand(final String parameter,
			final String commandType, final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(R.string.label_warning);
		// Each branch installs the same OK listener; only the captured commandType changes what
		// the server receives, and any unlisted type such as CABGY takes the final branch.
		if (commandType.equals("CABDKYD"))
		{

			builder.setPositiveButton(R.string.label_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							SoapRequester request = new SoapRequester(
									DeviceTracking.this,
									9, message,
									"SendCommandByAPP");
							Map<String, Object> param = new HashMap<String, Object>();
							param.put("DeviceID", deviceId);
							param.put("Model", AppConfig
									.getInstance(DeviceTracking.this)
									.getSelectedDeviceModel());
							param.put("SN", deviceId);
							param.put("CommandType", commandType);
							param.put("Paramter", parameter);
							request.addListener(DeviceTracking.this);
							request.startRequest(param);

						}
					});
		} else if (commandType.equals("CABHFYD"))
		{

			builder.setPositiveButton(R.string.label_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							SoapRequester request = new SoapRequester(
									DeviceTracking.this,
									9, message,
									"SendCommandByAPP");
							Map<String, Object> param = new HashMap<String, Object>();
							param.put("DeviceID", deviceId);
							param.put("Model", AppConfig
									.getInstance(DeviceTracking.this)
									.getSelectedDeviceModel());
							param.put("SN", deviceId);
							param.put("CommandType", commandType);
							param.put("Paramter", parameter);
							request.addListener(DeviceTracking.this);
							request.startRequest(param);

						}
					});
		} else if (commandType.equals("CABKQJB"))
		{

			builder.setPositiveButton(R.string.label_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							SoapRequester request = new SoapRequester(
									DeviceTracking.this,
									9, message,
									"SendCommandByAPP");
							Map<String, Object> param = new HashMap<String, Object>();
							param.put("DeviceID", deviceId);
							param.put("Model", AppConfig
									.getInstance(DeviceTracking.this)
									.getSelectedDeviceModel());
							param.put("SN", deviceId);
							param.put("CommandType", commandType);
							param.put("Paramter", parameter);
							request.addListener(DeviceTracking.this);
							request.startRequest(param);

						}
					});
		} else if (commandType.equals("CABGBJB"))
		{

			builder.setPositiveButton(R.string.label_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							SoapRequester request = new SoapRequester(
									DeviceTracking.this,
									9, message,
									"SendCommandByAPP");
							Map<String, Object> param = new HashMap<String, Object>();
							param.put("DeviceID", deviceId);
							param.put("Model", AppConfig
									.getInstance(DeviceTracking.this)
									.getSelectedDeviceModel());
							param.put("SN", deviceId);
							param.put("CommandType", commandType);
							param.put("Paramter", parameter);
							request.addListener(DeviceTracking.this);
							request.startRequest(param);

						}
					});
		}

		else if (commandType.equals("CABXSDY"))
		{

			builder.setPositiveButton(R.string.label_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							SoapRequester request = new SoapRequester(
									DeviceTracking.this,
									9, message,
									"SendCommandByAPP");
							Map<String, Object> param = new HashMap<String, Object>();
							param.put("DeviceID", deviceId);
							param.put("Model", AppConfig
									.getInstance(DeviceTracking.this)
									.getSelectedDeviceModel());
							param.put("SN", deviceId);
							param.put("CommandType", commandType);
							param.put("Paramter", parameter);
							request.addListener(DeviceTracking.this);
							request.startRequest(param);

						}
					});
		} else if (commandType.equals("CABYKQ"))
		{

			builder.setPositiveButton(R.string.label_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							SoapRequester request = new SoapRequester(
									DeviceTracking.this,
									9, message,
									"SendCommandByAPP");
							Map<String, Object> param = new HashMap<String, Object>();
							param.put("DeviceID", deviceId);
							param.put("Model", AppConfig
									.getInstance(DeviceTracking.this)
									.getSelectedDeviceModel());
							param.put("SN", deviceId);
							param.put("CommandType", commandType);
							param.put("Paramter", parameter);
							request.addListener(DeviceTracking.this);
							request.startRequest(param);

						}
					});
		} else {

			builder.setPositiveButton(R.string.label_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							SoapRequester request = new SoapRequester(
									DeviceTracking.this,
									9, message,
									"SendCommandByAPP");
							Map<String, Object> param = new HashMap<String, Object>();
							param.put("DeviceID", deviceId);
							param.put("Model", AppConfig
									.getInstance(DeviceTracking.this)
									.getSelectedDeviceModel());
							param.put("SN", deviceId);
							param.put("CommandType", commandType);
							param.put("Paramter", parameter);
							request.addListener(DeviceTracking.this);
							request.startRequest(param);

						}
					});
		}

		// Cancel only closes the dialog, so nothing is sent.
		builder.setNegativeButton(R.string.label_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Camera mode read by displayHandler: 2 follows the device, 1 stays on the user's view, and 0
	 * fits the route.
	 */
	private int mapMode = 2;
	boolean canPrompt = true;
	/**
	 * When true, a successful tracking reply makes the detail panel visible again; a tap on the
	 * panel clears it.
	 */
	boolean panelExpanded = true;

	/**
	 * Bottom sheet for sharing the device. Any open sheet is cancelled first, so at most one is
	 * shown.
	 */
	private void showActionDialog() {

		if (actionDialog != null) {
			actionDialog.cancel();
		}
		View root = getLayoutInflater().inflate(R.layout.deviceshare_popup,
				null);
		actionDialog = new Dialog(DeviceTracking.this, R.style.ActionSheet);
		actionDialog.setContentView(root, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Full-width, wrap-height attributes are applied through onWindowAttributesChanged just
		// before show.
		WindowManager.LayoutParams p = actionDialog.getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		final RadioGroup radioGroupFun = (RadioGroup) root
				.findViewById(R.id.RadioGroupFun);
		final RadioGroup radioGroupTerm = (RadioGroup) root
				.findViewById(R.id.RadioGroupTerm);
		// The 720h option is hidden, so the term group offers only 24, 48 and 72.
		root.findViewById(R.id.radioButton720h).setVisibility(View.GONE);
		// One linker serves both groups, so a choice in one group clears the other.
		CheckedChangeLinker linker = new CheckedChangeLinker(radioGroupFun,
				radioGroupTerm);
		radioGroupFun.setOnCheckedChangeListener(linker);
		radioGroupTerm.setOnCheckedChangeListener(linker);
		Button btnCancel = (Button) root.findViewById(R.id.btnCancel);
		Button btnConfirm = (Button) root.findViewById(R.id.btnConfirm);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionDialog.cancel();
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int term = 0;
				// Buttons in the first group map to terms 1, 2, 3, 5 and 10; for example
				// RadioButton4 gives 5. With nothing checked in either group, term stays 0.
				switch (radioGroupFun.getCheckedRadioButtonId()) {
				case R.id.RadioButton1:
					term = 1;
					break;
				case R.id.RadioButton2:
					term = 2;
					break;
				case R.id.RadioButton3:
					term = 3;
					break;
				case R.id.RadioButton4:
					term = 5;
					break;
				case R.id.RadioButton5:
					term = 10;
					break;
				}
				// A checked hour option overrides the first switch, but the linker keeps at most
				// one group checked, so at most one switch matches.
				switch (radioGroupTerm.getCheckedRadioButtonId()) {
				case R.id.radioButton24h:
					term = 24;
					break;
				case R.id.radioButton48h:
					term = 48;
					break;
				case R.id.radioButton72h:
					term = 72;
					break;
				case R.id.radioButton720h:
					term = 0;
					break;
				}
				if (term == -1) {
					return;
				}

				// The share itself happens in the tag 11 reply, which opens the system chooser.
				saveShareUrl(term);
				actionDialog.cancel();
			}
		});

		TextView deleteLabel = ((TextView) root
				.findViewById(R.id.TextViewCancelShare));
		// Opens a confirm dialog and closes this sheet right away; only the confirm button of that
		// dialog clears the share.
		deleteLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final BottomConfirmDialog d = new BottomConfirmDialog(
						DeviceTracking.this, R.string.msg03);
				d.show();
				d.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearShareUrl();
						d.cancel();
					}
				});
				actionDialog.cancel();

			}
		});

		actionDialog.onWindowAttributesChanged(p);
		actionDialog.setCanceledOnTouchOutside(true);
		actionDialog.show();

	}

	Dialog actionDialog;

	/**
	 * Makes two RadioGroups act as one choice. clearCheck on the other group fires that group's
	 * listener, which is this same linker. isUpdating makes that nested call return at once.
	 * Example: picking 24h clears the first group, whose callback sees isUpdating true and does
	 * nothing, so 24h stays checked.
	 */
	class CheckedChangeLinker implements RadioGroup.OnCheckedChangeListener {
		boolean isUpdating;
		RadioGroup groupA;
		RadioGroup groupB;

		public CheckedChangeLinker(RadioGroup groupA, RadioGroup groupB) {
			this.groupA = groupA;
			this.groupB = groupB;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (!isUpdating) {
				isUpdating = true;
				if (group == groupA) {
					groupB.clearCheck();
				} else {
					groupA.clearCheck();
				}
				isUpdating = false;
			}
		}
	}

	/**
	 * True from onResume to onPause; LocationReceiver reads it.
	 */
	private boolean resumed;

	/**
	 * Users with login type other than 1 and a privacy flag other than "1" get a modal notice
	 * instead of data. Its OK button stores the action "com.fw.gps.list" in AppConfig and
	 * broadcasts "com.fw.gps.device" with deviceId.
	 */
	public void updateStatusViews() {

		if(AppConfig.getInstance(DeviceTracking.this).getLoginType() !=1
				&& !AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){

			// Stays false until OK is pressed, so replies arriving meanwhile skip this method.
			canPrompt = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.label_supratime)
					.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							canPrompt = true;
							Intent intent = new Intent();
							intent.setAction("com.fw.gps.device");
							AppConfig.getInstance(DeviceTracking.this).setAction("com.fw.gps.list");
							intent.putExtra("deviceId",deviceId);
							sendBroadcast(intent);
						}
					});
			builder.create();
			builder.setCancelable(false);
			builder.show();

		} else{
			// Text comes from the last displayed tracking reply and the last address reply.
			infoView.setText(infoText);
			addressView.setText(addressText);

			// Flag one "1" presses button one and releases button two; any other value reverses
			// them. Flag two "1" releases button three and presses button four, so its "1" state
			// is laid out the other way round from pair one.
			if (statusFlagOne !=null && statusFlagOne.length() > 0){
				if (statusFlagOne.equals("1")){
					statusLayoutOne.setBackgroundResource(R.mipmap.main_btn_single_press);
					statusTextOne.setTextColor(Color.rgb(0,0,0));
					statusImageOne.setBackgroundResource(R.mipmap.home_onclick);
					statusLayoutTwo.setBackgroundResource(R.mipmap.main_btn_single_selector);
					statusTextTwo.setTextColor(Color.rgb(255, 255, 255));
					statusImageTwo.setBackgroundResource(R.mipmap.disoil);
				}else{
					statusLayoutOne.setBackgroundResource(R.mipmap.main_btn_single_selector);
					statusTextOne.setTextColor(Color.rgb(255, 255, 255));
					statusImageOne.setBackgroundResource(R.mipmap.home_outclick);
					statusLayoutTwo.setBackgroundResource(R.mipmap.main_btn_single_press);
					statusTextTwo.setTextColor(Color.rgb(0, 0, 0));
					statusImageTwo.setBackgroundResource(R.mipmap.diseng);
				}
			}

			if (statusFlagTwo !=null && statusFlagTwo.length() > 0) {
				if (statusFlagTwo.equals("1")){
					statusLayoutThree.setBackgroundResource(R.mipmap.main_btn_single_selector);
					statusTextThree.setTextColor(Color.rgb(255, 255, 255));
					statusImageThree.setBackgroundResource(R.mipmap.lock);
					statusLayoutFour.setBackgroundResource(R.mipmap.main_btn_single_press);
					statusTextFour.setTextColor(Color.rgb(0, 0, 0));
					statusImageFour.setBackgroundResource(R.mipmap.openlock);
				}else{
					statusLayoutThree.setBackgroundResource(R.mipmap.main_btn_single_press);
					statusTextThree.setTextColor(Color.rgb(0, 0, 0));
					statusImageThree.setBackgroundResource(R.mipmap.lockdis);
					statusLayoutFour.setBackgroundResource(R.mipmap.main_btn_single_selector);
					statusTextFour.setTextColor(Color.rgb(255, 255, 255));
					statusImageFour.setBackgroundResource(R.mipmap.openlockdis);
				}
			}

			// Flags three and four press their button for any value except "0".
			if(statusFlagThree !=null && statusFlagThree.length() > 0) {
				if (statusFlagThree.equals("0")){
					layoutZ.setBackgroundResource(R.mipmap.main_btn_single_selector);
					statusTextFive.setTextColor(Color.rgb(255, 255, 255));
				}else{
					layoutZ.setBackgroundResource(R.mipmap.main_btn_single_press);
					statusTextFive.setTextColor(Color.rgb(0, 0, 0));
				}
			}
			if(statusFlagFour !=null && statusFlagFour.length() > 0) {
				if (statusFlagFour.equals("0")){
					layoutY.setBackgroundResource(R.mipmap.main_btn_single_selector);
					statusTextSix.setTextColor(Color.rgb(255, 255, 255));
				}else{
					layoutY.setBackgroundResource(R.mipmap.main_btn_single_press);
					statusTextSix.setTextColor(Color.rgb(0, 0, 0));
				}
			}
		}
	}

	/**
	 * Rounds to the nearest pixel: with density 2.0, 10 dp gives 20.5, cast to 20.
	 */
	public int dpToPx(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Any previous line is removed first so the map never shows more than one route line. The line
	 * always joins the device and the user, so it is drawn once both positions are set.
	 */
	public void updateRouteOverlay() {
		// When the box is unchecked or either position is missing, any existing line is removed
		// and no new one is drawn. The line is green and 5 px wide.
		if (routeCheck.isChecked() && deviceLocation != null && myLocation != null) {
			if (routeOverlay != null) {
				routeOverlay.remove();
			}
			List<LatLng> points = new ArrayList<LatLng>();
			points.add(deviceLocation);
			points.add(myLocation);
			PolylineOptions ooPolyline = new PolylineOptions().points(points)
					.color(Color.rgb(0, 255, 51)).width(5);

			routeOverlay = baiduMap.addOverlay(ooPolyline);
		} else {
			if (routeOverlay != null) {
				routeOverlay.remove();
			}
		}
	}
	/**
	 * Makes sure the 3001 notice appears once per activity instance even though polling continues.
	 */
	Boolean alertShown = false;

	@Override
	public void onResult(String methodName, int requestType, String result) {
		// Tag 0, GetTracking. A missing required key throws JSONException, which aborts both the
		// parse and the display post.
		if (requestType == 0) {
			try {
				JSONObject json = new JSONObject(result);
				int state = json.getInt("state");
				if (state == 0) {

					if (panelExpanded) {
						detailPanel.setVisibility(View.VISIBLE);
					}

					trackingData = new DeviceLocation();
					// Enabled only here, after the first successful reply; onCreate disables it.
					routeCheck.setEnabled(true);
					trackingData.deviceId = AppConfig.getInstance(DeviceTracking.this)
							.getSelectedDevice();
					trackingData.deviceName = AppConfig.getInstance(DeviceTracking.this)
							.getSelectedDeviceName();
					trackingData.positionTime = json.getString("positionTime");
					// Coordinates arrive as strings. A non-numeric value throws
					// NumberFormatException, which the JSONException handler below does not catch.
					trackingData.lng = Double.parseDouble(json.getString("lng"));
					trackingData.lat = Double.parseDouble(json.getString("lat"));
					trackingData.originalLng = Double.parseDouble(json.getString("olng"));
					trackingData.originalLat = Double.parseDouble(json.getString("olat"));
					trackingData.course = (json.getString("course"));
					trackingData.speed = Double.parseDouble(json.getString("speed"));
					trackingData.stopped = (json.getInt("isStop") == 1);
					trackingData.phone = json.getString("phone");
					trackingData.gsm = json.getString("gsm");
					trackingData.sn = json.getString("sn");
					trackingData.satellites = (json.getString("wx"));
					trackingData.voltage = (json.getString("dy"));
					trackingData.carNum = (json.getString("carNum"));


					// Each of these flags becomes a localized word: "1" gives the first word and
					// any other value the second.
					if (json.getString("acc").equals("1")) {
						trackingData.accStatus = String.valueOf(getResources().getString(R.string.label_jingzhiguzhang));
					} else {
						trackingData.accStatus = String.valueOf(getResources().getString(R.string.label_jingzhizhengchang));
					}
					if (json.getString("zd").equals("1")) {
						trackingData.vibrationStatus = String.valueOf(getResources().getString(R.string.label_kai));
					} else {
						trackingData.vibrationStatus = String.valueOf(getResources().getString(R.string.label_guan));
					}
					if (json.getString("yl").equals("1")) {
						trackingData.oilStatus = String.valueOf(getResources().getString(R.string.label_kai));
					} else {
						trackingData.oilStatus = String.valueOf(getResources().getString(R.string.label_guan));
					}
					if (json.getString("scf").equals("1")) {
						trackingData.fortifyStatus = String.valueOf(getResources().getString(R.string.label_sc));
					} else {
						trackingData.fortifyStatus = String.valueOf(getResources().getString(R.string.label_fsc));
					}
					if (json.getString("zdsf").equals("1")) {
						trackingData.autoFortifyStatus = String.valueOf(getResources().getString(R.string.label_zd2));
					} else {
						trackingData.autoFortifyStatus = String.valueOf(getResources().getString(R.string.label_fzd2));
					}

					// yl feeds both oilStatus above and the style of the first button pair.
					if (json.has("yl")) {
						statusFlagOne = json.getString("yl");
					}
					if (json.has("xc")) {
						statusFlagTwo = json.getString("xc");
					}
					if (json.has("xsdyd")) {
						statusFlagThree = json.getString("xsdyd");
					}
					if (json.has("ykqys")) {
						statusFlagFour = json.getString("ykqys");
					}

					if (json.has("CABGY")) {
						cabgyFlag = json.getString("CABGY");
					}

					// stm and ofl are optional; a missing key leaves the field null, and
					// displayHandler then skips that duration.
					try {
						trackingData.stopMinutes = (json.getString("stm"));
					} catch (Exception ex) {
					}
					if (json.has("xhsc"))
						trackingData.stopTimeMinutes = (json.getString("xhsc"));

					try {
						trackingData.offlineMinutes = (json.getString("ofl"));
					} catch (Exception ex) {
					}
					trackingData.locationType = (json.getInt("isGPS"));
					trackingData.statusDetail = "";

					// A status such as "0-abc" splits into status 0 and detail "abc". A plain "3"
					// gives status 3 and an empty detail, and "1-" gives status 1 and an empty
					// detail because split drops the trailing empty part.
					if (json.getString("status").indexOf("-") >= 0) {
						String[] status = json.getString("status").split("-");
						trackingData.status = (Integer.parseInt(status[0]));
						if (status.length > 1) {
							trackingData.statusDetail = (status[1]);
						}
					} else {
						trackingData.status = (json.getInt("status"));
					}
					trackingData.iccid = json.getString("iccid");
					// Updates the glLbs and CABGY labels, since the CABGY value may have just
					// changed.
					refreshInfoViews();

				} else if (state == 3001) {
					if (!alertShown){
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(R.string.label_anotherDevice)
								.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										logout();
									}
								});
						AlertDialog alert = builder.create();
						alert.setCanceledOnTouchOutside(false);
						alert.show();
						alertShown = true;
					}
				}else{
					// Other states refresh only the panels, which may show the privacy notice.
					if(canPrompt){
						updateStatusViews();
					}
				}
				// Posting defers drawing until this callback returns; displayHandler then uses
				// whatever trackingData holds.
				displayHandler.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestType == 9) {
			if (result.equals("-1")) {
				requestTracking();
				Toast.makeText(this,
						R.string.err_device_model_command_not_support, 3000)
						.show();
			} else if (result.equals("-2")) {
				requestTracking();
				Toast.makeText(this, R.string.err_device_set_command_no_confirm,
						3000).show();
			} else if (result.equals("-3")) {
				requestTracking();
				Toast.makeText(this, R.string.err_one_card_one_device, 3000)
						.show();
			} else if (result.equals("-4")) {
				requestTracking();
				Toast.makeText(this, R.string.err_device_offline, 3000).show();
			} else if (result.equals("-5")) {
				requestTracking();
				Toast.makeText(this, R.string.err_server_offline, 3000).show();
			} else {
				// A new command starts with a fresh retry budget.
				retryCount = 0;
				commandId = Integer.parseInt(result);
				commandHandler.sendEmptyMessage(0);
			}
		} else if (requestType == 2) {
			try {
				JSONObject json = new JSONObject(result);
				int state = json.getInt("state");
				if (state == 0) {
					int res = json.getInt("isResponse");
					if (res == 0) {
						if (retryCount < 3) {
							retryCount++;
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							commandHandler.sendEmptyMessage(0);
						} else {
							Toast.makeText(this, R.string.err_device_timeout,
									3000).show();
							if (refreshTimer != null) {
								refreshTimer.cancel();
								refreshTimer.purge();
							}
							dismissHandler.sendEmptyMessage(0);
						}
					} else {
						Toast.makeText(this, R.string.err_device_response, 3000)
								.show();
						requestTracking();
						if (refreshTimer != null) {
							refreshTimer.cancel();
							refreshTimer.purge();
						}
						dismissHandler.sendEmptyMessage(0);
						reloadHandler.sendEmptyMessage(0);
					}
				} else {
					// State 2002 shows the share-cancel toast; any other non-zero state shows the
					// generic request error. Both close the progress dialog.
					if (state == 2002) {
						if (refreshTimer != null) {
							refreshTimer.cancel();
							refreshTimer.purge();
						}
						dismissHandler.sendEmptyMessage(0);
						Toast.makeText(this, R.string.erro_share_cancel, 3000)
								.show();
					} else {
						if (refreshTimer != null) {
							refreshTimer.cancel();
							refreshTimer.purge();
						}
						dismissHandler.sendEmptyMessage(0);
						Toast.makeText(this, R.string.message_requesterr, 3000)
								.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestType == 11) {
			try {
				JSONObject json = new JSONObject(result);
				int state = json.getInt("state");
				if (state == 0) {
					shareUrl = json.getString("url");
					String shareContent = getString(R.string.label_sharemessage)
							.replace("$$",
									AppConfig.getInstance(DeviceTracking.this)
											.getSelectedDeviceName());
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent
							+ shareUrl);
					startActivity(Intent.createChooser(sendIntent,
							getString(R.string.label_share)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestType == 10) {
			try {
				{
					JSONObject json = new JSONObject(result);
					int state = json.getInt("state");
					if (state == 0) {
						Toast.makeText(DeviceTracking.this,
								getString(R.string.label_cancelsharesuccess),
								3000).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestType == 7) {
			try {
				JSONObject json = new JSONObject(result);
				int state = json.getInt("state");
				if (state == 0) {

					if (json.has("carNum")) {
						carNum = json.getString("carNum");
					}
					if (json.has("phoneCall1")) {
						phoneCall1 = json.getString("phoneCall1");
					}
					if (json.has("phoneCall2")) {
						phoneCall2 = json.getString("phoneCall2");
					}
					if (json.has("phoneCall3")) {
						phoneCall3 = json.getString("phoneCall3");
					}
					if (json.has("desc")) {
						deviceDesc = json.getString("desc");
					}
					if (json.has("glLbs")) {
						glLbs = json.getString("glLbs");
					}
					refreshInfoViews();

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestType != 8) {
			if (result.length() > 0) {
				if (AppConfig.getInstance(this).getLoginType()==1
						|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")) {
					addressText = getResources().getString(R.string.label_address)+":"+result;
				}
				if(canPrompt){
					updateStatusViews();
				}
			}
		}

	}

	/**
	 * glLbs is "0" (off) until a GetDeviceDetail reply sets it.
	 */
	protected void refreshInfoViews() {

		// setChecked here does not send an update, because glLbsCheck reacts through an
		// OnClickListener, which only fires on user taps.
		glLbsCheck.setChecked(glLbs.equals("1"));
		if (glLbs.equals("1")) {
			glLbsView.setText(R.string.label_wgCur);
			glLbsView.setTypeface(null, Typeface.BOLD);
		} else {
			glLbsView.setText(R.string.label_open);
			glLbsView.setTypeface(null, Typeface.NORMAL);
		}
		// Only "1" selects the first label; any other value shows the second.
		if(cabgyFlag.equals("1")){
			cabgyText.setText(R.string.label_gycoord);
		}else{
			cabgyText.setText(R.string.label_kycoord);
		}

	}

	/**
	 * Tag 8 UpdateDevice sends back the detail fields from the last GetDeviceDetail reply along
	 * with the current checkbox state. Fields never received go out as null. onResult ignores tag
	 * 8 replies.
	 */
	protected void updateDevice() {
		SoapRequester request = new SoapRequester(DeviceTracking.this,
				8, (String) getResources().getText(
						R.string.message_requesting),
				"UpdateDevice");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("DeviceID", AppConfig.getInstance(this)
				.getSelectedDevice());

		param.put("Desc", deviceDesc);
		param.put("CarNum", carNum);
		param.put("PhoneCall3", phoneCall3);
		param.put("PhoneCall2", phoneCall2);
		param.put("PhoneCall1", phoneCall1);

		param.put("GlLBS", glLbsCheck.isChecked() ? "1" : "0");
		request.addListener(DeviceTracking.this);
		request.startRequest(param);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The Baidu SDK must be initialised before inflating a layout that contains a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.device_tracking);
		// The first display after creation recentres on the device.
		moveToDevice = true;
		popupLayout = (RelativeLayout) findViewById(R.id.RelativeLayoutFunction);
		statusLayoutOne = (LinearLayout) findViewById(R.id.LinearLayoutStatusOne);
		statusTextOne = (TextView) findViewById(R.id.TextViewStatusOne);
		glLbsView = (TextView) findViewById(R.id.TextViewGllbsStatus);
		statusImageOne = (ImageView) findViewById(R.id.ImageViewStatusOne);
		detailPanel = (LinearLayout) findViewById(R.id.LinearLayoutDetailPanel);
		statusLayoutTwo = (LinearLayout) findViewById(R.id.LinearLayoutStatusTwo);
		cabgyLayout = (LinearLayout) findViewById(R.id.LinearLayoutStatusSeven);
		cabgyText = (TextView) findViewById(R.id.TextViewStatusSeven);
		// Sends CABGY with parameter "1" when the flag is "0", and "0" otherwise. The flag and
		// label flip as soon as the dialog opens, whichever button is then pressed; the next
		// tracking reply carrying CABGY sets them to the device's value.
		cabgyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cabgyFlag.equals("0")){
					confirmCommand("1","CABGY", getResources().getString(R.string.label_kgycoord));
					cabgyFlag = "1";
					refreshInfoViews();
				}else{
					confirmCommand("0","CABGY", getResources().getString(R.string.label_kgycoord));
					cabgyFlag = "0";
					refreshInfoViews();
				}
			}
		});
		statusTextTwo = (TextView) findViewById(R.id.TextViewStatusTwo);
		statusImageTwo = (ImageView) findViewById(R.id.ImageViewStatusTwo);
		statusLayoutThree = (LinearLayout) findViewById(R.id.LinearLayoutStatusThree);
		statusTextThree = (TextView) findViewById(R.id.TextViewStatusThree);
		statusImageThree = (ImageView) findViewById(R.id.ImageViewStatusThree);
		statusLayoutFour = (LinearLayout) findViewById(R.id.LinearLayoutStatusFour);
		statusTextFour = (TextView) findViewById(R.id.TextViewStatusFour);
		statusImageFour = (ImageView) findViewById(R.id.ImageViewStatusFour);
		layoutZ = (RelativeLayout) findViewById(R.id.RelativeLayoutZ);
		statusTextFive = (TextView) findViewById(R.id.TextViewStatusFive);
		layoutY =  (RelativeLayout) findViewById(R.id.RelativeLayoutY);
		statusTextSix =(TextView) findViewById(R.id.TextViewStatusSix);

		// Devices of model 1106, 1109 or 1110 get no function button. onResume repeats this check
		// because the selected device can change.
		if (AppConfig.getInstance(this).getSelectedDeviceModel()==1106
				|| AppConfig.getInstance(this).getSelectedDeviceModel()==1109
				|| AppConfig.getInstance(this).getSelectedDeviceModel()==1110){
			findViewById(R.id.Button02).setVisibility(View.GONE);
			findViewById(R.id.TextViewFunction).setVisibility(View.GONE);
		}else{
			findViewById(R.id.Button02).setVisibility(View.VISIBLE);
			findViewById(R.id.TextViewFunction).setVisibility(View.VISIBLE);
		}

		infoView = (TextView) findViewById(R.id.TextViewInfo);

		addressView = (TextView) findViewById(R.id.TextViewAddress);
		addressText = getResources().getString(R.string.message_requesting);
		addressView.setText(addressText);
		countdownText = (TextView) findViewById(R.id.TextViewCountdown);

		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		mapView.showScaleControl(true);
		mapView.showZoomControls(false);

		MapStatus.Builder builder = new MapStatus.Builder();
		// Fixed starting view at zoom 5, shown until the device position arrives.
		builder.target(new LatLng(35.915000, 112.403500)).zoom(5.0f);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		deviceId = AppConfig.getInstance(this).getSelectedDevice();

		// GPS on, bd09ll coordinates to match the map, and a fix every 10000 ms. The client is
		// started in onResume and stopped in onPause.
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10000);
		locationClient.setLocOption(option);
		baiduMap.setMyLocationEnabled(true);
		// No position is known yet, so this hides the distance row.
		updateDistanceLabel();

		glLbsCheck = (CheckBox) findViewById(R.id.checkBoxGlLbs);
		routeCheck = (CheckBox) findViewById(R.id.checkBoxRoute);

		locateDeviceButton = (Button) findViewById(R.id.ButtonLocateDevice);
		locateMeButton = (Button) findViewById(R.id.ButtonLocateMe);
		expandButton = (Button) findViewById(R.id.ButtonExpand);
		// Tapping the panel makes it INVISIBLE, which keeps its layout space, and shows the expand
		// button. panelExpanded records the choice so that tracking replies do not reopen a
		// collapsed panel.
		expandButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expandButton.setVisibility(View.GONE);
				detailPanel.setVisibility(View.VISIBLE);
				panelExpanded = true;
			}
		});
		detailPanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expandButton.setVisibility(View.VISIBLE);
				detailPanel.setVisibility(View.INVISIBLE);
				panelExpanded = false;

			}
		});

		// Centres on the phone at zoom 15 and switches to mapMode 1, so later refreshes stop
		// moving the camera.
		locateMeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
						|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){

					if (myLocation != null) {
						MapStatus.Builder builder = new MapStatus.Builder();
						builder.target(myLocation).zoom(15.0f);
						mapMode = 1;
						baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
					}
				}

			}
		});

		// Checking asks for confirmation first: Cancel reverts the box and label, and OK sends
		// updateDevice. Unchecking sends the update at once.
		glLbsCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (glLbsCheck.isChecked()) {
					glLbsView.setText(R.string.label_wgCur);
					glLbsView.setTypeface(null, Typeface.BOLD);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							DeviceTracking.this);
					builder.setMessage(R.string.msg_callthiscom)
							.setNegativeButton(getString(R.string.label_cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											glLbsCheck.setChecked(false);
											glLbsView.setText(R.string.label_open);
											glLbsView.setTypeface(null, Typeface.NORMAL);
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(R.string.label_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											updateDevice();
										}
									});
					builder.create();
					builder.show();
				} else {

					glLbsView.setText(R.string.label_open);
					glLbsView.setTypeface(null, Typeface.NORMAL);
					updateDevice();
				}

			}
		});

		// Switches to route mode and redraws. Both branches make the same calls, because
		// updateRouteOverlay reads the checkbox itself. For a user without access the box still
		// toggles but the map does not change.
		routeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
						|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
					mapMode = 0;
					if (routeCheck.isChecked()) {

						updateRouteOverlay();
						fitBoundsToMarkers();
					} else {
						updateRouteOverlay();
						fitBoundsToMarkers();

					}

				}
			}
		});
		// Enabled again by the first successful tracking reply.
		routeCheck.setEnabled(false);
		findViewById(R.id.ButtonPanorama).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
								|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
							Intent intent = new Intent(DeviceTracking.this,
									PanoView.class);
							startActivity(intent);
						}
					}
				});

		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status, int reason) {

			}

			@Override
			public void onMapStatusChangeStart(MapStatus status) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {

			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}
		});

		// The zoom buttons are hidden but still wired. Each step changes zoom by 1, disables its
		// own button at the limit and re-enables the opposite one.
		findViewById(R.id.Button03).setVisibility(View.INVISIBLE);
		findViewById(R.id.Button025).setVisibility(View.INVISIBLE);
		findViewById(R.id.Button03).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baiduMap.setMapStatus(MapStatusUpdateFactory
								.zoomTo(baiduMap.getMapStatus().zoom + 1.0f));
						if (baiduMap.getMapStatus().zoom >= baiduMap
								.getMaxZoomLevel()) {
							findViewById(R.id.Button03).setEnabled(false);
						}
						findViewById(R.id.Button025).setEnabled(true);
					}
				});
		findViewById(R.id.Button025).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baiduMap.setMapStatus(MapStatusUpdateFactory
								.zoomTo(baiduMap.getMapStatus().zoom - 1.0f));
						if (baiduMap.getMapStatus().zoom <= baiduMap
								.getMinZoomLevel()) {
							findViewById(R.id.Button025).setEnabled(false);
						}
						findViewById(R.id.Button03).setEnabled(true);
					}
				});
		// Centres on the device at zoom 15 and returns to mapMode 2, so refreshes follow the
		// device again.
		locateDeviceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
						|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
					if (deviceLocation != null) {
						MapStatus.Builder builder = new MapStatus.Builder();
						builder.target(deviceLocation).zoom(15.0f);
						mapMode = 2;
						baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
					}
				}
			}
		});

		// Satellite and traffic layers follow their boxes only for users with access; otherwise
		// the box toggles and the map stays the same.
		CheckBox cb2 = ((CheckBox) findViewById(R.id.CheckBox02));
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
						|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
					if (((CheckBox) findViewById(R.id.CheckBox02)).isChecked()) {
						baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					} else {
						baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					}
				}
			}
		});
		CheckBox cb3 = ((CheckBox) findViewById(R.id.CheckBox03));
		cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
						|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
					if (((CheckBox) findViewById(R.id.CheckBox03)).isChecked()) {
						baiduMap.setTrafficEnabled(true);
					} else {
						baiduMap.setTrafficEnabled(false);
					}
				}
			}
		});


		// Map type 1 hides the navigate button, though its listener is still set.
		if(AppConfig.getInstance(this).getMapType() == 1)findViewById(R.id.ButtonNavigate).setVisibility(View.GONE);
		((Button) findViewById(R.id.ButtonNavigate)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
						|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
					// This uses trackingData, so it waits for the first tracking reply.
					if (trackingData != null) {
						deviceOldLocation = new LatLng(trackingData.originalLat, trackingData.originalLng);
					}
					try {
						// Needs both positions. It builds a baidumap direction URI to the device's
						// bd09 lat,lng with driving mode; when no app handles it,
						// ActivityNotFoundException leads to a toast.
						if (myLocation != null && deviceLocation != null) {
							String s="";
							s = deviceLocation.latitude + "," + deviceLocation.longitude;
							Uri uri = Uri
									.parse("baidumap://map/direction?origin=我的位置&destination=name:"
											+ trackingData.deviceName+"|" + "latlng:"+s+ "&coord_type=bd09&mode=driving");
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					} catch (ActivityNotFoundException e) {
						Toast.makeText(DeviceTracking.this,
								"要实现人车导航，请先安装百度地图",3000).show();
						e.printStackTrace();
					}
				}
			}
		});



		// The four pair buttons send their commands with an empty parameter; the two buttons below
		// send "0".
		statusLayoutOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
						|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
					confirmCommand("","CABDKYD", getResources().getString(R.string.label_yck));
				}
			}
		});
		statusLayoutTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
						|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
					confirmCommand("","CABHFYD", getResources().getString(R.string.label_hfyk));
				}
			}
		});
		statusLayoutThree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
						|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
					confirmCommand("","CABKQJB", getResources().getString(R.string.gjqdyxsqsjwz));
				}
			}
		});
		statusLayoutFour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
						|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
					confirmCommand("","CABGBJB", getResources().getString(R.string.qxgjqdyxsqsjwz));
				}
			}
		});
		layoutZ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
						|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
					confirmCommand("0","CABXSDY", getResources().getString(R.string.xssysfddy));
				}
			}
		});
		layoutY.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
						|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
					confirmCommand("0","CABYKQ", getResources().getString(R.string.kysyqysfskyk));
				}
			}
		});


		findViewById(R.id.ButtonBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Share sheet; its result is handled by the tag 11 and tag 10 replies.
		findViewById(R.id.Button04).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
								|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
							showActionDialog();
						}
					}
				});
		// Opens the function overlay, and a tap on the overlay closes it.
		findViewById(R.id.Button02).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
								|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
							popupLayout.setVisibility(View.VISIBLE);
						}

					}
				});
		findViewById(R.id.Button01).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
								|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
							startActivity(new Intent(DeviceTracking.this,
									DeviceHistory.class));
						}
					}
				});
		popupLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(DeviceTracking.this).getLoginType() ==1
						|| AppConfig.getInstance(DeviceTracking.this).getDevicePrivacy().equals("1")){
					popupLayout.setVisibility(View.GONE);
				}
			}
		});

		// Makes the next tick request at once, as a first load, and resets the address label to
		// its placeholder.
		findViewById(R.id.ButtonRefresh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				firstLoad = true;
				firstAddress = true;
				countdown = 1;
				refreshHandler.sendEmptyMessage(0);
			}
		});
		// Initial request. Neither position is known yet, so the route and bounds calls only clear
		// and reset.
		infoText = "";
		infoView.setText("");
		requestTracking();
		updateRouteOverlay();
		fitBoundsToMarkers();
	}

	@Override
	protected void onDestroy() {

		// The MapView needs its lifecycle calls forwarded; onDestroy releases its resources.
		mapView.clearAnimation();
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Cleared before anything else so that a location fix arriving during pause stops the
		// client.
		resumed = false;
		if (refreshThread != null) {
			// Interrupting ends the refresh thread's loop through the InterruptedException from
			// sleep.
			refreshThread.interrupt();
		}
		mapView.onPause();
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onPause();

	}

	private int commandId;
	private Thread refreshThread;

	@Override
	protected void onResume() {
		// The CABGY button appears only for model 1105 with Dcom2 set to "1".
		if (AppConfig.getInstance(this).getSelectedDeviceModel()==1105
				&& AppConfig.getInstance(this).getDcom2().equals("1")) {
			cabgyLayout.setVisibility(View.VISIBLE);
		} else {
			cabgyLayout.setVisibility(View.GONE);
		}
		if (AppConfig.getInstance(this).getSelectedDeviceModel()==1106
				|| AppConfig.getInstance(this).getSelectedDeviceModel()==1109
				|| AppConfig.getInstance(this).getSelectedDeviceModel()==1110){
			findViewById(R.id.Button02).setVisibility(View.GONE);
			findViewById(R.id.TextViewFunction).setVisibility(View.GONE);
		}else{
			findViewById(R.id.Button02).setVisibility(View.VISIBLE);
			findViewById(R.id.TextViewFunction).setVisibility(View.VISIBLE);
		}
		resumed = true;
		deviceId = AppConfig.getInstance(this).getSelectedDevice();
		// countdown 1 plus an immediate tick requests tracking as soon as the screen resumes.
		countdown = 1;
		refreshHandler.sendEmptyMessage(0);
		// A new ticker starts on each resume; onPause interrupts the previous one, so one runs at
		// a time.
		refreshThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (true) {
						refreshHandler.sendEmptyMessage(0);
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		refreshThread.start();

		mapView.onResume();
		if (locationClient != null) {
			locationClient.start();
		}

		// Detail is reloaded on every resume, so the glLbs and plate fields follow changes made
		// elsewhere.
		requestDeviceDetail();
		super.onResume();
	}

	Timer refreshTimer;

	/**
	 * Counts GetResponse retries for the current command; the tag 9 branch resets it.
	 */
	private int retryCount;

	public void onClick(View v) {

	}

}
