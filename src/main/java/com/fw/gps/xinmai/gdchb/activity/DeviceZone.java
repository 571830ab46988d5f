/*
 * Shows the geofences of the selected device, fetched from a SOAP service, and lets the user add,
 * edit or delete them. requestGeofences sends "GetGeofence" with request type 0, and onResult
 * refills the shared geofences list that GeofenceAdapter reads, then redraws it. Deleting sends
 * "DelGeofence" with type 1, and the same onResult handles that reply. Editors are started with
 * request code 0, and they trigger a reload through onActivityResult. The click handlers set
 * selectedPosition, and the dialogs and the delete request read it afterwards.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.model.Profile;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceZone extends BaseActivity implements SoapRequester.ResultListener{

	/**
	 * A value of -1 means no row is chosen. Clicks set it before any intent or dialog reads
	 * geofences at this index.
	 */
	private int selectedPosition = -1;

	private GeofenceAdapter adapter;
	private List<Profile> geofences;

	private ListView listView;

	private void requestGeofences() {
		// Clears the selection because the row indices change once the reply rebuilds the list.
		selectedPosition = -1;

		SoapRequester req = new SoapRequester(this, 0, true, "GetGeofence");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		params.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		params.put("MapType", "Baidu");
		req.addListener(this);
		req.startRequest(params);
	}

	@Override
	public void onResult(String methodName, int requestType, String result) {
		if (requestType == 0) {
			try {
				JSONObject json = new JSONObject(result);
				// The list is emptied before the state is checked, so any parsed reply with a
				// non-zero state leaves it empty.
				geofences.clear();
				if (json.getInt("state") == 0) {
					JSONArray array = json.getJSONArray("geofences");
					int size = array.length();
					for (int i = 0; i < size; ++i) {
						JSONObject obj = array.getJSONObject(i);
						Profile p = new Profile();
						p.id = obj.getInt("geofenceID");
						p.name = obj.getString("fenceName");
						// Profile fields are reused here: phone holds lng, email holds lat and
						// avatar holds radius. getView and the editor intents read them back with
						// the same mapping.
						p.phone = obj.getString("lng");
						p.email = obj.getString("lat");
						p.avatar = obj.getString("radius");
						obj.getString("createTime");
						geofences.add(p);
					}
				}
				else if(json.getInt("state") == 2002){
					Intent i = new Intent();
					i.putExtra("New", true);
					// A map type of 1 selects DeviceZonePointG and any other value selects
					// DeviceZonePoint. Every editor launch in this class makes the same choice.
					if(AppConfig.getInstance(this).getMapType() == 1){
						i.setClass(this, DeviceZonePointG.class);
					}else{
						i.setClass(this, DeviceZonePoint.class);
					}
					startActivityForResult(i, 0);
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Any reply with a non-zero requestType is read as the outcome of a delete: the result
			// must be an integer string, and 1 means the geofence was removed, so the list is
			// fetched again.
			int error = Integer.parseInt(result);
			if (error == 1) {
				requestGeofences();
				Toast.makeText(this, R.string.msg_delete_success, 3000).show();
			} else {
				Toast.makeText(this, R.string.msg_delete_failed, 3000).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 1 from an editor reloads the list. RESULT_OK (-1) and
		// RESULT_CANCELED (0) leave it as it is.
		if (1 == resultCode) {
			requestGeofences();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicezone);
		// The list must exist before the adapter counts rows and before any onResult call fills
		// it.
		geofences = new LinkedList<Profile>();

		listView = (ListView)findViewById(R.id.list);
		adapter = new GeofenceAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
		listView.setClickable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap records the row and opens it for editing. "New" is false and the stored
				// lat, lng and radius strings are passed, each under its own key.
				selectedPosition = position;
				adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("id", geofences.get(selectedPosition).id);
				intent.putExtra("New", false);
				intent.putExtra("name", geofences.get(selectedPosition).name);
				intent.putExtra("lat", geofences.get(selectedPosition).email);
				intent.putExtra("lng", geofences.get(selectedPosition).phone);
				intent.putExtra("radius", geofences.get(selectedPosition).avatar);
				if(AppConfig.getInstance(DeviceZone.this).getMapType() == 1){
					intent.setClass(DeviceZone.this, DeviceZonePointG.class);
				}else{
					intent.setClass(DeviceZone.this, DeviceZonePoint.class);
				}
				startActivityForResult(intent, 0);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				// Walks the child views and paints the pressed index orange and every other child
				// white.
				for (int i = 0; i < parent.getCount(); ++i) {
					View v = parent.getChildAt(i);
					if (v != null) {
						if (position == i)
							v.setBackgroundColor(Color.rgb(255, 117, 0));
						else
							v.setBackgroundColor(Color.WHITE);
					}
				}

				// Item 0 of the dialog edits the geofence the same way a tap does. Item 1 asks for
				// confirmation and then deletes it.
				new AlertDialog.Builder(DeviceZone.this).setTitle(R.string.action)
						.setItems(new String[]{getResources().getString(R.string.edit), getResources().getString(R.string.delete)},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == 0) {
											Intent intent = new Intent();
											intent.putExtra("id", geofences.get(selectedPosition).id);
											intent.putExtra("New", false);
											intent.putExtra("name", geofences.get(selectedPosition).name);
											intent.putExtra("lat", geofences.get(selectedPosition).email);
											intent.putExtra("lng", geofences.get(selectedPosition).phone);
											intent.putExtra("radius", geofences.get(selectedPosition).avatar);
											if(AppConfig.getInstance(DeviceZone.this).getMapType() == 1){
												intent.setClass(DeviceZone.this, DeviceZonePointG.class);
											}else{
												intent.setClass(DeviceZone.this, DeviceZonePoint.class);
											}
											startActivityForResult(intent, 0);
										}
										else if(which == 1){
											dialog.dismiss();
											AlertDialog confirmDialog = new AlertDialog.Builder(DeviceZone.this).
													setTitle(R.string.sure_delete)
													.setMessage(R.string.sure_to_delete_device_boundary)
													.setOnCancelListener(new DialogInterface.OnCancelListener() {
														@Override
														public void onCancel(DialogInterface dialog) {
															dialog.dismiss();
														}
													}).create();

											confirmDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// 删除设置边界
													SoapRequester req = new SoapRequester(DeviceZone.this, 1, true, "DelGeofence");

													// Request type 1 sends the reply to the delete
													// branch of onResult, which expects "1" on success
													// and then reloads the list.
													HashMap<String, Object> params = new HashMap<String, Object>();
													// Uses the selectedPosition set at long-press time,
													// so the row deleted is the one that was
													// highlighted.
													params.put("GeofenceID", geofences.get(selectedPosition).id);
													params.put("DeviceID", AppConfig.getInstance(DeviceZone.this).getSelectedDevice());
													req.addListener(DeviceZone.this);
													req.startRequest(params);
													dialog.dismiss();
												}});
											confirmDialog.setButton2(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
											confirmDialog.show();

										}
									}
								}).setNegativeButton(getResources().getString(R.string.cancel), null).create().show();

				return true;
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.putExtra("New", true);
				if(AppConfig.getInstance(DeviceZone.this).getMapType() == 1){
					i.setClass(DeviceZone.this, DeviceZonePointG.class);
				}else{
					i.setClass(DeviceZone.this, DeviceZonePoint.class);
				}
				startActivityForResult(i, 0);
			}
		});

		requestGeofences();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the key.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
            finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the outer geofences list instead of its own copy, so rows show whatever the list holds
	 * when notifyDataSetChanged runs.
	 */
	private class GeofenceAdapter extends BaseAdapter {

		private Context context;

		public GeofenceAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return geofences.size();
		}

		@Override
		public Object getItem(int index) {
			// Returns the position itself, not the Profile. Callers that need data index into
			// geofences.
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup viewGroup) {
			// Inflates a new row on every call and ignores the recycled view, so each row is built
			// fresh from the current list entry.
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.devicezone_item, viewGroup, false);
			((TextView)layout.findViewById(R.id.name)).setText(geofences.get(index).name);
			((TextView)layout.findViewById(R.id.lat)).setText(geofences.get(index).email);
			((TextView)layout.findViewById(R.id.lng)).setText(geofences.get(index).phone);
			((TextView)layout.findViewById(R.id.radius)).setText(geofences.get(index).avatar);
			return layout;
		}
	}

	/**
	 * A "com.fw.gps.refresh" broadcast opens the editor in create mode, the same way the add
	 * button does.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.fw.gps.refresh")){
				Intent i = new Intent();
				i.putExtra("New", true);
				if(AppConfig.getInstance(DeviceZone.this).getMapType() == 1){
					i.setClass(DeviceZone.this, DeviceZonePointG.class);
				}else{
					i.setClass(DeviceZone.this, DeviceZonePoint.class);
				}
				startActivityForResult(i, 0);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

		// Unregistering here pairs with the registration in onResume, so the receiver is only
		// active while the activity is in the foreground.
		unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fw.gps.refresh");
		// From API 26 the registration uses the overload that takes flags and marks the receiver
		// exported, so broadcasts from other apps can reach it. Older versions use the
		// two-argument form.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			registerReceiver(refreshReceiver, filter, RECEIVER_EXPORTED);
		}else{
			registerReceiver(refreshReceiver, filter);
		}
	}
}
