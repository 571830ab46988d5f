/*
 * Shows the selected device's battery level and lock state, and toggles the lock. onCreate binds
 * the views and requests GetDeviceStatus, and the type 0 reply sets the battery icon, the
 * percentage and the lock display, including the button text. Pressing the button sends LOCK1 or
 * LOCK0 depending on that text. A type 1 reply either shows a message for codes -1 to -5 or flips
 * the display to the other state.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.util.SoapRequester.ResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WLLock extends BaseActivity implements ResultListener, OnClickListener {
	
	private ImageView lockIcon;
	private ImageView batteryIcon;
	private TextView statusText;
	private TextView batteryText;
	private Button lockButton;
	
	/**
	 * Type 0 request for the device stored as selected in AppConfig; onResult fills the views from
	 * its reply.
	 */
	private void loadDeviceStatus(){
		SoapRequester requester = new SoapRequester(this, 0, false, "GetDeviceStatus");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		map.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		map.put("FilterWarn", AppConfig.getInstance(this).getAlarmSet());
		map.put("Language", getResources().getConfiguration().locale.getLanguage());
		requester.addListener(this);
		requester.startRequest(map);
	}
	
	private void sendLockCommand(){
		// The button text is the only lock state kept. If it equals string 2131689971, which is
		// shown when the flag is not "1", LOCK1 is sent; otherwise LOCK0 is sent.
		String type = lockButton.getText().toString().equals(getString(2131689971)) ? "LOCK1" : "LOCK0";
		SoapRequester requester = new SoapRequester(this, 1, true, "SendCommandByAPP");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("SN", "");
		map.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		map.put("CommandType", type);
		map.put("Model", 0);
		map.put("Paramter", "");
		requester.addListener(this);
		requester.startRequest(map);
	}
	
	@Override
	public void onResult(String methodName, int requestType, String result) {
		try {
			if (requestType == 0){
				JSONObject object = new JSONObject(result);
				if (object.getInt("state") == 0){
					String str = object.getString("dataContext");
					// dataContext must split on '-' into at least three parts: part 1 an integer
					// percentage, part 2 the lock flag; part 0 is not read. Example: "a-45-1"
					// gives 45, the middle icon, the text "45%" and the flag-1 display.
					String arr[] = str.split("-");
					int battery = Integer.valueOf(arr[1]);
					// The three ranges are above 70, 31 to 70, and 30 or below, and each gets its
					// own icon.
					if (battery > 70){
						batteryIcon.setImageResource(2131165316);
					}else if (battery > 30){
						batteryIcon.setImageResource(2131165317);
					}else{
						batteryIcon.setImageResource(2131165318);
					}
					batteryText.setText(String.valueOf(battery) + "%");
					
					String lockStatus = arr[2];
					if (lockStatus.equals("1")){
						lockIcon.setImageResource(2131165465);
						statusText.setText(2131689909);
						lockButton.setText(2131690376);
					}else{
						lockIcon.setImageResource(2131165506);
						statusText.setText(2131689910);
						lockButton.setText(2131689971);
					}
				}
			}else if (requestType == 1){
				// The command reply is compared as a raw string and is not parsed as JSON. Codes
				// -1 to -5 each show their own message.
				if (result.equals("-1")){
					Toast.makeText(this, 2131689843, 3000).show();
				}else if (result.equals("-2")){
					Toast.makeText(this, 2131689844, 3000).show();
				}else if (result.equals("-3")){
					Toast.makeText(this, 2131689751, 3000).show();
				}else if (result.equals("-4")){
					Toast.makeText(this, 2131689750, 3000).show();
				}else if (result.equals("-5")){
					Toast.makeText(this, 2131689754, 3000).show();
				}else{
					// Any other reply counts as success and switches the display to the opposite
					// state. The button text read here is the same text that chose the command.
					if (lockButton.getText().toString().equals(getString(2131689971))){
						lockIcon.setImageResource(2131165465);
						statusText.setText(2131689909);
						lockButton.setText(2131690376);
					}else{
						lockIcon.setImageResource(2131165506);
						statusText.setText(2131689910);
						lockButton.setText(2131689971);
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131230949:
			finish();
			break;
		case 2131230926:
			sendLockCommand();
			break;
		case 2131231341:
			startActivity(new Intent(WLLock.this,SettingRecord.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2131427536);
		findViewById(2131230949).setOnClickListener(this);
		findViewById(2131230926).setOnClickListener(this);
		findViewById(2131231341).setOnClickListener(this);
		lockIcon = (ImageView) findViewById(2131231223);
		batteryIcon = (ImageView) findViewById(2131231216);
		statusText = (TextView) findViewById(2131231827);
		batteryText = (TextView) findViewById(2131231777);
		lockButton = (Button) findViewById(2131230926);
		// Runs after every view is bound, because onResult writes to them.
		loadDeviceStatus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
