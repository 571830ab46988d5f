/*
 * Shows and edits one device's alarm settings, which a SOAP service stores as a single
 * dash-separated string. onCreate finds the device model, shows or hides rows for that model,
 * wires every control and then calls loadSwitchState. onResult parses the reply into the
 * checkboxes, the interval label and the two time texts, then clears the loaded flag. After that,
 * each change to a checkbox, the interval or a time calls saveSwitchState, which rebuilds the
 * whole string from the screen and sends it; a save reply with state 0 triggers a fresh load.
 * Models 1105, 1106, 1108, 1109 and 1110 use a 13-field string with three extra flags, and all
 * other models use 10 fields.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.util.SoapRequester.ResultListener;
import com.fw.gps.xinmai.gdchb.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the replies to both of its requests through onResult. Saves are started from the click
 * and time-set listeners wired in onCreate.
 */
public class AlarmSet2 extends BaseActivity implements OnCheckedChangeListener, ResultListener {

	/**
	 * These six rows are shown or hidden together on load, according to the master flag in the
	 * stored string.
	 */
	RelativeLayout switchRowOne;
	RelativeLayout startTimeRow;
	View switchRowTwo;
	View switchRowThree;
	View switchRowFour;

	/**
	 * Holds the last string built by saveSwitchState; it is sent as the WarnSwitch parameter.
	 */
	String warnSwitchValue;

	/**
	 * dayCheckBox0 to dayCheckBox6 map to string fields 0 to 6 in that order, both when loading
	 * and when saving.
	 */
	CheckBox dayCheckBox0;
	CheckBox dayCheckBox1;
	CheckBox dayCheckBox2;
	CheckBox dayCheckBox3;
	CheckBox dayCheckBox4;
	CheckBox dayCheckBox5;
	CheckBox dayCheckBox6;
	/**
	 * Set on load from field 7, which is also read as the interval; saveSwitchState writes the
	 * interval into field 7 and does not read this box.
	 */
	CheckBox optionCheckBox7;
	/**
	 * Its flag is the last dash field, before the first '#'. On load the same flag also decides
	 * whether the time rows are visible.
	 */
	CheckBox masterCheckBox;
	CheckBox optionCheckBox8;
	/**
	 * The three extra flags are fields 9 to 11, and they are read and written only for the five
	 * longer-layout models.
	 */
	CheckBox extraCheckBox9;
	CheckBox extraCheckBox10;
	CheckBox extraCheckBox11;

	/**
	 * Both calendars start at the moment the activity is created; the pickers change only their
	 * hour and minute.
	 */
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar = Calendar.getInstance();
	private Date startTime;
	private Date endTime;
	TextView titleText;
	TextView startTimeText;
	TextView endTimeText;
	RelativeLayout endTimeRow;
	TextView intervalText;
	/**
	 * The dialog sets this to 0, 70, 120 or 300. A load sets it to whatever integer field 7 holds.
	 */
	int interval;
	/**
	 * 24-hour text such as "19:05"; this exact text goes into the saved string after a '#'.
	 */
	SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm");
	/**
	 * Stays true until the first load reply with state 0 arrives, and while it is true
	 * saveSwitchState returns at once. A click made before that reply changes the widget but sends
	 * nothing.
	 */
	boolean loaded=true;

	/**
	 * Stays 0 when no matching device is found in onCreate, and 0 takes the 10-field path
	 * everywhere.
	 */
	private int deviceModel;
	
	/**
	 * Asks the service for the stored string of the selected device. The 0 passed here matches the
	 * branch in onResult that fills the screen.
	 */
	private void loadSwitchState(){
		SoapRequester request = new SoapRequester(this,
				0, (String) getResources()
						.getText(R.string.service_namespace_car),
				"GetWarnSwitch");
		HashMap<String, Object> parms = new HashMap<String, Object>();
		parms.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		request.addListener(this);
		request.startRequest(parms);
	}

