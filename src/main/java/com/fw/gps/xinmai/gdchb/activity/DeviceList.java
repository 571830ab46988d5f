/*
 * Shows the signed-in user's devices as a filterable list, counts them by status, and records the
 * device the user picks in AppConfig. A GetDeviceList request (type 11) fills the device array
 * held by Application. onResult stores that array, restores the previous selection or falls back
 * to the first device, and posts to handler, which rebuilds the visible list through refreshList.
 * refreshList filters the array by search text and status tab into devices, and DeviceAdapter
 * draws one row per entry. Row taps, the locate button and the detail menu copy the device's
 * fields into AppConfig; request types 6 and 7 come back from the menu's SIM queries and open a
 * URL.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.BottomMenuDialog;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the click listener for the five status tabs and the result listener for
 * every SoapRequester it starts, so onResult has to tell answers apart by request type.
 */
public class DeviceList extends BaseActivity implements OnClickListener,
SoapRequester.ResultListener
{
	private Button btnAll,btnOnline,btnOffline,btnOther,btnAlarm;
	private ListView listView;
	private DeviceAdapter adapter;
	/**
	 * The filtered subset currently on screen; adapter positions and the item-click position index
	 * into this list, not into the full array held by Application.
	 */
	private List<JSONObject> devices;
	/**
	 * Starts at 0 and is compared with the AppConfig user id in onResume to notice that a
	 * different user has signed in.
	 */
	private int currentUserId;
	private EditText searchInput;
	
	/**
	 * The active tab: 0 all, 1 status 1, 2 status 2, 3 status 3, 4 any other status code. It is
	 * kept so that search edits and handler refreshes reuse the current tab.
	 */
	private int filterType = 0;
	/**
	 * Recomputed on every refreshList over the devices matching the search text, whatever tab is
	 * active, so each tab label shows its count even while another tab is selected.
	 */
	int countTotal,countOnline,countOffline,countOther,countAlarm;
	
	/**
	 * Set by the row-tap paths just before broadcastDeviceSelected reads it; the automatic
	 * selection in onResult does not change it.
	 */
	int selectedDeviceId;
	TextView userNameText;
	
	/**
	 * Sends selectedDeviceId with the action below and also stores the same action string in
	 * AppConfig. Callers must assign selectedDeviceId first.
	 */
	private void broadcastDeviceSelected(){
		Intent intent = new Intent();
		intent.putExtra("deviceId", selectedDeviceId);
		intent.setAction("com.fw.gps.device");
		AppConfig.getInstance(this).setAction("com.fw.gps.device");
		this.sendBroadcast(intent);
	}
	
	/**
	 * Asks for page 1 with a page size of 10000, so the whole list arrives in one answer. Request
	 * type 11 routes the answer to the device-list branch of onResult. showDialog is true only
	 * from the refresh button.
	 */
	private void requestDeviceList(boolean showDialog){
		SoapRequester sRequester = new SoapRequester(this, 11, showDialog, "GetDeviceList");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ID",AppConfig.getInstance(this).getUserId());
		params.put("PageNo",1);
		params.put("PageCount",10000);
		params.put("TypeID",0);
		params.put("IsAll",true);
		params.put("Language", getResources().getConfiguration().locale.getLanguage());
		sRequester.addListener(this);
		sRequester.startRequest(params);
		
	}
	
	/**
	 * Scratch status code shared by onResult, the click handlers and getView. Each writer assigns
	 * it before reading it, and getView's label switch reads the value set earlier in the same
	 * call.
	 */
	int currentStatus = 0;
	/**
	 * The message contents are ignored. Any message redraws the list with the current tab and
	 * re-reads the user name. Posting to it, rather than calling refreshList directly, defers the
	 * redraw to the next pass of the main looper.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			refreshList(filterType);
			userNameText.setText(AppConfig.getInstance(DeviceList.this).getUserName2());
			
			try
			{
				super.handleMessage(msg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
	};
	
	/**
	 * Rebuilds devices and the tab labels from the shared array. The status code is the number
	 * before the first dash when status contains one, otherwise the whole value. For example,
	 * "2-5" gives 2, which counts as offline and appears under tabs 0 and 2.
	 */
	private void refreshList(int type){
		//refresh button text
		devices.clear();
		filterType = type;
		String filterText = null;
		
		// Empty or whitespace-only search text leaves filterText null, so every device passes the
		// text test.
		if(searchInput.getText().toString().trim().length() > 0){
			filterText = searchInput.getText().toString().trim().toLowerCase();
		}
		
		// All tabs are reset to black before the chosen one is highlighted. A type outside 0 to 4
		// highlights nothing, and no device passes the tab test below.
		btnAll.setTextColor(Color.rgb(0, 0, 0));
		btnOther.setTextColor(Color.rgb(0, 0, 0));
		btnOffline.setTextColor(Color.rgb(0, 0, 0));
		btnOnline.setTextColor(Color.rgb(0, 0, 0));
		btnAlarm.setTextColor(Color.rgb(0, 0, 0));
		
		switch(filterType)
		{
		case 0: btnAll.setTextColor(Color.rgb(247, 170, 39));
		break;
		case 1:btnOnline.setTextColor(Color.rgb(247, 170, 39));
		break;
		case 2: btnOffline.setTextColor(Color.rgb(247, 170, 39));
		break;
		case 3: btnAlarm.setTextColor(Color.rgb(247, 170, 39));
		break;
		case 4:btnOther.setTextColor(Color.rgb(247, 170, 39));
		break;
		}
		
		// A JSONException, for example from a device missing a key read below, ends the scan at
		// the catch. The counts and the list then hold only the devices seen before it.
		try {
			// The counters are zeroed here so that repeated refreshes do not add onto the previous
			// totals.
			countTotal =0;
			countOnline=0;
			countOffline=0;
			countAlarm=0;
			countOther=0;

			if (Application.getArray() != null) {
				for(int i=0;i< Application.getArray().length();i++){
					JSONObject device = Application.getArray().getJSONObject(i);

					// Only carNum and description are lowercased before matching; sn is matched as
					// stored against the lowercased search text.
					if(filterText==null || device.getString("sn").contains(filterText) || device.getString("carNum").toLowerCase().contains(filterText) || device.getString("description").toLowerCase().contains(filterText)){

					int deviceStatus=-1;
					// For example "3-1" splits to ["3", "1"], giving status 3; a value without a
					// dash is read directly as an int.
					if(device.getString("status").indexOf("-")>=0){
						String[] statusInfo=device.getString("status").split("-");
						deviceStatus=Integer.parseInt(statusInfo[0]);
					}else{
						deviceStatus=device.getInt("status");
					}
					
					// Each match falls into exactly one of online, offline, alarm and other, so
					// countTotal equals the sum of the four.
					countTotal++;
					if(deviceStatus==1){
						countOnline++;
					}else if(deviceStatus==2){
						countOffline++;
					}else if(deviceStatus==3){
						countAlarm++;
					}else if(deviceStatus!=1 && deviceStatus!=2 && deviceStatus!=3){
						countOther++;
					}
					
					// Tab 4 collects the same devices that countOther counts: any status code
					// other than 1, 2 or 3.
					if(type==0)
						devices.add(device);
					else if(type==1 && deviceStatus==1)
						devices.add(device);
					else if(type==2 && deviceStatus==2)
						devices.add(device);
					else if(type==3 && deviceStatus==3)
						devices.add(device);
					else if(type==4 && deviceStatus!=1 && deviceStatus!=2 && deviceStatus!=3)
						devices.add(device);
					}
				}
			} else {
				// Nothing has loaded yet, so a quiet fetch starts. Its result posts to handler,
				// which calls refreshList again with the array in place.
				requestDeviceList(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//refresh text
		btnAll.setText(getResources().getText(2131689647) +  "(" + countTotal + ")");
		btnOnline.setText(getResources().getText(2131689873) + "(" + countOnline + ")");
		btnOffline.setText(getResources().getText(2131690311) + "(" + countOffline + ")");
		btnAlarm.setText(getResources().getText(2131690094) + "(" + countAlarm + ")");
		btnOther.setText(getResources().getText(2131689941) + "(" + countOther + ")");
		
		// Required because the adapter reads devices directly and only redraws when notified.
		adapter.notifyDataSetChanged();
	}
	
	public DeviceList() {
		// created but never kept; repeats the refresh done in onResume
		new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(currentUserId != AppConfig.getInstance(DeviceList.this).getUserId()){
					currentUserId = AppConfig.getInstance(DeviceList.this).getUserId();
					requestDeviceList(false);
				} else {
					requestDeviceList(false);
					handler.sendEmptyMessage(0);
				}
			}
		};
	}
	
	/**
	 * The result is parsed as JSON for every request type. A parse failure is printed and
	 * otherwise ignored, so nothing visible happens.
	 */
	@Override
	public void onResult(String methodName, int requestType, String result) {
		try{
			JSONObject json=new JSONObject(result);
			
			// Type 6 comes from the detail menu's fourth button and opens the returned url through
			// ACTION_VIEW.
			if (requestType == 6) {
				Uri uri = Uri.parse(json.getString("url"));
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
			else if(requestType==7){
				Intent webIntent = new Intent();
				webIntent.putExtra("url", json.getString("url"));
				webIntent.putExtra("title", this.getResources().getString(2131690266));
				webIntent.setClass(DeviceList.this, Web.class);
				startActivity(webIntent);
			}
			else if(requestType==11)//设备列表GetDeviceList
			{
				// A state of 0 marks success; any other state shows the network-failure toast and
				// leaves the stored array unchanged.
				if (json.getInt("state") == 0) {
					Application app = (Application) getApplication();
					// Stores the device array and the raw answer in Application, where refreshList
					// reads them back through Application.getArray.
					app.saveArray(json.getJSONArray("arr"), result);
					
					//remember selected device info
					int selectedDevId = AppConfig.getInstance(DeviceList.this).getSelectedDevice();
					AppConfig.getInstance(DeviceList.this).setSelectedDevice(0);
					for (int i = 0; i < Application.getArray().length(); i++) {
						JSONObject device = Application.getArray().getJSONObject(i);
						
						// The matching device's name, sendCommand, model and sn are copied into
						// AppConfig. hkgj, dcom1 and dcom2 are copied only when present, so
						// earlier values remain when a key is missing.
						if(selectedDevId == device.getInt("id")){
							AppConfig.getInstance(DeviceList.this).setSelectedDevice(device.getInt("id"));
							AppConfig.getInstance(DeviceList.this).setSelectedDeviceName(device.getString("name"));
							AppConfig.getInstance(DeviceList.this).setSendCommand(device.getString("sendCommand"));
							AppConfig.getInstance(DeviceList.this).setSelectedDeviceModel(device.getInt("model"));
							AppConfig.getInstance(DeviceList.this).setSelectedDeviceSn(device.getString("sn"));
							
							//HKGJ DCOM1 DCOM2
							if(device.has("hkgj")){
								AppConfig.getInstance(DeviceList.this).setHkgj(device.getString("hkgj"));
							}
							if(device.has("dcom1")){
								AppConfig.getInstance(DeviceList.this).setDcom1(device.getString("dcom1"));
							}
							if(device.has("dcom2")){
								AppConfig.getInstance(DeviceList.this).setDcom2(device.getString("dcom2"));
							}
							
							//set devicePrivacy
							String rawStatus = device.getString("status");
							int index = rawStatus.indexOf("-");
							if (index >= 0) {
								currentStatus = Integer.parseInt(device.getString("status").split("-")[0]);
							} else {
								currentStatus = device.getInt("status");
							}
							
							if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3) {
								AppConfig.getInstance(DeviceList.this).setDevicePrivacy("1");
							} else {
								AppConfig.getInstance(DeviceList.this).setDevicePrivacy("0");
							}
							// Stops at the first device with the id; a later duplicate id is not
							// examined.
							break;
						}
					}
					
					// Runs when nothing was selected or the old selection vanished, and the list
					// is non-empty. An empty list leaves the selection at 0.
					if(AppConfig.getInstance(DeviceList.this).getSelectedDevice()==0 && Application.getArray().length()>0)
					{
						JSONObject device = Application.getArray().getJSONObject(0);
						AppConfig.getInstance(DeviceList.this).setSelectedDevice(device.getInt("id"));
						AppConfig.getInstance(DeviceList.this).setSelectedDeviceName(device.getString("name"));
						AppConfig.getInstance(DeviceList.this).setSendCommand(device.getString("sendCommand"));
						AppConfig.getInstance(DeviceList.this).setSelectedDeviceModel(device.getInt("model"));
						AppConfig.getInstance(DeviceList.this).setSelectedDeviceSn(device.getString("sn"));
						
						//HKGJ DCOM1 DCOM2
						if(device.has("hkgj")){
							AppConfig.getInstance(DeviceList.this).setHkgj(device.getString("hkgj"));
						}
						if(device.has("dcom1")){
							AppConfig.getInstance(DeviceList.this).setDcom1(device.getString("dcom1"));
						}
						if(device.has("dcom2")){
							AppConfig.getInstance(DeviceList.this).setDcom2(device.getString("dcom2"));
						}
						
						//set devicePrivacy
						String rawStatus = device.getString("status");
						int index = rawStatus.indexOf("-");
						if (index >= 0) {
							currentStatus = Integer.parseInt(device.getString("status").split("-")[0]);
						} else {
							currentStatus = device.getInt("status");
						}
						
						if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3) {
							AppConfig.getInstance(DeviceList.this).setDevicePrivacy("1");
						} else {
							AppConfig.getInstance(DeviceList.this).setDevicePrivacy("0");
						}
					}
					
					// Redraws the list so the restored or fallback selection gets its grey row
					// background.
					handler.sendEmptyMessage(0);
					
				} else {
					Toast.makeText(DeviceList.this,R.string.COM_ERROR_NET_FAILURE, 3000).show();
				}
			}
		}
		catch(JSONException je){
			je.printStackTrace();
		}
	}
	
	/**
	 * Maps each tab button to its filter type; the search text is kept, so the two filters
	 * combine.
	 */
	@Override
	public void onClick(View v) {
		if(v==btnAll){
			refreshList(0);
		}
		else if(v==btnOnline){
			refreshList(1);
		}
		else if(v==btnOffline){
			refreshList(2);
		}
		else if(v==btnAlarm){
			refreshList(3);
		}
		else if(v==btnOther){
			refreshList(4);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, so this order cannot be
		// swapped.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_list);
		
		
		btnAll = (Button) findViewById(R.id.btnAll);
		btnOther = (Button) findViewById(R.id.btnOther);
		btnOffline = (Button) findViewById(R.id.btnOffline);
		btnOnline = (Button) findViewById(R.id.btnOnline);
		searchInput = (EditText) findViewById(R.id.deviceSearchText);
		userNameText = (TextView) findViewById(R.id.TextView22);
		btnAlarm = (Button) findViewById(R.id.btnAlarm);
		
		searchInput.clearFocus();
		// Only afterTextChanged acts: every edit reruns refreshList on the current tab.
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				refreshList(filterType);
			}
		});
		
		
		// Both this view and statusItem2 open UserList.
		findViewById(R.id.devSettings).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
		        intent.setClass(DeviceList.this, UserList.class);
		        startActivity(intent);
			}
		});
		
		userNameText.setText(AppConfig.getInstance(this).getUserName2());
		
		findViewById(R.id.statusItem2).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
		        intent.setClass(DeviceList.this, UserList.class);
		        startActivity(intent);
			}
		});
		
		// Map type 1 opens MonitoringG; any other value opens Monitoring.
		findViewById(R.id.mapBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DeviceList.this, AppConfig.getInstance(DeviceList.this).getMapType() == 1 ? MonitoringG.class : Monitoring.class);
				startActivity(intent);
			}
		});
		
		// The only request that passes true, so a manual refresh shows a progress dialog while
		// quiet refreshes do not.
		findViewById(R.id.refreshBtn).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				requestDeviceList(true);
			}
		});
		
		btnAll.setOnClickListener(this);
		btnOther.setOnClickListener(this);
		btnOffline.setOnClickListener(this);
		btnOnline.setOnClickListener(this);
		btnAlarm.setOnClickListener(this);
		
		// devices and the adapter must exist before refreshList runs at the end of onCreate,
		// because refreshList fills the one and notifies the other.
		devices = new LinkedList<JSONObject>();
		listView = (ListView) findViewById(R.id.deviceListView);
	    adapter = new DeviceAdapter(this);
	    listView.setAdapter(adapter);
	    listView.setCacheColorHint(0);
		
		listView.setTextFilterEnabled(true);
		listView.setCacheColorHint(0);
		// position indexes the filtered list, so the device picked is the one drawn at that row
		// under the current tab and search text.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				try {
					
					AppConfig.getInstance(DeviceList.this).setSelectedDevice(devices.get(position).getInt("id"));
					AppConfig.getInstance(DeviceList.this).setSelectedDeviceName(devices.get(position).getString("name"));
					AppConfig.getInstance(DeviceList.this).setSendCommand(devices.get(position).getString("sendCommand"));
					AppConfig.getInstance(DeviceList.this).setSelectedDeviceModel(devices.get(position).getInt("model"));
					AppConfig.getInstance(DeviceList.this).setSelectedDeviceSn(devices.get(position).getString("sn"));
					
					//HKGJ DCOM1 DCOM2
					if(devices.get(position).has("hkgj")){
						AppConfig.getInstance(DeviceList.this).setHkgj(devices.get(position).getString("hkgj"));
					}
					if(devices.get(position).has("dcom1")){
						AppConfig.getInstance(DeviceList.this).setDcom1(devices.get(position).getString("dcom1"));
					}
					if(devices.get(position).has("dcom2")){
						AppConfig.getInstance(DeviceList.this).setDcom2(devices.get(position).getString("dcom2"));
					}
					
					//set devicePrivacy
					selectedDeviceId = devices.get(position).getInt("id");
					String rawStatus = devices.get(position).getString("status");
					int index = rawStatus.indexOf("-");
					if (index >= 0) {
						String[] status = devices.get(position).getString("status").split("-");
						currentStatus = Integer.parseInt(status[0]);
					} else {
						currentStatus = devices.get(position).getInt("status");
					}
					
					if(currentStatus == 1 || currentStatus == 2 || currentStatus == 3)
					{
						AppConfig.getInstance(DeviceList.this).setDevicePrivacy("1");
					} else {
						AppConfig.getInstance(DeviceList.this).setDevicePrivacy("0");
					}
					// Redraws first, so the new row is highlighted, and then broadcasts the new
					// id.
					handler.sendEmptyMessage(0);
					broadcastDeviceSelected();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	    
	    // Starts on the all tab. When no array is loaded yet, this call starts the quiet fetch.
	    refreshList(0);
	}

	/**
	 * Every resume fetches the list again. When the user is unchanged, the cached array is also
	 * redrawn at once, so the screen shows old data until the answer arrives. When the user id
	 * changes, only the fetch runs and its result triggers the redraw.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if(currentUserId != AppConfig.getInstance(DeviceList.this).getUserId()){
			currentUserId = AppConfig.getInstance(DeviceList.this).getUserId();
			requestDeviceList(false);
		} else {
			requestDeviceList(false);
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Reads the activity's devices list directly; getItem and getItemId both return the position
	 * itself.
	 */
	private class DeviceAdapter extends BaseAdapter {
		
		private Context context;
		public DeviceAdapter(Context context){
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RelativeLayout view;
			// Rows are recycled, so a reused view keeps whatever an earlier device left on it.
			// That is why backgrounds and visibilities are set in both branches below.
			if (convertView == null){
				view = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.device_item, parent, false);
			} else {
				view = (RelativeLayout)convertView;
			}
			try {
				view.setBackgroundColor(Color.WHITE);//设置默认背景色
				
				LinearLayout bgLayout  = (LinearLayout)view.findViewById(R.id.itemLayout);
				
				// The row of the device whose id equals AppConfig's selected id gets a grey
				// background; every other row is white.
				if (devices.get(position).getInt("id") == AppConfig.getInstance(DeviceList.this).getSelectedDevice()){
					bgLayout.setBackgroundColor(Color.rgb(221, 221, 221));//设置被选中的背景色
				}
				else{
					bgLayout.setBackgroundColor(Color.WHITE);//设置不被选择的背景色
				}
				
				TextView name = (TextView) view.findViewById(R.id.device_name);
				LinearLayout userNameLayout = (LinearLayout) view.findViewById(R.id.userNameLayout);//用户Layout
				TextView simExpire1 = (TextView) view.findViewById(R.id.textView28);
				TextView simExpire2 = (TextView) view.findViewById(R.id.textView29);
				TextView simExpire3 = (TextView) view.findViewById(R.id.textView9);
				TextView phoneCount = (TextView) view.findViewById(R.id.phoneCount);
				TextView deviceSn = (TextView) view.findViewById(R.id.deviceItemLayout);
				deviceSn.setText(devices.get(position).getString("sn"));
				
				ImageView icon = (ImageView)view.findViewById(R.id.icon);
				Button btnLbs = (Button)view.findViewById(R.id.btn_lbs);
				Button btnDetail = (Button)view.findViewById(R.id.btn_detail);
				TextView lable1 = (TextView)view.findViewById(R.id.lable1);//设备状态
				
				String status = "";
				// isWarn is read as a string and parsed. A value of 1 later overrides the status
				// label and icon.
				int tempStatus = Integer.valueOf(devices.get(position).getString("isWarn"));
				// The code before the first dash becomes currentStatus, and the text after it
				// becomes the default label. For example "6-abc" gives code 6 with label "abc",
				// because the switch has no case 6. "1-abc" gives code 1, and the switch replaces
				// the label.
				int index = devices.get(position).getString("status").indexOf("-");
				if (index >= 0) {
					String[] temp = devices.get(position).getString("status").split("-");
					currentStatus = Integer.parseInt(temp[0]);
					if(temp.length>1)
					{
						status=temp[1];
					}
				} else {
					currentStatus = devices.get(position).getInt("status");
				}
				// Both branches show the description when it is non-empty and hide userNameLayout
				// when it is empty. Only the status 1 to 3 branch also requires the key to be
				// present before reading it.
				if((currentStatus == 1 || currentStatus == 2 || currentStatus == 3) && devices.get(position).has("description")) 
				{
					if (devices.get(position).getString("description").length() <= 0){
						userNameLayout.setVisibility(View.GONE);//layout 如果为空
					}
					else {
						userNameLayout.setVisibility(View.VISIBLE);
						if(devices.get(position).getString("description").length() < 11){
							name.setText(devices.get(position).getString("description"));
						}
						else {
							name.setText(devices.get(position).getString("description"));
						}
					}
				
				} 
				else {
					// A missing description reads as an empty one.
					if(devices.get(position).optString("description").length() <= 0){
						userNameLayout.setVisibility(View.GONE);//layout 如果为空
					}else {
						userNameLayout.setVisibility(View.VISIBLE);
						if(devices.get(position).getString("description").length() < 11){
							name.setText(devices.get(position).getString("description"));
						}
						else {
							name.setText(devices.get(position).getString("description"));
						}
					}
				}
				
				// Each SIM expiry view is shown only when its key exists with non-empty text and
				// is hidden otherwise.
				if (devices.get(position).has("simExpire") && devices.get(position).getString("simExpire").length() > 0) {
					simExpire1.setText(devices.get(position).getString("simExpire"));
					simExpire1.setVisibility(View.VISIBLE);
				} else {
					simExpire1.setVisibility(View.GONE);
				}
					
				if (devices.get(position).has("simExpire2") && devices.get(position).getString("simExpire2").length() > 0) {
					simExpire2.setText(devices.get(position).getString("simExpire2"));
					simExpire2.setVisibility(View.VISIBLE);
				} else {
					simExpire2.setVisibility(View.GONE);
				}
				
				if (devices.get(position).has("simExpire3") && devices.get(position).getString("simExpire3").length() > 0) {
					simExpire3.setText(devices.get(position).getString("simExpire3"));
					simExpire3.setVisibility(View.VISIBLE);
				} else {
					simExpire3.setVisibility(View.GONE);
				}
				
				// phoneCount text is set only when the key exists.
				if (devices.get(position).has("phoneCount")){
					phoneCount.setText(devices.get(position).getString("phoneCount"));
				}
				
				// position is captured as final, so the listener selects the device this row was
				// drawn for. The steps mirror the list item click: copy fields, set privacy,
				// redraw, broadcast.
				view.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							AppConfig.getInstance(DeviceList.this).setSelectedDevice(devices.get(position).getInt("id"));
							AppConfig.getInstance(DeviceList.this).setSelectedDeviceName(devices.get(position).getString("name"));
							AppConfig.getInstance(DeviceList.this).setSendCommand(devices.get(position).getString("sendCommand"));
							AppConfig.getInstance(DeviceList.this).setSelectedDeviceModel(devices.get(position).getInt("model"));
							AppConfig.getInstance(DeviceList.this).setSelectedDeviceSn(devices.get(position).getString("sn"));
							
							//HKGJ DCOM1 DCOM2
							if(devices.get(position).has("hkgj")){
								AppConfig.getInstance(DeviceList.this).setHkgj(devices.get(position).getString("hkgj"));
							}
							if(devices.get(position).has("dcom1")){
								AppConfig.getInstance(DeviceList.this).setDcom1(devices.get(position).getString("dcom1"));
							}
							if(devices.get(position).has("dcom2")){
								AppConfig.getInstance(DeviceList.this).setDcom2(devices.get(position).getString("dcom2"));
							}
							
							//set devicePrivacy
							selectedDeviceId = devices.get(position).getInt("id");
							String rawStatus = devices.get(position).getString("status");
							int index = rawStatus.indexOf("-");
							if (index >= 0) {
								String[] status = devices.get(position).getString("status").split("-");
								currentStatus = Integer.parseInt(status[0]);
							} else {
								currentStatus = devices.get(position).getInt("status");
							}
							
							if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3) {
								AppConfig.getInstance(DeviceList.this).setDevicePrivacy("1");
							} else {
								AppConfig.getInstance(DeviceList.this).setDevicePrivacy("0");
							}
							handler.sendEmptyMessage(0);
							broadcastDeviceSelected();
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
			
				// The locate button runs the same selection steps as a row tap.
				btnLbs.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						try
						{
							AppConfig.getInstance(DeviceList.this).setSelectedDevice(devices.get(position).getInt("id"));
							AppConfig.getInstance(DeviceList.this).setSelectedDeviceName(devices.get(position).getString("name"));
							AppConfig.getInstance(DeviceList.this).setSendCommand(devices.get(position).getString("sendCommand"));
							AppConfig.getInstance(DeviceList.this).setSelectedDeviceModel(devices.get(position).getInt("model"));
							AppConfig.getInstance(DeviceList.this).setSelectedDeviceSn(devices.get(position).getString("sn"));
							
							//HKGJ DCOM1 DCOM2
							if(devices.get(position).has("hkgj")){
								AppConfig.getInstance(DeviceList.this).setHkgj(devices.get(position).getString("hkgj"));
							}
							if(devices.get(position).has("dcom1")){
								AppConfig.getInstance(DeviceList.this).setDcom1(devices.get(position).getString("dcom1"));
							}
							if(devices.get(position).has("dcom2")){
								AppConfig.getInstance(DeviceList.this).setDcom2(devices.get(position).getString("dcom2"));
							}
							
							//set devicePrivacy
							selectedDeviceId = devices.get(position).getInt("id");
							String rawStatus = devices.get(position).getString("status");
							int index = rawStatus.indexOf("-");
							if (index >= 0) {
								String[] status = devices.get(position).getString("status").split("-");
								currentStatus = Integer.parseInt(status[0]);
							} else {
								currentStatus = devices.get(position).getInt("status");
							}
							
							if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3) {
								AppConfig.getInstance(DeviceList.this).setDevicePrivacy("1");
							} else {
								AppConfig.getInstance(DeviceList.this).setDevicePrivacy("0");
							}
							handler.sendEmptyMessage(0);
							broadcastDeviceSelected();

						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
				
				// Opens a bottom menu whose buttons depend on the device's status code. Codes 1 to
				// 3 show buttons 2, 3 and 4 and set privacy "1". Any other code hides button 2 and
				// sets privacy "0". In both cases the device becomes the selected one.
				btnDetail.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						try
						{
							int status_d;
							int index = devices.get(position).getString("status").indexOf("-");
							if (index >= 0) {
								String[] temp = devices.get(position).getString("status").split("-");
								status_d = Integer.parseInt(temp[0]);
								if (temp.length > 1) {
									String motionStatus = temp[1];
								}
							} else {
								status_d = devices.get(position).getInt("status");
							}
							
							// These values are captured as finals so the menu's listeners can use
							// them after getView has returned. A missing ICCID key becomes an
							// empty string.
							final int deviceId = devices.get(position).getInt("id");
							final String firstIccid = devices.get(position).has("sxtICCID1") ? devices.get(position).getString("sxtICCID1") : "";
							final String secondIccid = devices.get(position).has("sxtICCID2") ? devices.get(position).getString("sxtICCID2") : "";
							
							final BottomMenuDialog menuDialog = new BottomMenuDialog(DeviceList.this, 2131689999);
							menuDialog.show();
							
							if (status_d == 1 || status_d == 2 || status_d == 3) {
								AppConfig.getInstance(DeviceList.this).setSelectedDevice(devices.get(position).getInt("id"));
								AppConfig.getInstance(DeviceList.this).setSelectedDeviceName(devices.get(position).getString("name"));
								AppConfig.getInstance(DeviceList.this).setSendCommand(devices.get(position).getString("sendCommand"));
								AppConfig.getInstance(DeviceList.this).setSelectedDeviceModel(devices.get(position).getInt("model"));
								AppConfig.getInstance(DeviceList.this).setSelectedDeviceSn(devices.get(position).getString("sn"));
								
								//HKGJ DCOM1 DCOM2
								if(devices.get(position).has("hkgj")){
									AppConfig.getInstance(DeviceList.this).setHkgj(devices.get(position).getString("hkgj"));
								}
								if(devices.get(position).has("dcom1")){
									AppConfig.getInstance(DeviceList.this).setDcom1(devices.get(position).getString("dcom1"));
								}
								if(devices.get(position).has("dcom2")){
									AppConfig.getInstance(DeviceList.this).setDcom2(devices.get(position).getString("dcom2"));
								}
								
								menuDialog.button4.setVisibility(View.VISIBLE);
								menuDialog.button2.setVisibility(View.VISIBLE);
								menuDialog.button3.setVisibility(View.VISIBLE);
								
								// Button 5 appears only when sxt is "1" and the model, read here
								// as text, is one of 1105, 1106, 1108, 1109 or 1110.
								if (devices.get(position).getString("sxt").equals("1") && 
										(devices.get(position).getString("model").equals("1105") || 
												devices.get(position).getString("model").equals("1106") ||
												devices.get(position).getString("model").equals("1109") || 
												devices.get(position).getString("model").equals("1110") ||
												devices.get(position).getString("model").equals("1108"))) {
									menuDialog.button5.setVisibility(View.VISIBLE);
								} else {
									menuDialog.button5.setVisibility(View.GONE);
								}
								AppConfig.getInstance(DeviceList.this).setDevicePrivacy("1");
							} else {
								AppConfig.getInstance(DeviceList.this).setSelectedDevice(devices.get(position).getInt("id"));
								AppConfig.getInstance(DeviceList.this).setSelectedDeviceName(devices.get(position).getString("name"));
								AppConfig.getInstance(DeviceList.this).setSendCommand(devices.get(position).getString("sendCommand"));
								AppConfig.getInstance(DeviceList.this).setSelectedDeviceModel(devices.get(position).getInt("model"));
								AppConfig.getInstance(DeviceList.this).setSelectedDeviceSn(devices.get(position).getString("sn"));
								
								//HKGJ DCOM1 DCOM2
								if(devices.get(position).has("hkgj")){
									AppConfig.getInstance(DeviceList.this).setHkgj(devices.get(position).getString("hkgj"));
								}
								if(devices.get(position).has("dcom1")){
									AppConfig.getInstance(DeviceList.this).setDcom1(devices.get(position).getString("dcom1"));
								}
								if(devices.get(position).has("dcom2")){
									AppConfig.getInstance(DeviceList.this).setDcom2(devices.get(position).getString("dcom2"));
								}
								
								menuDialog.button2.setVisibility(View.GONE);
								if (devices.get(position).getString("sxt").equals("1") && 
										(devices.get(position).getString("model").equals("1105") || 
												devices.get(position).getString("model").equals("1106") ||
												devices.get(position).getString("model").equals("1109") || 
												devices.get(position).getString("model").equals("1110") ||
												devices.get(position).getString("model").equals("1108"))) {
									menuDialog.button5.setVisibility(View.VISIBLE);
								} else {
									menuDialog.button5.setVisibility(View.GONE);
								}
								AppConfig.getInstance(DeviceList.this).setDevicePrivacy("0");
							}
							
							// Opens DeviceInfo with the login type as text and isme "10"; button 2
							// below opens PhoneInfo with isme "1".
							menuDialog.button1.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v)
								{
									Intent intent = new Intent();
									intent.putExtra("loginType", String.valueOf(AppConfig.getInstance(DeviceList.this).getLoginType()));
									intent.putExtra("isme", "10");
									intent.setClass(DeviceList.this, DeviceInfo.class);
							    	startActivity(intent);
							    	menuDialog.cancel();
								}
							});
							
							menuDialog.button5.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v)
								{
									// Builds a vertical layout holding one button per non-empty
									// ICCID, so with both ICCIDs empty the dialog shows only its
									// title and cancel button.
									LinearLayout layout = new LinearLayout(DeviceList.this);
									final Button button1 = new Button(DeviceList.this);
									final Button button2 = new Button(DeviceList.this);
									layout.setOrientation(LinearLayout.VERTICAL);
									
									button1.setText(getResources().getString(2131690255));
									button2.setText(getResources().getString(2131690256));
									button1.setBackgroundResource(R.drawable.home_download_bar_bg_one);
									button2.setBackgroundResource(R.drawable.home_download_bar_bg_one);
									
									layout.setPadding(50, 20, 50, 0);
									if (!firstIccid.equals("")) {
										layout.addView(button1);
									}
									if (!secondIccid.equals("")) {
										layout.addView(button2);
									}
									
			                        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceList.this);
			                        builder.setTitle(getResources().getString(2131690260)).setView(layout).setNegativeButton(getString(R.string.COM_BUTTON_TEXT_CANCEL), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
										}
			                        });
			                        final AlertDialog dialog = builder.create();
									dialog.show();
									button1.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v)
										{
											// Request type 7 sends the answer to onResult, which
											// opens the returned url in the Web activity.
											SoapRequester sRequester = new SoapRequester(DeviceList.this, 7, (String) DeviceList.this.getResources().getText(R.string.COM_MESSAGE_LOADING), "GetSimStatusSXT");
											HashMap<String, Object> params = new HashMap<String, Object>();
											params.put("DeviceID", deviceId);
											params.put("ICCID", firstIccid);
											sRequester.addListener(DeviceList.this);
											sRequester.startRequest(params);
											dialog.dismiss();
										}
									});
									button2.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v)
										{
											SoapRequester sRequester = new SoapRequester(DeviceList.this, 7, (String) DeviceList.this.getResources().getText(R.string.COM_MESSAGE_LOADING), "GetSimStatusSXT");
											HashMap<String, Object> params = new HashMap<String, Object>();
											params.put("DeviceID", deviceId);
											params.put("ICCID", secondIccid);
											sRequester.addListener(DeviceList.this);
											sRequester.startRequest(params);
											dialog.dismiss();
										}
									});
								}
							});
							menuDialog.button2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v)
								{
									Intent intent = new Intent();
									intent.putExtra("loginType", String.valueOf(AppConfig.getInstance(DeviceList.this).getLoginType()));
									intent.putExtra("isme", "1");
									intent.setClass(DeviceList.this, PhoneInfo.class);
							    	startActivity(intent);
							    	menuDialog.cancel();
								}
							});
							menuDialog.button3.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v)
								{
									// Stores SIM type 1 in AppConfig before starting SMSActivity.
									AppConfig.getInstance(DeviceList.this).setSimType(1);
									DeviceList.this.startActivity(new Intent(DeviceList.this, SMSActivity.class));
									menuDialog.cancel();
								}
							});
							menuDialog.button4.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v)
								{
									// Request type 6 sends the answer to onResult, which opens the
									// returned url through ACTION_VIEW.
									SoapRequester sRequester = new SoapRequester(DeviceList.this, 6, (String) DeviceList.this.getResources().getText(R.string.COM_MESSAGE_LOADING), "GetSimStatusNew");
									HashMap<String, Object> params = new HashMap<String, Object>();
									params.put("DeviceID", deviceId);
									sRequester.addListener(DeviceList.this);
									sRequester.startRequest(params);
									menuDialog.cancel();
								}
							});
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
				// Maps codes 0 to 5 to a label and icon. Any other code keeps the text taken after
				// the dash, or the empty label, and leaves the icon as the row already showed it.
				switch(currentStatus){
					case 3:
						status = getResources().getString(2131690094);
						icon.setImageResource(R.drawable.item_alarm);
					break;
					
					case 2:
						status = getResources().getString(2131690311);
						icon.setImageResource(R.drawable.item_offline);
					break;
					case 1:
						status = getResources().getString(2131690005);
						icon.setImageResource(R.drawable.item_stop);
					break;
					
					case 5:
						status = getResources().getString(2131689941);
						icon.setImageResource(R.drawable.item_alarm);
					break;
					
					case 4:
						status = getResources().getString(2131689656);
						icon.setImageResource(R.drawable.item_alarm);
					break;
					
					case 0:
						status = getResources().getString(2131690072);
						icon.setImageResource(R.drawable.item_alarm);
					break;
				}
				
				// A warning flag of 1 replaces both the label and the icon chosen above, whatever
				// the status code.
				if(tempStatus == 1)
				{
					status=getResources().getString(2131689627);
					icon.setImageResource(R.drawable.item_warn);
				}
				
				lable1.setText(status);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return view;
		}
		
	}
	
}
