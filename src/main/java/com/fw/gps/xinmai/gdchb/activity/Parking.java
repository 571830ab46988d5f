/*
 * Lets the user pick a date range (today, yesterday or custom) and requests the selected device's
 * stop report for it. The radio buttons go through onClick, which sets startDate and endDate and
 * copies them into the two calendars that seed the date pickers. A picker choice overwrites only
 * the year, month and day of its calendar. The search button checks the order of the range and
 * sends GetStopReport. onResult then opens ParkingView with the raw reply when reports is
 * non-empty, and otherwise shows a toast. onCreate ends by selecting today, so both dates are set
 * before any search.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parking extends BaseActivity implements View.OnClickListener, SoapRequester.ResultListener {
	private Button searchButton;
	
	private EditText startDateEdit;
	private EditText endDateEdit;
	private RadioButton todayRadio;
	private RadioButton yesterdayRadio;
	private RadioButton customRadio;
	
	private Date startDate;
	private Date endDate;
	
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar = Calendar.getInstance();
	/**
	 * Only day precision reaches the request, so the times of day that onClick sets affect the
	 * order check but are not sent.
	 */
	SimpleDateFormat  dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	
	/**
	 * The whole reply string is passed on as the "list" extra, not just the reports array.
	 */
	public void onResult(String methodName, int requestType, String result) {
		if(requestType == 0){
			try {
				JSONObject json = new JSONObject(result);
				JSONArray list = json.getJSONArray("reports");
				if(list.length() > 0){
					Intent intent = new Intent();
					intent.setClass(this, ParkingView.class);
					intent.putExtra("list", result);
					startActivity(intent);
				}else{
					Toast.makeText(this, R.string.NoInformationRecord, 3000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parking);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Parking.this.finish();
			}
		});
		
		todayRadio = (RadioButton)findViewById(R.id.todayRadio);
		yesterdayRadio = (RadioButton)findViewById(R.id.yesterdayRadio);
		customRadio = (RadioButton)findViewById(R.id.customRadio);
		todayRadio.setOnClickListener(this);
		yesterdayRadio.setOnClickListener(this);
		customRadio.setOnClickListener(this);
		
		searchButton = (Button)findViewById(R.id.button3);
		searchButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Compares full timestamps, so a one-day range passes as long as the start time is
				// not later than the end time.
				if (startDate.after(endDate)){
					AlertDialog dialog = new AlertDialog.Builder(Parking.this)
					.setTitle(R.string.ReminderMessage)
					.setMessage(R.string.TimeErrorMessage)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					})
					.create();
					dialog.setButton(getString(R.string.ConfirmMessage), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
					return;
				}
				// Request type 0 is the value onResult checks for.
				SoapRequester requester = new SoapRequester(Parking.this, 0, true, "GetStopReport");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DeviceID", AppConfig.getInstance(Parking.this).getSelectedDevice());
				map.put("TimeZones", AppConfig.getInstance(Parking.this).getTimeZone());
				map.put("StartDates", dateFormat.format(startDate));
				map.put("EndDates", dateFormat.format(endDate));
				requester.addListener(Parking.this);
				requester.startRequest(map);
			}
		});
		
		startDateEdit = (EditText)findViewById(R.id.editText4);
		endDateEdit = (EditText)findViewById(R.id.editText5);
		startDateEdit.setCursorVisible(false);//设置输入框中的光标不可见  
		startDateEdit.setFocusable(false);//无焦点
		startDateEdit.setFocusableInTouchMode(false);//触摸时也得不到焦点
		endDateEdit.setCursorVisible(false);//设置输入框中的光标不可见  
		endDateEdit.setFocusable(false);//无焦点
		endDateEdit.setFocusableInTouchMode(false);//触摸时也得不到焦点
		// The picker opens at startCalendar's date and changes only the date fields, so the time
		// of day from the last radio choice is kept.
		startDateEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DatePickerDialog dpd = new DatePickerDialog(Parking.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						startCalendar.set(Calendar.YEAR, year);
						startCalendar.set(Calendar.MONTH, monthOfYear);
						startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						startDate = startCalendar.getTime();
						startDateEdit.setText(dateFormat.format(startDate));
					}
				}, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});
		// Same as the start picker, but for endCalendar and endDate.
		endDateEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DatePickerDialog dpd = new DatePickerDialog(Parking.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						endCalendar.set(Calendar.YEAR, year);
						endCalendar.set(Calendar.MONTH, monthOfYear);
						endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						endDate = endCalendar.getTime();
						endDateEdit.setText(dateFormat.format(endDate));
					}
				}, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});
		// Selecting today here means startDate and endDate are never null when the search button
		// is used.
		onClick(todayRadio);
	}

	/**
	 * Today runs from midnight to the current minute with seconds set to 59. For example, at
	 * 14:20:05 the range is 00:00:00 to 14:20:59.
	 */
	public void onClick(View view) {
		if (view == todayRadio){
			todayRadio.setChecked(true);
			yesterdayRadio.setChecked(false);
			customRadio.setChecked(false);
			startDateEdit.setEnabled(false);
			endDateEdit.setEnabled(false);
			startDate = new Date();
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			endDate = new Date();
			endDate.setSeconds(59);
			startDateEdit.setText(dateFormat.format(startDate));
			endDateEdit.setText(dateFormat.format(endDate));
			startCalendar.setTime(startDate);
			endCalendar.setTime(endDate);
		}else if (view == yesterdayRadio){
			todayRadio.setChecked(false);
			yesterdayRadio.setChecked(true);
			customRadio.setChecked(false);
			startDateEdit.setEnabled(false);
			endDateEdit.setEnabled(false);
			// Builds today's 00:00:00 and 23:59:59, then shifts both back one day through the
			// calendars. A day D therefore gives D-1 00:00:00 to D-1 23:59:59, and the calendars
			// are left on that day for the pickers.
			startDate = new Date();
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			endDate = new Date();
			endDate.setHours(23);
			endDate.setMinutes(59);
			endDate.setSeconds(59);
			startCalendar.setTime(startDate);
			startCalendar.add(java.util.Calendar.DAY_OF_YEAR, -1);
			endCalendar.setTime(endDate);
			endCalendar.add(java.util.Calendar.DAY_OF_YEAR, -1);
			startDate = startCalendar.getTime();
			endDate = endCalendar.getTime();
			startDateEdit.setText(dateFormat.format(startDate));
			endDateEdit.setText(dateFormat.format(endDate));
		}else if (view == customRadio){
			todayRadio.setChecked(false);
			yesterdayRadio.setChecked(false);
			customRadio.setChecked(true);
			startDateEdit.setEnabled(true);
			endDateEdit.setEnabled(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down finishes directly and consumes the event.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