	/**
	 * Rebuilds the whole string from the current widgets, not just the changed field, so each save
	 * sends the full state shown on screen.
	 */
	private void saveSwitchState(){
		// Nothing is saved before the first load has filled the screen (see onCheckedChanged).
		if(loaded){
			return;
		}
		// Dash-separated flags, then "#start time#end time"
		if(deviceModel == 1105 || deviceModel == 1106 || deviceModel == 1108 || deviceModel == 1109 || deviceModel == 1110){
			// Example for the longer layout: all days on, interval 120, the remaining flags 1, 0,
			// 1, 0, master on, times 08:00 and 18:00 give
			// "1-1-1-1-1-1-1-120-1-0-1-0-1#08:00#18:00", which is 13 fields after splitting on
			// '-'.
			warnSwitchValue = (dayCheckBox0.isChecked() ? "1" : "0") + "-" + (dayCheckBox1.isChecked() ? "1" : "0") + "-"
					+ (dayCheckBox2.isChecked() ? "1" : "0") + "-" + (dayCheckBox3.isChecked() ? "1" : "0") + "-"
					+ (dayCheckBox4.isChecked() ? "1" : "0") + "-" + (dayCheckBox5.isChecked() ? "1" : "0") + "-"
					+ (dayCheckBox6.isChecked() ? "1" : "0") + "-" + interval+ "-"
					+ (optionCheckBox8.isChecked() ? "1" : "0") + "-" + (extraCheckBox9.isChecked() ? "1" : "0") + "-"
					+ (extraCheckBox10.isChecked() ? "1" : "0") + "-" + (extraCheckBox11.isChecked() ? "1" : "0") + "-"
					+ (masterCheckBox.isChecked() ? "1" : "0")+"#"+startTimeText.getText().toString()+"#"+endTimeText.getText().toString();
		}else{
			// Example for the short layout: "1-1-0-1-1-1-1-70-0-1#08:00#18:00" is 10 dash fields,
			// and the last one carries master and both times.
			warnSwitchValue = (dayCheckBox0.isChecked() ? "1" : "0") + "-" + (dayCheckBox1.isChecked() ? "1" : "0") + "-"
					+ (dayCheckBox2.isChecked() ? "1" : "0") + "-" + (dayCheckBox3.isChecked() ? "1" : "0") + "-"
					+ (dayCheckBox4.isChecked() ? "1" : "0") + "-" + (dayCheckBox5.isChecked() ? "1" : "0") + "-"
					+ (dayCheckBox6.isChecked() ? "1" : "0") + "-" + interval + "-"
					+ (optionCheckBox8.isChecked() ? "1" : "0") + "-"
					+ (masterCheckBox.isChecked() ? "1" : "0")+"#"+startTimeText.getText().toString()+"#"+endTimeText.getText().toString();
		}

		// The 1 marks this as the save call, so onResult takes its non-zero branch and only checks
		// "state".
		SoapRequester request = new SoapRequester(this,
				1, (String) getResources()
						.getText(R.string.service_namespace_car),
				"SetWarnSwitch");
		HashMap<String, Object> parms = new HashMap<String, Object>();
		parms.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		parms.put("WarnSwitch", warnSwitchValue);
		request.addListener(this);
		request.startRequest(parms);
	}

