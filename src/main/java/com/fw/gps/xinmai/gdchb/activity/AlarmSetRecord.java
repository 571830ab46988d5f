/*
 * Lists the selected device's records from GetWarnSwitchRecord and follows a sent command until
 * the device answers. Replies come back through onResult, branched on requestType: 0 fills records
 * and refreshes the adapter, 1 treats the reply as a command id and starts polling, and 2 is a
 * GetResponse poll result. Type 0 replies arrive on the UI thread. Polls use
 * startRequestWithResult, so type 2 replies run on a worker thread and reach the UI only through
 * queryHandler, clearHandler and dismissHandler. A Timer gives up after 50 seconds if no answer
 * has arrived.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSetRecord extends BaseActivity implements SoapRequester.ResultListener{
	/**
	 * 1-based page counter, raised by the scroll listener and reset to 1 on refresh.
	 */
	private int pageIndex = 1;
	private List<JSONObject> records;
	private int lastVisibleIndex;
	private ListView listView;
	private int pageCount;
	/**
	 * True from loadRecords until any reply arrives, including a failed one; while it is true,
	 * scrolling loads nothing more.
	 */
	private boolean loading = false;
	private ProgressDialog progressDialog;
	private WarnRecordAdapter adapter;
	/**
	 * Number of GetResponse polls sent for commandId; polling stops once it reaches 3.
	 */
	private int retryCount;
	private int commandId;
	/**
	 * Pending 50-second timeout, or null; it is cancelled when a poll settles the command.
	 */
	Timer timeoutTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);					//隐藏标题  
		setContentView(R.layout.alarm_record_layout);
		
		records = new LinkedList<JSONObject>();
		
		listView = (ListView)findViewById(R.id.list_view);
		adapter = new WarnRecordAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops with the last row visible (e.g. 20 rows and
				// lastVisibleIndex 20), no load is pending and pageIndex is below pageCount.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == adapter.getCount() && pageIndex < pageCount && !loading) {
					pageIndex ++;
					loadRecords();
				}	
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalItemCount) {
				lastVisibleIndex = firstVisible + visibleCount;		
			}
		});
		
		findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rows are cleared first so the reloaded page is not appended to the old list.
				records.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				loadRecords();				
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AlarmSetRecord.this, Setting.class);
				startActivity(intent);
			}
		});
		loadRecords();
	}
	
	/**
	 * Each load uses a fresh type 0 requester, whose loading dialog shows because showMessage is
	 * true.
	 */
	private void loadRecords() {
		loading = true;
		SoapRequester requester = new SoapRequester(this, 0, true, "GetWarnSwitchRecord");
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		requestParams.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		requester.addListener(this);
		requester.startRequest(requestParams);
	}
	
	@Override
	public void onResult(String methodName, int requestType, String response) {
		loading = false;

		if(requestType == 0) {

			try {
				// Expected shape: an integer state and, when it is 0, an array arr of records,
				// each holding setWarn and setTime.
				JSONObject object = new JSONObject(response);
				int state = object.getInt("state");
				if(state == 0) {
					JSONArray array = object.getJSONArray("arr");
					for(int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						records.add(item);
					}	
					adapter.notifyDataSetChanged();
				} else if (state == 2002) {
					Toast.makeText(this, R.string.query_time_range_error_tips, 3000).show();
				} else {
					Toast.makeText(this, R.string.state_not_recognized, 3000).show();
				}		
			} catch(JSONException e) {
				e.printStackTrace();
			}
		} else if(requestType == 1) {
			if(response.equals("-1")) {
				Toast.makeText(this, R.string.admin_invalid_tips, 3000).show();
			} else if(response.equals("-2")) {
				Toast.makeText(this, R.string.admin_nopermission_tips, 3000).show();
			} else if(response.equals("-3")) {
				Toast.makeText(this, R.string.invalid_param, 3000).show();
			} else if(response.equals("-4")) {
				Toast.makeText(this, R.string.device_offline, 3000).show();
			} else {
				// Any other reply is treated as the id of the sent command.
				showProgressHandler.sendEmptyMessage(0);
				// Replaces any earlier timeout, so at most one Timer is pending.
				if(timeoutTimer != null) {
					timeoutTimer.cancel();
					timeoutTimer.purge();
				}
				timeoutTimer = new Timer();
				timeoutTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// A Timer thread has no Looper, so one is prepared for the Toast; the loop
						// then keeps this thread running.
						Looper.prepare();
						// progressDialog is non-null only while a command is awaited, because
						// dismissHandler clears it, so the Toast appears only when no result came
						// first.
						if(progressDialog != null) {
							Toast.makeText(AlarmSetRecord.this, R.string.request_timeout, 3000).show();
							dismissHandler.sendEmptyMessage(0);					
						}
						timeoutTimer = null;
						Looper.loop();
					}
				}, 50000);

				try {
					// Waits 5 seconds on the current thread before the first poll, giving the
					// device time to answer.
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// Counts the poll about to be sent as the first.
				retryCount = 1;
				commandId = Integer.parseInt(response);
				queryHandler.sendEmptyMessage(0);
			}
		} else if (requestType == 2) {
			try {
				JSONObject object = new JSONObject(response);
				int state = object.getInt("state");
				if(state == 0) {
					int isResponse = object.getInt("isResponse");
					if(isResponse == 0) {
						// Worked example: polls go out with retryCount 1, 2 and 3, each 5 seconds
						// apart; a third unanswered poll shows the timeout Toast, so about 15
						// seconds plus request time pass, well inside the 50-second timer.
						if(retryCount < 3) {
							retryCount ++;
							try {
								// This sleep runs on the poll's worker thread, not the UI thread.
								Thread.sleep(5000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							// Posted rather than called directly, so the next requester is built
							// on the UI thread, where its Handlers bind.
							queryHandler.sendEmptyMessage(0);
						} else {
							Toast.makeText(this, R.string.request_timeout, 3000).show();
							if(timeoutTimer != null) {
								timeoutTimer.cancel();
								timeoutTimer.purge();
							}
							dismissHandler.sendEmptyMessage(0);						
						}
					} else {  
						// Any non-zero isResponse counts as answered; the list reloads through
						// clearHandler because this code runs on a worker thread.
						Toast.makeText(this, R.string.refresh_list, 3000).show();
						if(timeoutTimer != null) {
							timeoutTimer.cancel();
							timeoutTimer.purge();
						}
						dismissHandler.sendEmptyMessage(0);
						clearHandler.sendEmptyMessage(0);
					}
				} else if(state == 2002) {
					if(timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					dismissHandler.sendEmptyMessage(0);
					Toast.makeText(this, R.string.query_time_range_error_tips, 3000).show();
				} else {
					if(timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					dismissHandler.sendEmptyMessage(0);					
					Toast.makeText(this, R.string.state_not_recognized, 3000).show();
				}
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a silent type 2 GetResponse poll for commandId on the UI thread;
	 * startRequestWithResult makes its reply run on the worker.
	 */
	private android.os.Handler queryHandler = new android.os.Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				SoapRequester requester = new SoapRequester(AlarmSetRecord.this, 2, false, "GetResponse");
				HashMap<String, Object> requestParams = new HashMap<String, Object>();
				requestParams.put("CommandID", commandId);
				requestParams.put("TimeZones", AppConfig.getInstance(AlarmSetRecord.this).getTimeZone());
				requester.addListener(AlarmSetRecord.this);
				requester.startRequestWithResult(requestParams);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	/**
	 * Does the same reset as the refresh button, on the UI thread, once a command is answered.
	 */
	private android.os.Handler clearHandler = new android.os.Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				records.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				loadRecords();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	/**
	 * Rows read straight from records; getItem returns the position, not the record.
	 */
	private class WarnRecordAdapter extends BaseAdapter {

		private Context context;
		
		public WarnRecordAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout;
			
			// Reuses a recycled row when one is given.
			if(convertView == null) {
				layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.alarm_record_item_layout, parent, false);
			} else {
				layout = (RelativeLayout)convertView;
			}
			
			TextView warnType = (TextView)layout.findViewById(R.id.warnType);
			TextView time = (TextView)layout.findViewById(R.id.time);
			
			// A record missing setWarn leaves both text views unchanged, and one missing only
			// setTime leaves the time unchanged.
			try {
				warnType.setText(records.get(position).getString("setWarn"));
				time.setText(records.get(position).getString("setTime"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return layout;
		}
		
	}
	
	/**
	 * Shows a non-cancellable waiting dialog on the UI thread; while it exists, a command is still
	 * awaiting its answer.
	 */
	private Handler showProgressHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				progressDialog = new ProgressDialog(AlarmSetRecord.this);
				progressDialog.setMessage(AlarmSetRecord.this.getResources().getString(R.string.remove_notice));
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	
	/**
	 * Nulls progressDialog after dismissing it, so the timeout task can tell the wait has ended.
	 */
	private Handler dismissHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if(progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	};
}
