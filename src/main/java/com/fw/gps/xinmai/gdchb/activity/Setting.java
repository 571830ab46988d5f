/*
 * Shows the stored settings of the selected tracking device and turns each user change into a
 * remote command. onCreate works out the device model and serial, then wires the checkboxes, the
 * panel dialogs and, for some models, a list of command items, and ends by requesting the current
 * settings; onResume requests them again. The settings reply fills the fields, checkboxes and
 * value texts and then re-applies panel visibility. Every command goes out through
 * SendCommandByAPP. When a command is accepted, its id is polled with GetResponse behind a
 * progress dialog and a twenty-second watchdog timer; progressDialog, timer, retryCount and
 * commandId are shared by all of these steps, and an answered command triggers a fresh settings
 * load.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends BaseActivity implements SoapRequester.ResultListener {
	
	/**
	 * Taken from CABWAY in the settings reply when it is non-empty, otherwise it keeps this
	 * default. It is handed to CarKEY as an extra when the cab1Panel2 panel is tapped.
	 */
	String cabWay = "0";
	
	/**
	 * Six "-" separated fields that stay zero until a non-empty CABWAYN arrives. The value is
	 * passed unchanged to CarKEY.
	 */
	String cabWayN = "0-0-0-0-0-0";
	
	/**
	 * Filled from CABSF2 and passed only to AlarmSet, which the ten-tap gesture opens.
	 */
	String cabSf2 = "0";
	
	/**
	 * "1" makes refreshViewVisibility show newVersionPanel and newVersionImg, and any other value
	 * hides them. It is also passed to CarKEY.
	 */
	String cabSj = "0";
	
	/**
	 * Built once in onCreate and never changed afterwards. A list click passes its position
	 * straight into showItemDialog, so a position stays valid for as long as the activity lives.
	 * For the 1102 and 11xx models the list stays empty.
	 */
	private List<SettingItem> items;
	
	private ListView settingList;
	
	private SettingAdapter listAdapter;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Set in onCreate, from the matching device entry or from AppConfig. The prefix checks on it
	 * choose between two sets of angle and zwing controls.
	 */
	private String deviceSn;
	
	/**
	 * Set once in onCreate. It chooses the layout (list or fixed panels), the list items, the
	 * status text, the upgrade path and which reply keys are shown in the angle panel.
	 */
	private int model;
	
	/**
	 * The last non-empty values from the settings reply. They only prefill the item dialogs, and
	 * an empty or missing key in a later reply leaves the previous value in place.
	 */
	private String sosNumber1;
	private String sosNumber2;
	private String centerPhone;
	private String zdsfValue;
	private String xsdyValue;
	private String zdlmdValue;
	private String tcLmdValue;
	
	/**
	 * The TIM value prefills the upload-interval dialog and the VOX value preselects the VOX
	 * spinner.
	 */
	private String timValue;
	private String voxValue;
	
	/**
	 * Prefill the three phone dialogs that send X3CAB1, X3CAB2 and X3CAB3.
	 */
	private String cabValue1;
	private String cabValue2;
	private String cabValue3;
	
	/**
	 * Each box mirrors one on/off device flag. A user click sends the box's new state as "1" or
	 * "0", and a settings reply sets the box from the matching CAB key.
	 */
	private CheckBox zdsfBox;
	private CheckBox accBox;
	private CheckBox rdBox;
	private CheckBox frontRdBox;
	private CheckBox rearRdBox;
	private CheckBox voiceBox;
	private CheckBox angleBox;
	private CheckBox blockBox;
	private CheckBox zwingBox;
	private CheckBox tcjcBox;
	private CheckBox cmjcBox;
	private CheckBox xsdyBox;
	private CheckBox lbBox;
	private CheckBox sftsyBox;
	private CheckBox grjcBox;
	private CheckBox grxhBox;
	private CheckBox ykqBox;
	private CheckBox ysBox;
	
	/**
	 * Show the CABZDSFSJ and CABSJJG values, each followed by its unit string.
	 */
	private TextView zdsfTimeText;
	private TextView sjjgText;
	
	/**
	 * Show the level values from the reply. Codes the mapping in onResult does not know leave the
	 * text unchanged.
	 */
	private TextView vvValueText;
	private TextView rdValueText;
	private TextView angleValueText;
	private TextView blockValueText;
	private TextView wyValueText;
	private TextView bdValueText;
	
	/**
	 * Gets one of two strings in refreshViewVisibility, depending on whether the model is in the
	 * 11xx group.
	 */
	private TextView statusText;
	
	private TextView modelText;
	private TextView modelLabelText;
	
	/**
	 * Dividers and panels whose visibility refreshViewVisibility and onCreate switch to match the
	 * device flags and the model.
	 */
	View topDivider;
	
	View cabDivider1;
	View cabDivider2;
	View cabDivider3;
	
	View zwingDivider;
	View zwingDivider2;
	
	View sfDivider;
	
	View ldDivider;
	
	View blockDivider;
	
	RelativeLayout zdsfPanel;
	RelativeLayout zwingPanel;
	RelativeLayout cab1Panel;
	RelativeLayout sfPanel;
	RelativeLayout ldPanel;
	RelativeLayout blockPanel;
	
	LinearLayout topPanel;
	LinearLayout rdPanel;
	
	LinearLayout rdPanel2;
	
	/**
	 * Together these count rapid taps on cabHint. A tap less than one second after the previous
	 * one increments clickCount, and a slower tap restarts it at 1.
	 */
	long lastClickTime;
	
	int clickCount;
	
	/**
	 * Created in onCreate with Application.WX_APP_ID. showUpgradeDialog uses it to open a
	 * customer-service chat through the WeChat open SDK.
	 */
	IWXAPI wxApi;
	
	/**
	 * Builds a new non-cancelable spinner dialog for each message and stores it in progressDialog.
	 * That field is the flag the watchdog task and dismissProgressHandler check, so it must point
	 * at the dialog currently showing.
	 */
	private Handler showProgressHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				progressDialog = new ProgressDialog(Setting.this);
				progressDialog.setMessage(getResources().getString(2131689758));
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Dismisses the dialog and clears the field. Because the field is cleared, a second dismiss
	 * message (for example from both the watchdog and a late GetResponse reply) does nothing, and
	 * the watchdog sees no dialog left to time out.
	 */
	private Handler dismissProgressHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				if (progressDialog != null){
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Re-requests the device settings through the message queue after a command has been answered,
	 * so the screen shows the values the device now holds.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				loadDeviceSetInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Holds at most one watchdog. It is cancelled and replaced when a new command is accepted,
	 * cancelled when polling ends, and set to null by the task itself once it has fired.
	 */
	private Timer timer;
	/**
	 * The number of GetResponse polls sent for the current command. It starts at 1 with the first
	 * poll.
	 */
	private int retryCount;
	/**
	 * The id returned by SendCommandByAPP for the command being tracked. Every poll sends it as
	 * CommandID.
	 */
	private int commandId;
	/**
	 * Each message sends one GetResponse poll for commandId, with the time zone from AppConfig, as
	 * request type 2. The reply is handled in the type 2 branch of onResult, which may post the
	 * next poll.
	 */
	private Handler queryHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				SoapRequester requester = new SoapRequester(Setting.this, 2, false, "GetResponse");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("CommandID", commandId);
				params.put("TimeZones", AppConfig.getInstance(Setting.this).getTimeZone());
				requester.addListener(Setting.this);
				requester.startRequestWithResult(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Requests the stored settings of the selected device as request type 0, with a loading
	 * message. It is called from onCreate, from onResume and from refreshHandler, and each reply
	 * is parsed by the type 0 branch of onResult.
	 */
	private void loadDeviceSetInfo() {
		SoapRequester requester = new SoapRequester(this, 0, (String) getResources().getText(2131689957), "GetDeviceSetInfo");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(Setting.this).getSelectedDevice());
		
		requester.addListener(this);
		requester.startRequest(params);
	}
	
	/**
	 * Sends one command as request type 1, with a blank SN and Model 0. The selected device id
	 * comes from AppConfig at send time. An id reply starts the progress dialog, the watchdog and
	 * the polling in onResult.
	 */
	private void sendCommand(String command, String parameter) {
		SoapRequester requester = new SoapRequester(this, 1, (String) getResources().getText(2131689758), "SendCommandByAPP");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SN", "");
		params.put("DeviceID", AppConfig.getInstance(Setting.this).getSelectedDevice());
		params.put("CommandType", command);
		params.put("Model", 0);
		params.put("Paramter", parameter);
		
		requester.addListener(this);
		requester.startRequest(params);
	}
	
	/**
	 * Builds the same request as sendCommand but tags it as type 3. The type 3 branch of onResult
	 * adds a "-6" reply that shows a message dialog instead of starting polling.
	 */
	private void sendCommandWithFlag(String command, String parameter) {
		SoapRequester requester = new SoapRequester(this, 3, (String) getResources().getText(2131689758), "SendCommandByAPP");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SN", "");
		params.put("DeviceID", AppConfig.getInstance(Setting.this).getSelectedDevice());
		params.put("CommandType", command);
		params.put("Model", 0);
		params.put("Paramter", parameter);
		
		requester.addListener(this);
		requester.startRequest(params);
	}
	
	/**
	 * Set to false before CABVER and to true before CABVERUPD are sent.
	 */
	private boolean updateFlag;
	
	/**
	 * Picks the dialog by comparing the tapped item's label with resource strings; the first equal
	 * branch wins, and anything unmatched falls to the generic confirmation. The command sent
	 * always comes from the item, so one label can serve several commands: the label used for DY,
	 * Ser_YLOFF and X3DKYD reaches the same permission-checked branch and sends whichever command
	 * that item carries.
	 */
	private void showItemDialog(final int position) {
		
		if (items.get(position).label.equals(getString(2131690103))) {
			// "-" separated permission flags; a field other than 1 blocks the command
			if (AppConfig.getInstance(this).getCommand().length() >= 10) {
				// The check runs only when the stored command string has at least 10 characters
				// and splits into at least 4 fields. For example, "1-0-1-1-1-1" blocks this label,
				// because field 1 is 0, and returns without opening any dialog.
				String[] settingArray = AppConfig.getInstance(this).getCommand().split("-");
				if (settingArray.length >= 4 && Integer.parseInt(settingArray[1]) != 1) {
					return;
				}
			}
			// A plain confirmation. OK sends the item's command with an empty parameter and Cancel
			// only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setMessage(2131690322)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									// position is captured when the dialog is built. This is sound
									// because items never changes after onCreate.
									sendCommand(items.get(position).command, "");
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131690238))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setMessage(2131690322)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									sendCommand(items.get(position).command, "");
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131690237))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setMessage(2131690322)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									sendCommand(items.get(position).command, "");
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131689661))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(50, 20, 50, 0);
			String[] options = { getResources().getString(2131689736), getResources().getString(2131690108) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, options);
			final Spinner sp1 = new Spinner(this);
			sp1.setAdapter(adapter);
			if (!TextUtils.isEmpty(zdsfValue)) {
				if (zdsfValue.equals("1")) {
					sp1.setSelection(1);
				} else {
					sp1.setSelection(0);
				}
			}
			
			layout.addView(sp1);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									// Sends the spinner index as text, so the first option sends
									// "0" and the second sends "1". This matches the "1" test used
									// for the prefill.
									sendCommand(items.get(position).command, String.valueOf(sp1.getSelectedItemPosition()));
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131690307))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(50, 20, 50, 0);
			String[] options = { getResources().getString(2131689736), getResources().getString(2131690108) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, options);
			final Spinner sp1 = new Spinner(this);
			sp1.setAdapter(adapter);
			if (!TextUtils.isEmpty(xsdyValue)) {
				if (xsdyValue.equals("1")) {
					sp1.setSelection(1);
				} else {
					sp1.setSelection(0);
				}
			}
			layout.addView(sp1);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									sendCommand(items.get(position).command, String.valueOf(sp1.getSelectedItemPosition()));
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131690402))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(50, 20, 50, 0);
			String[] options = { getResources().getString(2131690252), getResources().getString(2131690253), getResources().getString(2131690254) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, options);
			final Spinner sp1 = new Spinner(this);
			sp1.setAdapter(adapter);
			if (!TextUtils.isEmpty(zdlmdValue)) {
				if (zdlmdValue.equals("1")) {
					sp1.setSelection(0);
				} else if (zdlmdValue.equals("2")) {
					sp1.setSelection(1);
				} else {
					sp1.setSelection(2);
				}
			}
			layout.addView(sp1);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									// Adds one to the index so the values sent are 1 to 3. For
									// example, a stored "2" opens the spinner at index 1, and OK
									// sends "2" back, so the prefill and the sent value use the
									// same scale.
									sendCommand(items.get(position).command, String.valueOf(sp1.getSelectedItemPosition() + 1));
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131690361))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(50, 20, 50, 0);
			String[] options = { getResources().getString(2131690252), getResources().getString(2131690253), getResources().getString(2131690254) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, options);
			final Spinner sp1 = new Spinner(this);
			sp1.setAdapter(adapter);
			if (!TextUtils.isEmpty(tcLmdValue)) {
				if (tcLmdValue.equals("1")) {
					sp1.setSelection(0);
				} else if (tcLmdValue.equals("2")) {
					sp1.setSelection(1);
				} else {
					sp1.setSelection(2);
				}
			}
			layout.addView(sp1);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									sendCommand(items.get(position).command, String.valueOf(sp1.getSelectedItemPosition() + 1));
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131689512))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText text = new EditText(this);
			text.setFocusable(true);
			text.setInputType(InputType.TYPE_CLASS_PHONE);
			text.setText(cabValue1);
			layout.addView(text);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									String code = text.getText().toString();
									if (TextUtils.isEmpty(code)) {
										// Calls showItemDialog again with the same position, which
										// rebuilds the dialog from the stored value; nothing typed
										// in the closed dialog carries over.
										showItemDialog(position);
									} else {
										sendCommand(items.get(position).command, code);
									}
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131689513))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText text = new EditText(this);
			text.setFocusable(true);
			text.setInputType(InputType.TYPE_CLASS_PHONE);
			text.setText(cabValue2);
			layout.addView(text);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									String code = text.getText().toString();
									if (TextUtils.isEmpty(code)) {
										showItemDialog(position);
									} else {
										sendCommand(items.get(position).command, code);
									}
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131689514))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText text = new EditText(this);
			text.setFocusable(true);
			text.setInputType(InputType.TYPE_CLASS_PHONE);
			text.setText(cabValue3);
			layout.addView(text);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									String code = text.getText().toString();
									if (TextUtils.isEmpty(code)) {
										showItemDialog(position);
									} else {
										sendCommand(items.get(position).command, code);
									}
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131690102))) {
			if (AppConfig.getInstance(this).getCommand().length() >= 10) {
				String[] settingArray = AppConfig.getInstance(this).getCommand().split("-");
				if (settingArray.length >= 4 && Integer.parseInt(settingArray[0]) != 1) {
					return;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setMessage(2131690322)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									sendCommand(items.get(position).command, "");
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131690278))
				|| items.get(position).label.equals(getResources().getString(2131690113))) {
			if (AppConfig.getInstance(this).getCommand().length() >= 10) {
				String[] settingArray = AppConfig.getInstance(this).getCommand().split("-");
				if (settingArray.length >= 4 && Integer.parseInt(settingArray[2]) != 1) {
					return;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setMessage(2131690322)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									sendCommand(items.get(position).command, "");
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131690223)) 
				|| items.get(position).label.equals(getResources().getString(2131689741))) {
			if (AppConfig.getInstance(this).getCommand().length() >= 10) {
				String[] settingArray = AppConfig.getInstance(this).getCommand().split("-");
				if (settingArray.length >= 4 && Integer.parseInt(settingArray[3]) != 1) {
					return;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setMessage(2131690322)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									sendCommand(items.get(position).command, "");
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131689706))) {
			if (AppConfig.getInstance(this).getCommand().length() >= 10) {
				String[] settingArray = AppConfig.getInstance(this).getCommand().split("-");
				if (settingArray.length >= 4 && Integer.parseInt(settingArray[8]) != 1) {
					return;
				}
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText text = new EditText(this);
			text.setHint(getResources().getString(2131689706));
			text.setFocusable(true);
			text.setText(centerPhone);
			text.setInputType(InputType.TYPE_CLASS_PHONE);
			layout.addView(text);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									String code = text.getText().toString();
									if (code.length() == 0) {
										showItemDialog(position);
									} else {
										sendCommand(items.get(position).command, code);
									}
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131690303))) {
			if (AppConfig.getInstance(this).getCommand().length() >= 10) {
				String[] settingArray = AppConfig.getInstance(this).getCommand().split("-");
				if (settingArray.length >= 4 && Integer.parseInt(settingArray[9]) != 1) {
					return;
				}
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText text = new EditText(this);
			text.setHint(getResources().getString(2131690303) + "1");
			text.setFocusable(true);
			text.setText(sosNumber1);
			text.setInputType(InputType.TYPE_CLASS_PHONE);
			layout.addView(text);
			
			final EditText text2 = new EditText(this);
			text2.setHint(getResources().getString(2131690303) + "2");
			text2.setFocusable(true);
			text2.setText(sosNumber2);
			text2.setInputType(InputType.TYPE_CLASS_PHONE);
			layout.addView(text2);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									String code = text.getText().toString();
									String code2 = text2.getText().toString();
									if (code.length() == 0) {
										showItemDialog(position);
									} else {
										sendCommand(items.get(position).command, code + "-" + code2);
									}
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label
				.equals(getString(2131690136))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			final EditText text = new EditText(this);
			text.setHint(getResources().getString(2131690136));
			text.setFocusable(true);
			text.setInputType(InputType.TYPE_CLASS_TEXT);
			layout.addView(text);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
				.setView(layout)
				.setNegativeButton(getString(2131689688),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface di, int which) {
								di.dismiss();
							}
						})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									String code = text.getText().toString();
									if (code.length() == 0) {
										showItemDialog(position);
										return;
									}
									sendCommand(items.get(position).command, code);
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getString(2131690298))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			final EditText text = new EditText(this);
			text.setHint(getResources().getString(2131690300));
			text.setFocusable(true);
			text.setInputType(InputType.TYPE_CLASS_NUMBER);
			layout.addView(text);
			
			TextView tip = new TextView(this);
			tip.setText(2131690299);
			tip.setTextColor(Color.WHITE);
			layout.addView(tip);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									String code = text.getText().toString();
									if (code.length() == 0  || Integer.parseInt(code) < 0 || Integer.parseInt(code) > 300) {
										showItemDialog(position);
									} else {
										sendCommand(items.get(position).command, code);
									}
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getString(2131689683))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			final EditText text = new EditText(this);
			text.setHint(getResources().getString(2131689685));
			text.setFocusable(true);
			text.setInputType(InputType.TYPE_CLASS_NUMBER);
			layout.addView(text);
			
			TextView tip = new TextView(this);
			tip.setText(2131689684);
			tip.setTextColor(Color.WHITE);
			layout.addView(tip);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).command)
				.setView(layout)
				.setNegativeButton(getString(2131689688),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface di, int which) {
								di.dismiss();
							}
						})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									String code = text.getText().toString();
									if (code.length() == 0 || Integer.parseInt(code) < 1 || Integer.parseInt(code) > 99) {
										showItemDialog(position);
									} else {
										sendCommand(items.get(position).command, code);
									}
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label
				.equals(getString(2131690301))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			final EditText text = new EditText(this);
			text.setHint(getResources().getString(2131690302));
			text.setFocusable(true);
			text.setInputType(InputType.TYPE_CLASS_NUMBER);
			layout.addView(text);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
				.setView(layout)
				.setNegativeButton(getString(2131689688),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface di, int which) {
								di.dismiss();
							}
						})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									String code = text.getText().toString();
									if (TextUtils.isEmpty(code)) {
										showItemDialog(position);
										return;
									}
									
									int sensitivity = Integer.valueOf(code);
									if (sensitivity < 1 || sensitivity > 100) {
										showItemDialog(position);
									} else {
										sendCommand(items.get(position).command, code);
									}
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label
				.equals(getString(2131689935))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			final EditText text = new EditText(this);
			text.setHint(2131689936);
			text.setFocusable(true);
			text.setInputType(InputType.TYPE_CLASS_NUMBER);
			text.setText(timValue);
			layout.addView(text);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
				.setView(layout)
				.setNegativeButton(getString(2131689688),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface di, int which) {
								di.dismiss();
							}
						})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									String code = text.getText().toString();
									if (TextUtils.isEmpty(code)) {
										showItemDialog(position);
										return;
									}
									
									int uploadInterval = Integer.valueOf(code);
									if (uploadInterval < 3 || uploadInterval > 720) {
										showItemDialog(position);
									} else {
										sendCommand(items.get(position).command, code);
									}
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label
				.equals(getString(2131690067))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setMessage(2131690322)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									sendCommand(items.get(position).command, "");
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label
				.equals(getString(2131690168))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setMessage(2131690322)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									sendCommand(items.get(position).command, "");
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getString(2131689525))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(50, 20, 50, 0);
			String[] options = { getResources().getString(2131689736), getResources().getString(2131690108) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, options);
			final Spinner sp1 = new Spinner(this);
			sp1.setAdapter(adapter);
			if (!TextUtils.isEmpty(voxValue)) {
				if (voxValue.equals("1")) {
					sp1.setSelection(1);
				} else {
					sp1.setSelection(0);
				}
			}
			layout.addView(sp1);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									sendCommand(items.get(position).command, String.valueOf(sp1.getSelectedItemPosition()));
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).label.equals(getResources().getString(2131690115))) {
			startActivity(new Intent(this, SettingRecord.class));
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position).label)
					.setMessage(2131690322)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									sendCommand(items.get(position).command, "");
								}
							});
			builder.create();
			builder.show();
		}
		
	}
	
	/**
	 * Re-applies visibility from the model, cabSj, two AppConfig flags and the current checkbox
	 * states. It runs only after a settings reply, so a sub-panel follows the state the device
	 * reports rather than a click the device has not yet confirmed.
	 */
	private void refreshViewVisibility() {
		// This group of models shows the update panel and one status string, and every other model
		// hides it and shows the other string.
		if (model == 1105 || model == 1106 || model == 1108 || model == 1109 || model == 1110) {
			statusText.setText(2131689696);
			findViewById(R.id.updatePanel).setVisibility(View.VISIBLE);
			findViewById(R.id.updateImg).setVisibility(View.VISIBLE);
		} else {
			statusText.setText(2131689947);
			findViewById(R.id.updatePanel).setVisibility(View.GONE);
			findViewById(R.id.updateImg).setVisibility(View.GONE);
		}
		
		if (cabSj.equals("1")) {
			findViewById(R.id.newVersionPanel).setVisibility(View.VISIBLE);
			findViewById(R.id.newVersionImg).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.newVersionPanel).setVisibility(View.GONE);
			findViewById(R.id.newVersionImg).setVisibility(View.GONE);
		}
		
		// A dcom1 of "0" hides the whole cab block whatever rdBox says. Otherwise the rdPanel
		// pieces and their three dividers follow rdBox.
		if (AppConfig.getInstance(this).getDcom1().equals("0")) {
			findViewById(R.id.cabPanel).setVisibility(View.GONE);
			findViewById(R.id.sosHint).setVisibility(View.GONE);
			
			rdPanel.setVisibility(View.GONE);
			
			rdPanel2.setVisibility(View.GONE);
			
			cab1Panel.setVisibility(View.GONE);
			
			cabDivider1.setVisibility(View.GONE);
			cabDivider2.setVisibility(View.GONE);
			cabDivider3.setVisibility(View.GONE);
		} else if (rdBox.isChecked()) {
			rdPanel.setVisibility(View.VISIBLE);
			
			rdPanel2.setVisibility(View.VISIBLE);
			
			cab1Panel.setVisibility(View.VISIBLE);
			
			cabDivider1.setVisibility(View.VISIBLE);
			cabDivider2.setVisibility(View.VISIBLE);
			cabDivider3.setVisibility(View.VISIBLE);
		} else {
			rdPanel.setVisibility(View.GONE);
			
			rdPanel2.setVisibility(View.GONE);
			
			cab1Panel.setVisibility(View.GONE);
			
			cabDivider1.setVisibility(View.GONE);
			cabDivider2.setVisibility(View.GONE);
			cabDivider3.setVisibility(View.GONE);
		}
		
		// Each of the voice, angle and block sub-panels shows only while its checkbox is checked.
		if (voiceBox.isChecked()) {
			sfPanel.setVisibility(View.VISIBLE);
			
			sfDivider.setVisibility(View.VISIBLE);
		} else {
			sfPanel.setVisibility(View.GONE);
			
			sfDivider.setVisibility(View.GONE);
		}
		
		if (angleBox.isChecked()) {
			ldPanel.setVisibility(View.VISIBLE);
			
			ldDivider.setVisibility(View.VISIBLE);
		} else {
			ldPanel.setVisibility(View.GONE);
			
			ldDivider.setVisibility(View.GONE);
		}
		
		// This is the same serial-and-model condition used in onCreate and onResult. For other
		// models this code never changes zwingPanel's visibility.
		if ((deviceSn.startsWith("878001") && model == 1105) || model == 1109 || model ==1110 || model == 1106) {
			if (zwingBox.isChecked()) {
				zwingPanel.setVisibility(View.VISIBLE);
				
				zwingDivider2.setVisibility(View.VISIBLE);
			} else {
				zwingPanel.setVisibility(View.GONE);
				
				zwingDivider2.setVisibility(View.GONE);
			}
		}
		
		if (blockBox.isChecked()) {
			blockPanel.setVisibility(View.VISIBLE);
			
			blockDivider.setVisibility(View.VISIBLE);
		} else {
			blockPanel.setVisibility(View.GONE);
			
			blockDivider.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reached when an answered command reports responseMsg "1". Models other than 1105 and 1108
	 * confirm and then send CABOTA as an ordinary type 1 command, which starts its own polling.
	 * Those two models instead open a customer-service chat.
	 */
	protected void showUpgradeDialog() {
		if (model != 1105 && model != 1108) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(2131690397)
				.setNegativeButton(getString(2131689688),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface di, int which) {
								di.dismiss();
							}
						})
				.setPositiveButton(getString(2131689789),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface di, int which) {
								sendCommand("CABOTA", "");
								di.dismiss();
							}
						});
			builder.create();
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(2131690400)
				.setNegativeButton(getString(2131690401),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface di, int which) {
								di.dismiss();
							}
						})
				.setPositiveButton(getString(2131689798),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface di, int which) {
								// Fills a WeChat open SDK customer-service request with a fixed
								// corp id and chat URL and sends it through wxApi.
								WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
								req.corpId = "YOUR_CORP_ID";
								req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
								wxApi.sendReq(req);
								di.dismiss();
							}
						});
			builder.create();
			builder.show();
		}
	}

	/**
	 * Receives every reply and branches on the request type it was sent with: 0 for settings, 1
	 * and 3 for command submission, and 2 for a GetResponse poll.
	 */
	@Override
	public void onResult(String methodName, int requestType, String result) {
		if (requestType == 0) {
			try {
				JSONObject object = new JSONObject(result);
				// Only state 0 updates anything. If a JSONException is thrown partway through, the
				// values assigned before it stay, and refreshViewVisibility is skipped.
				if (object.getInt("state") == 0) {
					// Each key is copied only when it is present and non-empty, so a reply that
					// omits a key keeps the earlier value.
					if (object.has("sos1") && object.getString("sos1").length() > 0) {
						sosNumber1 = object.getString("sos1");
					}
					if (object.has("sos2") && object.getString("sos2").length() > 0) {
						sosNumber2 = object.getString("sos2");
					}
					if (object.has("centerPhone") && object.getString("centerPhone").length() > 0) {
						centerPhone = object.getString("centerPhone");
					}
					if (object.has("TIM") && object.getString("TIM").length() > 0) {
						timValue = object.getString("TIM");
					}
					if (object.has("VOX") && object.getString("VOX").length() > 0) {
						voxValue = object.getString("VOX");
					}
					if (object.has("uploadTime") && object.getString("uploadTime").length() > 0) {
						Integer.parseInt(object.getString("uploadTime"));
					}
					if (object.has("X3ZDSF") && object.getString("X3ZDSF").length() > 0) {
						zdsfValue = object.getString("X3ZDSF");
					}
					if (object.has("X3XSDY") && object.getString("X3XSDY").length() > 0) {
						xsdyValue = object.getString("X3XSDY");
					}
					if (object.has("X3ZDLMD") && object.getString("X3ZDLMD").length() > 0) {
						zdlmdValue = object.getString("X3ZDLMD");
					}
					if (object.has("X3TCLMD") && object.getString("X3TCLMD").length() > 0) {
						tcLmdValue = object.getString("X3TCLMD");
					}
					if (object.has("X3CAB1") && object.getString("X3CAB1").length() > 0) {
						cabValue1 = object.getString("X3CAB1");
					}
					if (object.has("X3CAB2") && object.getString("X3CAB2").length() > 0) {
						cabValue2 = object.getString("X3CAB2");
					}
					if (object.has("X3CAB3") && object.getString("X3CAB3").length() > 0) {
						cabValue3 = object.getString("X3CAB3");
					}
					
					if (object.has("CABWAY") && object.getString("CABWAY").length() > 0) {
						cabWay = object.getString("CABWAY");
					}
					if (object.has("CABWAYN") && object.getString("CABWAYN").length() > 0) {
						cabWayN = object.getString("CABWAYN");
					}
					if (object.has("CABSJ") && object.getString("CABSJ").length() > 0) {
						cabSj = object.getString("CABSJ");
					}
					if (object.has("CABSF2") && object.getString("CABSF2").length() > 0) {
						cabSf2 = object.getString("CABSF2");
					}
					// A checkbox is checked only for "1", and any other non-empty value unchecks
					// it. setChecked does not invoke the OnClickListeners, so filling the boxes
					// here sends no commands.
					if (object.has("CABZDSF") && object.getString("CABZDSF").length() > 0) {
						zdsfBox.setChecked(object.getString("CABZDSF").equals("1"));
					}
					if (object.has("CABACC") && object.getString("CABACC").length() > 0) {
						accBox.setChecked(object.getString("CABACC").equals("1"));
					}
					if (object.has("CABRD") && object.getString("CABRD").length() > 0) {
						rdBox.setChecked(object.getString("CABRD").equals("1"));
					}
					if (object.has("CABFRTRD") && object.getString("CABFRTRD").length() > 0) {
						frontRdBox.setChecked(object.getString("CABFRTRD").equals("1"));
					}
					if (object.has("CABRRRD") && object.getString("CABRRRD").length() > 0) {
						rearRdBox.setChecked(object.getString("CABRRRD").equals("1"));
					}
					if (object.has("CABV") && object.getString("CABV").length() > 0) {
						voiceBox.setChecked(object.getString("CABV").equals("1"));
					}
					if (object.has("CABANGLE") && object.getString("CABANGLE").length() > 0) {
						angleBox.setChecked(object.getString("CABANGLE").equals("1"));
					}
					if (object.has("CABBLOCK") && object.getString("CABBLOCK").length() > 0) {
						blockBox.setChecked(object.getString("CABBLOCK").equals("1"));
					}
					if (object.has("CABZWING") && object.getString("CABZWING").length() > 0) {
						zwingBox.setChecked(object.getString("CABZWING").equals("1"));
					}
					if (object.has("CABTCJC") && object.getString("CABTCJC").length() > 0) {
						tcjcBox.setChecked(object.getString("CABTCJC").equals("1"));
					}
					if (object.has("CABCMJC") && object.getString("CABCMJC").length() > 0) {
						cmjcBox.setChecked(object.getString("CABCMJC").equals("1"));
					}
					if (object.has("CABXSDY") && object.getString("CABXSDY").length() > 0) {
						xsdyBox.setChecked(object.getString("CABXSDY").equals("1"));
					}
					if (object.has("CABLB") && object.getString("CABLB").length() > 0) {
						lbBox.setChecked(object.getString("CABLB").equals("1"));
					}
					if (object.has("CABSFTSY") && object.getString("CABSFTSY").length() > 0) {
						sftsyBox.setChecked(object.getString("CABSFTSY").equals("1"));
					}
					if (object.has("CABGRJC") && object.getString("CABGRJC").length() > 0) {
						grjcBox.setChecked(object.getString("CABGRJC").equals("1"));
					}
					if (object.has("CABGRXH") && object.getString("CABGRXH").length() > 0) {
						grxhBox.setChecked(object.getString("CABGRXH").equals("1"));
					}
					if (object.has("CABYKQ") && object.getString("CABYKQ").length() > 0) {
						ykqBox.setChecked(object.getString("CABYKQ").equals("1"));
					}
					if (object.has("CABYS") && object.getString("CABYS").length() > 0) {
						ysBox.setChecked(object.getString("CABYS").equals("1"));
					}
					
					// The raw value is shown with a unit string appended, the same unit the
					// matching button dialog uses for its labels.
					if (object.has("CABZDSFSJ") && object.getString("CABZDSFSJ").length() > 0) {
						zdsfTimeText.setText(object.getString("CABZDSFSJ") + getResources().getString(2131689998));
					}
					if (object.has("CABSJJG") && object.getString("CABSJJG").length() > 0) {
						sjjgText.setText(object.getString("CABSJJG") + getResources().getString(2131690243));
					}
					
					if (object.has("CABVV") && object.getString("CABVV").length() > 0) {
						vvValueText.setText(object.getString("CABVV"));
					}
					// Maps the codes 1, 2 and 3 to the labels on the three buttons of the
					// cab1Panel dialog, which sends those same codes.
					if (object.has("CABRDV") && object.getString("CABRDV").length() > 0) {
						if (object.getString("CABRDV").equals("1")) {
							rdValueText.setText(getResources().getString(2131690189));
						} else if (object.getString("CABRDV").equals("2")) {
							rdValueText.setText(getResources().getString(2131690190));
						} else if (object.getString("CABRDV").equals("3")) {
							rdValueText.setText(getResources().getString(2131690191));
						}
					}
					// This must use the same condition as the ldPanel listener in onCreate. That
					// group reads CABLMDLD, CABLMDBD and CABLMDWY with one pair of labels, and the
					// other models read CABANGLEV with another pair.
					if ((deviceSn.startsWith("878001") && model == 1105) || model == 1109 || model ==1110 || model == 1106) {
						if (object.has("CABLMDLD") && object.getString("CABLMDLD").length() > 0) {
							if (object.getString("CABLMDLD").equals("1")) {
								angleValueText.setText(getResources().getString(2131690351));
							} else if (object.getString("CABLMDLD").equals("2")) {
								angleValueText.setText(getResources().getString(2131690352));
							}
						}
						
						if (object.has("CABLMDBD") && object.getString("CABLMDBD").length() > 0) {
							if (object.getString("CABLMDBD").equals("1")) {
								bdValueText.setText(getResources().getString(2131690351));
							} else if (object.getString("CABLMDBD").equals("2")) {
								bdValueText.setText(getResources().getString(2131690352));
							}
						}
						
						if (object.has("CABLMDWY") && object.getString("CABLMDWY").length() > 0) {
							if (object.getString("CABLMDWY").equals("1")) {
								wyValueText.setText(getResources().getString(2131690351));
							} else if (object.getString("CABLMDWY").equals("2")) {
								wyValueText.setText(getResources().getString(2131690352));
							}
						}
					} else {
						if (object.has("CABANGLEV") && object.getString("CABANGLEV").length() > 0) {
							if (object.getString("CABANGLEV").equals("1")) {
								angleValueText.setText(getResources().getString(2131690349));
							} else if (object.getString("CABANGLEV").equals("2")) {
								angleValueText.setText(getResources().getString(2131690350));
							}
						}
					}
					// CABBLOCKV codes 1 to 3 follow the button order of the blockPanel dialog.
					if (object.has("CABBLOCKV") && object.getString("CABBLOCKV").length() > 0) {
						if (object.getString("CABBLOCKV").equals("1")) {
							blockValueText.setText(getResources().getString(2131690284));
						} else if (object.getString("CABBLOCKV").equals("2")) {
							blockValueText.setText(getResources().getString(2131690285));
						} else if (object.getString("CABBLOCKV").equals("3")) {
							blockValueText.setText(getResources().getString(2131690286));
						}
					}
					
					// Called last, because it reads the checkbox states that were just set.
					refreshViewVisibility();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestType == 1) {
			// The codes "-1" to "-5" each show their own toast and start no polling. Any other
			// reply is taken to be the id of the accepted command.
			if (result.equals("-1")) {
				Toast.makeText(this, 2131689843, 3000).show();
			} else if (result.equals("-2")) {
				Toast.makeText(this, 2131689844, 3000).show();
			} else if (result.equals("-3")) {
				Toast.makeText(this, 2131689751, 3000).show();
			} else if (result.equals("-4")) {
				Toast.makeText(this, 2131689750, 3000).show();
			} else if (result.equals("-5")) {
				Toast.makeText(this, 2131689754, 3000).show();
			} else {
				// The dialog is created through the handler's queue, so it appears after this
				// callback returns.
				showProgressHandler.sendEmptyMessage(0);
				// Cancelling the previous watchdog first stops it from timing out and closing the
				// dialog of the command being started now.
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				timer = new Timer();
				// Watchdog: if the dialog is still up twenty seconds on, after the last poll has had
				// its answer, it shows the last timeout toast and dismisses the dialog. The timer
				// thread has no Looper of its own, so one is prepared before Toast is used; loop()
				// runs while the toast shows, then ends with the thread.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						Looper.prepare();
						if (progressDialog != null) {
							Toast.makeText(Setting.this, 2131689754, 3000).show();
							dismissProgressHandler.sendEmptyMessage(0);
						}
						// The task clears the field after it has fired, so the later cancel checks
						// skip a timer that has already run.
						timer = null;
						new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
						Looper.loop();
					}
				}, 20 * 1000);
				// The first GetResponse poll goes out three seconds after the command is accepted.
				// retryCount starts at 1 and the type 2 branch polls again while it is below 3, so
				// one command gets at most three GetResponse queries.
				retryCount = 1;
				// The reply text is read as the command id. For example, "4521" makes every poll
				// for this command send CommandID 4521.
				commandId = Integer.parseInt(result);
				queryHandler.sendEmptyMessageDelayed(0, 3000);
			}
		} else if (requestType == 2) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int state = jsonObject.getInt("state");
				if (state == 0) {
					if (jsonObject.getInt("isResponse") == 0) {
						// Traced from acceptance: poll 1 goes out at about 3 s with retryCount 1;
						// if unanswered, retryCount becomes 2, the thread blocks for 5 s and poll
						// 2 goes out; then the same for poll 3. After the third unanswered poll
						// retryCount is 3, which fails the test, so the final toast shows and the
						// dialog closes.
						if (retryCount < 3) {
							retryCount++;
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Toast.makeText(this, 2131689755, 3000).show();
							// An empty message is queued straight away, because the wait already
							// happened in the sleep above.
							queryHandler.sendEmptyMessage(0);
						} else {
							Toast.makeText(this, 2131689757, 3000).show();
							if (timer != null) {
								timer.cancel();
								timer.purge();
							}
							dismissProgressHandler.sendEmptyMessage(0);
						}
					} else {
						// The device answered: stop the watchdog, reload the settings and close
						// the dialog. responseMsg then chooses the upgrade dialog for "1", one
						// toast for "0" and another toast for any other value; without responseMsg
						// nothing more is shown.
						if (timer != null) {
							timer.cancel();
							timer.purge();
						}
						refreshHandler.sendEmptyMessage(0);
						dismissProgressHandler.sendEmptyMessage(0);
						if (jsonObject.has("responseMsg")) {
							if (jsonObject.getString("responseMsg").equals("1")) {
								showUpgradeDialog();
							} else if (jsonObject.getString("responseMsg").equals("0")) {
								Toast.makeText(this, 2131690398, 3000).show();
							} else {
								Toast.makeText(this, 2131690249, 3000).show();
							}
						}
					}
				} else if (state == 2002) {
					if (timer != null) {
						timer.cancel();
						timer.purge();
					}
					dismissProgressHandler.sendEmptyMessage(0);
					Toast.makeText(this, 2131690062, 3000).show();
				} else {
					if (timer != null) {
						timer.cancel();
						timer.purge();
					}
					dismissProgressHandler.sendEmptyMessage(0);
					Toast.makeText(this, 2131689905, 3000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestType == 3) {
			if (result.equals("-1")) {
				Toast.makeText(this, 2131689843, 3000).show();
			} else if (result.equals("-2")) {
				Toast.makeText(this, 2131689844, 3000).show();
			} else if (result.equals("-3")) {
				Toast.makeText(this, 2131689751, 3000).show();
			} else if (result.equals("-4")) {
				Toast.makeText(this, 2131689750, 3000).show();
			} else if (result.equals("-5")) {
				Toast.makeText(this, 2131689754, 3000).show();
			} else if (result.equals("-6")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(2131690399)
						.setPositiveButton(getString(2131689789),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface di, int which) {
										di.dismiss();
									}
								});
				builder.create();
				builder.show();
			} else {
				// An accepted flagged command is tracked exactly like type 1, and its polls come
				// back as type 2, because queryHandler always sends type 2.
				showProgressHandler.sendEmptyMessage(0);
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						Looper.prepare();
						if (progressDialog != null) {
							Toast.makeText(Setting.this, 2131689754, 3000).show();
							dismissProgressHandler.sendEmptyMessage(0);
						}
						timer = null;
						new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
						Looper.loop();
					}
				}, 20 * 1000);
				retryCount = 1;
				commandId = Integer.parseInt(result);
				queryHandler.sendEmptyMessageDelayed(0, 3000);
			}
		}
	}
	
	/**
	 * One list row. label is shown and used by showItemDialog to choose the dialog, and command is
	 * the string sent to the device; it is empty for the record row.
	 */
	class SettingItem {
		public String label;
		public String command;
		
		public SettingItem(String label, String command) {
			this.label = label;
			this.command = command;
		}
	}
	
	/**
	 * Renders items by position. getItem returns the position itself, and the click listener uses
	 * only that position.
	 */
	private class SettingAdapter extends BaseAdapter {
		private Context context;
		
		public SettingAdapter(Context context) {
			this.context = context;
		}

        @Override
		public int getCount() {
			return items.size();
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
		public View getView(int pos, View convertView, ViewGroup parent) {
			RelativeLayout view = null;
			if (convertView == null) {
				view = (RelativeLayout) LayoutInflater.from(context).inflate(2131427502, parent, false);
			} else {
				view = (RelativeLayout) convertView;
			}
			TextView tv = (TextView) view.findViewById(R.id.itemText);
			
			tv.setText(items.get(pos).label);
			
			return view;
		}
		
	};
	
	/**
	 * Order matters: the layout must be set before any findViewById, and model and deviceSn must
	 * be known before the listeners, the panel choices and the item list that test them. The
	 * settings request is sent last, once every view it fills has been looked up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2131427501);
		
		topPanel = (LinearLayout) findViewById(R.id.topPanel);
		topDivider = (View) findViewById(R.id.topDivider);
		
		wxApi = WXAPIFactory.createWXAPI(this, Application.WX_APP_ID);
		
		statusText = (TextView) findViewById(R.id.statusText);
		// With login type 0 the model and serial come from the first entry in Application.getArray
		// whose id equals the selected device. An entry that fails to parse is logged and skipped.
		// Other login types read both values from AppConfig. topPanel and its divider are hidden
		// on both paths.
		if (AppConfig.getInstance(this).getLoginType() == 0) {
			topPanel.setVisibility(View.GONE);
			topDivider.setVisibility(View.GONE);
			for (int i = 0; i < Application.getArray().length(); i++) {
				try {
					JSONObject jsonObject = Application.getArray().getJSONObject(i);
					if (AppConfig.getInstance(this).getSelectedDevice() == jsonObject.getInt("id")) {
						model = jsonObject.getInt("model");
						deviceSn = jsonObject.getString("sn");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			topPanel.setVisibility(View.GONE);
			topDivider.setVisibility(View.GONE);
			model = AppConfig.getInstance(this).getSelectedDeviceModel();
			deviceSn = AppConfig.getInstance(this).getSelectedDeviceSn();
		}
		
		zdsfBox = (CheckBox) findViewById(R.id.zdsfBox);
		
		tcjcBox = (CheckBox) findViewById(R.id.tcjcBox);
		
		cmjcBox = (CheckBox) findViewById(R.id.cmjcBox);
		xsdyBox = (CheckBox) findViewById(R.id.xsdyBox);
		lbBox = (CheckBox) findViewById(R.id.lbBox);
		
		sftsyBox = (CheckBox) findViewById(R.id.sftsyBox);
		grjcBox = (CheckBox) findViewById(R.id.grjcBox);
		grxhBox = (CheckBox) findViewById(R.id.grxhBox);
		ykqBox = (CheckBox) findViewById(R.id.ykqBox);
		ysBox = (CheckBox) findViewById(R.id.ysBox);
		zdsfTimeText = (TextView) findViewById(R.id.zdsfTimeText);
		sjjgText = (TextView) findViewById(R.id.sjjgText);
		
		modelLabelText = (TextView) findViewById(R.id.modelLabelText);
		modelText = (TextView) findViewById(R.id.modelText);
		
		accBox = (CheckBox) findViewById(R.id.accBox);
		rdBox = (CheckBox) findViewById(R.id.rdBox);
		frontRdBox = (CheckBox) findViewById(R.id.frontRdBox);
		rearRdBox = (CheckBox) findViewById(R.id.rearRdBox);
		voiceBox = (CheckBox) findViewById(R.id.voiceBox);
		angleBox = (CheckBox) findViewById(R.id.angleBox);
		blockBox = (CheckBox) findViewById(R.id.blockBox);
		zwingBox = (CheckBox) findViewById(R.id.zwingBox);

		// By the time an OnClickListener runs, a CheckBox has already toggled, so isChecked gives
		// the new state. The box keeps that state even if the command is refused, until a settings
		// reply sets it again.
		accBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (accBox.isChecked()) {
					sendCommand("CABACC", "1");
				} else {
					sendCommand("CABACC", "0");
				}
			}
		});
		
		rdBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (rdBox.isChecked()) {
					sendCommand("CABRD", "1");
				} else {
					sendCommand("CABRD", "0");
				}
			}
		});
		
		rearRdBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (rearRdBox.isChecked()) {
					sendCommand("CABRRRD", "1");
				} else {
					sendCommand("CABRRRD", "0");
				}
			}
		});
		
		frontRdBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (frontRdBox.isChecked()) {
					sendCommand("CABFRTRD", "1");
				} else {
					sendCommand("CABFRTRD", "0");
				}
			}
		});
		
		voiceBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (voiceBox.isChecked()) {
					sendCommand("CABV", "1");
				} else {
					sendCommand("CABV", "0");
				}
			}
		});
		
		angleBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (angleBox.isChecked()) {
					sendCommand("CABANGLE", "1");
				} else {
					sendCommand("CABANGLE", "0");
				}
			}
		});
		
		blockBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (blockBox.isChecked()) {
					sendCommand("CABBLOCK", "1");
				} else {
					sendCommand("CABBLOCK", "0");
				}
			}
		});
		
		zwingBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (zwingBox.isChecked()) {
					sendCommand("CABZWING", "1");
				} else {
					sendCommand("CABZWING", "0");
				}
			}
		});
		
		rdValueText = (TextView) findViewById(R.id.rdValueText);
		vvValueText = (TextView) findViewById(R.id.vvValueText);
		angleValueText = (TextView) findViewById(R.id.angleValueText);
		blockValueText = (TextView) findViewById(R.id.blockValueText);
		
		cabDivider1 = (View) findViewById(R.id.cabDivider1);
		cabDivider2 = (View) findViewById(R.id.cabDivider2);
		cabDivider3 = (View) findViewById(R.id.cabDivider3);
		
		sfDivider = (View) findViewById(R.id.sfDivider);
		
		ldDivider = (View) findViewById(R.id.ldDivider);
		
		blockDivider = (View) findViewById(R.id.blockDivider);
		
		rdPanel = (LinearLayout) findViewById(R.id.rdPanel);
		
		rdPanel2 = (LinearLayout) findViewById(R.id.rdPanel2);
		
		bdValueText = (TextView) findViewById(R.id.bdValueText);
		wyValueText = (TextView) findViewById(R.id.wyValueText);
		
		zwingDivider = (View) findViewById(R.id.zwingDivider);
		zwingDivider2 = (View) findViewById(R.id.zwingDivider2);
		
		zdsfPanel = (RelativeLayout) findViewById(R.id.zdsfPanel);
		zwingPanel = (RelativeLayout) findViewById(R.id.zwingPanel);
		cab1Panel = (RelativeLayout) findViewById(R.id.cab1Panel);
		sfPanel = (RelativeLayout) findViewById(R.id.sfPanel);
		ldPanel = (RelativeLayout) findViewById(R.id.ldPanel);
		blockPanel = (RelativeLayout) findViewById(R.id.blockPanel);
		
		// Offers three levels that send CABRDV 1, 2 or 3. The dialog is created before the buttons
		// get their listeners so that each button can dismiss it after sending.
		cab1Panel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout layout = new LinearLayout(Setting.this);
				final Button btnLow = new Button(Setting.this);
				final Button btnMiddle = new Button(Setting.this);
				final Button btnHeight = new Button(Setting.this);
				layout.setOrientation(LinearLayout.VERTICAL);
				
				btnLow.setText(getResources().getString(2131690189));
				btnMiddle.setText(getResources().getString(2131690190));
				btnHeight.setText(getResources().getString(2131690191));
				
				btnLow.setBackgroundResource(2131492924);
				btnMiddle.setBackgroundResource(2131492924);
				btnHeight.setBackgroundResource(2131492924);
				
				layout.setPadding(50, 20, 50, 0);
				layout.addView(btnLow);
				layout.addView(btnMiddle);
				layout.addView(btnHeight);
				AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
				builder.setTitle(getResources().getString(2131690188))
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							});
				final AlertDialog dialog = builder.create();
				dialog.show();
				
				btnLow.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABRDV", "1");
						
						dialog.dismiss();
					}
				});
				
				btnMiddle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABRDV", "2");
						
						dialog.dismiss();
					}
				});
				
				btnHeight.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABRDV", "3");
						
						dialog.dismiss();
					}
				});
			}
		});
		
		// Accepts only the exact strings "5" through "22". For example, "05" or "23" is rejected
		// with a toast showing the hint text, and "12" sends CABVV 12.
		sfPanel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout layout = new LinearLayout(Setting.this);
				layout.setOrientation(LinearLayout.VERTICAL);
				
				final EditText text = new EditText(Setting.this);
				text.setHint(getResources().getString(2131689983));
				text.setFocusable(true);
				text.setInputType(InputType.TYPE_CLASS_NUMBER);
				layout.addView(text);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
				builder.setTitle(getResources().getString(2131689982))
					.setView(layout)
					.setNegativeButton(getString(2131689688),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface di, int which) {
								di.dismiss();
							}
						})
					.setPositiveButton(getString(2131689789),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface di, int which) {
								String code = text.getText().toString();
								if (!code.equals("5") && !code.equals("6") && !code.equals("7") && !code.equals("8") && !code.equals("9")
										&& !code.equals("10") && !code.equals("11") && !code.equals("12") && !code.equals("13") && !code.equals("14")
										&& !code.equals("15") && !code.equals("16") && !code.equals("17") && !code.equals("18") && !code.equals("19")
										&& !code.equals("20") && !code.equals("21") && !code.equals("22")) {
									Toast.makeText(Setting.this, 2131689983, 3000).show();
								} else {
									sendCommand("CABVV", code);
								}
							}
						});
				builder.create();
				builder.show();
			}
		});
		
		// Two buttons send CABLMDWY 1 or 2, the codes whose labels onResult shows in wyValueText.
		zwingPanel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout layout = new LinearLayout(Setting.this);
				final Button btnOpen = new Button(Setting.this);
				final Button btnClose = new Button(Setting.this);
				layout.setOrientation(LinearLayout.VERTICAL);
				
				btnOpen.setText(getResources().getString(2131690351));
				btnClose.setText(getResources().getString(2131690352));
				
				btnOpen.setBackgroundResource(2131492924);
				btnClose.setBackgroundResource(2131492924);
				
				layout.setPadding(50, 20, 50, 0);
				String title = getResources().getString(2131690004);
				layout.addView(btnOpen);
				layout.addView(btnClose);
				AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
				builder.setTitle(title)
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							});
				final AlertDialog dialog = builder.create();
				dialog.show();
				
				btnOpen.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABLMDWY", "1");
						
						dialog.dismiss();
					}
				});
				
				btnClose.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABLMDWY", "2");

						dialog.dismiss();
					}
				});
			}
		});
		
		// Two buttons send CABLMDBD 1 or 2, matching the bdValueText mapping in onResult.
		zdsfPanel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout layout = new LinearLayout(Setting.this);
				final Button btnOpen = new Button(Setting.this);
				final Button btnClose = new Button(Setting.this);
				layout.setOrientation(LinearLayout.VERTICAL);
				
				btnOpen.setText(getResources().getString(2131690351));
				btnClose.setText(getResources().getString(2131690352));
				
				btnOpen.setBackgroundResource(2131492924);
				btnClose.setBackgroundResource(2131492924);
				
				layout.setPadding(50, 20, 50, 0);
				String title = getResources().getString(2131689676);
				layout.addView(btnOpen);
				layout.addView(btnClose);
				AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
				builder.setTitle(title)
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							});
				final AlertDialog dialog = builder.create();
				dialog.show();
				
				btnOpen.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABLMDBD", "1");
						
						dialog.dismiss();
					}
				});
				
				btnClose.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABLMDBD", "2");

						dialog.dismiss();
					}
				});
			}
		});
		
		// The buttons are listed from first to third and send CABBLOCKV 1, 2 and 3 in that order.
		blockPanel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout layout = new LinearLayout(Setting.this);
				final Button btnHeight = new Button(Setting.this);
				final Button btnMiddle = new Button(Setting.this);
				final Button btnLow = new Button(Setting.this);
				layout.setOrientation(LinearLayout.VERTICAL);
				
				btnHeight.setText(getResources().getString(2131690284));
				btnMiddle.setText(getResources().getString(2131690285));
				btnLow.setText(getResources().getString(2131690286));
				
				btnHeight.setBackgroundResource(2131492924);
				btnMiddle.setBackgroundResource(2131492924);
				btnLow.setBackgroundResource(2131492924);
				
				layout.setPadding(50, 20, 50, 0);
				layout.addView(btnHeight);
				layout.addView(btnMiddle);
				layout.addView(btnLow);
				AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
				builder.setTitle(getResources().getString(2131690283))
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							});
				final AlertDialog dialog = builder.create();
				dialog.show();
				
				btnHeight.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABBLOCKV", "1");
						
						dialog.dismiss();
					}
				});
				
				btnMiddle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABBLOCKV", "2");
						
						dialog.dismiss();
					}
				});
				
				btnLow.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABBLOCKV", "3");
						
						dialog.dismiss();
					}
				});
			}
		});
		
		// ldPanel gets one of two listeners, chosen once here. The first group sends CABLMDLD and
		// the others send CABANGLEV, so the command matches the key onResult displays for the same
		// model.
		if ((deviceSn.startsWith("878001") && model == 1105) || model == 1109 || model ==1110 || model == 1106) {
			ldPanel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LinearLayout layout = new LinearLayout(Setting.this);
					final Button btnHigh = new Button(Setting.this);
					final Button btnLow = new Button(Setting.this);
					layout.setOrientation(LinearLayout.VERTICAL);
					
					btnHigh.setText(getResources().getString(2131690351));
					btnLow.setText(getResources().getString(2131690352));
					
					btnHigh.setBackgroundResource(2131492924);
					btnLow.setBackgroundResource(2131492924);
					
					layout.setPadding(50, 20, 50, 0);
					String title = getResources().getString(2131689682);
					layout.addView(btnHigh);
					layout.addView(btnLow);
					AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
					builder.setTitle(title)
						.setView(layout)
						.setNegativeButton(getString(2131689688),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface di, int which) {
										di.dismiss();
									}
								});
					final AlertDialog dialog = builder.create();
					dialog.show();
					
					btnHigh.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							sendCommand("CABLMDLD", "1");
							
							dialog.dismiss();
						}
					});
					
					btnLow.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							sendCommand("CABLMDLD", "2");

							dialog.dismiss();
						}
					});
				}
			});
		} else {
			ldPanel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LinearLayout layout = new LinearLayout(Setting.this);
					final Button btnHigh = new Button(Setting.this);
					final Button btnLow = new Button(Setting.this);
					layout.setOrientation(LinearLayout.VERTICAL);
					
					btnHigh.setText(getResources().getString(2131690349));
					btnLow.setText(getResources().getString(2131690350));
					
					btnHigh.setBackgroundResource(2131492924);
					btnLow.setBackgroundResource(2131492924);
					
					layout.setPadding(50, 20, 50, 0);
					// Model 1108 shares its title with the first group, and the other models use a
					// separate title.
					String title = model == 1108 ? getResources().getString(2131689682)
							: getResources().getString(2131690348);
					layout.addView(btnHigh);
					layout.addView(btnLow);
					AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
					builder.setTitle(title)
						.setView(layout)
						.setNegativeButton(getString(2131689688),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface di, int which) {
										di.dismiss();
									}
								});
					final AlertDialog dialog = builder.create();
					dialog.show();
					
					btnHigh.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							sendCommand("CABANGLEV", "1");
							
							dialog.dismiss();
						}
					});
					
					btnLow.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							sendCommand("CABANGLEV", "2");

							dialog.dismiss();
						}
					});
				}
			});
		}
		
		// Sends CABZDSFSJ as 10, 20 or 30. The button text appends the same unit string that
		// onResult adds to zdsfTimeText.
		findViewById(R.id.sleepPanel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout layout = new LinearLayout(Setting.this);
				final Button btnHigh = new Button(Setting.this);
				final Button btnMiddle = new Button(Setting.this);
				final Button btnLow = new Button(Setting.this);
				layout.setOrientation(LinearLayout.VERTICAL);
				
				btnHigh.setText("10" + getResources().getString(2131689998));
				btnMiddle.setText("20" + getResources().getString(2131689998));
				btnLow.setText("30" + getResources().getString(2131689998));
				
				btnHigh.setBackgroundResource(2131492924);
				btnMiddle.setBackgroundResource(2131492924);
				btnLow.setBackgroundResource(2131492924);
				
				layout.setPadding(50, 20, 50, 0);
				
				layout.addView(btnHigh);
				layout.addView(btnMiddle);
				layout.addView(btnLow);
				AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
				builder.setTitle(getResources().getString(2131689660))
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							});
				final AlertDialog dialog = builder.create();
				dialog.show();
				
				btnHigh.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABZDSFSJ", "10");
						
						dialog.dismiss();
					}
				});
				
				btnMiddle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABZDSFSJ", "20");
						
						dialog.dismiss();
					}
				});
				
				btnLow.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABZDSFSJ", "30");
						
						dialog.dismiss();
					}
				});
			}
		});
		
		// Sends CABSJJG as 3, 5 or 10, using the unit string that sjjgText shows.
		findViewById(R.id.gpsPanel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout layout = new LinearLayout(Setting.this);
				final Button btnHigh = new Button(Setting.this);
				final Button btnMiddle = new Button(Setting.this);
				final Button btnLow = new Button(Setting.this);
				layout.setOrientation(LinearLayout.VERTICAL);
				
				btnHigh.setText("3" + getResources().getString(2131690243));
				btnMiddle.setText("5" + getResources().getString(2131690243));
				btnLow.setText("10" + getResources().getString(2131690243));
				
				btnHigh.setBackgroundResource(2131492924);
				btnMiddle.setBackgroundResource(2131492924);
				btnLow.setBackgroundResource(2131492924);
				
				layout.setPadding(50, 20, 50, 0);
				
				layout.addView(btnHigh);
				layout.addView(btnMiddle);
				layout.addView(btnLow);
				AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
				builder.setTitle(getResources().getString(2131690277))
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							});
				final AlertDialog dialog = builder.create();
				dialog.show();
				
				btnHigh.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABSJJG", "3");
						
						dialog.dismiss();
					}
				});
				
				btnMiddle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABSJJG", "5");
						
						dialog.dismiss();
					}
				});
				
				btnLow.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						sendCommand("CABSJJG", "10");

						dialog.dismiss();
					}
				});
			}
		});
		
		// Any non-empty text is sent as 808TOUCHUAN. An empty entry just closes the dialog,
		// whereas the list dialogs reopen on empty input.
		findViewById(R.id.touchuanPanel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout layout = new LinearLayout(Setting.this);
				layout.setOrientation(LinearLayout.VERTICAL);
				
				final EditText text = new EditText(Setting.this);
				text.setHint(getResources().getString(2131690136));
				text.setFocusable(true);
				text.setInputType(InputType.TYPE_CLASS_TEXT);
				layout.addView(text);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
				builder.setTitle(getResources().getString(2131690136))
					.setView(layout)
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									String code = text.getText().toString();
									if (code.length() == 0) {
										return;
									}
									sendCommand("808TOUCHUAN", code);
								}
							});
				builder.create();
				builder.show();
			}
		});
		
		// dcom2 decides cab1Panel2 here. newVersionImg is set here too, but refreshViewVisibility
		// sets it again from cabSj after every settings reply.
		if (AppConfig.getInstance(this).getDcom2().equals("1")) {
			findViewById(R.id.cab1Panel2).setVisibility(View.VISIBLE);
			findViewById(R.id.newVersionImg).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.cab1Panel2).setVisibility(View.GONE);
			findViewById(R.id.newVersionImg).setVisibility(View.GONE);
		}
		
		// Passes the values from the latest settings reply. If no reply has arrived yet, CarKEY
		// receives the field defaults.
		findViewById(R.id.cab1Panel2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("CABWAY", cabWay);
				intent.putExtra("CABWAYN", cabWayN);
				intent.putExtra("CABSJ", cabSj);
				intent.setClass(Setting.this, CarKEY.class);
				startActivity(intent);
			}
		});
		
		// ten quick taps open the hidden alarm settings
		findViewById(R.id.cabHint).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				long time = System.currentTimeMillis();
				// For example, taps 800 ms apart count 1, 2 and so on up to 10 and open AlarmSet.
				// One gap of a second or more starts the count again at 1.
				if (time - lastClickTime < 1000) {
					clickCount++;
				} else {
					clickCount = 1;
				}
				lastClickTime = time;
				
				if (clickCount == 10) {
					// The count is reset to zero so that a further fast tap starts a new count
					// instead of reaching 11.
					clickCount = 0;
					Intent intent = new Intent();
					intent.putExtra("CABSF2", cabSf2);
					intent.setClass(Setting.this, AlarmSet.class);
					startActivity(intent);
				}
			}
		});
		
		// Both version actions go through the flagged path, so a "-6" reply shows a dialog rather
		// than a toast.
		findViewById(R.id.newVersionPanel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				updateFlag = false;
				sendCommandWithFlag("CABVER", "");
			}
		});
		
		findViewById(R.id.updatePanel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				updateFlag = true;
				sendCommandWithFlag("CABVERUPD", "");
			}
		});
		
		// The reset needs confirmation and is sent as a pass-through command with the fixed text
		// "RESET ON".
		findViewById(R.id.resetPanel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
				builder.setTitle(getResources().getString(2131690225))
					.setMessage(getResources().getString(2131690226))
					.setNegativeButton(getString(2131689688),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							})
					.setPositiveButton(getString(2131689789),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di, int which) {
									sendCommand("808TOUCHUAN", "RESET ON");
								}
							});
				builder.create();
				builder.show();
			}
		});
		
		// The restart is sent without confirmation through the flagged path.
		findViewById(R.id.restartHardwarePanel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				sendCommandWithFlag("CABRESTART", "");
			}
		});
		
		zdsfBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (zdsfBox.isChecked()) {
					sendCommand("CABZDSF", "1");
				} else {
					sendCommand("CABZDSF", "0");
				}
			}
		});
		
		tcjcBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (tcjcBox.isChecked()) {
					sendCommand("CABTCJC", "1");
				} else {
					sendCommand("CABTCJC", "0");
				}
			}
		});
		
		cmjcBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (cmjcBox.isChecked()) {
					sendCommand("CABCMJC", "1");
				} else {
					sendCommand("CABCMJC", "0");
				}
			}
		});
		
		xsdyBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (xsdyBox.isChecked()) {
					sendCommand("CABXSDY", "1");
				} else {
					sendCommand("CABXSDY", "0");
				}
			}
		});
		
		lbBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (lbBox.isChecked()) {
					sendCommand("CABLB", "1");
				} else {
					sendCommand("CABLB", "0");
				}
			}
		});
		
		sftsyBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (sftsyBox.isChecked()) {
					sendCommand("CABSFTSY", "1");
				} else {
					sendCommand("CABSFTSY", "0");
				}
			}
		});
		
		grjcBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (grjcBox.isChecked()) {
					sendCommand("CABGRJC", "1");
				} else {
					sendCommand("CABGRJC", "0");
				}
			}
		});
		
		grxhBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (grxhBox.isChecked()) {
					sendCommand("CABGRXH", "1");
				} else {
					sendCommand("CABGRXH", "0");
				}
			}
		});
		
		// Enabling sends CABYKQ 1 straight away. Disabling asks first: Cancel re-checks the box
		// and OK sends 0.
		ykqBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ykqBox.isChecked()) {
					sendCommand("CABYKQ", "1");
				} else {
					LinearLayout layout = new LinearLayout(Setting.this);
					layout.setOrientation(LinearLayout.VERTICAL);
					TextView tip = new TextView(Setting.this);
					tip.setText(getResources().getString(2131690001));
					layout.addView(tip);
					AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
					builder.setView(layout)
						.setNegativeButton(getString(2131689688),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface di, int which) {
										di.dismiss();
										ykqBox.setChecked(true);
									}
								})
						.setPositiveButton(getString(2131689789),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface di, int which) {
										sendCommand("CABYKQ", "0");
									}
								});
					builder.create();
					builder.show();
				}
			}
		});
		
		// The reverse of ykqBox: enabling asks for confirmation before CABYS 1 is sent, and
		// disabling sends 0 at once.
		ysBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ysBox.isChecked()) {
					LinearLayout layout = new LinearLayout(Setting.this);
					layout.setOrientation(LinearLayout.VERTICAL);
					TextView tip = new TextView(Setting.this);
					tip.setText(getResources().getString(2131690179));
					layout.addView(tip);
					AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
					builder.setView(layout)
						.setNegativeButton(getString(2131689688),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface di, int which) {
										di.dismiss();
									}
								})
						.setPositiveButton(getString(2131689789),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface di, int which) {
										sendCommand("CABYS", "1");
									}
								});
					builder.create();
					builder.show();
				} else {
					sendCommand("CABYS", "0");
				}
			}
		});
		
		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		items = new LinkedList<SettingItem>();
		// Model 1102 and the 11xx group use fixed panels; the list is filled and shown only for
		// other models.
		if (model == 1102) {
			findViewById(R.id.settingList).setVisibility(View.GONE);
			findViewById(R.id.modelBar).setVisibility(View.VISIBLE);
			findViewById(R.id.modelBar2).setVisibility(View.GONE);
		} else if (model != 1105 && model != 1106 && model != 1108 && model != 1109 && model != 1110) {
			findViewById(R.id.settingList).setVisibility(View.VISIBLE);
			findViewById(R.id.modelBar).setVisibility(View.GONE);
			findViewById(R.id.modelBar2).setVisibility(View.GONE);
			int tempModel = model;
			// Models outside this exclusion set get the generic list. Traced for model 72: HFY, DY
			// and CF are skipped, SF and ANGLE are added, and the record row goes last. Model 106
			// gets SF and CF under its own labels, followed by TIM, NOR, SAV, VOX and the record
			// row.
			if (tempModel != 203 && tempModel != 204 && tempModel != 205 && tempModel != 206 && tempModel != 207 && tempModel != 98 && tempModel != 97 && tempModel != 208 && tempModel != 209) {
				if (model != 72 && model != 106) {
					items.add(new SettingItem(getString(2131690103), "HFY"));
					items.add(new SettingItem(getString(2131690102), "DY"));
				}
				if (model != 106) {
					items.add(new SettingItem(getString(2131690278), "SF"));
				}
				if (model != 72 && model != 106) {
					items.add(new SettingItem(getString(2131690223), "CF"));
				}
				
				if (model == 106) {
					items.add(new SettingItem(getString(2131690113), "SF"));
					items.add(new SettingItem(getString(2131689741), "CF"));
				}
				if (model == 102) {
					items.add(new SettingItem(getString(2131690298), "TOUCHUAN1"));
					items.add(new SettingItem(getString(2131689683), "TOUCHUAN2"));
				}
				if (model == 72) {
					items.add(new SettingItem(getString(2131690301), "ANGLE"));
				}
				if (model == 106) {
					items.add(new SettingItem(getString(2131689935), "TIM"));
					items.add(new SettingItem(getString(2131690067), "NOR"));
					items.add(new SettingItem(getString(2131690168), "SAV"));
					items.add(new SettingItem(getString(2131689525), "VOX"));
				}
				items.add(new SettingItem(getString(2131690115), ""));
			} else {
				// Each excluded model gets a fixed list, and all of them end with the record row
				// and TOUCHUAN. Model 208 is excluded but has no branch of its own, so it gets
				// only those two rows.
				if (tempModel == 203) {
					items.add(new SettingItem(getString(2131690102), "Ser_YLOFF"));
					items.add(new SettingItem(getString(2131690103), "Ser_YLON"));
					items.add(new SettingItem(getString(2131690110), "Ser_FHON"));
					items.add(new SettingItem(getString(2131689738), "Ser_FHOFF"));
					items.add(new SettingItem(getString(2131690381), "Ser_UrgentRecover"));
					items.add(new SettingItem(getString(2131690117), "Ser_KZOFF"));
				} else if (tempModel == 204) {
					items.add(new SettingItem(getString(2131690102), "Ser_YLOFF"));
					items.add(new SettingItem(getString(2131690103), "Ser_YLON"));
					items.add(new SettingItem(getString(2131690110), "Ser_FHON"));
					items.add(new SettingItem(getString(2131689738), "Ser_FHOFF"));
					items.add(new SettingItem(getString(2131690121), "Ser_RKGL"));
					items.add(new SettingItem(getString(2131689871), "Ser_SQSY"));
					items.add(new SettingItem(getString(2131689737), "Ser_JCJBQ"));
					items.add(new SettingItem(getString(2131690109), "Ser_KQJBQ"));
					items.add(new SettingItem(getString(2131690112), "Ser_YCQD"));
					items.add(new SettingItem(getString(2131689740), "Ser_GBYQ"));
					items.add(new SettingItem(getString(2131690381), "Ser_UrgentRecover"));
					items.add(new SettingItem(getString(2131690117), "Ser_KZOFF"));
				} else if (tempModel == 205) {
					items.add(new SettingItem(getString(2131690102), "Ser_YLOFF"));
					items.add(new SettingItem(getString(2131690103), "Ser_YLON"));
					items.add(new SettingItem(getString(2131690110), "Ser_FHON"));
					items.add(new SettingItem(getString(2131689738), "Ser_FHOFF"));
					items.add(new SettingItem(getString(2131690121), "Ser_RKGL"));
					items.add(new SettingItem(getString(2131689871), "Ser_SQSY"));
					items.add(new SettingItem(getString(2131689737), "Ser_JCJBQ"));
					items.add(new SettingItem(getString(2131690109), "Ser_KQJBQ"));
					items.add(new SettingItem(getString(2131690381), "Ser_UrgentRecover"));
					items.add(new SettingItem(getString(2131690117), "Ser_KZOFF"));
				} else if (tempModel == 98) {
					items.add(new SettingItem(getString(2131690278), "X3SF"));
					items.add(new SettingItem(getString(2131690223), "X3CF"));
					items.add(new SettingItem(getString(2131690102), "X3DKYD"));
					items.add(new SettingItem(getString(2131690103), "X3HFYD"));
					items.add(new SettingItem(getString(2131689661), "X3ZDSF"));
					items.add(new SettingItem(getString(2131690307), "X3XSDY"));
					items.add(new SettingItem(getString(2131690238), "X3KQJB"));
					items.add(new SettingItem(getString(2131690237), "X3GBJB"));
					// Model 98 devices whose serial starts with 86801 leave out the three X3CAB
					// phone items.
					if (!deviceSn.startsWith("86801")) {
						items.add(new SettingItem(getString(2131689512), "X3CAB1"));
						items.add(new SettingItem(getString(2131689513), "X3CAB2"));
						items.add(new SettingItem(getString(2131689514), "X3CAB3"));
					}
				} else if (tempModel == 97) {
					items.add(new SettingItem(getString(2131690278), "X3SF"));
					items.add(new SettingItem(getString(2131690223), "X3CF"));
					items.add(new SettingItem(getString(2131690102), "X3DKYD"));
					items.add(new SettingItem(getString(2131690103), "X3HFYD"));
					items.add(new SettingItem(getString(2131689661), "X3ZDSF"));
					items.add(new SettingItem(getString(2131690307), "X3XSDY"));
					items.add(new SettingItem(getString(2131690238), "X3KQJB"));
					items.add(new SettingItem(getString(2131690237), "X3GBJB"));
					items.add(new SettingItem(getString(2131689512), "X3CAB1"));
					items.add(new SettingItem(getString(2131689513), "X3CAB2"));
					items.add(new SettingItem(getString(2131689514), "X3CAB3"));
				} else if (tempModel == 206) {
					items.add(new SettingItem(getString(2131690102), "Ser_YLOFF"));
					items.add(new SettingItem(getString(2131690103), "Ser_YLON"));
					items.add(new SettingItem(getString(2131690381), "Ser_UrgentRecover"));
					items.add(new SettingItem(getString(2131690117), "Ser_KZOFF"));
				} else if (tempModel == 207) {
					items.add(new SettingItem(getString(2131690102), "Ser_YLOFF"));
					items.add(new SettingItem(getString(2131690103), "Ser_YLON"));
					items.add(new SettingItem(getString(2131690121), "Ser_RKGL"));
					items.add(new SettingItem(getString(2131689871), "Ser_SQSY"));
					items.add(new SettingItem(getString(2131690381), "Ser_UrgentRecover"));
					items.add(new SettingItem(getString(2131690117), "Ser_KZOFF"));
				} else if (tempModel == 209) {
					items.add(new SettingItem(getString(2131690102), "Ser_YLOFF"));
					items.add(new SettingItem(getString(2131690103), "Ser_YLON"));
					items.add(new SettingItem(getString(2131690344), "Ser_Back_DSSB"));
					items.add(new SettingItem(getString(2131690343), "Ser_Back_DSXW"));
					items.add(new SettingItem(getString(2131690315), "Ser_Back_TCZZ"));
					items.add(new SettingItem(getString(2131690355), "Ser_Back_GZMS"));
					items.add(new SettingItem(getString(2131689938), "Ser_KZON"));
					items.add(new SettingItem(getString(2131690117), "Ser_KZOFF"));
				}
				items.add(new SettingItem(getString(2131690115), ""));
				items.add(new SettingItem(getString(2131690136), "TOUCHUAN"));
			}
		} else {
			// The 11xx models show both model bars in place of the list and hide the centre-phone,
			// SOS and cab1Panel2 rows. Model 1108 also hides the upgrade panel and relabels the
			// model text.
			findViewById(R.id.settingList).setVisibility(View.GONE);
			findViewById(R.id.modelBar).setVisibility(View.VISIBLE);
			findViewById(R.id.modelBar2).setVisibility(View.VISIBLE);
			findViewById(R.id.centerPhonePanel).setVisibility(View.GONE);
			findViewById(R.id.centerPhoneDivider).setVisibility(View.GONE);
			findViewById(R.id.sosPanel).setVisibility(View.GONE);
			findViewById(R.id.sosDivider).setVisibility(View.GONE);
			findViewById(R.id.cab1Panel2).setVisibility(View.GONE);
			findViewById(R.id.cab1Divider2).setVisibility(View.GONE);
			if (model == 1108) {
				findViewById(R.id.upgradePanel).setVisibility(View.GONE);
				modelText.setText(getResources().getString(2131689681));
				modelLabelText.setText(getResources().getString(2131689682));
			}
			
			// Reset is offered to 1106, 1109 and 1110, and hardware restart only to 1109 and 1110.
			if (model == 1106 || model == 1109 || model ==1110) {
				findViewById(R.id.resetPanel).setVisibility(View.VISIBLE);
			}
			
			if (model == 1109 || model ==1110) {
				findViewById(R.id.restartHardwarePanel).setVisibility(View.VISIBLE);
				findViewById(R.id.restartHardwareDivider).setVisibility(View.VISIBLE);
			}
			
			// This group shows the zdsf panel and the zwing divider, matching the controls that
			// onResult fills for it.
			if ((deviceSn.startsWith("878001") && model == 1105) || model == 1109 || model ==1110 || model == 1106) {
				findViewById(R.id.zwingDivider).setVisibility(View.VISIBLE);
				findViewById(R.id.zdsfPanel).setVisibility(View.VISIBLE);
			}
		}
		// The adapter is attached even when the list is hidden; for those models items stays
		// empty.
		settingList = (ListView) findViewById(R.id.settingList);
		listAdapter = new SettingAdapter(this);
		settingList.setAdapter(listAdapter);
		settingList.setCacheColorHint(0);
		settingList.setTextFilterEnabled(true);
		settingList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes items directly, because the adapter shows items in
				// list order.
				showItemDialog(position);
			}
		});
		
		// Opens the same record screen as the record row in the list.
		findViewById(R.id.btnServices).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(Setting.this, SettingRecord.class);
				startActivity(intent);
			}
		});
		// Requests the current settings only after every view and listener is in place, since the
		// reply writes to them.
		loadDeviceSetInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes this screen directly; the key press is consumed and not passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the settings each time the screen returns to the foreground, for example after
		// CarKEY, AlarmSet or SettingRecord, so that the values shown are the ones the device
		// reports.
		loadDeviceSetInfo();
	}
}
