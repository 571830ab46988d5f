/*
 * Lets the user find a device among those held in Application.getArray() and pick it. onCreate
 * parses that JSON array once into devices through loadDevices. filterDevices then rebuilds
 * filteredDevices, the only list DeviceAdapter shows, from the "keyWord" intent extra or the
 * search box. Tapping a row writes the device's id, name, send command and model into AppConfig,
 * broadcasts "com.fw.gps.device" and closes the screen. Filtering reads devices and ends with
 * notifyDataSetChanged, so loadDevices and the adapter must both exist before filterDevices runs.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.xinmai.gdchb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDevice extends BaseActivity implements View.OnClickListener {
    private ListView deviceList;
    private DeviceAdapter adapter;
    private List<DeviceInfo> devices;
    private Activity activity;
    /**
     * Rows currently shown; it starts empty, so the list is blank until a non-empty keyword is
     * applied.
     */
    List<DeviceInfo> filteredDevices = new ArrayList<DeviceInfo>();
    String keyWord;

    /**
     * Rebuilds devices from scratch on each call. A missing "id", "sn", "sendCommand", "name" or
     * "status" throws JSONException, which ends the loop and leaves devices holding only the
     * entries read before the bad one. "model" uses optString, so a missing model becomes an empty
     * string instead.
     */
    private void loadDevices() {
        try {
            devices = new ArrayList<>();
            if (Application.getArray() != null) {
                for (int i = 0; i < Application.getArray().length(); i++) {
                    JSONObject obj = Application.getArray().getJSONObject(i);
                    DeviceInfo item = new DeviceInfo();
                    item.deviceId = obj.getInt("id");
                    item.serialNumber = obj.getString("sn");
                    item.model = obj.optString("model");
                    item.sendCommand = obj.getString("sendCommand");
                    item.name = obj.getString("name");
                    item.status = obj.getString("status");
                    devices.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * keyword must be non-null; both callers skip empty text before calling.
     */
    void filterDevices(String keyword) {
        // Both sides are lower-cased, so matching ignores case: keyword "car" matches the name "My
        // Car 2", while serial "ABC123" is matched only by the whole "abc123".
        String kw = keyword.toLowerCase();

        filteredDevices.clear();

        // Match by part of the name or by the exact serial number
        for (int i = 0; i < devices.size(); i++) {
            // The else-if adds a device that passes both tests only once.
            if (devices.get(i).name.toLowerCase().contains(kw)) {
                filteredDevices.add(devices.get(i));
            } else if (devices.get(i).serialNumber.toLowerCase().equals(kw)) {
                filteredDevices.add(devices.get(i));
            }
        }

        // With no match the list still empties, because notifyDataSetChanged below runs in every
        // case; the toast only explains the blank list.
        if (filteredDevices.size() <= 0) {
            Toast.makeText(SearchDevice.this, R.string.no_device, 2000).show();
        }
        adapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backbtn:
                finish();
                break;
            case R.id.searchbtn:
                // Searches for the text typed into searchText.
                keyWord = ((EditText) findViewById(R.id.searchText)).getText().toString().trim();
                // Blank or whitespace-only input leaves the current results untouched.
                if (!TextUtils.isEmpty(keyWord)) {
                    filterDevices(keyWord);
                }
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_device);

        activity = this;

        // May be null, and then the list stays empty until the user searches.
        keyWord = getIntent().getStringExtra("keyWord");

        findViewById(R.id.searchbtn).setOnClickListener(this);
        findViewById(R.id.backbtn).setOnClickListener(this);

        deviceList = (ListView) findViewById(R.id.deviceList);

        // Order matters here: devices and adapter must both exist before filterDevices at the end
        // of onCreate.
        loadDevices();

        adapter = new DeviceAdapter(activity);

        deviceList.setAdapter(adapter);

        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes filteredDevices, the same list getCount reports, so the tapped
                // row and the stored device agree. AppConfig is updated before the broadcast, so
                // receivers can read the new selection.
                AppConfig.getInstance(SearchDevice.this).setSelectedDevice(filteredDevices.get(position).deviceId);
                AppConfig.getInstance(SearchDevice.this).setSelectedDeviceName(filteredDevices.get(position).name);
                AppConfig.getInstance(SearchDevice.this).setSendCommand(filteredDevices.get(position).sendCommand);
                // A device that had no "model" field has model 0, as an unknown model has elsewhere.
                AppConfig.getInstance(SearchDevice.this).setSelectedDeviceModel(TextUtils.isEmpty(filteredDevices.get(position).model) ? 0 : Integer.valueOf(filteredDevices.get(position).model));
                Intent intent = new Intent();
                intent.setAction("com.fw.gps.device");
                intent.putExtra("deviceId", filteredDevices.get(position).deviceId);
                intent.putExtra("fromSearch", true);
                sendBroadcast(intent);
                finish();
            }
        });

        if (!TextUtils.isEmpty(keyWord)) {
            filterDevices(keyWord);
        }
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

    private class DeviceAdapter extends BaseAdapter {
        private Context context;

        public DeviceAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return filteredDevices.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * convertView is not used; every call inflates a new row and fills a new ViewHolder.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();

            View v = LayoutInflater.from(context).inflate(R.layout.device_item,
                    parent, false);

            holder.nameView = (TextView) v.findViewById(R.id.name);
            holder.statusView = (TextView) v.findViewById(R.id.status);

            holder.nameView.setText(filteredDevices.get(position).name);

            String status = "";
            int statusValue;

            // Status is either "code" or "code-extra text"
            if (filteredDevices.get(position).status.indexOf("-") >= 0) {
                String[] temp = filteredDevices.get(position).status.split("-");
                statusValue = Integer.parseInt(temp[0]);

                if (temp.length > 1) {
                    status = temp[1];
                }
            } else {
                statusValue = Integer.valueOf(filteredDevices.get(position).status);
            }

            // Codes 0 to 4 put a label in front, so "2-45km/h" shows the speed string followed by
            // " 45km/h". Any other code shows only the extra text, or nothing.
            switch (statusValue) {
                case 0:
                    status = getResources().getString(R.string.offline) + " " + status;
                    break;
                case 1:
                    status = getResources().getString(R.string.stop) + " " + status;
                    break;
                case 2:
                    status = getResources().getString(R.string.speed) + " " + status;
                    break;
                case 3:
                    status = getResources().getString(R.string.alarm) + " " + status;
                    break;
                case 4:
                    status = getResources().getString(R.string.expire) + " " + status;
                    break;
            }

            holder.statusView.setText(status);

            return v;
        }
    }

    class DeviceInfo {
        int deviceId;
        String serialNumber;
        String model;
        String sendCommand;
        String name;
        String status;
    }

    class ViewHolder {
        TextView nameView;
        TextView statusView;
    }
}
