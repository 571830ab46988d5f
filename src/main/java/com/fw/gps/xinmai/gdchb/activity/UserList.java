/*
 * Shows the user hierarchy as an indented, expandable list backed by the static
 * Application.deviceList (the rows, in display order) and Application.deviceMap (id to node).
 * Tapping a collapsed row sends GetUserDevices, and onResult turns the reply into Device nodes and
 * splices them in place of that row. Tapping an expanded row removes the deeper rows below it. A
 * long press fetches that user's devices with GetDeviceList, stores them through
 * Application.saveArray, records the user in AppConfig and closes. Both collections are static, so
 * the tree outlives this activity and is reloaded only when one of them is null or empty.
 */
package com.fw.gps.xinmai.gdchb.activity;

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
import android.view.Window;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserList extends BaseActivity implements ResultListener, OnClickListener {

    private EditText searchInput;
    private List<Device> users = new ArrayList<>();
    private ListView listView;
    /**
     * Adapter over the static Application.deviceList. It keeps no rows of its own, so every change
     * to that list must be followed by notifyDataSetChanged.
     */
    private UserTreeAdapter adapter;
    //用户树形结构适配
    private class UserTreeAdapter extends BaseAdapter {
        private Context context;

        public UserTreeAdapter(Context context) {
            this.context = context;
        }
        @Override
        public int getCount() {
            return Application.deviceList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the Device; callers index Application.deviceList
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            UserViewHolder holder;
            // A recycled row brings its holder along, so the three view lookups run only once per
            // inflated view.
            if (convertView == null) {
                holder = new UserViewHolder();
                view = LayoutInflater.from(context).inflate(2131427530, parent, false);
                holder.arrowView = (ImageView) view.findViewById(2131231205);
                holder.statusView = (ImageView) view.findViewById(2131231228);
                holder.nameView = (TextView) view.findViewById(2131231808);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (UserViewHolder) view.getTag();
            }
            // status is the row's depth in the tree. The left padding is 50 px per level, so a
            // status 2 row is shifted 100 px, which gives the indentation.
            holder.arrowView.setPadding(50 * Application.deviceList.get(position).status, holder.arrowView.getPaddingTop(),
                    holder.arrowView.getPaddingRight(), holder.arrowView.getPaddingBottom());
            // level 1 marks a row whose children are currently listed below it. It is set on the
            // first entry of each reply and cleared on collapse, and here it picks the arrow
            // image.
            if (Application.deviceList.get(position).level == 1) {
                holder.arrowView.setImageResource(2131165377);
            } else {
                holder.arrowView.setImageResource(2131165376);
            }
            // Marks the row whose id equals the user id stored in AppConfig, which a long press
            // writes.
            if (Application.deviceList.get(position).id == AppConfig.getInstance(UserList.this).getUserId()) {
                holder.statusView.setImageResource(2131493165);
            } else {
                holder.statusView.setImageResource(2131493163);
            }
            holder.nameView.setText(Application.deviceList.get(position).name);
            return view;
        }
    }
    //加载子用户
    private void loadUserDevices(int id) {
        // Sends a type 0 request for the given user. The reply comes back to this activity's
        // onResult, which swaps the row matching the reply's first entry for the whole reply.
        SoapRequester requester = new SoapRequester(this, 0, (String) getResources().getText(2131689957), "GetUserDevices");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("UserID", id);
        requester.addListener(this);
        requester.startRequest(map);
    }
    //删除子用户
    private void removeChildren(int position) {
        // Rows after position that have a greater status are its descendants, because children are
        // always spliced directly after their parent. Example: statuses [1,2,3,2,1] with position
        // 0 removes the three middle rows and keeps the last one. The removed nodes stay in
        // deviceMap.
        for (int i = position + 1; i < Application.deviceList.size(); i++) {
            if (Application.deviceList.get(i).status > Application.deviceList.get(position).status) {
                Application.deviceList.remove(i);
                i--;//删除一个，i-1；
            } else {
                break;//如果当前status不大于最初的status,直接跳出循环
            }
        }
    }
    //子用户加载
    @Override
    public void onResult(String methodName, int requestType, String result) {
        try {
            // Only type 0 replies (GetUserDevices) arrive here; the long-press request has its own
            // listener. A missing key throws JSONException, which is only logged, and any nodes
            // already put into deviceMap before the failure stay there.
            JSONObject object = new JSONObject(result);
            if (requestType == 0) {
                if (object.getInt("state") == 0 && object.getInt("userState") == 0) {
                    List<Device> newUsers = new ArrayList<>();
                    JSONArray array = object.getJSONArray("userList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Device user = new Device();
                        // The first entry is marked open (level 1). The splice below also uses its
                        // id to find the row it replaces.
                        if (i == 0) {
                            user.level = 1;
                        } else {
                            user.level = 0;
                        }
                        user.id = obj.getInt("userID");
                        user.name = obj.getString("userName");
                        // type holds the parent id, which the depth lookup below reads.
                        user.type = obj.getInt("parentID");  //父id
                        obj.getString("loginName");
                        user.code = obj.getString("userName2");
                        // Depth is 0 for the getOuserId user, 1 when the parent is not in
                        // deviceMap, and otherwise one more than the parent's depth. Each node is
                        // put into deviceMap right after this, so a child can find a parent that
                        // came earlier in the same reply. If entry 0 gets status 1, its children
                        // get 2.
                        if (obj.getInt("userID") == AppConfig.getInstance(UserList.this).getOuserId()) {
                            user.status = 0;
                        } else if (!Application.deviceMap.containsKey(user.type)) {
                            user.status = 1;
                        } else {
                            user.status = Application.deviceMap.get(user.type).status + 1;
                        }
                        newUsers.add(user);
                        Application.deviceMap.put(user.id, user);
                    }
                    // An empty list means a fresh load from onCreate, so the reply becomes the
                    // whole tree.
                    if (Application.deviceList.size() == 0) {
                        Application.deviceList.addAll(newUsers);
                    } else {
                        // Swaps the first row whose id equals the reply's first entry for the
                        // whole reply. Example: rows [A,B,C] and a reply [B',D,E] for B give
                        // [A,B',D,E,C]. Both branches produce the same order; at the last row the
                        // reply is simply appended. If no row matches, the list stays unchanged.
                        // newUsers.get(0) needs a non-empty reply here.
                        for (int k = 0; k < Application.deviceList.size(); k++) {
                            if (Application.deviceList.get(k).id == newUsers.get(0).id) {
                                if (k != Application.deviceList.size()-1){
                                    Application.deviceList.remove(k);
                                    Application.deviceList.addAll(k, newUsers);
                                    break;
                                }
                                Application.deviceList.remove(k);
                                Application.deviceList.addAll(newUsers);
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //搜索关键字

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131230925:
                // Clears the static rows before closing, so the next onCreate finds an empty list
                // and reloads from the root user.
                Application.deviceList = new ArrayList<>();
                finish();
                break;
            case 2131230937:
                // A non-empty trimmed keyword goes to UserSearch in the keyWord extra. UserSearch
                // runs that search at once in its onCreate, and this screen closes.
                String keyWord = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(keyWord)) {
                    Intent intent =new Intent(this, UserSearch.class);
                    intent.putExtra("keyWord",keyWord);
                    startActivityForResult(intent,1);
                    finish();
                }
                break;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity. The long-press reply posts
     * to it to refresh the adapter.
     */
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131427529);
        findViewById(2131230925).setOnClickListener(this);
        findViewById(2131230936).setOnClickListener(this);
        findViewById(2131230937).setOnClickListener(this);


        searchInput = (EditText) findViewById(2131231148);
        searchInput.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the same path as clicking view 2131230937.
                // Returning false lets the editor's default handling still happen.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    findViewById(2131230937).performClick();
                }
                return false;
            }
        });
        listView = (ListView) findViewById(2131231364);
        adapter = new UserTreeAdapter(UserList.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A level 1 row is open. It is collapsed by clearing level on both the row and its
                // deviceMap entry and removing its deeper rows locally. Any other row requests its
                // children, and nothing changes until onResult.
                if (Application.deviceList.get(position).level == 1) {
                    Application.deviceList.get(position).level = 0;
                    Application.deviceMap.get(Application.deviceList.get(position).id).level = 0;
                    removeChildren(position);
                    adapter.notifyDataSetChanged();
                } else {
                    loadUserDevices(Application.deviceList.get(position).id);
                }
            }
        });
        /**
         * 重置车辆信息
         */
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // This is a type 1 request whose reply goes to the listener below, not to this
                // activity's onResult. It asks for page 1 with a page size of 999999 and IsAll
                // true.
                SoapRequester requester = new SoapRequester(UserList.this, 1, false, "GetDeviceList");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("ID", Application.deviceList.get(position).id);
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
                            // On success the device array is stored, and the row's id and code
                            // become the AppConfig user id and userName2. These writes must come
                            // before the static list is replaced, because they read the row from
                            // it. Clearing the list makes the next opening reload.
                            if (object.getInt("state") == 0) {
                                ((Application) getApplication()).saveArray(object.getJSONArray("arr"), result);
                                AppConfig.getInstance(UserList.this).setUserId(Application.deviceList.get(position).id);
                                AppConfig.getInstance(UserList.this).setUserName2(Application.deviceList.get(position).code);
                                Application.deviceList=new ArrayList<Device>();
                                handler.sendEmptyMessage(0);
                                finish();
                            } else {
                                Toast.makeText(UserList.this, 2131690066, 3000).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                requester.startRequest(map);
                // Returning true consumes the long press, so the item click handler does not also
                // run.
                return true;
            }
        });
        // Reloads from the root user only when either static collection is null or empty.
        // Otherwise the tree left by an earlier visit is shown as it was.
        if (Application.deviceMap == null || Application.deviceMap.size() == 0 ||Application.deviceList == null || Application.deviceList.size() == 0) {
            loadUserDevices(AppConfig.getInstance(UserList.this).getOuserId());
        }
    }
    class UserViewHolder {
        ImageView arrowView;
        ImageView statusView;
        TextView nameView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the click on 2131230925, back leaves Application.deviceList intact, so the
        // expanded tree is kept for the next opening.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