	/**
	 * The requestType 0 branch parses a warnSwitch string and fills the whole screen. Any other
	 * requestType only checks "state" and then reloads, so the screen always ends up showing what
	 * the service last returned.
	 */
	@Override
	public void onResult(String methodName, int requestType, String value) {
		if (requestType == 0) {
			try {
				JSONObject result = new JSONObject(value);
				// A state of 0 is the only value treated as success; any other value shows the
				// service error toast.
				if (result.getInt("state") == 0) {
					String[] warnSwitch=null;
					try{
						// Fields are split on '-' only. The times use ':' and are joined with '#',
						// so they stay inside the last field.
						warnSwitch = result.getString("warnSwitch").split("-");
						// Each flag is checked only when its field parses to exactly 1, so any
						// other number leaves the box unchecked.
						dayCheckBox0
						.setChecked(Integer.parseInt(warnSwitch[0]) == 1 ? true
								: false);
						dayCheckBox1
								.setChecked(Integer.parseInt(warnSwitch[1]) == 1 ? true
										: false);
						dayCheckBox2
								.setChecked(Integer.parseInt(warnSwitch[2]) == 1 ? true
										: false);
						dayCheckBox3
								.setChecked(Integer.parseInt(warnSwitch[3]) == 1 ? true
										: false);
						dayCheckBox4
								.setChecked(Integer.parseInt(warnSwitch[4]) == 1 ? true
										: false);
						dayCheckBox5
								.setChecked(Integer.parseInt(warnSwitch[5]) == 1 ? true
										: false);
						dayCheckBox6
								.setChecked(Integer.parseInt(warnSwitch[6]) == 1 ? true
										: false);
						// Field 7 is read twice. With "70" stored, optionCheckBox7 is unchecked
						// (70 is not 1), interval becomes 70 and the label shows the long-interval
						// text.
						optionCheckBox7
								.setChecked(Integer.parseInt(warnSwitch[7]) == 1 ? true
										: false);
						optionCheckBox8
								.setChecked(Integer.parseInt(warnSwitch[8]) == 1 ? true
										: false);
						interval=Integer.parseInt(warnSwitch[7]);
						// This switch is the only place intervalText changes. After an interval is
						// picked, the label updates when the reload that follows a successful save
						// returns.
						switch (interval) {
						case 0:
							intervalText.setText(R.string.alarm_record_close);
							break;
						case 70:
							intervalText.setText(R.string.alarm_record_interval_long);
							break;
						case 120:
							intervalText.setText(R.string.alarm_record_interval_middle);
							break;
						case 300:
							intervalText.setText(R.string.alarm_record_interval_short);
							break;

						// An unrecognised number shows the closed label, but interval keeps the
						// raw number, and the next save sends that number back unchanged.
						default:
							intervalText.setText(R.string.alarm_record_close);
							break;
						}
						
						// Nothing happens here for the five longer-layout models; their master
						// flag and times are read by the block after this one.
						if(deviceModel == 1105 || deviceModel == 1106 || deviceModel == 1109 || deviceModel == 1110 || deviceModel == 1108){
							
						}else{
							
							// With fewer than 10 fields the master box, the rows and the time
							// texts keep their current state.
							if(warnSwitch.length>=10){
								// For "1#08:00#18:00" this gives ["1","08:00","18:00"]: the master
								// flag, the start text and the end text.
								String[] warningInfo=warnSwitch[9].split("#");
								
								masterCheckBox
								.setChecked(Integer.parseInt(warningInfo[0]) == 1 ? true
										: false);
								
								// A master flag of 1 shows all six rows; any other value hides
								// them.
								if(Integer.parseInt(warningInfo[0])==1){
									endTimeRow.setVisibility(View.VISIBLE);
									switchRowOne.setVisibility(View.VISIBLE);
									startTimeRow.setVisibility(View.VISIBLE);
									switchRowTwo.setVisibility(View.VISIBLE);
									switchRowThree.setVisibility(View.VISIBLE);
									switchRowFour.setVisibility(View.VISIBLE);
									
								}else{
									endTimeRow.setVisibility(View.GONE);
									switchRowOne.setVisibility(View.GONE);
									startTimeRow.setVisibility(View.GONE);
									switchRowTwo.setVisibility(View.GONE);
									switchRowThree.setVisibility(View.GONE);
									switchRowFour.setVisibility(View.GONE);
								}
								// The times are copied as text only, so startCalendar and
								// endCalendar keep their own values and the pickers do not open at
								// these times.
								startTimeText.setText(warningInfo[1]);
								endTimeText.setText(warningInfo[2]);
							}
						}
						
						if(deviceModel == 1105 || deviceModel == 1106 || deviceModel == 1108 || deviceModel == 1109 || deviceModel == 1110){
							// The longer layout needs all 13 fields; a shorter reply leaves the
							// extra flags, the master box and the times as they were.
							if(warnSwitch.length>=13){
								extraCheckBox9.setChecked(Integer.parseInt(warnSwitch[9]) == 1 ? true
										: false);

								extraCheckBox10.setChecked(Integer.parseInt(warnSwitch[10]) == 1 ? true
										: false);

								extraCheckBox11.setChecked(Integer.parseInt(warnSwitch[11]) == 1 ? true
										: false);


								// Field 12 plays the same role as field 9 in the short layout, for
								// example "0#07:30#20:00" hides the rows and sets both texts.
								String[] warningInfo=warnSwitch[12].split("#");
								masterCheckBox
								.setChecked(Integer.parseInt(warningInfo[0]) == 1 ? true
										: false);
								if(Integer.parseInt(warningInfo[0])==1){
									endTimeRow.setVisibility(View.VISIBLE);
									switchRowOne.setVisibility(View.VISIBLE);
									startTimeRow.setVisibility(View.VISIBLE);
									switchRowTwo.setVisibility(View.VISIBLE);
									switchRowThree.setVisibility(View.VISIBLE);
									switchRowFour.setVisibility(View.VISIBLE);
								}else{
									endTimeRow.setVisibility(View.GONE);
									switchRowOne.setVisibility(View.GONE);
									startTimeRow.setVisibility(View.GONE);
									switchRowTwo.setVisibility(View.GONE);
									switchRowThree.setVisibility(View.GONE);
									switchRowFour.setVisibility(View.GONE);
								}
								startTimeText.setText(warningInfo[1]);
								endTimeText.setText(warningInfo[2]);
							}
						}
						
					}catch(JSONException e1){
						e1.printStackTrace();
					}
					// This is reached even when the inner catch handled a missing warnSwitch, so
					// any reply with state 0 enables saving.
					loaded=false;
				} else {
					// loaded stays true on this path, so every save path remains blocked until a
					// later load succeeds.
					Toast.makeText(this, R.string.service_error, 3000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Reply to a save: the result is only checked for success, and no settings are read
			// from it.
			try {
				JSONObject result = new JSONObject(value);
				if (result.getInt("state") == 0) {
					Toast.makeText(this, R.string.save_success, 3000).show();
					// Reloads so the screen shows what the service stored, and this also refreshes
					// the interval label.
					loadSwitchState();
				} else {
					Toast.makeText(this, R.string.service_error, 3000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Follows the same gate as the click listeners, so it saves only after the first
		// successful load.
		if(!loaded){
			saveSwitchState();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_set2);
		// With login type 0 the model comes from the shared device array; otherwise AppConfig
		// holds the model of the selected device.
		if (AppConfig.getInstance(this).getLoginType() == 0) {
			for (int i = 0; i < Application.getArray().length(); i++) {
				JSONObject json;
				try {
					json = Application.getArray()
							.getJSONObject(i);
					// The first entry whose "id" equals the selected device supplies "model". An
					// entry that throws is logged and the search continues with the next one.
					if (AppConfig.getInstance(this)
							.getSelectedDevice() == json.getInt("id")) {
						deviceModel = json.getInt("model");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else {
			deviceModel = AppConfig.getInstance(this)
					.getSelectedDeviceModel();
		}
		titleText=(TextView)findViewById(R.id.txt_topbar);
		startTimeText= (TextView) findViewById(R.id.txt_pick_time);
		endTimeText = (TextView) findViewById(R.id.txt_pick_end_time);
		endTimeRow = (RelativeLayout) findViewById(R.id.rel_alarmset_time_end);
		switchRowOne = (RelativeLayout) findViewById(R.id.rel_alarmset_three);
		startTimeRow = (RelativeLayout) findViewById(R.id.rel_alarmset_time);
		switchRowTwo = (View) findViewById(R.id.rel_alarmset_four);
		switchRowThree = (View) findViewById(R.id.rel_alarmset_five);
		switchRowFour = (View) findViewById(R.id.rel_alarmset_six);
	
		
		
		// The five longer-layout models hide the icon row and rel_alarmset_ten. They show sensor
		// rows according to the model and the Dcom1 value.
		if(deviceModel == 1105 || deviceModel == 1106 || deviceModel == 1108 || deviceModel == 1109 || deviceModel == 1110){
			findViewById(R.id.rel_alarmset_ten).setVisibility(View.GONE);
			findViewById(R.id.rel_icon).setVisibility(View.GONE);
			
			// Model 1108 gets its own title and hides the fourth sensor row; the other four models
			// show it.
			if(deviceModel == 1108){
				titleText.setText(R.string.alarmset_title_2);
				findViewById(R.id.alarmset_sensor_4).setVisibility(View.GONE);
				findViewById(R.id.check_alarmset2_ten).setVisibility(View.GONE);
			}else{
				titleText.setText(R.string.alarmset_title);
				findViewById(R.id.alarmset_sensor_4).setVisibility(View.VISIBLE);
				findViewById(R.id.check_alarmset2_ten).setVisibility(View.VISIBLE);
			}
			// A Dcom1 value of "0" hides sensor rows 2 and 3 along with their checkboxes; any
			// other value shows them.
			if(AppConfig.getInstance(this).getDcom1().equals("0")){
				findViewById(R.id.alarmset_sensor_2).setVisibility(View.GONE);
				findViewById(R.id.check_alarmset2_eight).setVisibility(View.GONE);
				
				findViewById(R.id.alarmset_sensor_3).setVisibility(View.GONE);
				findViewById(R.id.check_alarmset2_nine).setVisibility(View.GONE);
			}else{
				findViewById(R.id.alarmset_sensor_2).setVisibility(View.VISIBLE);
				findViewById(R.id.check_alarmset2_eight).setVisibility(View.VISIBLE);

				findViewById(R.id.alarmset_sensor_3).setVisibility(View.VISIBLE);
				findViewById(R.id.check_alarmset2_nine).setVisibility(View.VISIBLE);
			}
		}else{
			// Every other model uses the third title and hides all three sensor rows.
			findViewById(R.id.rel_alarmset_ten).setVisibility(View.VISIBLE);
			findViewById(R.id.rel_icon).setVisibility(View.VISIBLE);
			titleText.setText(R.string.alarmset_title_3);
			findViewById(R.id.alarmset_sensor_2).setVisibility(View.GONE);
			findViewById(R.id.alarmset_sensor_3).setVisibility(View.GONE);
			findViewById(R.id.check_alarmset2_eight).setVisibility(View.GONE);
			findViewById(R.id.check_alarmset2_nine).setVisibility(View.GONE);
			findViewById(R.id.alarmset_sensor_4).setVisibility(View.GONE);
			findViewById(R.id.check_alarmset2_ten).setVisibility(View.GONE);
		}

		findViewById(R.id.ibtn_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlarmSet2.this.finish();
			}
		});

		// Opens AlarmSetRecord; this screen saves nothing when that happens.
		findViewById(R.id.ibtn_sure).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(AlarmSet2.this, AlarmSetRecord.class);
				AlarmSet2.this.startActivity(i);
			}
		});
		
		intervalText = (TextView) findViewById(R.id.txt_record_interval);
		// Builds a dialog with four buttons at run time. Each button sets interval, saves and
		// closes the dialog.
		findViewById(R.id.record_interval_row).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout dialogView = new LinearLayout(AlarmSet2.this);
				
				final Button button70 = new Button(AlarmSet2.this);
				final Button button120 = new Button(AlarmSet2.this);
				final Button button300 = new Button(AlarmSet2.this);
				final Button buttonClose=new Button(AlarmSet2.this);
				
				dialogView.setOrientation(LinearLayout.VERTICAL);
				button70.setText(getResources().getString(R.string.alarm_record_interval_long));
				button120.setText(getResources().getString(R.string.alarm_record_interval_middle));
				button300.setText(getResources().getString(R.string.alarm_record_interval_short));
				buttonClose.setText(getResources().getString(R.string.alarm_record_close));
				button70.setBackgroundResource(R.mipmap.record_interval_selector);
				button120.setBackgroundResource(R.mipmap.record_interval_selector);
				button300.setBackgroundResource(R.mipmap.record_interval_selector);
				buttonClose.setBackgroundResource(R.mipmap.record_interval_selector);
				
				dialogView.setPadding(50, 20, 50, 0);
				dialogView.addView(button70);
				dialogView.addView(button120);
				dialogView.addView(button300);
				dialogView.addView(buttonClose);
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(AlarmSet2.this);
				dialog.setTitle(getResources().getString(R.string.alarmset_record_interval_time)).setView(dialogView).setNegativeButton(AlarmSet2.this.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				// The dialog is created before the button listeners are set so that each listener
				// can dismiss this same instance.
				final AlertDialog intervalDialog=dialog.create();
				intervalDialog.show();
				
				button70.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// interval must be set before the save call, because saveSwitchState reads
						// the field when it builds field 7.
						interval=70;
						saveSwitchState();
						
						
						intervalDialog.dismiss();
					}
				});
				
				button120.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						interval=120;
						saveSwitchState();
						intervalDialog.dismiss();
					}
				});
				
				button300.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						interval=300;
						// If loaded is still true, the interval changes only in memory and is sent
						// with the next save that goes through.
						saveSwitchState();
						
						
						intervalDialog.dismiss();
					}
				});
				
				buttonClose.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						interval=0;
						// 0 is the value that the load switch maps to the closed label.
						saveSwitchState();
						
						intervalDialog.dismiss();
					}
				});
				
			}
		});
	
		dayCheckBox0 = (CheckBox) findViewById(R.id.check_day0);
		dayCheckBox1 = (CheckBox) findViewById(R.id.check_day1);
		dayCheckBox2 = (CheckBox) findViewById(R.id.check_day2);
		dayCheckBox3 = (CheckBox) findViewById(R.id.check_day3);
		dayCheckBox4 = (CheckBox) findViewById(R.id.check_day4);
		dayCheckBox5 = (CheckBox) findViewById(R.id.check_day5);
		dayCheckBox6 = (CheckBox) findViewById(R.id.check_day6);
		optionCheckBox7 = (CheckBox) findViewById(R.id.check_alarmset_seven);
		optionCheckBox8 = (CheckBox) findViewById(R.id.check_alarmset_eight);
		masterCheckBox=(CheckBox)findViewById(R.id.check_master);
		extraCheckBox9=(CheckBox)findViewById(R.id.check_alarmset_nine);
		extraCheckBox10=(CheckBox)findViewById(R.id.check_alarmset_ten);
		extraCheckBox11=(CheckBox)findViewById(R.id.check_alarmset_eleven);

		// Starts the load. Until a reply with state 0 clears loaded, every save path below returns
		// without sending.
		loadSwitchState();
		
		// By the time onClick runs the box has already toggled, so "not checked" means the user
		// just turned it off and must confirm. Cancel sets it back on without saving, confirm
		// saves with it off, and turning it on saves immediately.
		masterCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!masterCheckBox.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AlarmSet2.this);
					builder.setMessage(R.string.alertset_prompt)
							.setNegativeButton(
									AlarmSet2.this
											.getString(R.string.button_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											masterCheckBox.setChecked(true);
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									AlarmSet2.this
											.getString(R.string.button_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveSwitchState();
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					saveSwitchState();
				}
			}
		});

		// Same confirm-on-uncheck pattern for day field 0: only unchecking asks for confirmation,
		// and cancelling restores the check without a save.
		dayCheckBox0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!dayCheckBox0.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AlarmSet2.this);
					builder.setMessage(R.string.alertset_prompt)
							.setNegativeButton(
									AlarmSet2.this
											.getString(R.string.button_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dayCheckBox0.setChecked(true);
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									AlarmSet2.this
											.getString(R.string.button_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											saveSwitchState();

											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					saveSwitchState();
				}
			}
		});

		// Same pattern for day field 1.
		dayCheckBox1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!dayCheckBox1.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AlarmSet2.this);
					builder.setMessage(R.string.alertset_prompt)
							.setNegativeButton(
									AlarmSet2.this
											.getString(R.string.button_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dayCheckBox1.setChecked(true);
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									AlarmSet2.this
											.getString(R.string.button_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveSwitchState();
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					saveSwitchState();
				}
			}
		});

		// Same pattern for day field 2.
		dayCheckBox2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!dayCheckBox2.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AlarmSet2.this);
					builder.setMessage(R.string.alertset_prompt)
							.setNegativeButton(
									AlarmSet2.this
											.getString(R.string.button_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dayCheckBox2.setChecked(true);
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									AlarmSet2.this
											.getString(R.string.button_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveSwitchState();
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					saveSwitchState();
				}
			}
		});

		// Same pattern for day field 3.
		dayCheckBox3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!dayCheckBox3.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AlarmSet2.this);
					builder.setMessage(R.string.alertset_prompt)
							.setNegativeButton(
									AlarmSet2.this
											.getString(R.string.button_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dayCheckBox3.setChecked(true);
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									AlarmSet2.this
											.getString(R.string.button_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveSwitchState();
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					saveSwitchState();
				}
			}
		});

		// Same pattern for day field 4.
		dayCheckBox4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!dayCheckBox4.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AlarmSet2.this);
					builder.setMessage(R.string.alertset_prompt)
							.setNegativeButton(
									AlarmSet2.this
											.getString(R.string.button_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dayCheckBox4.setChecked(true);
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									AlarmSet2.this
											.getString(R.string.button_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveSwitchState();
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					saveSwitchState();
				}
			}
		});

		// Same pattern for day field 5.
		dayCheckBox5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!dayCheckBox5.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AlarmSet2.this);
					builder.setMessage(R.string.alertset_prompt)
							.setNegativeButton(
									AlarmSet2.this
											.getString(R.string.button_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dayCheckBox5.setChecked(true);
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									AlarmSet2.this
											.getString(R.string.button_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveSwitchState();
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					saveSwitchState();
				}
			}
		});

		// Same pattern for day field 6.
		dayCheckBox6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!dayCheckBox6.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AlarmSet2.this);
					builder.setMessage(R.string.alertset_prompt)
							.setNegativeButton(
									AlarmSet2.this
											.getString(R.string.button_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dayCheckBox6.setChecked(true);
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									AlarmSet2.this
											.getString(R.string.button_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveSwitchState();
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					saveSwitchState();
				}
			}
		});

		// This box's state is not part of the string that is sent. Confirming resends the other
		// fields, and the reload then sets the box from field 7 again.
		optionCheckBox7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!optionCheckBox7.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AlarmSet2.this);
					builder.setMessage(R.string.alertset_prompt)
							.setNegativeButton(
									AlarmSet2.this
											.getString(R.string.button_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											optionCheckBox7.setChecked(true);
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									AlarmSet2.this
											.getString(R.string.button_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveSwitchState();
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					saveSwitchState();
				}
			}
		});

		// Same pattern for field 8, which both layouts send right after the interval.
		optionCheckBox8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!optionCheckBox8.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AlarmSet2.this);
					builder.setMessage(R.string.alertset_prompt)
							.setNegativeButton(
									AlarmSet2.this
											.getString(R.string.button_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											optionCheckBox8.setChecked(true);
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									AlarmSet2.this
											.getString(R.string.button_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveSwitchState();
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					saveSwitchState();
				}
			}
		});
		
		// Field 9 of the longer layout. In the short layout this flag is not sent.
		extraCheckBox9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!extraCheckBox9.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AlarmSet2.this);
					builder.setMessage(R.string.alertset_prompt)
							.setNegativeButton(
									AlarmSet2.this
											.getString(R.string.button_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											extraCheckBox9.setChecked(true);
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									AlarmSet2.this
											.getString(R.string.button_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveSwitchState();
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					saveSwitchState();
				}
			}
		});
		
		// Field 10 of the longer layout, handled the same way.
		extraCheckBox10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!extraCheckBox10.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AlarmSet2.this);
					builder.setMessage(R.string.alertset_prompt)
							.setNegativeButton(
									AlarmSet2.this
											.getString(R.string.button_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											extraCheckBox10.setChecked(true);
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									AlarmSet2.this
											.getString(R.string.button_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveSwitchState();
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					saveSwitchState();
				}
			}
		});
		
		// Opens a 24-hour picker at startCalendar's hour and minute, which is the creation time
		// until a time is picked here.
		startTimeRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new TimePickerDialog(AlarmSet2.this,new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						startCalendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
						startCalendar.set(Calendar.MINUTE, minute);
						startTime=startCalendar.getTime();
						
						// The text is set before saving because saveSwitchState reads the time
						// from this TextView, not from startTime.
						startTimeText.setText(timeFormat.format(startTime));
						
						saveSwitchState();
						
					}
				},startCalendar.get(Calendar.HOUR_OF_DAY),startCalendar.get(Calendar.MINUTE),true).show();
			}
		});
		
		// Works the same way as the start picker, using endCalendar and endTimeText.
		endTimeRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new TimePickerDialog(AlarmSet2.this,new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						endCalendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
						endCalendar.set(Calendar.MINUTE, minute);
						endTime=endCalendar.getTime();
						
						
						endTimeText.setText(timeFormat.format(endTime));
						
						saveSwitchState();
					}
				},endCalendar.get(Calendar.HOUR_OF_DAY),endCalendar.get(Calendar.MINUTE),true).show();
			}
		});
		
		// Field 11 of the longer layout, with the same confirm-on-uncheck handling.
		extraCheckBox11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!extraCheckBox11.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AlarmSet2.this);
					builder.setMessage(R.string.alertset_prompt)
							.setNegativeButton(
									AlarmSet2.this
											.getString(R.string.button_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											extraCheckBox11.setChecked(true);
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									AlarmSet2.this
											.getString(R.string.button_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveSwitchState();
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					saveSwitchState();
				}
			
			}
		});
	}
}
