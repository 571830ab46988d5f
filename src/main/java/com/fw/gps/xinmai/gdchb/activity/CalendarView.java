/*
 * An activity that returns the day picked in a DatePicker as the "Date" extra with RESULT_OK.
 * Cancel closes it without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.fw.gps.xinmai.gdchb.R;

import java.util.Locale;

/**
 * Lets the user pick a day and returns it as the "Date" extra, in the "yyyy/MM/dd" form that
 * TravelReport uses.
 */
public class CalendarView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_view);
		final DatePicker picker = (DatePicker) findViewById(R.id.datePicker);
		findViewById(R.id.calendar_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months are zero-based, hence the +1. Locale.US keeps the digits
				// ASCII, and the zero padding gives fixed widths of 4, 2 and 2.
				String date = String.format(Locale.US, "%04d/%02d/%02d", picker.getYear(), picker.getMonth() + 1,
						picker.getDayOfMonth());
				setResult(RESULT_OK, new Intent().putExtra("Date", date));
				finish();
			}
		});
		findViewById(R.id.calendar_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
