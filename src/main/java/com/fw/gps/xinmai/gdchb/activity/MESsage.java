/*
 * Shows a paged list of warning records fetched from the server and keeps each row's read state
 * current. onCreate sets up the list and calls loadWarnList for page 1. Each list reply reaches
 * onResult, which turns the JSON rows into GpsPoint objects, appends them to warns and refreshes
 * WarnAdapter. Scrolling to the bottom while idle fetches the next page, and the loading flag
 * blocks a new page request while another is pending. Tapping a row sends a mark-read request, and
 * its reply clears warns and reloads from page 1.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.model.GpsPoint;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MESsage extends BaseActivity implements SoapRequester.ResultListener {
	/**
	 * One-based page number sent as PageNo; only the scroll listener raises it, and a refresh or a
	 * mark-read reply sets it back to 1.
	 */
	private int pageNo = 1;
	private List<GpsPoint> warns;
	private ListView listView;
	/**
	 * One past the last row on screen, as reported by onScroll; it equals the adapter count only
	 * when the bottom row is visible.
	 */
	private int lastVisibleIndex;
	private WarnAdapter adapter;
	/**
	 * Page count from the latest list reply; it stays 0 until the first reply arrives, so no
	 * next-page request can start before then.
	 */
	private int pageTotal;
	/**
	 * True from sending any request until onResult runs; the scroll listener checks it before
	 * requesting another page.
	 */
	private boolean loading = false;

	/**
	 * Reads the outer warns list directly, so every change to warns must be followed by
	 * notifyDataSetChanged.
	 */
	private class WarnAdapter extends BaseAdapter{
		private Context context;
		public WarnAdapter(Context context){
			this.context = context;

		}
		@Override
		public int getCount() {
			return warns.size();
		}

		@Override
		public Object getItem(int paramInt) {
			// Returns the position itself, not the GpsPoint, so callers look rows up in warns by
			// position.
			return paramInt;
		}

		@Override
		public long getItemId(int paramInt) {
			return paramInt;
		}

		@Override
		public View getView(final int position, View convert, ViewGroup parent) {
			RelativeLayout layout = null;
			// A recycled row is reused as is; every field and colour is set below, so no value
			// from its old row shows through.
			if(convert == null){
				layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.warn, parent, false);
			}else{
				layout = (RelativeLayout) convert;
			}
			TextView name = (TextView) layout.findViewById(R.id.name);
			name.setText(warns.get(position).name);
			// Read rows use grey (166,166,166) and unread rows use black, and the same test is
			// applied to all three text fields.
			if(warns.get(position).isRead){
				name.setTextColor(Color.rgb(166, 166, 166));
			}else{
				name.setTextColor(Color.rgb(0, 0, 0));
			}
			TextView warn = (TextView) layout.findViewById(R.id.warn);
			warn.setText(warns.get(position).warn);
			if(warns.get(position).isRead){
				warn.setTextColor(Color.rgb(166, 166, 166));
			}else{
				warn.setTextColor(Color.rgb(0, 0, 0));
			}
			TextView createDate = (TextView) layout.findViewById(R.id.createDate);
			createDate.setText(warns.get(position).createDate);
			if(warns.get(position).isRead){
				createDate.setTextColor(Color.rgb(166, 166, 166));
			}else{
				createDate.setTextColor(Color.rgb(0, 0, 0));
			}

			return layout;
		}
		
	}
	
	private void loadWarnList(){
		loading = true;
		// Request type 0 sends the reply to the list branch of onResult, so it must match the
		// check there.
		SoapRequester requester = new SoapRequester(this, 0, true, "GetWarnList");
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("PageNo", pageNo);
		// The page size of 30 must match the 29 and 30 used to compute pageTotal in onResult.
		params.put("PageCount", 30);
		// Login type 0 queries by user id with TypeID 0; every other login type queries by the
		// selected device with TypeID 1.
		if(AppConfig.getInstance(this).getLoginType() == 0){
			params.put("ID", AppConfig.getInstance(this).getUserId());
			params.put("TypeID", 0);
		}else{
			params.put("ID", AppConfig.getInstance(this).getSelectedDevice());
			params.put("TypeID", 1);
		}
		params.put("MapType", "Baidu");
		params.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		params.put("Language", getResources().getConfiguration().locale.getLanguage());
		requester.addListener(this);
		requester.startRequest(params);
	}
	
	private void clearExceptionMessage(int exceptionId){
		// Also sets the flag, so scroll paging waits until the mark-read reply has arrived.
		loading = true;
		SoapRequester requester = new SoapRequester(this, 10, true, "ClearExceptionMessageByID");
		HashMap<String,Object> params = new HashMap<String,Object>();
		if(AppConfig.getInstance(this).getLoginType() == 0){
			params.put("ID", AppConfig.getInstance(this).getUserId());
			params.put("TypeID", 0);
		}else{
			params.put("ID", AppConfig.getInstance(this).getSelectedDevice());
			params.put("TypeID", 1);
		}
		params.put("ExceptionID", exceptionId);
		requester.addListener(this);
		requester.startRequest(params);
	}

	@Override
	public void onResult(String methodName, int requestType, String result) {
		// Cleared for every reply, whether it succeeded or not, so paging can resume.
		loading = false;
		if(requestType == 0){
			try {
				JSONObject json = new JSONObject(result);
				int state = json.getInt("state");
				if(state == 0){
					JSONArray array = json.getJSONArray("arr");
					int resSize = json.getInt("resSize");
					// Rounds up to whole pages: resSize 61 gives (61+29)/30 = 3, resSize 60 gives
					// 2, and resSize 0 gives 0, which stops all paging.
					pageTotal = (resSize+29)/30;
					int length = array.length();
					for(int i=0; i<length; i++){
						JSONObject obj = array.getJSONObject(i);
						GpsPoint point = new GpsPoint();
						point.id = obj.getInt("id");
						point.createDate = obj.getString("createDate");
						String deviceDate = obj.getString("deviceDate");
						point.name = obj.getString("name");
						point.warn = obj.getString("warn");
						point.lat = obj.getDouble("olat");
						point.lng = obj.getDouble("olng");
						point.sn = obj.getString("sn");
						point.address = obj.getString("address");
						int isReaded = obj.getInt("isReaded");
						if(isReaded == 1){
							point.isRead = true;
						}else{
							point.isRead = false;
						}
						// Rows are appended, so each new page extends the rows already shown.
						warns.add(point);
					}
					adapter.notifyDataSetChanged();
				}else if(state == 2002){
					Toast.makeText(this, R.string.login_again, 3000).show();
				}else{
					Toast.makeText(this, R.string.query_failed, 3000).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Any reply other than the list request (the mark-read request uses id 10) reloads the
			// list from its first page, so the tapped row shows as read and no row repeats.
			warns.clear();
			adapter.notifyDataSetChanged();
			pageNo = 1;
			loadWarnList();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warn_list);
		warns = new LinkedList<GpsPoint>();
		listView = (ListView) findViewById(R.id.list);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new WarnAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first row 25 with 5 rows visible gives 30; with 30 rows loaded, the
				// bottom has been reached.
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
				
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging triggers only once scrolling stops at the bottom, only while pages
				// remain, and only when no request is pending.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == adapter.getCount()) {
					if(pageNo<pageTotal){
						if(!loading){
							pageNo++;
							loadWarnList();
						}
					}
				}
				
			}
		});
		//刷新按钮
		findViewById(R.id.sendCode).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is emptied and redrawn before the reload, so page 1 does not stack onto
				// the old rows.
				warns.clear();
				adapter.notifyDataSetChanged();
				pageNo = 1;
				loadWarnList();
				
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The mark-read request is sent for every tapped row, but the map screen opens
				// only when both coordinates are non-zero.
				clearExceptionMessage(warns.get(position).id);
				if(warns.get(position).lat != 0.0 && warns.get(position).lng !=0.0){
					Intent intent = new Intent();
					intent.setClass(MESsage.this, DeviceMessagePosition.class);
					intent.putExtra("name", warns.get(position).name);
					intent.putExtra("lat", warns.get(position).lat);
					intent.putExtra("lng", warns.get(position).lng);
					intent.putExtra("createDate", warns.get(position).createDate);
					intent.putExtra("address", warns.get(position).address);
					intent.putExtra("sn", warns.get(position).sn);
					intent.putExtra("warn", warns.get(position).warn);
					startActivity(intent);
				}
				
			}
		});
		
		loadWarnList();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity finishes on the press rather than the release.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
