/*
 * Shows one tracked device's details, lets the user edit a few of them, and saves those edits from
 * the same screen. onCreate reads the intent's loginType and isMe extras and the selected device's
 * model and cabCall values to decide which rows appear, then wires the buttons. Its last step
 * starts a GetDeviceDetail request with requestType 0. Clicks on the call-flag boxes, the GlLBS
 * box, the description dialog and the save state of the edit button run updateDevice, which sends
 * UpdateDevice with requestType 1. Both replies come back to onResult, which fills the views from
 * a detail reply or, after a successful update, copies the edit-field text into the display views
 * and hides the edit fields again.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.util.SoapRequester.ResultListener;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each SoapRequester created here gets this activity as its ResultListener, so replies to both the
 * detail request and the update request come back to onResult.
 */
public class DeviceInfo extends BaseActivity implements ResultListener {
    /**
     * Raw string extras from the starting intent; together with isMe they choose which rows
     * onCreate hides or relabels. Both are compared with equals, so the intent is expected to
     * carry them.
     */
    private String loginType;
    private String isMe;
    /**
     * Title and starting text of the description dialog, assigned again each time that dialog
     * opens.
     */
    String dialogTitle;
    String descText;
    /**
     * Each phone number carries two flags: box N First and Second hold flags one and two of
     * phoneCallN. onResult sets them from the detail reply, and updateDevice reads them back into
     * the PhoneCallN value it sends.
     */
    CheckBox phoneCall1FirstFlag;
    CheckBox phoneCall2FirstFlag;
    CheckBox phoneCall3FirstFlag;
    CheckBox phoneCall1SecondFlag;
    CheckBox phoneCall2SecondFlag;
    CheckBox phoneCall3SecondFlag;
    /**
     * Mirrors the device's glLbs value, with "1" meaning checked; turning it on first asks for
     * confirmation.
     */
    CheckBox glLbsCheckBox;
    /**
     * IMEI and ICCID views for the two extra units, filled only for the models tested in onResult;
     * a tap copies their text to the clipboard when it is not empty.
     */
    TextView sxtImei1View, sxtImei2View, sxtIccid1View, sxtIccid2View;

    /**
     * Each layout wraps one unit's rows; onResult shows it or hides it depending on whether that
     * unit's IMEI is empty.
     */
    LinearLayout sxt1Layout, sxt2Layout;
    /**
     * SIM validity dates of the two extra units, filled from simCardValiddate2 and
     * simCardValiddate3.
     */
    TextView simValidate2View, simValidate3View;
    /**
     * Device model number, set in onCreate before the detail request starts; it picks optional
     * rows there and decides in onResult whether the extra-unit fields are read.
     */
    private int model;
    /**
     * When it equals 1, onCreate shows the four sxt_layout rows; it stays 0 if no value is found.
     */
    private int cabCall;

    @Override
    public void onResult(String methodName, int requestType, String result) {
        try {
            JSONObject data = new JSONObject(result);
            // Every reply must carry an integer state; without one, getInt throws and nothing else
            // happens.
            int resultCode = data.getInt("state");

            // A non-zero requestType carries the reply to an update rather than a detail fetch. The
            // 2005 state is the only success path, and 2003 and the fallback only show a toast.
            if (requestType != 0) {
                // requestType 6 skips the state check and opens the Web screen on the reply's url,
                // with a title taken from resources.
                if (requestType == 6) {
                    Intent intent = new Intent();
                    intent.putExtra("url", data.getString("url"));
                    intent.putExtra("title", getResources().getString(
                            R.string.title_activity_phone_activex));
                    intent.setClass(DeviceInfo.this, Web.class);
                    startActivity(intent);
                    return;
                }
                if (resultCode == 2003) {
                    Toast.makeText(DeviceInfo.this, R.string.token_invalid,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // On success, the trimmed text of each edit field becomes the text of its display
                // view. Each display view is shown and each edit field hidden, so the screen
                // returns to read mode with the saved values and no second GetDeviceDetail is
                // needed.
                if (resultCode == 2005) {
                    ((TextView) findViewById(R.id.carNumView))
                            .setText(((EditText) findViewById(R.id.carNumEdit))
                                    .getText().toString().trim());
                    ((TextView) findViewById(R.id.idNumView))
                            .setText(((EditText) findViewById(R.id.idNumEdit))
                                    .getText().toString().trim());
                    ((TextView) findViewById(R.id.smeEXpiryTimeView))
                            .setText(((EditText) findViewById(R.id.smeExpiryTimeEdit))
                                    .getText().toString().trim());
                    ((TextView) findViewById(R.id.userNameView))
                            .setText(((EditText) findViewById(R.id.userNameEdit))
                                    .getText().toString().trim());
                    ((TextView) findViewById(R.id.phoneCallView1))
                            .setText(((EditText) findViewById(R.id.phoneCallEdit1))
                                    .getText().toString().trim());
                    ((TextView) findViewById(R.id.phoneCallView2))
                            .setText(((EditText) findViewById(R.id.phoneCallEdit2))
                                    .getText().toString().trim());
                    ((TextView) findViewById(R.id.phoneCallView3))
                            .setText(((EditText) findViewById(R.id.phoneCallEdit3))
                                    .getText().toString().trim());
                    ((TextView) findViewById(2131231668))
                            .setText(((EditText) findViewById(2131231127))
                                    .getText().toString().trim());

                    ((TextView) findViewById(2131231669))
                            .setText(((EditText) findViewById(2131231128))
                                    .getText().toString().trim());
                    ((TextView) findViewById(2131231670))
                            .setText(((EditText) findViewById(2131231129))
                                    .getText().toString().trim());
                    ((TextView) findViewById(R.id.descView))
                            .setText(((EditText) findViewById(R.id.descEdit))
                                    .getText().toString().trim());
                    ((TextView) findViewById(R.id.carNumView)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.idNumView)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.smeEXpiryTimeView)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.userNameView)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.phoneCallView1)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.phoneCallView2)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.phoneCallView3)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(2131231668)).setVisibility(View.VISIBLE);

