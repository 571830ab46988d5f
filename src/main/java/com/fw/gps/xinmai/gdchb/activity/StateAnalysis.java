/*
 * Shows the selected device's status readings and warnings, with section headers, as one list.
 * onCreate works out the device model, from the matching entry of Application.getArray() when the
 * login type is 0 and from AppConfig otherwise. loadStatus then sends the model and device id to
 * "GetDeviceStatusCAB" as request type 1. onResult flattens the "deviceStatus", "carStatus" and
 * "warnStatus" arrays into statuses with marker rows between them, and StatusAdapter picks a
 * header or a name/value layout for each row. emptyView is hidden after a successful result and
 * shown after a failed one.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StateAnalysis extends BaseActivity implements SoapRequester.ResultListener {
    private ListView listView;
    private StatusAdapter adapter;
    /**
     * Built in the constructor, so the adapter reports zero rows before any result arrives.
     */
    private List<StatusItem> statuses;
    TextView emptyView;
    /**
     * Sent with the request; it stays 0 if no entry in the device array matches the selected id.
     */
    private int model;

    public StateAnalysis() {
        statuses = new ArrayList<StatusItem>();
    }

    private void loadStatus() {
        // onResult only handles request type 1; results with any other type are ignored.
        SoapRequester sp = new SoapRequester(this,
                1, true,
                "GetDeviceStatusCAB");
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
        hashmap.put("Model", model);
        sp.addListener(this);
        sp.startRequest(hashmap);
    }

    @Override
    public void onResult(String methodName, int requestType, String result) {
        if (requestType == 1) {
            try {
                JSONObject obj = new JSONObject(result);
                int state = obj.getInt("state");
                if (state == 0) {
                    // Cleared only on state 0, so failed results leave the list as it was.
                    statuses.clear();

                    // Rows whose value is "Title" are shown as section headers
                    if (obj.has("deviceStatus") || obj.has("carStatus")) {
                        StatusItem item = new StatusItem();
                        item.name = getString(R.string.status);
                        item.value = "Title";
                        statuses.add(item);
                        if (obj.has("deviceStatus")) {
                            JSONArray array = obj.getJSONArray("deviceStatus");

                            for (int i = 0, len = array.length(); i < len; i++) {
                                JSONObject jsobj = array.getJSONObject(i);
                                item = new StatusItem();
                                item.name = jsobj.getString("name");
                                item.value = jsobj.getString("value");
                                statuses.add(item);
                            }
                        }
                        if (obj.has("carStatus")) {
                            JSONArray array = obj.getJSONArray("carStatus");
                            for (int i = 0, len = array.length(); i < len; i++) {
                                JSONObject jsobj = array.getJSONObject(i);
                                item = new StatusItem();
                                item.name = jsobj.getString("name");
                                item.value = jsobj.getString("value");
                                statuses.add(item);
                            }
                        }
                    }
                    if (obj.has("warnStatus")) {
                        StatusItem item = new StatusItem();
                        item.name = getString(R.string.warn);
                        item.value = "Title";
                        statuses.add(item);

                        JSONArray array = obj.getJSONArray("warnStatus");
                        for (int i = 0, len = array.length(); i < len; i++) {
                            JSONObject jsobj = array.getJSONObject(i);
                            item = new StatusItem();
                            item.name = jsobj.getString("name");
                            item.value = jsobj.getString("value");
                            statuses.add(item);
                        }
                    }
                    // The empty view is hidden even if no array was present and the list ends up
                    // empty.
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                } else if (state == 2002) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    Toast.makeText(StateAnalysis.this, R.string.ErrorFailed, 3000)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.state_analysis);

        // Login type 0 takes the model from the cached device array, stopping at the first entry
        // whose "id" equals the selected device.
        if (AppConfig.getInstance(this).getLoginType() == 0) {
            for (int i = 0; i < Application.getArray().length(); i++) {
                try {
                    JSONObject obj = Application.getArray().getJSONObject(i);
                    if (AppConfig.getInstance(this).getSelectedDevice() == obj.getInt("id")) {
                        model = obj.getInt("model");
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            model = AppConfig.getInstance(this).getSelectedDeviceModel();
        }

        emptyView = (TextView) findViewById(R.id.empty);
        listView = (ListView) findViewById(R.id.deviceList);
        adapter = new StatusAdapter(this);
        listView.setAdapter(adapter);

        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Runs after the adapter and emptyView are set, since onResult uses both.
        loadStatus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down closes the screen and consumes the event, so the default back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class StatusAdapter extends BaseAdapter {
        private Context context;

        public StatusAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return statuses.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * convertView is ignored. Each call inflates the header layout for a "Title" marker row
         * and the name/value layout for any other row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;

            if (statuses.get(position).value.equals("Title")) {
                v = LayoutInflater.from(context).inflate(R.layout.status_title,
                        parent, false);

                TextView titleView = (TextView) v.findViewById(R.id.title);
                titleView.setText(statuses.get(position).name);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.status_item2,
                        parent, false);

                TextView nameView = (TextView) v.findViewById(R.id.name);
                TextView valueView = (TextView) v.findViewById(R.id.value);

                nameView.setText(statuses.get(position).name);
                valueView.setText(statuses.get(position).value);
            }

            return v;
        }
    }

    /**
     * One list row: either a section name with value "Title", or a reading's name and value as
     * text from the server.
     */
    class StatusItem {
        public String name;
        public String value;
    }
}
