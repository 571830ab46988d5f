/*
 * Searches users by keyword with SearchUsers and shows the matches as an expandable, indented list
 * held in this activity's own users list. Search replies and GetUserDevices replies both arrive as
 * type 0 in onResult, which tells them apart by expandedRow: -1 appends the results, and a row
 * index splices the reply in at that row. Tapping a row expands or collapses it. A long press on a
 * row, or a tap on its arrow, fetches that user's devices with GetDeviceList, records the user in
 * AppConfig and closes. A keyWord extra starts a search as soon as the screen opens.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.fw.gps.model.Device;
import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.util.SoapRequester.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSearch extends BaseActivity implements OnClickListener, ResultListener {
	
	private Activity activity;
	private EditText searchInput;
	private ListView listView;
	private List<Device> users = new ArrayList<>();
	private SearchResultAdapter adapter;
	/** The row being expanded, whose children its reply puts after it; -1 for a search. */
	private int expandedRow = -1;

	//子用户加载
		private void loadUserDevices(int id) {
			// The reply reaches onResult as type 0. The caller must set expandedRow first, so the
			// reply is spliced at that row rather than appended.
			SoapRequester requester = new SoapRequester(this, 0, (String) getResources().getText(2131689957), "GetUserDevices");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("UserID", id);
			requester.addListener(this);
			requester.startRequest(map);
		}
		//删除子用户
		private void removeChildren(int position) {
			// Removes the consecutive rows after position that have a greater status, and stops at
			// the first row that is as shallow or shallower. Only the local list changes;
			// deviceMap keeps its entries.
			for (int i = position + 1; i < users.size(); i++) {
				if (users.get(i).status > users.get(position).status) {
					users.remove(i);
					i--;
				} else {
					break;
				}
			}
		}
		//子用户加载
		@Override
		public void onResult(String methodName, int requestType, String result) {
			try {
				JSONObject object = new JSONObject(result);
				if (requestType == 0) {
					// state and userState must both be 0. Otherwise the reply is ignored, and
					// after a search the list stays empty, since searchUsers cleared it.
					if (object.getInt("state") == 0 && object.getInt("userState") == 0) {
						JSONArray array = object.getJSONArray("userList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Device user = new Device();
							if (i == 0) {
								user.level = 1;
							} else {
								user.level = 0;
							}
							user.id = obj.getInt("userID");
							user.name = obj.getString("userName");
							user.type = obj.getInt("parentID");
							obj.getString("loginName");
							obj.getInt("userType");
							// num and numAll are kept in count and flag, which the adapter shows
							// as name(count/flag).
							int num = obj.getInt("num");
							int numAll = obj.getInt("numAll");
							user.count = num;
							user.flag = numAll;
							// Depth comes from deviceMap: 0 for the getOuserId user, 1 when the
							// parent is not in deviceMap, otherwise the parent's depth + 1. This
							// activity never adds to deviceMap, so a search result's depth depends
							// on what UserList has already loaded.
							if (obj.getInt("userID") == AppConfig.getInstance(UserSearch.this).getOuserId()) {
								user.status = 0;
							} else if (!Application.deviceMap.containsKey(user.type)) {
								user.status = 1;
							} else {
								user.status = Application.deviceMap.get(user.type).status + 1;
							}
							// Example of the splice: with expandedRow 3 and a reply [A,B,C], A
							// overwrites row 3, B is inserted at 4 and C at 5, so the children
							// keep reply order. Each child's depth is reset to the overwritten
							// row's depth + 1, replacing the value from deviceMap.
							if (expandedRow < 0) {
								users.add(user);
							} else if (i == 0) {
								// the expanded row itself, now marked open
								users.set(expandedRow, user);
							} else {
								user.status = users.get(expandedRow).status + 1;
								users.add(expandedRow + i, user);
							}
							// The adapter is refreshed after each entry, not once per reply.
							adapter.notifyDataSetChanged();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	/**
	 * 搜索关键字
	 */
	void searchUsers(String name){
		// The key is lowercased with the default locale before it is sent.
		name = name.toLowerCase();
		// Old results are cleared and expandedRow goes back to -1 before the request. The reply is
		// then appended to an empty list instead of being spliced at a stale row.
		users.clear();
		adapter.notifyDataSetChanged();
		expandedRow = -1;
		SoapRequester requester = new SoapRequester(this, 0, false, "SearchUsers");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", AppConfig.getInstance(this).getOuserId());
		map.put("Searchkey", name);
		requester.addListener(this);
		requester.startRequest(map);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131230949:
			// Reports RESULT_CANCELED, opens UserList again and closes this screen.
			setResult(RESULT_CANCELED);
			Intent intent = new Intent();  
            intent.setClass(this, UserList.class);
			startActivity(intent);
            finish();
			break;
		case 2131230937:
			// Empty or whitespace-only input sends nothing.
			String name = searchInput.getText().toString().trim();
			if (!TextUtils.isEmpty(name)) {
				searchUsers(name);
			}
			break;
		}
	}
	
	private class SearchResultAdapter extends BaseAdapter{
		
		private Context context;
		
		public SearchResultAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads the outer users field on every call, so replacing that list, as the long press
			// does, takes effect at the next refresh.
			return users.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			SearchViewHolder holder;
			if (convertView == null){
				holder = new SearchViewHolder();
				view = LayoutInflater.from(context).inflate(2131427530, parent, false);
				holder.arrowView = (ImageView) view.findViewById(2131231205);
				holder.statusView = (ImageView) view.findViewById(2131231228);
				holder.nameView = (TextView) view.findViewById(2131231808);
				// The holder is the arrow's click listener and is set once per inflated view.
				// position is rewritten on every bind below, so a recycled row's arrow uses the
				// row it currently shows.
				holder.arrowView.setOnClickListener(holder);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (SearchViewHolder) view.getTag();
			}
			holder.position = position;
			// The left padding is 50 px per depth level. level 1 picks one arrow image and any
			// other value picks the second.
			holder.arrowView.setPadding(50 * users.get(position).status, holder.arrowView.getPaddingTop(),
					holder.arrowView.getPaddingRight(), holder.arrowView.getPaddingBottom());
			if (users.get(position).level == 1){
				holder.arrowView.setImageResource(2131165377);
			}else{
				holder.arrowView.setImageResource(2131165376);
			}
			// Marks the row whose id equals the user id stored in AppConfig.
			if (users.get(position).id == AppConfig.getInstance(UserSearch.this).getUserId()) {
				holder.statusView.setImageResource(2131493165);
			}else {
				holder.statusView.setImageResource(2131493163);
			}
			holder.nameView.setText(users.get(position).name + "(" + users.get(position).count+ "/" + users.get(position).flag + ")");
			return view;
		}
	}
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427361);
		activity = this;
		
		findViewById(2131230937).setOnClickListener(this);
		findViewById(2131230949).setOnClickListener(this);
		searchInput = (EditText) findViewById(2131231148);
		listView = (ListView) findViewById(2131231364);
		adapter = new SearchResultAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Search results are not put in deviceMap, so only a user that is there has its
                // entry collapsed too.
                if (users.get(position).level == 1) {
                    users.get(position).level = 0;
					if (Application.deviceMap.containsKey(users.get(position).id)) {
						Application.deviceMap.get(users.get(position).id).level = 0;
					}
					removeChildren(position);
                    adapter.notifyDataSetChanged();
                } else {
					// Stored before the request, so onResult puts the children after this row.
					expandedRow = position;
					loadUserDevices(users.get(position).id);
                }
            }
        });

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Same request as the long press in UserList, answered by the listener below. On
                // success the user's id and name (not code) go to AppConfig. The users field is
                // then replaced with a new empty list, the handler refreshes the adapter, and the
                // screen closes.
                SoapRequester requester = new SoapRequester(UserSearch.this, 1, false, "GetDeviceList");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("ID", users.get(position).id);
                map.put("PageNo", 1);
                map.put("PageCount", 999999);
                map.put("TypeID", 0);
                map.put("IsAll", true);
                map.put("Language", getResources().getConfiguration().locale.getLanguage());
                requester.addListener(new ResultListener() {
                    @Override
                    public void onResult(String methodName, int requestType, String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getInt("state") == 0) {
                                ((Application) getApplication()).saveArray(object.getJSONArray("arr"), result);
                                AppConfig.getInstance(UserSearch.this).setUserId(users.get(position).id);
                                AppConfig.getInstance(UserSearch.this).setUserName2(users.get(position).name);
                                users=new ArrayList<Device>();
                                handler.sendEmptyMessage(0);
                                finish();
                            } else {
                                Toast.makeText(UserSearch.this, 2131690066, 3000).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                requester.startRequest(map);
                // Returning true keeps the long press from also firing the item click.
                return true;
            }
        });
		searchInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard search action clicks the search view, so it runs the same
				// empty-input check as a manual click.
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					findViewById(2131230937).performClick();
				}
				return false;
			}
		});
		// A keyWord extra fills the input and starts the search at once.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("keyWord"))) {
			searchInput.setText(getIntent().getStringExtra("keyWord"));
			findViewById(2131230937).performClick();
		}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
			// Back reports RESULT_CANCELED and closes without reopening UserList.
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class SearchViewHolder implements OnClickListener{
		ImageView arrowView;
		ImageView statusView;
		TextView nameView;
		int position;

		@Override
		public void onClick(View v) {
			// Only the arrow view registers this listener. The request matches the long press,
			// except that Language is Locale.getDefault().toString(), which can include a country
			// part such as en_US where the long press sends only en. On success it sets RESULT_OK
			// and closes without clearing users.
			if (v.getId() == 2131231205){
				SoapRequester requester = new SoapRequester(UserSearch.this, 1, false, "GetDeviceList");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ID", users.get(position).id);
				map.put("PageNo", 1);
				map.put("PageCount", 999999);
				map.put("TypeID", 0);
				map.put("IsAll", true);
				map.put("Language", Locale.getDefault().toString());
				requester.addListener(new ResultListener() {
					@Override
					public void onResult(String methodName, int requestType, String result) {
						try {
							JSONObject object = new JSONObject(result);
							if (object.getInt("state") == 0) {
								((Application) getApplication()).saveArray(object.getJSONArray("arr"), result);
								AppConfig.getInstance(UserSearch.this).setUserId(users.get(position).id);
								AppConfig.getInstance(UserSearch.this).setUserName2(users.get(position).name);
								setResult(RESULT_OK);
								finish();
							} else {
								Toast.makeText(UserSearch.this, 2131690066, 3000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				requester.startRequest(map);
			}
		}
	}
}
