/*
 * Shows the selected device's warning messages in a list, 30 per page. onCreate requests page 1,
 * and each type-0 reply appends its items and derives totalPages from resSize. Scrolling to rest
 * on the last row fetches the next page. Tapping an unread item sends a type-2 clear request,
 * whose reply empties the list and reloads page 1. Tapping an item with both coordinates non-zero
 * opens DeviceMessagePosition. The loading flag is set by each request and cleared by each reply,
 * and it gates paging and refresh.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

public class DeviceMessage extends BaseActivity implements SoapRequester.ResultListener {
	private ListView listView = null;
	private List<GpsPoint> messages;
	private MessageAdapter adapter;
	/**
	 * A 1-based page number; it is reset to 1 on refresh and after a clear.
	 */
	private int pageNo = 1;
	private int totalPages;
	/**
	 * One past the last visible row, kept by onScroll and compared with the adapter count.
	 */
	private int lastVisibleIndex;
	private boolean loading = false;

	private void requestWarnList() {
		loading = true;
		SoapRequester request = new SoapRequester(this,
				0, true, "GetWarnList");
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("ID", AppConfig.getInstance(this).getSelectedDevice());
		paramsMap.put("PageNo", this.pageNo);
		// This page size must match the 30 used for totalPages in onResult.
		paramsMap.put("PageCount", 30);
		paramsMap.put("TypeID", 1);
		paramsMap.put("MapType", "Baidu");
		paramsMap.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		paramsMap.put("Language", getResources().getConfiguration().locale.getLanguage());
		request.addListener(this);
		request.startRequest(paramsMap);
	}

	private void clearException(int exceptionID) {
		// Setting loading here also blocks paging and refresh until the clear's reply triggers the
		// reload.
		loading = true;
		SoapRequester request = new SoapRequester(this, 2, true,
				"ClearExceptionMessageByID");
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("ID", AppConfig.getInstance(this).getSelectedDevice());
		paramsMap.put("TypeID", 1);
		paramsMap.put("ExceptionID", exceptionID);
		request.addListener(this);
		request.startRequest(paramsMap);
	}

	@Override
	public void onResult(String methodName, int requestType, String result) {
		loading = false;
		if (requestType == 0) {// 获取值
			try {
				JSONArray items;
				JSONObject reply = new JSONObject(result);
				int state = reply.getInt("state");
				if (state == 0) {// 读取成功
					items = reply.getJSONArray("arr");
					int resCount = reply.getInt("resSize");
					// Ceiling division. For example, resSize 61 gives (61 + 29) / 30 = 3 pages, 60
					// gives 2, and 0 gives 0, so no further page is requested.
					totalPages = (resCount + 30 - 1) / 30;
					for (int i = 0, n = items.length(); i < n; i++) {
						JSONObject item = items.getJSONObject(i);
						GpsPoint point = new GpsPoint();
						point.id = item.getInt("id");
						point.createDate = item.getString("createDate");
						String deviceTime = item.getString("deviceDate");
						point.name = item.getString("name");
						point.warn = item.getString("warn");
						point.lat = item.getDouble("olat");
						point.lng = item.getDouble("olng");
						point.sn = item.getString("sn");
						point.address = item.getString("address");
						int isReaded = item.getInt("isReaded");
						if (isReaded == 1) {
							point.isRead = true;
						} else {
							point.isRead = false;
						}
						messages.add(point);
					}
					adapter.notifyDataSetChanged();
				} else if (state == 2002) {
					Toast.makeText(this, R.string.common_msg_no_history_data, 3000).show();
				} else {
					Toast.makeText(this, R.string.common_msg_device_data_failed, 3000).show();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else if (requestType == 2) { // 清除消息成功
			// Any type-2 reply, whatever its content, discards loaded pages and reloads from page
			// 1.
			messages.clear();
			adapter.notifyDataSetChanged();
			pageNo = 1;
			requestWarnList();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_device_message);

		messages = new LinkedList<GpsPoint>();
		listView = (ListView) this.findViewById(R.id.messageListView);

		adapter = new MessageAdapter(this);
		View backTextView = findViewById(R.id.backTextView);
		backTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DeviceMessage.this.finish();
			}
		});
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling has stopped with the last row visible, more pages
				// remain and no request is in flight.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == adapter.getCount()
						&& pageNo < totalPages && !loading) {
					pageNo++;
					requestWarnList();
				}
			}
		});

		// The refresh button discards loaded pages and starts again from page 1, once no request
		// is in flight, so no earlier page is appended to the new one.
		findViewById(R.id.ref_but).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (loading) {
							return;
						}
						messages.clear();
						adapter.notifyDataSetChanged();
						pageNo = 1;
						requestWarnList();
					}

				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				// The clear runs asynchronously, so the reads below still see the list as it was
				// at the tap.
				if (messages.get(location).isRead == false)
					clearException(messages.get(location).id);
				// A coordinate of exactly 0.0 on either axis is treated as having no position, so
				// nothing opens.
				if (messages.get(location).lat == 0.0
						|| messages.get(location).lng == 0.0) {
					return;
				} else {
					Intent intent = new Intent();
					intent.setClass(DeviceMessage.this,
							DeviceMessagePosition.class);
					intent.putExtra("name", messages.get(location).name);
					intent.putExtra("lat", messages.get(location).lat);
					intent.putExtra("lng", messages.get(location).lng);
					intent.putExtra("createDate", messages.get(location).createDate);

					intent.putExtra("address", messages.get(location).address);
					intent.putExtra("sn", messages.get(location).sn);
					intent.putExtra("warn", messages.get(location).warn);
					startActivity(intent);
				}
			}
		});
		requestWarnList();
	}

	/**
	 * Reads the activity's messages list directly, so callers must call notifyDataSetChanged after
	 * changing it. getItem returns the position, not the message.
	 */
	private class MessageAdapter extends BaseAdapter {
		private Context context;

		public MessageAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return messages.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout view = null;
			// Reuses a recycled row when the list passes one in, and inflates a new row only
			// otherwise.
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				view = (RelativeLayout) mInflater.inflate(
						R.layout.activity_device_message_item, parent, false);
			} else {
				view = (RelativeLayout) convertView;
			}

			TextView titleView = (TextView) view.findViewById(R.id.title);
			titleView.setText(messages.get(position).name);
			// Unread messages are drawn in black and read ones in grey, and all three fields apply
			// the same rule.
			if (messages.get(position).isRead == false) {
				titleView.setTextColor(Color.rgb(0, 0, 0));
			} else {
				titleView.setTextColor(Color.rgb(166, 166, 166));
			}
			TextView messageView = (TextView) view
					.findViewById(R.id.messageTextView);
			messageView.setText(messages.get(position).warn);
			if (messages.get(position).isRead == false) {
				messageView.setTextColor(Color.rgb(0, 0, 0));
			} else {
				messageView.setTextColor(Color.rgb(166, 166, 166));
			}

			TextView dateTextView = (TextView) view
					.findViewById(R.id.dateTextView);
			dateTextView.setText(messages.get(position).createDate);
			if (messages.get(position).isRead == false) {
				dateTextView.setTextColor(Color.rgb(0, 0, 0));
			} else {
				dateTextView.setTextColor(Color.rgb(166, 166, 166));
			}
			return view;
		}
	}
}
