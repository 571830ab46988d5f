/*
 * An activity that fills the device summary from AppConfig's selection, looked up by id in
 * Application's stored device array. It redraws the summary on create, on resume and on each
 * "com.fw.gps.device" broadcast. Opened with a positive "objId", it first copies that device's
 * fields into AppConfig when the device is found, then opens MESsage in either case. The ten entry
 * views share one click handler that maps each view id to a screen.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.xinmai.gdchb.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The summary tab: the selected device (kept current on the "com.fw.gps.device" broadcast), a
 * device search, and the entries to the device's other screens. Opened from a push message, it
 * selects the message's device ("objId") and shows its alarm messages.
 */
public class Home extends BaseActivity implements View.OnClickListener {

	/**
	 * Any broadcast received simply redraws the summary from the current selection, ignoring the
	 * intent's contents.
	 */
	private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showSummary();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		// Each id here must also be handled in onClick. Any id without its own case falls to the
		// default there and opens OfflineMap.
		int[] entries = { R.id.home_search, R.id.home_audio, R.id.home_obd, R.id.home_lock, R.id.home_parking,
				R.id.home_zone, R.id.home_travel, R.id.home_state, R.id.home_navigation, R.id.home_offline_map };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		IntentFilter filter = new IntentFilter("com.fw.gps.device");
		// From API 26 on, the overload with an explicit exported flag is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(deviceReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(deviceReceiver, filter);
		}
		int objId = getIntent().getIntExtra("objId", 0);
		// The "objId" extra defaults to 0, and only a positive id means the screen was opened from
		// a message.
		if (objId > 0) {
			JSONObject device = findDevice(objId);
			// If the device is not in the stored list, the selection stays unchanged but the
			// message screen still opens.
			if (device != null) {
				AppConfig config = AppConfig.getInstance(this);
				config.setSelectedDevice(objId);
				config.setSelectedDeviceName(device.optString("name"));
				config.setSendCommand(device.optString("sendCommand"));
				config.setSelectedDeviceModel(device.optInt("model"));
				config.setSelectedDeviceSn(device.optString("sn"));
			}
			startActivity(new Intent(this, MESsage.class));
		}
		showSummary();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showSummary();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver lives exactly as long as the
		// activity.
		unregisterReceiver(deviceReceiver);
		super.onDestroy();
	}

	/** The device of that id in the stored device list, or null. */
	private static JSONObject findDevice(int id) {
		JSONArray devices = Application.getArray();
		// A null array skips the loop and gives null. The first entry with a matching id wins.
		for (int i = 0; devices != null && i < devices.length(); i++) {
			try {
				if (devices.getJSONObject(i).getInt("id") == id) {
					return devices.getJSONObject(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private void showSummary() {
		AppConfig config = AppConfig.getInstance(this);
		JSONObject device = findDevice(config.getSelectedDevice());
		// An unknown device gives an empty status, and the label stays blank.
		String status = device == null ? "" : device.optString("status");
		((TextView) findViewById(R.id.home_device_name)).setText(config.getSelectedDeviceName());
		((TextView) findViewById(R.id.home_device_sn)).setText(getString(R.string.home_sn, device == null ? config.getSelectedDeviceSn() : device.optString("sn")));
		((TextView) findViewById(R.id.home_device_status)).setText(status.indexOf('-') >= 0
				? status.substring(status.indexOf('-') + 1) : status);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.home_search:
			intent = new Intent(this, SearchDevice.class);
			// The search passes the trimmed text as it is, even when it is empty.
			intent.putExtra("keyWord", ((EditText) findViewById(R.id.home_search_text)).getText().toString().trim());
			break;
		case R.id.home_audio:
			intent = new Intent(this, Audio.class);
			intent.putExtra("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
			break;
		case R.id.home_obd:
			intent = new Intent(this, OBD.class);
			break;
		case R.id.home_lock:
			intent = new Intent(this, WLLock.class);
			break;
		case R.id.home_parking:
			intent = new Intent(this, Parking.class);
			break;
		case R.id.home_zone:
			intent = new Intent(this, DeviceZone.class);
			break;
		case R.id.home_travel:
			intent = new Intent(this, TravelReport.class);
			break;
		case R.id.home_state:
			intent = new Intent(this, StateAnalysis.class);
			break;
		case R.id.home_navigation:
			intent = new Intent(this, Navigation.class);
			break;
		default:
			intent = new Intent(this, OfflineMap.class);
			break;
		}
		startActivity(intent);
	}
}
