/*
 * Lets the user browse the cities the offline-map SDK offers, download one after a confirmation
 * dialog, and manage local downloads in a second list. onCreate initialises the MKOfflineMap
 * engine with this activity as its listener, and only then does initViews fill both lists from it.
 * The city list reads cityRecords; the download list reads updateElements, which updateElementMap
 * also indexes by city ID. Delete taps and the engine's progress callback rebuild that data
 * through refreshUpdateInfo, whose final notify redraws the download list. Two click handlers swap
 * which of the two panels is visible and restyle the tab buttons.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.fw.gps.xinmai.gdchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class OfflineMap extends BaseActivity implements MKOfflineMapListener {
	
	/**
	 * Created and initialised in onCreate and released in onDestroy, so every list query and
	 * download call depends on that window.
	 */
	private MKOfflineMap offlineMap = null;
	
	/**
	 * Replaced as a whole on each refresh; the download adapter reads it by position at draw time,
	 * so rows follow the order getAllUpdateInfo returns.
	 */
	private ArrayList<MKOLUpdateElement> updateElements = null;
	/**
	 * Keyed by String.valueOf(cityID), so city 131 is stored under "131"; if two elements share an
	 * ID, the later one wins.
	 */
	private HashMap<String, MKOLUpdateElement> updateElementMap = null;
	private ArrayList<MKOLSearchRecord> cityRecords = null;
	
	private CityRecordAdapter cityRecordAdapter;
	private OfflineMap.UpdateItemAdapter updateAdapter = null;
	
	/**
	 * Must run after offlineMap.init, because it queries the city list and update info. A null
	 * result from either query becomes an empty list, so the adapters' getCount returns 0 instead
	 * of throwing.
	 */
	private void initViews(){
		ListView listView = (ListView)findViewById(R.id.cityRecordList);
		cityRecords = offlineMap.getOfflineCityList();
		if (cityRecords == null) cityRecords = new ArrayList<MKOLSearchRecord>();
		cityRecordAdapter = new CityRecordAdapter(this);
		listView.setAdapter(cityRecordAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(OfflineMap.this);
				// position is final so the dialog's confirm handler can read the same record again
				// when it is tapped.
				builder.setMessage("确定要下载" + cityRecords.get(position).cityName + "的离线地图吗");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Starts the download by city ID; progress comes back later through
						// onGetOfflineMapState.
						offlineMap.start(cityRecords.get(position).cityID);
					}
				});

				builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		
		// refreshUpdateInfo only clears this map and never creates it, so it relies on this line
		// having run first.
		updateElementMap = new HashMap<String, MKOLUpdateElement>();
		updateElements = offlineMap.getAllUpdateInfo();
		if (updateElements == null) updateElements = new ArrayList<MKOLUpdateElement>();
		Iterator<MKOLUpdateElement> iterator = updateElements.iterator();
		while(iterator.hasNext()){
			MKOLUpdateElement update = iterator.next();
			updateElementMap.put(String.valueOf(update.cityID), update);
		}
		// The listView variable is reused for the second list, since the first list is already
		// configured.
		listView = (ListView)findViewById(R.id.updateItemList);
		updateAdapter = new OfflineMap.UpdateItemAdapter();
		listView.setAdapter(updateAdapter);
		// The activity always opens on the city panel, with the local-map panel hidden.
		LinearLayout cityList = (LinearLayout)findViewById(R.id.cityList);
		LinearLayout localMapList = (LinearLayout)findViewById(R.id.localMapList);
		localMapList.setVisibility(View.GONE);
		cityList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Has the public void (View) shape that a layout onClick attribute requires; it shows the city
	 * panel and gives its tab the white-on-selected look.
	 */
	public void clickCityListButton(View view){
		LinearLayout cityList = (LinearLayout)findViewById(R.id.cityList);
		LinearLayout localMapList = (LinearLayout)findViewById(R.id.localMapList);
		localMapList.setVisibility(View.GONE);
		cityList.setVisibility(View.VISIBLE);
		Button leftBtn = (Button)findViewById(R.id.cityListBtn);
		Button rightBtn = (Button)findViewById(R.id.localMapListBtn);
		// selected and normal button backgrounds
		leftBtn.setBackgroundResource(2131165521);
		rightBtn.setBackgroundResource(2131165520);
		leftBtn.setTextColor(Color.rgb(255, 255, 255));
		rightBtn.setTextColor(Color.rgb(0, 0, 0));
	}
	
	/**
	 * Mirror of clickCityListButton: it shows the local-map panel and swaps the two backgrounds
	 * and text colours.
	 */
	public void clickLocalMapListButton(View view){
		LinearLayout cityList = (LinearLayout)findViewById(R.id.cityList);
		LinearLayout localMapList = (LinearLayout)findViewById(R.id.localMapList);
		localMapList.setVisibility(View.VISIBLE);
		cityList.setVisibility(View.GONE);
		Button leftBtn = (Button)findViewById(R.id.cityListBtn);
		Button rightBtn = (Button)findViewById(R.id.localMapListBtn);
		leftBtn.setBackgroundResource(2131165520);
		rightBtn.setBackgroundResource(2131165521);
		leftBtn.setTextColor(Color.rgb(0, 0, 0));
		rightBtn.setTextColor(Color.rgb(255, 255, 255));
	}
	
	/**
	 * Below 1 MiB (1048576 bytes) the size is shown as whole kilobytes by integer division,
	 * otherwise as megabytes with one decimal place. For example, 524800 gives 512K (512.5
	 * truncated), 3670016 gives 3.5M, and anything under 1024 gives 0K.
	 */
	public String formatSize(long size){
		return size < 1024*1024 ? String.format("%dK", size/1024) : String.format("%.1fM", (double)size/(1024*1024));
	}
	
	/**
	 * Re-queries the engine, rebuilds the ID map in place and then notifies the download adapter.
	 * Both the delete button and the download-state callback call it, so the list shows current
	 * engine data after either.
	 */
	public void refreshUpdateInfo(){
		updateElements = offlineMap.getAllUpdateInfo();
		if (updateElements == null) updateElements = new ArrayList<MKOLUpdateElement>();
		updateElementMap.clear();
		Iterator<MKOLUpdateElement> iterator = updateElements.iterator();
		while(iterator.hasNext()){
			MKOLUpdateElement update = iterator.next();
			updateElementMap.put(String.valueOf(update.cityID), update);
		}
		updateAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Reads the outer cityRecords directly. getItem returns the position rather than the record,
	 * which is why the item click handler looks records up by position itself.
	 */
	private class CityRecordAdapter extends BaseAdapter{

		private Context context;

		public CityRecordAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return cityRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout view = null;
			// Inflates with the parent for layout params but attachToRoot false, so the ListView
			// does the attaching; recycled rows are reused as-is.
			if (convertView == null){
				view = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.city_record, parent, false);
			}else{
				view = (RelativeLayout)convertView;
			}
			TextView txtTitle = (TextView)view.findViewById(R.id.cityName);
			txtTitle.setText(cityRecords.get(position).cityName);
			
			TextView txtSize = (TextView)view.findViewById(R.id.dataSize);
			txtSize.setText(formatSize(cityRecords.get(position).dataSize));
			
			return view;
		}
	}

	public class UpdateItemAdapter extends BaseAdapter{
		/**
		 * The label and the action depend on the element's state. SUSPENDED shows "start" and
		 * DOWNLOADING shows "pause". Otherwise, an available update shows "update", a ratio below
		 * 100 shows "start", and a complete, current map shows a disabled "update". Listeners are
		 * set again on every bind because rows are recycled, so each closure captures the element
		 * for the row's current position.
		 */
		void bindItemView(View view, final MKOLUpdateElement e) {
			Button cancel = (Button)view.findViewById(R.id.delete);
			Button start = (Button)view.findViewById(R.id.start);
			TextView titleView = (TextView)view.findViewById(R.id.title);
			TextView updateView = (TextView)view.findViewById(R.id.update);
			TextView ratioView = (TextView)view.findViewById(R.id.ratio);
			ratioView.setText(e.ratio+"%");
			titleView.setText(e.cityName);
			if (e.update) {
				updateView.setText("可更新");
			} else {
				updateView.setText("最新");
			}
			if (e.status == MKOLUpdateElement.SUSPENDED) {
				start.setText("开始");
				start.setEnabled(true);
			} else if (e.status == MKOLUpdateElement.DOWNLOADING) {
				start.setText("暂停");
				start.setEnabled(true);
			} else {
				if (e.update) {
					start.setText("更新");
					start.setEnabled(true);
				} else {
					if (e.ratio < 100) {
						start.setText("开始");
						start.setEnabled(true);
					} else {
						start.setText("更新");
						start.setEnabled(false);
					}
				}
			}
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Refreshing straight after remove makes the deleted row drop out of the list.
					offlineMap.remove(e.cityID);
					refreshUpdateInfo();
				}
			});
			start.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (e.status == MKOLUpdateElement.SUSPENDED) {
						offlineMap.start(e.cityID);
					} else if (e.status == MKOLUpdateElement.DOWNLOADING) {
						offlineMap.pause(e.cityID);
					} else {
						// Update is checked first, as the label logic does.
						if (e.update) {
							// An update is done by removing the stored data and starting the city
							// again from scratch.
							offlineMap.remove(e.cityID);
							offlineMap.start(e.cityID);
						} else if (e.ratio < 100) {
							offlineMap.start(e.cityID);
						}
					}
					// This does not re-query the engine; new status reaches the list when
					// onGetOfflineMapState calls refreshUpdateInfo.
					updateAdapter.notifyDataSetChanged();
				}
			});
		}
		
		@Override
		public int getCount() {
			// Reads the field at call time, so a list replaced by refreshUpdateInfo is picked up
			// on the next redraw.
			return OfflineMap.this.updateElements.size();
		}
		
		@Override
		public Object getItem(int position) {
			return OfflineMap.this.updateElements.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			MKOLUpdateElement ui = (MKOLUpdateElement)getItem(position);
	        if (convertView == null){
	            // Inflated with no root; bindItemView then fills both fresh and recycled rows the
	            // same way.
	            convertView = View.inflate(OfflineMap.this, R.layout.download_item, null);
	        }
	        bindItemView(convertView, ui);
	        return convertView;
	    }
	}
	
	/**
	 * Order matters here: the engine must be created and initialised before initViews queries it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offline_map);
		offlineMap = new MKOfflineMap();
		offlineMap.init(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				OfflineMap.this.finish();
			}
		});
		initViews();
	}

	@Override
	protected void onDestroy() {
		// The engine is released before super.onDestroy, while the activity still exists.
		offlineMap.destroy();
		super.onDestroy();
	}

	/**
	 * For download updates, state is passed to getUpdateInfo as a city ID, and the list is
	 * refreshed only if the engine knows that city. New-offline events are only logged.
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) { 
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
			MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
			if (update != null) {
				refreshUpdateInfo();
			}
			break;
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		}
	}

	/**
	 * Back on key-down finishes directly and consumes the event; all other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
