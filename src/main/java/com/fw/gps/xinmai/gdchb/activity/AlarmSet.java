/*
 * Turns the selected device's CABSF2 setting on or off by sending SendCommandByAPP. The current
 * value arrives as an intent extra; when it is not "1", a dialog offers to set it, and Cancel
 * closes the screen. Each check-box click sends the new value. The result callback runs on the UI
 * thread through the requester's notifyHandler, shows a Toast for the server's answer and redraws
 * the check box from state.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;

public class AlarmSet extends BaseActivity implements SoapRequester.ResultListener {
	CheckBox checkBox;
	private String state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_set_layout);
		
		// The extra is required here, since state.equals below assumes it is non-null.
		state = getIntent().getStringExtra("CABSF2"); 
	
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		checkBox=(CheckBox) findViewById(R.id.cb);
		
		if(!state.equals("1")){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			builder.setMessage(R.string.moving_alarm_tips)
			       .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {  
			           public void onClick(DialogInterface dialog, int id) {  
			        	   AlarmSet.this.finish();
			        	   dialog.dismiss();
			           }  
			       })  
			       .setPositiveButton(getString(R.string.set), new DialogInterface.OnClickListener() {  
			           public void onClick(DialogInterface dialog, int id) { 
			        	   // state changes before any reply, so updateCheckBox later shows the box
			        	   // checked whatever the server answers.
			        	   state = "1";
			        	   sendCommand("CABSF2", state);
			        	   dialog.dismiss();
			           }  
			       }); 
			final AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
	        dialog.show();
		}
		
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isChecked already reflects this click, so true means the user has just ticked
				// the box.
				if(checkBox.isChecked()){
					state = "1";
					sendCommand("CABSF2", state);
				}else{
					state = "0";
					sendCommand("CABSF2", state);
				}
			}
		});
	}
	/**
	 * requestType 1 tags this call so that onResult handles its reply. The entries go out as SOAP
	 * properties under these exact key names, and startRequest adds the Key entry.
	 */
	private void sendCommand(String commandType, String parameter) {
		SoapRequester requester = new SoapRequester(this, 1, true,
				"SendCommandByAPP");
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("SN", "");
		requestParams.put("DeviceID", AppConfig.getInstance(this)
				.getSelectedDevice());
		
		requestParams.put("CommandType", commandType);
		requestParams.put("Model", 0);
		requestParams.put("Paramter", parameter);

		requester.addListener(this);
		requester.startRequest(requestParams);
	}

	@Override
	public void onResult(String methodName, int requestType, String result) {
		// A null result, meaning a network failure, would throw on equals. A result that is
		// not a negative code is the id of the accepted command.
		if (requestType == 1) {
			if (result.equals("-1")) {
				Toast.makeText(this, R.string.admin_invalid_tips, 3000).show();
			} else if (result.equals("-2")) {
				Toast.makeText(this, R.string.admin_nopermission_tips, 3000)
						.show();
			} else if (result.equals("-3")) {
				Toast.makeText(this, R.string.invalid_param, 3000).show();
			} else if (result.equals("-4")) {
				Toast.makeText(this, R.string.device_offline, 3000).show();
			} else if (result.equals("-5")) {
				Toast.makeText(this, R.string.unable_to_get_order, 3000).show();
			} else {
				Toast.makeText(this, R.string.set_success, 3000).show();
			}
			// Runs after every reply, error codes included, so the check box always shows the last
			// requested state.
			updateCheckBox();
		}
	}
	protected void updateCheckBox() {
		checkBox.setChecked(state.equals("1"));
	}

}
