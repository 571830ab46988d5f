/*
 * An activity that holds a start and an end Calendar and shows both on their buttons in one
 * format. Each button opens a date dialog and then a time dialog that edit that Calendar in place.
 * Play checks the order of the two times and passes both as formatted strings, together with the
 * "showlbs" checkbox, to the Google or the Baidu track screen.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.xinmai.gdchb.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Chooses the time range of the selected device's track and opens its playback: the Google one
 * for map type 1, the Baidu one otherwise. The range runs from today's start to now until the
 * user picks other times.
 */
public class DeviceHistory extends BaseActivity {
	/**
	 * Used both for the button labels and for the "start" and "end" extras, so the track screens
	 * receive exactly what the user sees.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	/**
	 * Both Calendars start at the moment the screen is created. onCreate then moves only the start
	 * back to midnight.
	 */
	private final Calendar start = Calendar.getInstance();
	private final Calendar end = Calendar.getInstance();
	private Button startButton;
	private Button endButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_history);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		startButton = (Button) findViewById(R.id.history_start);
		endButton = (Button) findViewById(R.id.history_end);
		showTimes();
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pick(start);
			}
		});
		endButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pick(end);
			}
		});
		findViewById(R.id.history_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.history_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
	}

	private void showTimes() {
		startButton.setText(format.format(start.getTime()));
		endButton.setText(format.format(end.getTime()));
	}

	/** Asks for a day, then a time of that day. */
	private void pick(final Calendar time) {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Sets only the date, so the earlier hour and minute stay until the time dialog
				// changes them.
				time.set(year, month, day);
				// The date is shown at once, so cancelling the following time dialog still keeps
				// the new date.
				showTimes();
				new TimePickerDialog(DeviceHistory.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						time.set(Calendar.HOUR_OF_DAY, hour);
						time.set(Calendar.MINUTE, minute);
						showTimes();
					}
				}, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
			}
		}, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void play() {
		// Start must be strictly earlier than end. Equal times are rejected as well.
		if (!start.before(end)) {
			Toast.makeText(this, R.string.query_time_range_error_tips, Toast.LENGTH_LONG).show();
			return;
		}
		// Map type 1 opens the Google playback. Any other value opens the Baidu one.
		Intent intent = new Intent(this, AppConfig.getInstance(this).getMapType() == 1
				? DeviceHistoryViewG.class : DeviceHistoryView.class);
		intent.putExtra("start", format.format(start.getTime()));
		intent.putExtra("end", format.format(end.getTime()));
		intent.putExtra("showlbs", ((CheckBox) findViewById(R.id.history_showlbs)).isChecked());
		startActivity(intent);
	}
}
