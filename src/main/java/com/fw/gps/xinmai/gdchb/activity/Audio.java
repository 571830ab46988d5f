/*
 * Shows a device's voice messages in a pull-to-refresh list and sends record commands to the
 * device. onCreate resolves the device model and id and requests the first page of 30 messages.
 * Each pull-to-refresh asks for the next page and puts its items ahead of those already shown.
 * While the screen is resumed, a background thread wakes pollHandler every 5 seconds to fetch
 * messages newer than voiceId and append them. The right button sends a record command; a numeric
 * reply becomes commandId, which is then polled through GetResponse under a progress dialog and a
 * 50-second timeout, with every server reply handled in onResult.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.fw.audio.MListView;
import com.fw.audio.VoiceAdapter;
import com.fw.audio.VoiceItem;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Audio extends BaseActivity implements SoapRequester.ResultListener, View.OnClickListener {

    private Activity activity;
    /**
     * GetResponse re-polls made for the current command; reset to 0 when a new command id arrives
     * and capped at 3.
     */
    private int retryCount;
    /**
     * Id parsed from the SendCommandByAPP result and sent as CommandID by requestHandler.
     */
    private int commandId;

    /**
     * Taken from the "DeviceID" intent extra, or from the selected device in AppConfig when the
     * extra is absent (-1).
     */
    private int deviceId;

    /**
     * Backs the adapter. Page items are inserted at index 0 one at a time, while polled items are
     * appended at the end.
     */
    private List<VoiceItem> voiceList = new ArrayList<VoiceItem>();
    private MListView listView;
    private VoiceAdapter adapter;

    /**
     * Reference id for GetVoiceNew; while it is -1, loadNewVoice does nothing, so polling waits
     * for the first list result.
     */
    private int voiceId = -1;
    private Thread pollThread = null;

    /**
     * Page requested by loadVoiceList; starts at 1 and goes up by one per pull-to-refresh.
     */
    private int pageNo = 1;
    /**
     * Set by a pull-to-refresh so the next type 0 result ends the refresh indicator instead of
     * scrolling to the last row.
     */
    private boolean refreshing = false;

    /**
     * Device model, 0 until resolved in onCreate; the value 182 makes the right button send REC
     * without asking for a duration.
     */
    private int model = 0;

    /**
     * Built on the main thread, so loadNewVoice runs there each time the poll thread sends it a
     * message.
     */
    private Handler pollHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                loadNewVoice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void loadVoiceList() {
        // Request type 0, answered in onResult's list-page branch; asks for page pageNo at 30
        // items per page.
        SoapRequester requester = new SoapRequester(this, 0, null,
                "GetVoiceList");
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("DeviceID", deviceId);
        request.put("PageNo", pageNo);
        request.put("PageCount", 30);
        requester.addListener(this);
        requester.startRequest(request);
    }

    private void loadNewVoice() {
        if (voiceId == -1) {
            return;
        }
        // Request type 2; the server reply is appended by onResult.
        SoapRequester requester = new SoapRequester(this, 2, false, "GetVoiceNew");
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("DeviceID", deviceId);
        request.put("VoiceId", voiceId);
        requester.addListener(this);
        requester.startRequest(request);
    }

    private void sendCommand(String command, String parameter) {
        // Request type 5. SN is sent empty and Model as 0, whatever the model field holds.
        SoapRequester requester = new SoapRequester(this, 5, true, "SendCommandByAPP");
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("SN", "");
        request.put("DeviceID", deviceId);
        request.put("CommandType", command);
        request.put("Model", 0);
        request.put("Paramter", parameter);
        requester.addListener(this);
        requester.startRequest(request);
    }

    /**
     * 50-second timeout for the command being waited on; cancelled when a reply ends the wait, and
     * replaced when a new command id arrives.
     */
    private Timer timer;

    @Override
    public void onResult(String methodName, int requestType, String result) {
        try {
            if (requestType == 0) {
                JSONObject bizResult = new JSONObject(result);
                int state = bizResult.getInt("state");
                if (state == 0) {
                    JSONArray arr = bizResult.getJSONArray("arr");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object = arr.getJSONObject(i);
                        VoiceItem data = new VoiceItem();
                        data.setVoiceId(object.getString("VoiceId"));

                        // While the list is still empty, the first item of the page becomes the
                        // poll reference. For example, page ids 12, 11, 10 give voiceId 12.
                        if (voiceList.size() == 0) {
                            voiceId = Integer.parseInt(data.getVoiceId());
                        }

                        data.setPath(object.getString("Path"));
                        data.setCreateTime(object.getString("CreateTime"));
                        data.setLength(object.getString("Length"));
                        if (object.getString("Source").equals("1")) {
                            data.setMine(false);
                        } else {
                            data.setMine(true);
                        }

                        if (voiceList.size() == 0) {
                            voiceId = Integer.parseInt(data.getVoiceId());
                        }
                        // Inserting each item at the front reverses the page, so 12, 11, 10
                        // becomes 10, 11, 12 ahead of any older entries.
                        voiceList.add(0, data);
                    }
                    adapter.notifyDataSetChanged();

                    // A refresh keeps the current position; the first load jumps to the last row
                    // instead.
                    if (refreshing) {
                        listView.completeRefresh();
                        refreshing = false;
                    } else {
                        listView.setSelection(listView.getCount() - 1);
                    }
                } else if (state == 2002) {
                    Toast.makeText(this, R.string.str_common_new_version, 3000).show();
                    if (refreshing) {
                        listView.completeRefresh();
                        refreshing = false;
                    }
                    if (voiceId == -1) {
                        voiceId = 0;
                    }
                }
            } else if (requestType == 2) {
                JSONObject bizResult = new JSONObject(result);
                int state = bizResult.getInt("state");
                if (state == 0) {
                    JSONArray arr = bizResult.getJSONArray("arr");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object = arr.getJSONObject(i);
                        VoiceItem data = new VoiceItem();
                        data.setVoiceId(object.getString("VoiceId"));
                        data.setPath(object.getString("Path"));
                        data.setCreateTime(object.getString("CreateTime"));

                        if (object.getString("Source").equals("1")) {
                            data.setMine(false);
                        } else {
                            data.setMine(true);
                        }

                        // Length is not read from the reply here; each polled item gets "60".
                        data.setLength("60");
                        voiceId = Integer.parseInt(data.getVoiceId());
                        voiceList.add(data);
                    }
                    adapter.notifyDataSetChanged();

                    listView.setSelection(listView.getCount() - 1);
                }
            } else if (requestType == 5) {
                // The values -1 to -5 each map to their own toast. Any other result is taken as
                // the new command id.
                if (result.equals("-1")) {
                    Toast.makeText(this, R.string.str_ware_housing_user_false, 3000).show();
                } else if (result.equals("-2")) {
                    Toast.makeText(this, R.string.str_report_device_inactive, 3000).show();
                } else if (result.equals("-3")) {
                    Toast.makeText(this, R.string.str_common_account_overdue, 3000).show();
                } else if (result.equals("-4")) {
                    Toast.makeText(this, R.string.str_common_account_overdue_stop, 3000).show();
                } else if (result.equals("-5")) {
                    Toast.makeText(this, R.string.str_report_command_limit, 3000).show();
                } else {
                    // The dialog is shown and any earlier timeout is cancelled, so only one
                    // timeout is pending at a time.
                    showProgressHandler.sendEmptyMessage(0);
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    // Give up waiting for the device's reply after 50 seconds
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Toast needs a Looper and TimerTask runs on the Timer's own thread,
                            // so one is prepared there. Looper.loop() runs while the toast shows.
                            Looper.prepare();
                            // progressDialog is still set only if no reply has dismissed it during
                            // the 50 seconds.
                            if (progressDialog != null) {
                                Toast.makeText(Audio.this, R.string.str_common_no_response, 3000).show();
                                dismissProgressHandler.sendEmptyMessage(0);
                            }

                            // The timer cancels itself from inside its own task and is cleared, so
                            // later null checks skip it.
                            timer.cancel();
                            timer.purge();
                            timer = null;
                            // 3.5 seconds after posting, quitSafely lets Looper.loop() return,
                            // which ends the Timer thread's task.
                            new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
                            Looper.loop();
                        }
                    }, 50000);
                    // Retries start from zero, and the first GetResponse is sent at once.
                    retryCount = 0;
                    commandId = Integer.parseInt(result);
                    requestHandler.sendEmptyMessage(0);
                }
            } else if (requestType == 4) {
                // A state of 0 with isResponse 0 means the device has not replied yet.
                JSONObject bizResult = new JSONObject(result);
                int state = bizResult.getInt("state");
                if (state == 0) {
                    int isResponse = bizResult.getInt("isResponse");
                    if (isResponse == 0) {
                        // No reply yet: ask again, at most three more times
                        if (retryCount < 3) {
                            retryCount++;
                            try {
                                // Waits 5 seconds before posting the next GetResponse.
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            requestHandler.sendEmptyMessage(0);
                        } else {
                            Toast.makeText(this, R.string.str_common_no_response, 3000).show();
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                            }
                            dismissProgressHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // The device replied: confirm, stop the timeout and close the dialog.
                        Toast.makeText(this, R.string.command_done, 3000).show();
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                        dismissProgressHandler.sendEmptyMessage(0);
                    }
                } else if (state == 2002) {
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    dismissProgressHandler.sendEmptyMessage(0);
                    Toast.makeText(this, R.string.str_common_new_version, 3000).show();
                } else {
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    dismissProgressHandler.sendEmptyMessage(0);
                    Toast.makeText(this, R.string.str_electr_failure, 3000).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_ab_left:
                finish();
                break;
            case R.id.base_ab_right:
                if (model == 182) {
                    sendCommand("REC", "");
                } else {
                    LinearLayout layout = new LinearLayout(this);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setPadding(50, 20, 50, 0);

                    // Labels are built from the numbers 30 and 1 followed by localized unit
                    // strings.
                    String[] values = new String[]{30 + getString(R.string.str_common_sec),
                            1 + getString(R.string.str_common_minutes)};

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
                    final Spinner spinner = new Spinner(this);
                    spinner.setAdapter(adapter);

                    layout.addView(spinner);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.str_common_time_length).setView(layout)
                            .setNegativeButton(getString(R.string.str_common_btn_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(getString(R.string.str_common_btn_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Position 0 sends "30" and position 1 sends "60"; any other
                                    // position keeps the default "30".
                                    int position = spinner.getSelectedItemPosition();
                                    String parameter = "30";
                                    switch (position) {
                                        case 0:
                                            parameter = "30";
                                            break;
                                        case 1:
                                            parameter = "60";
                                            break;
                                    }
                                    sendCommand("SREC", parameter);
                                }
                            });
                    builder.create();
                    builder.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_audio);

        // With login type 0, the model comes from the Application array entry whose id matches the
        // selected device. A bad entry is logged and skipped, and if none matches, model stays 0.
        if (AppConfig.getInstance(this).getLoginType() == 0) {
            for (int i = 0; i < Application.getArray().length(); i++) {
                try {
                    JSONObject object = Application.getArray().getJSONObject(i);
                    if (AppConfig.getInstance(this).getSelectedDevice() == object.getInt("id")) {
                        model = object.getInt("model");
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            model = AppConfig.getInstance(this).getSelectedDeviceModel();
        }

        activity = this;
        findViewById(R.id.base_ab_left).setOnClickListener(this);
        findViewById(R.id.base_ab_right).setOnClickListener(this);

        deviceId = getIntent().getIntExtra("DeviceID", -1);
        if (deviceId == -1) {
            deviceId = AppConfig.getInstance(activity).getSelectedDevice();
        }

        loadVoiceList();

        listView = (MListView) findViewById(R.id.audio_list);

        adapter = new VoiceAdapter(this, voiceList);
        listView.setAdapter(adapter);

        listView.setSelection(listView.getCount() - 1);

        // Each pull asks for the next older page. refreshing is read only when the result arrives.
        listView.setOnRefreshListener(new MListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                pageNo++;
                loadVoiceList();
                refreshing = true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (pollThread != null) {
            pollThread.interrupt();
        }
        adapter.release();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Poll for new voice messages every 5 seconds while visible
        pollThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    while (true) {
                        // A message is posted before sleeping, so the first poll happens as soon
                        // as the screen resumes.
                        pollHandler.sendEmptyMessage(0);
                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        pollThread.start();
        super.onResume();
    }

    /**
     * Non-null only while the waiting dialog is showing; the timeout task checks it.
     */
    private ProgressDialog progressDialog;
    private Handler showProgressHandler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);

                progressDialog = new ProgressDialog(Audio.this);
                progressDialog.setMessage(getResources().getString(R.string.str_report_status_processing));
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Does nothing when no dialog is showing, so ending the wait twice is harmless.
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
     * Sends GetResponse (request type 4) for commandId with the user's time zone. Going through
     * this main-thread handler lets both the command result and the retry path trigger the
     * request.
     */
    private Handler requestHandler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);

                SoapRequester requester = new SoapRequester(Audio.this, 4, false,
                        "GetResponse");
                Map<String, Object> request = new HashMap<String, Object>();
                request.put("CommandID", commandId);
                request.put("TimeZones", AppConfig.getInstance(Audio.this)
                        .getTimeZone());
                requester.addListener(Audio.this);
                requester.startRequestWithResult(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