                    ((TextView) findViewById(2131231669)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(2131231670)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.descView)).setVisibility(View.VISIBLE);

                    ((EditText) findViewById(R.id.descEdit)).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.carNumEdit)).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.idNumEdit)).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.smeExpiryTimeEdit)).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.userNameEdit)).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.phoneCallEdit1)).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.phoneCallEdit2)).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.phoneCallEdit3)).setVisibility(View.GONE);

                    ((EditText) findViewById(2131231127)).setVisibility(View.GONE);
                    ((EditText) findViewById(2131231128)).setVisibility(View.GONE);
                    ((EditText) findViewById(2131231129)).setVisibility(View.GONE);

                    // Resetting the button label pairs with hiding descEdit: the next press of
                    // btnEdit finds descEdit gone and opens edit mode again.
                    Toast.makeText(DeviceInfo.this, R.string.update_success,
                            Toast.LENGTH_LONG).show();
                    ((TextView) findViewById(R.id.btnEdit))
                            .setText(R.string.title_activity_edit);
                    return;
                }
                Toast.makeText(DeviceInfo.this, 2131690234,
                        Toast.LENGTH_LONG).show();
                return;
            }
            // For a detail reply (requestType 0), any state other than 0 is an error; the toast
            // appears and no field is filled.
            if (resultCode != 0) {
                Toast.makeText(DeviceInfo.this, 2131689905,
                        Toast.LENGTH_LONG).show();
                return;
            }
            // Each key fills its view only when present, so a reply that lacks a key leaves that
            // view's text as it was, for example the layout's default.
            if (data.has("id"))
                ((TextView) findViewById(R.id.idNumView)).setText(data
                        .getString("id"));
            if (data.has("sn"))
                ((TextView) findViewById(2131231691)).setText(data
                        .getString("sn"));
            // hireExpireTime, sn and type go to views looked up by numeric id.
            if (data.has("hireExpireTime"))
                ((TextView) findViewById(2131231687)).setText(data
                        .getString("hireExpireTime"));
            if (data.has("carNum"))
                ((TextView) findViewById(R.id.carNumView)).setText(data
                        .getString("carNum"));
            if (data.has("type"))
                ((TextView) findViewById(2131231688)).setText(data
                        .getString("type"));
            // The iccid value goes into smeEXpiryTimeView here and, further down, into
            // smeExpiryTimeEdit.
            if (data.has("iccid"))
                ((TextView) findViewById(R.id.smeEXpiryTimeView)).setText(data
                        .getString("iccid"));
            if (data.has("userName"))
                ((TextView) findViewById(R.id.userNameView)).setText(data
                        .getString("userName"));
            // phoneCall1 has the form number-flag-flag. "123-1-0" splits to ["123","1","0"]: 123
            // goes into the edit field, the view and phoneBindView, the first box is checked and
            // the second cleared. An empty value becomes "-1-1", which splits to ["", "1", "1"]: a
            // blank number with both boxes checked.
            if (data.has("phoneCall1")) {
                try{
                    String phoneCall1 = data.getString("phoneCall1");
                    if(phoneCall1 == null || phoneCall1.length() ==0){
                        phoneCall1 = "-1-1";
                    }
                    String[] flag = phoneCall1.split("-");
                    ((EditText) findViewById(R.id.phoneCallEdit1))
                            .setText(flag[0]);
                    ((TextView) findViewById(R.id.phoneCallView1))
                            .setText(flag[0]);
                    ((TextView) findViewById(R.id.phoneBindView)).setText(flag[0]);
                    AppConfig.getInstance(DeviceInfo.this).setPhoneCall(flag[0]);
                    // parseInt turns each flag into a number, and only exactly 1 checks the box; 0
                    // or any other integer clears it.
                    phoneCall1FirstFlag.setChecked(Integer.parseInt(flag[1]) == 1);
                    phoneCall1SecondFlag.setChecked(Integer.parseInt(flag[2]) == 1);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            // Uses the same number-flag-flag parsing as phoneCall1 but does not touch
            // phoneBindView or AppConfig.
            if (data.has("phoneCall2")) {
                try{
                    String phoneCall2 = data.getString("phoneCall2");
                    if(phoneCall2 == null || phoneCall2.length() == 0){
                        phoneCall2 = "-1-1";
                    }
                    String[] flag2 = phoneCall2.split("-");
                    ((EditText) findViewById(R.id.phoneCallEdit2))
                            .setText(flag2[0]);
                    ((TextView) findViewById(R.id.phoneCallView2))
                            .setText(flag2[0]);
                    phoneCall2FirstFlag.setChecked(Integer.parseInt(flag2[1]) == 1);
                    phoneCall2SecondFlag.setChecked(Integer.parseInt(flag2[2]) == 1);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            // The extra-unit rows are read only for models 1105, 1106, 1108, 1109 and 1110 when
            // sxt equals "1"; in every other case both layouts are hidden. Because of the &&
            // short-circuit, sxt is read only for those models. If such a reply lacks sxt,
            // getString throws and the outer catch skips every field below.
            if ((model == 1105 || model == 1106
                    || model == 1108 || model == 1109 || model == 1110)
                    && data.getString("sxt").equals("1")) {
                // Each unit's layout is shown only when its IMEI is not empty. Its ICCID and
                // SIM-date texts are set only when they are not empty, so an empty value keeps the
                // previous text.
                if (data.getString("sxtIMEI1").length() > 0) {
                    // If sxtICCID1 or simCardValiddate2 is missing, this inner catch stops this
                    // unit before its layout becomes visible, while the fields below still load.
                    try {
                        if (data.getString("sxtIMEI1").length() > 0) {
                            sxtImei1View.setText(data.getString("sxtIMEI1"));
                        }
                        if (data.getString("sxtICCID1").length() > 0) {
                            sxtIccid1View.setText(data.getString("sxtICCID1"));
                        }
                        if (data.getString("simCardValiddate2").length() > 0) {
                            simValidate2View.setText(data.getString("simCardValiddate2"));
                        }
                        sxt1Layout.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    sxt1Layout.setVisibility(View.GONE);
                }

                // The second unit follows the same rules with sxtIMEI2, sxtICCID2 and
                // simCardValiddate3.
                if (data.getString("sxtIMEI2").length() > 0) {
                    try {
                        if (data.getString("sxtIMEI2").length() > 0) {
                            sxtImei2View.setText(data.getString("sxtIMEI2"));
                        }
                        if (data.getString("sxtICCID2").length() > 0) {
                            sxtIccid2View.setText(data.getString("sxtICCID2"));
                        }
                        if (data.getString("simCardValiddate3").length() > 0) {
                            simValidate3View.setText(data.getString("simCardValiddate3"));
                        }
                        sxt2Layout.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    sxt2Layout.setVisibility(View.GONE);
                }
            } else {
                sxt1Layout.setVisibility(View.GONE);
                sxt2Layout.setVisibility(View.GONE);
            }
            // The third number uses the same number-flag-flag parsing, and an empty value likewise
            // becomes "-1-1".
            if (data.has("phoneCall3")) {
                try{
                    String phoneCall3 = data.getString("phoneCall3");
                    if (phoneCall3 == null || phoneCall3.length() == 0) {
                        phoneCall3 = "-1-1";
                    }
                    String[] flag3 = phoneCall3.split("-");
                    ((EditText) findViewById(R.id.phoneCallEdit3))
                            .setText(flag3[0]);
                    ((TextView) findViewById(R.id.phoneCallView3))
                            .setText(flag3[0]);
                    phoneCall3FirstFlag.setChecked(Integer.parseInt(flag3[1]) == 1);
                    phoneCall3SecondFlag.setChecked(Integer.parseInt(flag3[2]) == 1);
                }catch (JSONException e ){
                    e.printStackTrace();
                }
            }
            // SMSCount and phoneCount fill the counter views as plain strings.
            if (data.has("SMSCount"))
                ((TextView) findViewById(R.id.smsTotalView)).setText(data
                        .getString("SMSCount"));
            if (data.has("phoneCount"))
                ((TextView) findViewById(R.id.phoneTotalView)).setText(data
                        .getString("phoneCount"));
            if (data.has("desc"))
                ((TextView) findViewById(R.id.descView)).setText(data
                        .getString("desc"));

            // simCardValiddate is the main card's date; the extra units use simCardValiddate2 and
            // simCardValiddate3.
            if (data.has("simCardValiddate"))
                ((TextView) findViewById(R.id.sim_expire_time)).setText(data
                        .getString("simCardValiddate"));
            // An empty glLbs leaves the box as it is; "1" checks it and any other integer clears
            // it.
            if (data.has("glLbs")) {
                if (data.getString("glLbs").length() > 0) {
                    glLbsCheckBox.setChecked(Integer.parseInt(data
                            .getString("glLbs")) == 1);
                }
            }
            if (data.has("imei")) {
                ((TextView) findViewById(R.id.imeiView)).setText(data
                        .getString("imei"));
            }
            // The capitalised PhoneCall keys are separate from the lowercase phoneCall keys read
            // above, because JSON keys are case-sensitive. When present, PhoneCall1 overwrites
            // phoneBindView after the lowercase value set it.
            if (data.has("PhoneCall1")) {
                ((TextView) findViewById(R.id.phoneBindView)).setText(data
                        .getString("PhoneCall1"));
            }
            // PhoneCall1 to PhoneCall3 and PhoneCount also fill views looked up by numeric id, and
            // PhoneCall1 to PhoneCall3 fill matching numeric-id edit fields further down.
            if (data.has("PhoneCall1")) {
                ((TextView) findViewById(2131231668))
                        .setText(data.getString("PhoneCall1"));
            }
            if (data.has("PhoneCall2")) {
                ((TextView) findViewById(2131231669))
                        .setText(data.getString("PhoneCall2"));
            }
            if (data.has("PhoneCall3")) {
                ((TextView) findViewById(2131231670))
                        .setText(data.getString("PhoneCall3"));
            }
            if (data.has("PhoneCount")) {
                ((TextView) findViewById(2131231671))
                        .setText(data.getString("PhoneCount"));
            }
            // The edit fields get the same values as the display views, so updateDevice sends the
            // server's current values for any field the user has not opened or changed.
            if (data.has("id"))
                ((EditText) findViewById(R.id.idNumEdit)).setText(data
                        .getString("id"));
            if (data.has("carNum"))
                ((EditText) findViewById(R.id.carNumEdit)).setText(data
                        .getString("carNum"));
            if (data.has("iccid"))
                ((EditText) findViewById(R.id.smeExpiryTimeEdit)).setText(data
                        .getString("iccid"));


            if (data.has("userName"))
                ((EditText) findViewById(R.id.userNameEdit)).setText(data
                        .getString("userName"));
            if (data.has("imei")) {
                ((EditText) findViewById(R.id.imeiEdit)).setText(data
                        .getString("imei"));
            }
            if (data.has("desc")) {
                ((EditText) findViewById(R.id.descEdit)).setText(data
                        .getString("desc"));
            }
            if (data.has("PhoneCall1")) {
                ((EditText) findViewById(2131231127)).setText(data
                        .getString("PhoneCall1"));
            }
            if (data.has("PhoneCall2")) {
                ((EditText) findViewById(2131231128)).setText(data
                        .getString("PhoneCall2"));
            }
            if (data.has("PhoneCall3")) {
                ((EditText) findViewById(2131231129)).setText(data
                        .getString("PhoneCall3"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the UpdateDevice request from the current edit fields and boxes, visible or not, and
     * sends it with requestType 1 so that its reply takes the update branch of onResult.
     */
    protected void updateDevice() {
        SoapRequester request = new SoapRequester(DeviceInfo.this, 1,
                (String) getResources().getText(R.string.app_name),
                "UpdateDevice");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // DeviceID is the selected device held in AppConfig, the same id the detail request uses.
        params.put("DeviceID", AppConfig.getInstance(DeviceInfo.this)
                .getSelectedDevice());
        params.put("Desc", ((EditText) findViewById(R.id.descEdit)).getText()
                .toString().trim());
        params.put("CarNum", ((EditText) findViewById(R.id.carNumEdit))
                .getText().toString().trim());
        // Each PhoneCallN is rebuilt in the number-flag-flag form that onResult splits: number 123
        // with only the first box checked gives "123-1-0", and an empty number with both boxes
        // clear gives "-0-0".
        params.put(
                "PhoneCall3",
                ((EditText) findViewById(R.id.phoneCallEdit3)).getText()
                        .toString().trim()
                        + "-"
                        + (phoneCall3FirstFlag.isChecked() ? "1" : "0")
                        + "-"
                        + (phoneCall3SecondFlag.isChecked() ? "1" : "0"));
        params.put(
                "PhoneCall2",
                ((EditText) findViewById(R.id.phoneCallEdit2)).getText()
                        .toString().trim()
                        + "-"
                        + (phoneCall2FirstFlag.isChecked() ? "1" : "0")
                        + "-"
                        + (phoneCall2SecondFlag.isChecked() ? "1" : "0"));
        params.put("PhoneCall1",
                ((EditText) findViewById(R.id.phoneCallEdit1)).getText()
                        .toString().trim() + "-" + (phoneCall1FirstFlag.isChecked() ? "1" : "0")
                        + "-" + (phoneCall1SecondFlag.isChecked() ? "1" : "0"));
        // GlLBS is sent as "1" or "0", the same encoding onResult reads back from glLbs.
        params.put("GlLBS",
                (glLbsCheckBox.isChecked() ? "1" : "0"));
        request.addListener(DeviceInfo.this);
        request.startRequest(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView; called after it, the
        // call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_info);
        Intent intent = getIntent();
        loginType = intent.getStringExtra("loginType");
        isMe = intent.getStringExtra("isme");
        // onResult and updateDevice use these cached views directly; they are set before the
        // detail request starts at the end of this method.
        glLbsCheckBox = (CheckBox) findViewById(R.id.glLbsCheckBox);
        sxt1Layout = (LinearLayout) findViewById(R.id.sxt1Layout);
        sxt2Layout = (LinearLayout) findViewById(R.id.sxt2Layout);
        sxtImei1View = (TextView) findViewById(R.id.sxtImei1View);
        sxtImei2View = (TextView) findViewById(R.id.sxtImei2View);
        sxtIccid1View = (TextView) findViewById(R.id.sxtIccid1View);
        sxtIccid2View = (TextView) findViewById(R.id.sxtIccid2View);
        simValidate2View = (TextView) findViewById(R.id.sim_expire_time2);
        simValidate3View = (TextView) findViewById(R.id.sim_expire_time3);
        phoneCall1FirstFlag = (CheckBox) findViewById(R.id.phoneCall1FirstFlag);
        phoneCall2FirstFlag = (CheckBox) findViewById(R.id.phoneCall2FirstFlag);
        phoneCall3FirstFlag = (CheckBox) findViewById(R.id.phoneCall3FirstFlag);
        phoneCall1SecondFlag = (CheckBox) findViewById(R.id.phoneCall1SecondFlag);
        phoneCall2SecondFlag = (CheckBox) findViewById(R.id.phoneCall2SecondFlag);
        phoneCall3SecondFlag = (CheckBox) findViewById(R.id.phoneCall3SecondFlag);

        // Checking the box opens a confirmation: OK saves through updateDevice, and Cancel
        // unchecks the box without saving.
        glLbsCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (glLbsCheckBox.isChecked()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            DeviceInfo.this);
                    builder.setMessage(R.string.gl_lbs_hint)
                            .setNegativeButton(
                                    getString(R.string.btn_cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            // Cancel restores the unchecked state that the server
                                            // still holds.
                                            glLbsCheckBox.setChecked(false);
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton(
                                    getString(R.string.btn_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // OK keeps the box checked, so updateDevice sends
                                            // GlLBS as "1".
                                            updateDevice();
                                        }
                                    });
                    // Only the two buttons close it, so the box always ends as the server has it.
                    builder.setCancelable(false);
                    builder.create();
                    builder.show();
                } else {
                    // Unchecking needs no confirmation and sends "0" right away.
                    updateDevice();
                }
            }
        });

        // Each of the six flag boxes saves immediately through updateDevice, which also sends the
        // current contents of the description, car number and phone fields.
        phoneCall1FirstFlag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDevice();
            }
        });

        phoneCall1SecondFlag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDevice();
            }
        });
        phoneCall2FirstFlag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDevice();
            }
        });
        phoneCall2SecondFlag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDevice();
            }
        });
        phoneCall3FirstFlag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDevice();
            }
        });
        phoneCall3SecondFlag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDevice();
            }
        });

        // isMe and loginType decide which rows are shown. isMe "1" and the final else apply the
        // same rules. "10" hides rows only when loginType is "0", and "11" shows
        // regularPayedInfoLayout while hiding the same rows as "10". loginType "1" leaves the
        // layout as inflated.
        if (isMe.equals("1")) {
            if (loginType.equals("0")) {
                findViewById(R.id.regularPayedInfoLayout).setVisibility(
                        View.GONE);
                ((TextView) findViewById(R.id.moreSettingTitle))
                        .setText(R.string.item_officalexpiretime);
                ((TextView) findViewById(R.id.deviceInfo_carNum))
                        .setText(R.string.de_carnum1);
                ((TextView) findViewById(R.id.deviceInfo_phone))
                        .setText(R.string.de_bindphone1);
                ((TextView) findViewById(R.id.smsExpiryTimeLabel))
                        .setText(R.string.smsexpirytime);

            } else if (loginType.equals("1")) {

            } else if (loginType.equals("2")) {
                findViewById(R.id.regularPayedInfoLayout).setVisibility(
                        View.GONE);
            }
        } else if (isMe.equals("2")) {
            findViewById(R.id.regularPayedInfoLayout).setVisibility(View.GONE);

        } else if (isMe.equals("10")) {
            if (loginType.equals("0")) {
                findViewById(R.id.regularPayedInfoLayout).setVisibility(View.GONE);
                findViewById(2131231101).setVisibility(View.GONE);
                findViewById(2131231100).setVisibility(View.GONE);
                findViewById(2131231180).setVisibility(View.GONE);
                findViewById(2131231315).setVisibility(View.GONE);
                findViewById(2131231337).setVisibility(View.GONE);
                findViewById(2131231302).setVisibility(View.GONE);
                findViewById(2131231303).setVisibility(View.GONE);
                findViewById(2131231304).setVisibility(View.GONE);
                findViewById(R.id.layout_factory_maintenance).setVisibility(View.GONE);
                findViewById(R.id.layout_edit_desc).setVisibility(View.VISIBLE);
            }
        } else if (isMe.equals("11")) {
            findViewById(R.id.regularPayedInfoLayout).setVisibility(View.VISIBLE);
            findViewById(2131231101).setVisibility(View.GONE);
            findViewById(2131231100).setVisibility(View.GONE);
            findViewById(2131231180).setVisibility(View.GONE);
            findViewById(2131231315).setVisibility(View.GONE);
            findViewById(2131231337).setVisibility(View.GONE);
            findViewById(2131231302).setVisibility(View.GONE);
            findViewById(2131231303).setVisibility(View.GONE);
            findViewById(2131231304).setVisibility(View.GONE);
            findViewById(R.id.layout_factory_maintenance).setVisibility(View.GONE);
        } else {
            if (loginType.equals("0")) {
                findViewById(R.id.regularPayedInfoLayout).setVisibility(
                        View.GONE);
                ((TextView) findViewById(R.id.moreSettingTitle))
                        .setText(R.string.item_officalexpiretime);
                ((TextView) findViewById(R.id.deviceInfo_carNum))
                        .setText(R.string.de_carnum1);
                ((TextView) findViewById(R.id.deviceInfo_phone))
                        .setText(R.string.de_bindphone1);
                ((TextView) findViewById(R.id.smsExpiryTimeLabel))
                        .setText(R.string.smsexpirytime);
            } else if (loginType.equals("1")) {
            } else if (loginType.equals("2")) {
                findViewById(R.id.regularPayedInfoLayout).setVisibility(View.GONE);
            }
        }

        // Opens Maintenance with title "0"; for isMe "10" with loginType "0", and for isMe "11",
        // this row has been hidden above.
        findViewById(R.id.layout_factory_maintenance).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent();
                intent2.putExtra("title", "0");
                intent2.setClass(DeviceInfo.this, Maintenance.class);
                startActivity(intent2);
            }
        });

        // Edits the description in a dialog prefilled from descEdit. OK writes the new text into
        // descEdit and saves it, and the 2005 branch of onResult then updates descView.
        findViewById(R.id.layout_edit_desc).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A vertical LinearLayout wraps the single text field that forms the
                        // dialog's body.
                        LinearLayout layout = new LinearLayout(
                                DeviceInfo.this);
                        layout
                                .setOrientation(LinearLayout.VERTICAL);
                        final EditText editText = new EditText(
                                DeviceInfo.this);
                        editText.setFocusable(true);
                        // dialogTitle and descText are set each time the dialog opens, so it shows
                        // the current text of descEdit, including any unsaved edit.
                        dialogTitle = getResources().getString(
                                R.string.diff_desc);
                        descText = ((EditText) findViewById(R.id.descEdit))
                                .getText().toString().trim();
                        // TYPE_CLASS_TEXT limits the field to plain text input.
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        editText.setText(descText);
                        layout.addView(editText);
                        // create input dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                DeviceInfo.this);
                        builder.setTitle(dialogTitle)
                                .setView(layout)
                                .setNegativeButton(
                                        getString(R.string.btn_cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                // Cancel closes the dialog without touching descEdit
                                                // and without saving.
                                                dialog.dismiss();
                                            }
                                        })
                                .setPositiveButton(
                                        getString(R.string.btn_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                ((EditText) findViewById(R.id.descEdit))
                                                        .setText(editText
                                                                .getText()
                                                                .toString());
                                                // updateDevice reads descEdit, so the setText above
                                                // must run first.
                                                updateDevice();
                                            }
                                        });
                        builder.create();
                        builder.show();
                    }
                });

        // Password is started from three rows that differ only in the title extra they pass: "0"
        // here, "2" below and "1" from layout_changeMSISDN.
        findViewById(2131231319).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent();
                        intent2.putExtra("title", "0");
                        intent2.setClass(DeviceInfo.this, Password.class);
                        startActivity(intent2);
                    }
                });

        findViewById(2131231318).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent();
                        intent2.putExtra("title", "2");
                        intent2.setClass(DeviceInfo.this, Password.class);
                        startActivity(intent2);
                    }
                });

        // finish() closes this screen once BindPhoneChange starts, so backing out of that screen
        // does not return here.
        findViewById(2131231316).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(DeviceInfo.this,
                                BindPhoneChange.class));
                        finish();
                    }
                });

        findViewById(2131230914).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(DeviceInfo.this,
                                PhotoUpload.class));
                    }
                });

        // The edit button opens the fields that UpdateDevice saves; pressed again, it saves them.
        findViewById(R.id.btnEdit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible descEdit marks edit mode; the 2005 branch of onResult hides it again
                // after a successful save.
                if (findViewById(R.id.descEdit).getVisibility() == View.VISIBLE) {
                    updateDevice();
                    return;
                }
                // Only these five edit fields are shown; the id, iccid, user name, IMEI and
                // numeric-id edit fields stay hidden.
                for (int id : new int[] { R.id.descEdit, R.id.carNumEdit, R.id.phoneCallEdit1, R.id.phoneCallEdit2, R.id.phoneCallEdit3 }) {
                    findViewById(id).setVisibility(View.VISIBLE);
                }
                ((TextView) v).setText(R.string.btn_save);
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.layout_changeMSISDN).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent();
                        intent2.putExtra("title", "1");
                        intent2.setClass(DeviceInfo.this, Password.class);
                        startActivity(intent2);
                    }
                });

        findViewById(R.id.layout_check_phone).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(DeviceInfo.this,
                                SMSActivity.class));
                    }
                });

        // Tapping a non-empty IMEI copies it to the clipboard and shows a toast; empty text does
        // nothing. The extra-unit IMEI and ICCID views, the numeric-id view and smeEXpiryTimeView
        // below follow the same rule.
        findViewById(R.id.imeiView).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((TextView) findViewById(R.id.imeiView)).getText()
                        .toString().length() > 0) {
                    ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(((TextView) findViewById(R.id.imeiView))
                            .getText().toString());
                    Toast.makeText(DeviceInfo.this, R.string.info_cb,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        sxtImei1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sxtImei1View.getText().toString().length() > 0) {
                    ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(sxtImei1View.getText().toString());
                    Toast.makeText(DeviceInfo.this, R.string.info_cb,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        sxtImei2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sxtImei2View.getText().toString().length() > 0) {
                    ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(sxtImei2View.getText().toString());
                    Toast.makeText(DeviceInfo.this, R.string.info_cb,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        sxtIccid1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sxtIccid1View.getText().toString().length() > 0) {
                    ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(sxtIccid1View.getText().toString());
                    Toast.makeText(DeviceInfo.this, R.string.info_cb,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        sxtIccid2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sxtIccid2View.getText().toString().length() > 0) {
                    ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(sxtIccid2View.getText().toString());
                    Toast.makeText(DeviceInfo.this, R.string.info_cb,
                            Toast.LENGTH_LONG).show();
                }
            }
        });


        findViewById(2131231691).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((TextView) findViewById(2131231691)).getText()
                        .toString().length() > 0) {
                    ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(((TextView) findViewById(2131231691))
                            .getText().toString());
                    Toast.makeText(DeviceInfo.this, R.string.info_cb,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // This view holds the iccid value from the detail reply, so this copy puts the ICCID on
        // the clipboard.
        findViewById(R.id.smeEXpiryTimeView)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((TextView) findViewById(R.id.smeEXpiryTimeView))
                                .getText().toString().length() > 0) {
                            ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            c.setText(((TextView) findViewById(R.id.smeEXpiryTimeView))
                                    .getText().toString());
                            Toast.makeText(DeviceInfo.this, R.string.info_cb,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
        ((EditText) findViewById(R.id.carNumEdit))
                .setVisibility(View.GONE);
        ((EditText) findViewById(R.id.idNumEdit))
                .setVisibility(View.GONE);
        ((EditText) findViewById(R.id.smeExpiryTimeEdit))
                .setVisibility(View.GONE);
        ((EditText) findViewById(R.id.userNameEdit))
                .setVisibility(View.GONE);
        ((EditText) findViewById(R.id.phoneCallEdit1))
                .setVisibility(View.GONE);
        ((EditText) findViewById(R.id.phoneCallEdit2))
                .setVisibility(View.GONE);
        ((EditText) findViewById(R.id.phoneCallEdit3))
                .setVisibility(View.GONE);
        ((EditText) findViewById(R.id.imeiEdit))
                .setVisibility(View.GONE);
        ((EditText) findViewById(R.id.descEdit))
                .setVisibility(View.GONE);
        ((EditText) findViewById(2131231127))
                .setVisibility(View.GONE);
        ((EditText) findViewById(2131231128))
                .setVisibility(View.GONE);
        ((EditText) findViewById(2131231129))
                .setVisibility(View.GONE);
        // With the edit fields hidden just above, the screen opens in read mode. For loginType 0,
        // model and cabCall come from the entry with the matching id in Application's array; the
        // loop stops at the first match and skips entries that fail to parse. For other login
        // types, both come from AppConfig. If nothing matches, both stay 0.
        if (AppConfig.getInstance(DeviceInfo.this).getLoginType() == 0) {
            for(int i = 0; i< Application.getArray().length(); i++){
                try {
                    JSONObject temp = Application.getArray().getJSONObject(i);
                    if(AppConfig.getInstance(DeviceInfo.this).getSelectedDevice() == temp.getInt("id")){
                        model = temp.getInt("model");
                        cabCall = temp.getInt("cabCall");
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            model = AppConfig.getInstance(DeviceInfo.this)
                    .getSelectedDeviceModel();
            cabCall = AppConfig.getInstance(this).getSelectedDeviceYunCall();
        }

        // Models 97, 98 and 78 reveal four numeric-id views. Three of them may have been hidden by
        // the isMe "10" and "11" branches, and because this runs later, those three end up visible
        // for these models.
        if (model == 97 || model == 98
                || model == 78) {
            findViewById(2131231302).setVisibility(
                    View.VISIBLE);
            findViewById(2131231303).setVisibility(
                    View.VISIBLE);
            findViewById(2131231304).setVisibility(View.VISIBLE);
            findViewById(2131231305).setVisibility(View.VISIBLE);
        }
        // Uses the same model set as the extra-unit check in onResult, so layout_shexiangtou
        // appears for exactly the models whose unit data is read.
        if(model == 1105 ||model == 1106 ||model == 1108
                || model == 1109 || model == 1110){
            findViewById(R.id.layout_shexiangtou).setVisibility(View.VISIBLE);
        }
        // Only a cabCall of exactly 1 shows these rows; any other value, including 0 when no value
        // was found, leaves them as the layout has them.
        if(cabCall == 1){
            findViewById(R.id.sxt_layout_1).setVisibility(View.VISIBLE);
            findViewById(R.id.sxt_layout_2).setVisibility(View.VISIBLE);
            findViewById(R.id.sxt_layout_3).setVisibility(View.VISIBLE);
            findViewById(R.id.sxt_layout_4).setVisibility(View.VISIBLE);
        }
        // The detail request is sent last, after model and cabCall are set, because onResult reads
        // model. requestType 0 sends its reply to the detail branch.
        SoapRequester request = new SoapRequester(
                DeviceInfo.this,
                0,
                (String) this.getResources().getText(R.string.app_name),
                "GetDeviceDetail");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(
                "DeviceID",
                AppConfig.getInstance(DeviceInfo.this).getSelectedDevice());
        // TimeZones comes from AppConfig and is sent only with the detail request, not with
        // UpdateDevice.
        params.put("TimeZones",
                AppConfig.getInstance(DeviceInfo.this)
                        .getTimeZone());
        request.addListener(DeviceInfo.this);
        request.startRequest(params);

    }
}
