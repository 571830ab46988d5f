/*
 * Shows the selected device's command history 30 records a page at a time, and waits for the
 * outcome of a sent command. loadCommands asks "GetCommandList" for page pageNo as request type 0,
 * and onResult appends each page to commands, which CommandAdapter shows. Scrolling to the end
 * fetches the next page while pageNo is below pageCount. A type-1 result carries a new command id:
 * it opens a progress dialog, arms a 50-second timeout Timer and polls "GetResponse" as request
 * type 2, up to three times. The loading flag, timer, retryCount and progressDialog fields tie
 * these paths together.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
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

public class SettingRecord extends BaseActivity implements SoapRequester.ResultListener {
    /**
     * 1-based page to fetch next; reset to 1 whenever the list is cleared.
     */
    private int pageNo = 1;
    /**
     * Total pages from the last type-0 result; it stays 0 until the first arrives, which blocks
     * scroll paging.
     */
    private int pageCount;
    /**
     * Set by loadCommands and cleared by any onResult, so a scroll cannot request a page while one
     * is pending.
     */
    private boolean loading = false;
    private ListView listView;
    /**
     * Index one past the last visible row, updated by onScroll.
     */
    private int lastVisibleIndex;
    private CommandAdapter adapter;
    private List<JSONObject> commands;
    private ProgressDialog progressDialog;
    /**
     * Handlers built in field initializers bind to the looper of the thread constructing the
     * activity. So the dialog is created and dismissed there even when the Timer thread triggers
     * it.
     */
    private Handler showProgressHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);

                progressDialog = new ProgressDialog(SettingRecord.this);
                progressDialog.setMessage(getResources().getString(
                        R.string.isRequest));
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Nulling progressDialog lets the timeout task tell whether the wait has already ended.
     */
    private Handler dismissProgressHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Id of the command being polled, parsed from the type-1 result.
     */
    private int commandId;
    /**
     * Number of "GetResponse" polls issued for the current command; set to 1 before the first.
     */
    private int retryCount;
    /**
     * Each message sends one "GetResponse" query for commandId as request type 2, and its answer
     * comes back through onResult.
     */
    private Handler sendHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                SoapRequester requester = new SoapRequester(SettingRecord.this,
                        2, false,
                        "GetResponse");
                HashMap<String, Object> hashmap = new HashMap<String, Object>();
                hashmap.put("CommandID", commandId);
                hashmap.put("TimeZones",
                        AppConfig.getInstance(SettingRecord.this).getTimeZone());
                requester.addListener(SettingRecord.this);
                requester.startRequestWithResult(hashmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    Timer timer;
    /**
     * Same reset as the refresh button (clear, go back to page 1, reload), so the list shows the
     * command's new state.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                commands.clear();
                pageNo = 1;
                loadCommands();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Results arrive in onResult as request type 0 and are appended to commands. Callers wanting a
     * fresh list must clear commands and reset pageNo first.
     */
    private void loadCommands() {
        loading = true;
        SoapRequester requester = new SoapRequester(this,
                0, true,
                "GetCommandList");
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("SN", "");
        hashmap.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
        hashmap.put("PageNo", pageNo);
        // The page size of 30 must match the rounding in onResult.
        hashmap.put("PageCount", 30);
        hashmap.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
        hashmap.put("Language", this.getResources().getConfiguration().locale
                .getLanguage());
        requester.addListener(this);
        requester.startRequest(hashmap);
    }

    @Override
    public void onResult(String methodName, int requestType, String result) {
        // Cleared for every request type, not only list pages.
        loading = false;
        if (requestType == 0) {
            try {
                JSONObject obj = new JSONObject(result);
                int state = obj.getInt("state");
                if (state == 0) {
                    JSONArray array = obj.getJSONArray("commandArr");
                    int totalRecord = obj.getInt("resSize");
                    // Pages of 30 records, rounded up
                    pageCount = (totalRecord + 29) / 30;

                    for (int i = 0, len = array.length(); i < len; i++) {
                        JSONObject jsobj = array.getJSONObject(i);
                        commands.add(jsobj);
                    }
                    adapter.notifyDataSetChanged();
                } else if (state == 2002) {
                    Toast.makeText(SettingRecord.this, R.string.no_device, 3000)
                            .show();
                } else {
                    Toast.makeText(SettingRecord.this, R.string.ErrorFailed,
                            3000).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestType == 1) {
            // The result is either a negative error code or the id of the accepted command.
            if (result.equals("-1")) {
                Toast.makeText(SettingRecord.this, R.string.SNFailed, 3000)
                        .show();
            } else if (result.equals("-2")) {
                Toast.makeText(SettingRecord.this, R.string.SIMFailed, 3000)
                        .show();
            } else if (result.equals("-3")) {
                Toast.makeText(SettingRecord.this,
                        R.string.RemoteCommandFailed, 3000).show();
            } else if (result.equals("-4")) {
                Toast.makeText(SettingRecord.this, R.string.DeviceFailed, 3000)
                        .show();
            } else {
                showProgressHandler.sendEmptyMessage(0);
                // Cancels any earlier timeout, so a stale one cannot close the dialog or toast for
                // this command.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                timer = new Timer();
                // Stop waiting for the device's response after 50 seconds
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread has no looper of its own, and a Toast needs one.
                        // Looper.loop() runs while the toast shows, then ends with the thread.
                        Looper.prepare();
                        // A non-null dialog means no final answer came within 50 seconds. The
                        // dismissal goes through the handler, so the dialog is touched on its own
                        // thread.
                        if (progressDialog != null) {
                            Toast.makeText(SettingRecord.this,
                                    R.string.isRequestFailed, 3000).show();
                            dismissProgressHandler.sendEmptyMessage(0);
                        }
                        timer = null;
                        // 3.5 seconds is just past the 3000 duration given to the toast above.
                        new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
                        Looper.loop();
                    }
                }, 50000);
                // Counts this first scheduled poll as attempt 1.
                retryCount = 1;
                commandId = Integer.parseInt(result);
                // The first poll goes out five seconds on, giving the device time to answer.
                sendHandler.sendEmptyMessageDelayed(0, 5000);
            }
        } else if (requestType == 2) {
            try {
                JSONObject obj = new JSONObject(result);
                int state = obj.getInt("state");
                if (state == 0) {
                    // isResponse 0 means the device has not answered yet.
                    if (obj.getInt("isResponse") == 0) {
                        // Starting from 1, polls go out at counts 1, 2 and 3. When the third is
                        // still unanswered, 3 < 3 fails and the wait ends with a failure, so there
                        // are three polls in all.
                        if (retryCount < 3) {
                            retryCount++;
                            try {
                                // Blocks the thread running onResult for five seconds before the
                                // next poll is queued.
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            sendHandler.sendEmptyMessage(0);
                        } else {
                            Toast.makeText(SettingRecord.this,
                                    R.string.isRequestFailed, 3000).show();
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                            }
                            dismissProgressHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // The device answered: stop the timeout, close the dialog and reload from
                        // page 1 so the response shows in the list.
                        Toast.makeText(SettingRecord.this,
                                R.string.success, 3000).show();
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                        dismissProgressHandler.sendEmptyMessage(0);
                        refreshHandler.sendEmptyMessage(0);
                    }
                } else if (state == 2002) {
                    // Any other state also ends the wait at once, cancelling the timeout and
                    // closing the dialog.
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    dismissProgressHandler.sendEmptyMessage(0);
                    Toast.makeText(SettingRecord.this, R.string.no_device, 3000)
                            .show();
                } else {
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    dismissProgressHandler.sendEmptyMessage(0);
                    Toast.makeText(SettingRecord.this, R.string.ErrorFailed,
                            3000).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_record);

        // commands must exist before the adapter counts it and before loadCommands' result appends
        // to it.
        commands = new LinkedList<JSONObject>();
        listView = (ListView) findViewById(R.id.list);
        adapter = new CommandAdapter(this);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);
        listView.setTextFilterEnabled(true);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // This equals adapter.getCount() when the last row is on screen, for example first
                // row 22 plus 8 visible rows out of 30.
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once scrolled to the end
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleIndex == adapter.getCount()
                        && pageNo < pageCount && !loading) {
                    pageNo++;
                    loadCommands();
                }
            }
        });

        // Reloads from page 1, discarding pages already shown.
        findViewById(R.id.savebtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                commands.clear();
                pageNo = 1;
                loadCommands();
            }
        });

        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.remotebtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingRecord.this, Setting.class);
                startActivity(intent);
            }
        });
        loadCommands();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class CommandAdapter extends BaseAdapter {
        private Context context;

        public CommandAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return commands.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView. Every branch below sets text, colour and background, and the content
         * view's visibility is set both ways, so a recycled row does not keep the previous
         * command's look.
         */
        @SuppressLint("ResourceAsColor")
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout view;
            if (convertView == null) {
                view = (RelativeLayout) LayoutInflater.from(context).inflate(
                        R.layout.status_item, parent, false);
            } else {
                view = (RelativeLayout) convertView;
            }

            TextView gprsView = (TextView) view.findViewById(R.id.gprs);
            TextView statusView = (TextView) view.findViewById(R.id.commandStatus);
            TextView sendDateView = (TextView) view.findViewById(R.id.sendDate);
            TextView responseDateView = (TextView) view
                    .findViewById(R.id.responseDate);
            TextView contentView = (TextView) view.findViewById(R.id.content);

            try {
                gprsView.setText(commands.get(position).getString("commandName"));
                sendDateView.setText(getResources().getString(R.string.SendTime) + ":"
                        + commands.get(position).getString("sendDate"));
                // An empty "responseDate" clears the line instead of showing the label alone.
                if (commands.get(position).getString("responseDate").length() > 0) {
                    responseDateView.setText(getResources().getString(R.string.responseTime)
                            + ":"
                            + commands.get(position).getString("responseDate"));
                } else {
                    responseDateView.setText("");
                }
                // A response takes precedence over send state. isResponse 1 shows success;
                // otherwise isSend 1 shows sending; otherwise fail, in red with the other
                // background.
                if (commands.get(position).getInt("isResponse") == 1) {
                    statusView.setText(R.string.success);
                    statusView.setTextColor(Color.rgb(0, 122, 255));
                    statusView.setBackgroundResource(R.drawable.status_bg);
                } else {
                    if (commands.get(position).getInt("isSend") == 1) {
                        statusView.setText(R.string.sending);
                        statusView.setTextColor(Color.rgb(0, 122, 255));
                        statusView.setBackgroundResource(R.drawable.status_bg);
                    } else {
                        statusView.setText(R.string.fail);
                        statusView.setTextColor(Color.rgb(255, 59, 48));
                        statusView.setBackgroundResource(R.drawable.status_bg_fs);
                    }
                }

                if (commands.get(position).getString("responseText").length() > 0) {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(commands.get(position).getString(
                            "responseText"));
                } else {
                    contentView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }
    }
}
