/*
 * Shows a list of parking records handed over as a JSON string in the intent extra "list", whose
 * "reports" array feeds an inner adapter that builds one row per record. Each row shows start and
 * end time, the stop length split into days, hours and minutes, and either the address or the raw
 * coordinates. The header back view and the hardware back key both close the screen.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.xinmai.gdchb.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingView extends BaseActivity {

	private ReportAdapter adapter;

	private ListView listView;

	/**
	 * Parsed once in onCreate and then read by the adapter by position; it stays null if the extra
	 * cannot be parsed.
	 */
	JSONArray reports;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parking_list);
		findViewById(R.id.back_view).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		try {
			String str = this.getIntent().getStringExtra("list");
			JSONObject jsonObject = new JSONObject(str);
			reports = jsonObject.getJSONArray("reports");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 获得ListView引用,并设置Adapter
		listView = (ListView) findViewById(R.id.lv_parking);
		adapter = new ReportAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setTextFilterEnabled(true);
	}

	/* 自定义的适配器 */
	private class ReportAdapter extends BaseAdapter {
		private Context context;

		public ReportAdapter(Context context) {
			this.context = context;
		}

		/**
		 * The row count is the length of the reports array.
		 */
		public int getCount() {
			return reports.length();
		}

		/**
		 * Returns the position, not the JSON record; getView reads its data straight from reports.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout relativeLayout;
			// A recycled row is reused as is, and every text view is then overwritten for the new
			// position.
			if (convertView == null) {
				// Use the LayoutInflater to inflate an XML definition
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				relativeLayout = (LinearLayout) layoutInflater.inflate(
						R.layout.parking_list_item, parent, false);
			} else {
				relativeLayout = (LinearLayout) convertView;
			}
			try {
				JSONObject jsonObject = reports.getJSONObject(position);
				((TextView) relativeLayout.findViewById(R.id.start_time))
						.setText(jsonObject.getString("startTime"));
				((TextView) relativeLayout.findViewById(R.id.end_time))
						.setText(jsonObject.getString("endTime"));
				// Splits the minute count into days, hours and remaining minutes, e.g. 1565 gives
				// day 1, 125 left, hour 2, minutes 5. Hours are shown whenever days are, so 1440
				// gives "1 day 0 hour 0 minute", and minutes are always shown.
				int timediff = Integer.parseInt(jsonObject
						.getString("timediffMinute"));
				int day = timediff / (24 * 60);
				timediff = timediff - day * 24 * 60;
				int hour = timediff / 60;
				((TextView) relativeLayout.findViewById(R.id.time_diff))
						.setText((day > 0 ? ("" + day
								+ getResources().getString(R.string.day))
								: "")
								+ ((hour > 0 || day > 0) ? ("" + hour
										+ getResources().getString(R.string.hour))
										: "") + (timediff - hour * 60)
								+ getResources().getString(R.string.minute));
				// An empty address falls back to the "latitude:… longitude:…" text built from the
				// record's coordinates.
				if (jsonObject.getString("address").length() > 0) {
					((TextView) relativeLayout.findViewById(R.id.address))
							.setText(jsonObject.getString("address"));
				} else {
					((TextView) relativeLayout.findViewById(R.id.address))
							.setText(getResources()
									.getString(R.string.latitude)
									+ ":"
									+ jsonObject.getString("latitude")
									+ "  "
									+ getResources().getString(
											R.string.longitude)
									+ ":"
									+ jsonObject.getString("longitude"));
				}
			} catch (JSONException e) {
				// A missing key stops the row at that field; fields set before it keep their new
				// text.
				e.printStackTrace();
			}
			return relativeLayout;
		}
	}

	/**
	 * Only the key-down of the back key closes the screen; every other key goes to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
