/*
 * Loads the maintenance records of the device selected in AppConfig and lists them. onCreate sets
 * the title, binds the list with its empty view, wires the back button and sends
 * GetMaintenanceRecord with the device id and time zone. onResult then rebuilds the records list
 * that the adapter shares, one "time", newline, "content" string per entry, and tells the adapter
 * to redraw.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The selected device's maintenance records (GetMaintenanceRecord), newest first; the "title"
 * extra "0" names them factory maintenance.
 */
public class Maintenance extends BaseActivity implements SoapRequester.ResultListener {
	/**
	 * The adapter holds this very list, so onResult must change it in place; assigning a new list
	 * would leave the screen showing the old one.
	 */
	private final List<String> records = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintenance);
		((TextView) findViewById(R.id.maintenance_title)).setText("0".equals(getIntent().getStringExtra("title"))
				? R.string.maintenance_factory : R.string.maintenance_records);
		adapter = new ArrayAdapter<String>(this, R.layout.spinner, records);
		ListView list = (ListView) findViewById(R.id.maintenance_list);
		list.setAdapter(adapter);
		// The empty view shows whenever records is empty: before the answer arrives, after a
		// failed call, and after an answer whose state is not 0.
		list.setEmptyView(findViewById(R.id.maintenance_empty));
		findViewById(R.id.maintenance_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		params.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		SoapRequester requester = new SoapRequester(this, 0, true, "GetMaintenanceRecord");
		requester.addListener(this);
		requester.startRequest(params);
	}

	@Override
	public void onResult(String methodName, int requestType, String result) {
		// A failed call delivers null (SoapRequesterTest checks this), and the list is left as it
		// was.
		if (result == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// The list is cleared before the state check, so any answer that parses replaces the
			// rows: {"state":1} leaves zero rows and brings up the empty view.
			records.clear();
			if (json.getInt("state") == 0) {
				JSONArray arr = json.getJSONArray("arr");
				for (int i = 0; i < arr.length(); i++) {
					// Each element must have string "time" and "content" keys, else getString
					// throws and the catch below logs it; {"time":"08:00","content":"oil"} becomes
					// "08:00\noil".
					records.add(arr.getJSONObject(i).getString("time") + "\n" + arr.getJSONObject(i).getString("content"));
				}
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
