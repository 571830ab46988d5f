/*
 * Shows a street-level panorama and a small map for the selected device, and refreshes from the
 * server about every 15 seconds while the activity is in the foreground. onResume starts a thread
 * that posts a tick to timerHandler each second; timerHandler counts down and calls
 * requestTracking at zero. onResult parses the GetTracking reply into course, status and position.
 * Only when one of those differs from the last applied values does updateHandler move the
 * panorama, its heading, the direction marker and the map camera. A panorama load error makes
 * loadingText visible through errorHandler.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.DirectionIcons;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PanoView extends BaseActivity implements View.OnClickListener, SoapRequester.ResultListener {
	private PanoramaView panoramaView;
	
	private MapView mapView;

	private BaiduMap baiduMap;

	private ImageView directionMarker;

	/**
	 * course holds the latest course string; lastCourse, lastStatus and lastPosition hold the
	 * values last handed to updateHandler and are used to skip redraws when nothing changed.
	 */
	private String course;
	private String lastCourse;

	private int status;
	private int lastStatus;

	private LatLng position;
	private LatLng lastPosition;
	
	/**
	 * Replaced on every onResume and interrupted in onPause.
	 */
	private Thread trackingThread = null;
	
	private TextView loadingText;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * these view changes run on that thread, not on the panorama's callback thread.
	 */
	private Handler errorHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				loadingText.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reads the position, course and status fields that onResult set just before sending the
	 * message.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			panoramaView.setPanorama(position.longitude, position.latitude);
			int course = Integer.parseInt(PanoView.this.course);
			float viewingAngle = 0;
			// Snaps the course to the nearest 45-degree sector for the panorama heading. For
			// example, 100 gives 90, 200 gives 180 and 350 gives 0; && binds tighter than ||, so
			// the first test is 0 to 22.5, or above 337.5.
			if (course >= 0 && course <= 22.5 || course > 337.5) {
				viewingAngle = 0;
			} else if (course > 22.5 && course <= 67.5) {
				viewingAngle = 45;
			} else if (course > 67.5 && course <= 112.5) {
				viewingAngle = 90;
			} else if (course > 112.5 && course <= 157.5) {
				viewingAngle = 135;
			} else if (course > 157.5 && course <= 202.5) {
				viewingAngle = 180;
			} else if (course > 202.5 && course <= 247.5) {
				viewingAngle = 225;
			} else if (course > 247.5 && course <= 292.5) {
				viewingAngle = 270;
			} else {
				viewingAngle = 315;
			}
			panoramaView.setPanoramaHeading(viewingAngle);
			// The icon is picked from both the course and the status, so a change in either gives
			// a different image.
			Drawable drawable = getResources().getDrawable(DirectionIcons.getDirectionIconResByType(Integer.parseInt(PanoView.this.course), status));
			MapViewLayoutParams.Builder markerBuilder = new MapViewLayoutParams.Builder();
			markerBuilder.position(position);
			markerBuilder.align(4, 32);
			markerBuilder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
			// The marker view is created once and then moved with updateViewLayout, so the map
			// holds a single marker.
			if (directionMarker == null) {
				directionMarker = new ImageView(PanoView.this);
				directionMarker.setImageDrawable(drawable);
				mapView.addView(directionMarker, markerBuilder.build());
			} else {
				directionMarker.setImageDrawable(drawable);
				mapView.updateViewLayout(directionMarker, markerBuilder.build());
			}
			MapStatus.Builder statusBuilder = new MapStatus.Builder();
			// Each update re-centres the camera on the device at zoom 18.
			statusBuilder.target(position).zoom(18.0f);
			baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
			panoramaView.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Counted in timer ticks, so 15 ticks of about a second each; countdown starts full.
	 */
	private int refreshInterval = 15;
	private int countdown = refreshInterval;

	/**
	 * Each message takes one from countdown; when it reaches 0, a tracking request is sent and
	 * countdown is reset to 15.
	 */
	private Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				countdown--;
				if(countdown <= 0){
					PanoView.this.requestTracking();
					countdown = refreshInterval;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void requestTracking(){
		// Request type 0 is the only type that onResult handles.
		SoapRequester requester = new SoapRequester(this, 0, false, "GetTracking");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		params.put("Model", 0);
		params.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		params.put("MapType", "Baidu");
		params.put("Language", getResources().getConfiguration().locale.getLanguage());
		requester.addListener(this);
		requester.startRequest(params);
	}
	
	/**
	 * Only replies with state 0 are used. A status such as "3-12" keeps the part before the first
	 * hyphen (3); otherwise it is read as an int.
	 */
	public void onResult(String methodName, int requestType, String result) {
		if(requestType == 0){
			try {
				JSONObject json = new JSONObject(result);
				if(json.getInt("state") == 0){
					course = json.getString("course");
		        	if (json.getString("status").indexOf("-") >= 0) {
		        		status = Integer.parseInt(json.getString("status").split("-")[0]);
					} else {
						status = json.getInt("status");
					}
		        	position = new LatLng(json.getDouble("lat"), json.getDouble("lng"));
					// Positions are compared by exact double equality, and the last-applied values
					// are updated only when a redraw is sent.
					if (lastPosition == null || lastPosition.latitude != position.latitude || lastPosition.longitude != position.longitude || !course.equals(lastCourse) || status != lastStatus) {
						updateHandler.sendEmptyMessage(0);
						lastPosition = position;
						lastCourse = course;
						lastStatus = status;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Finishes the activity when the view registered with this listener in onCreate is clicked.
	 */
	public void onClick(View view) {
		if(view.getId() == 2131230925){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pano_view);
		findViewById(2131230925).setOnClickListener(this);
		
		loadingText = (TextView) findViewById(R.id.textView8);

		panoramaView = (PanoramaView) findViewById(R.id.panorama);
		panoramaView.setShowTopoLink(true);
		panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
		panoramaView.setPanoramaViewListener(new PanoramaViewListener() {
			public void onLoadPanoramaBegin() {
			}

			public void onLoadPanoramaError(String error) {
				Message message = new Message();
				errorHandler.sendMessage(message);
			}

			public void onLoadPanoramaEnd(String id) {
			}

			public void onMessage(String message, int messageId) {
			}

			public void onMoveEnd() {
			}

			public void onMoveStart() {
			}

			public void onDescriptionLoadEnd(String description) {
			}

			public void onCustomMarkerClick(String key) {
			}
		});

		mapView = (MapView) findViewById(R.id.map);
		baiduMap = mapView.getMap();
		mapView.showScaleControl(false);
		mapView.showZoomControls(false);
		
		// The first request goes out at once, instead of waiting for the countdown.
		requestTracking();
	}

	@Override
	protected void onDestroy() {
		panoramaView.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Interrupting the thread stops the once-per-second ticks while the activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		panoramaView.onPause();
		if(trackingThread != null){
			trackingThread.interrupt();
		}
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		panoramaView.onResume();
		mapView.onResume();
		// This extra tick, together with the thread's first message, takes countdown down by two
		// straight away.
		timerHandler.sendEmptyMessage(0);
		trackingThread = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// The loop ends only through InterruptedException. An interrupt that arrives
					// outside sleep still sets the flag, so the next sleep throws at once.
					while (true) {
						timerHandler.sendEmptyMessage(0);
						Thread.sleep(1000);
					}
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		});
		trackingThread.start();
	}
}
