/*
 * Shows a vehicle's lock, light and key switches as check boxes and sends each change to the
 * server as a device command. A click confirms when needed, then calls sendCommand; onResult takes
 * the returned command id, shows a spinner, starts a 15-second timer and polls GetResponse until
 * the device answers or three polls go unanswered. After an answer or a give-up, the screen
 * reloads the device settings with GetDeviceSetInfo, and applyCabState redraws every box from
 * them. The three state strings, commandId, retryCount, progressDialog and timeoutTimer are shared
 * between the click handlers, the Handler callbacks and the timer thread.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every remote call in this class reports back to onResult, which branches on the request type
 * given to the SoapRequester: 3 for sent commands, 2 for polls and 55 for the settings reload.
 */
public class CarKEY extends BaseActivity implements SoapRequester.ResultListener {
	/**
	 * Model code of the selected device; it stays 0 if no device entry matches in onCreate, and 0
	 * takes the non-relay branches everywhere.
	 */
	private int deviceModel;
	String dialogMessage;
	CheckBox cabWayCheck, cabWayN1Check, cabWayN2Check, cabWayN3Check, cabWayN4Check, cabWayN5Check, cabWayN6Check;

	TextView titleView,modelHintView;
	CheckBox keyCheck1, keyCheck2, keyCheck3, keyCheck4, keyCheck5, keyCheck6, keyCheck7, keyCheck8, keyCheck9;
	/**
	 * Id returned by the last accepted command; each poll asks about this id, so a newer command
	 * replaces it.
	 */
	private int commandId;
	/**
	 * At most one timeout runs at a time: every path that ends a command cancels it, and a new
	 * command cancels the old one first.
	 */
	Timer timeoutTimer ;
	/**
	 * Number of polls made for the current command, set to 1 when the first poll is queued and
	 * compared against 3 when an unanswered reply comes back.
	 */
	private  int retryCount;
	/**
	 * Non-null only while the spinner shows; the timeout task checks it to know whether the
	 * command is still waiting.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Sends one GetResponse poll for commandId. It is a Handler created with the activity, so a
	 * delayed or repeated poll can be queued from onResult.
	 */
	private Handler pollHandler = new Handler() {
        public void handleMessage(Message msg) {
        	try {
	        	super.handleMessage(msg);
	        	
	        	SoapRequester requester;
				requester = new SoapRequester(CarKEY.this, 2,false, "GetResponse");
				HashMap<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("CommandID", commandId);
				parameters.put("TimeZones", AppConfig.getInstance(CarKEY.this).getTimeZone());
				requester.addListener(CarKEY.this);
				requester.startRequestWithResult(parameters);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
	};
	private Thread keepAliveThread = null;
	/**
	 * Closes and clears the spinner. The timeout runs on the Timer's own thread, so it posts here
	 * instead of touching the dialog itself.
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
	 * Opens a spinner that cannot be cancelled; only dismissProgressHandler closes it.
	 */
	private Handler showProgressHandler = new Handler() {
        public void handleMessage(Message msg) {
        	try {
	        	super.handleMessage(msg);
	        	
	        	progressDialog = new ProgressDialog(CarKEY.this);
	            progressDialog.setMessage(getResources().getString(R.string.sending));
	            progressDialog.setCancelable(false);
	            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            progressDialog.show();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
	};
	/**
	 * Reloads the device settings through a message, so the reload can be queued after an answered
	 * or abandoned command.
	 */
	private Handler loadDeviceInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
        	try {
	        	super.handleMessage(msg);
	        	
	        	requestDeviceSetInfo();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_key);
        
		// With login type 0 the model is looked up by the selected device id in the shared device
		// array, and the loop stops at the first match; any other login type reads the stored
		// model directly.
		if (AppConfig.getInstance(this).getLoginType() == 0) {
			for (int i=0; i<Application.getArray().length(); i++) {
				try {
					JSONObject obj = Application.getArray().getJSONObject(i);
					if (AppConfig.getInstance(this).getSelectedDevice() == obj.getInt("id")) {
						deviceModel = obj.getInt("model");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			deviceModel = AppConfig.getInstance(this).getSelectedDeviceModel();
		}
        
        modelHintView = (TextView) findViewById(2131231833);
        titleView = (TextView) findViewById(2131231799);
        findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CarKEY.this.finish();
			}
		});
        Intent intent = getIntent();
        // These three extras seed the state fields. applyCabState calls equals on each of the
        // first two, and equals is called on the CABSJ extra right here, so none of them may be
        // missing.
        cabWayState = intent.getStringExtra("CABWAY");
        cabWayNState = intent.getStringExtra("CABWAYN");
        cabSjState=intent.getStringExtra("CABSJ");
        if(cabSjState.equals("1")){
        	findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        }else{
        	findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        }
        
        
        cabWayCheck = (CheckBox) findViewById(R.id.cb_way);
        cabWayN1Check = (CheckBox) findViewById(R.id.cb_way1);
        cabWayN2Check = (CheckBox) findViewById(R.id.cb_way2);
        cabWayN3Check = (CheckBox) findViewById(R.id.cb_way3);
        cabWayN4Check = (CheckBox) findViewById(R.id.cb_way4);
        cabWayN5Check = (CheckBox) findViewById(R.id.cb_way5);
        cabWayN6Check = (CheckBox) findViewById(R.id.cb_way6);
        
        keyCheck1 = (CheckBox) findViewById(R.id.cb_key1);
        keyCheck2 = (CheckBox) findViewById(R.id.cb_key2);
        keyCheck3 = (CheckBox) findViewById(R.id.cb_key3);
        keyCheck4 = (CheckBox) findViewById(R.id.cb_key4);
        keyCheck5 = (CheckBox) findViewById(R.id.cb_key5);
        keyCheck6 = (CheckBox) findViewById(R.id.cb_key6);
        keyCheck7 = (CheckBox) findViewById(R.id.cb_key7);
        keyCheck8 = (CheckBox) findViewById(R.id.cb_key8);
        keyCheck9 = (CheckBox) findViewById(R.id.cb_key9);
        
        // Models 1105, 1106, 1108, 1109 and 1110 form the relay group. It gets its own title and,
        // in applyCabState and the lock box, its own command names. Only model 1105 under login
        // type 1 shows the model hint and disables the lock box and the nine key boxes; the six
        // light boxes stay enabled in every case.
        if (deviceModel == 1105||deviceModel == 1106||deviceModel == 1108||deviceModel == 1109||deviceModel == 1110) {
        	titleView.setText(R.string.gdc_hbrelay);
        	if (AppConfig.getInstance(this).getLoginType() == 1) {
	        	if (deviceModel == 1105) {
	        		modelHintView.setVisibility(View.VISIBLE);
	        		cabWayCheck.setEnabled(false);
	        		keyCheck1.setEnabled(false);
	        		keyCheck2.setEnabled(false);
	        		keyCheck3.setEnabled(false);
	        		keyCheck4.setEnabled(false);
	        		keyCheck5.setEnabled(false);
	        		keyCheck6.setEnabled(false);
	        		keyCheck7.setEnabled(false);
	        		keyCheck8.setEnabled(false);
	        		keyCheck9.setEnabled(false);
	        	} else {
	        		modelHintView.setVisibility(View.GONE);
	        		cabWayCheck.setEnabled(true);
	        		keyCheck1.setEnabled(true);
	        		keyCheck2.setEnabled(true);
	        		keyCheck3.setEnabled(true);
	        		keyCheck4.setEnabled(true);
	        		keyCheck5.setEnabled(true);
	        		keyCheck6.setEnabled(true);
	        		keyCheck7.setEnabled(true);
	        		keyCheck8.setEnabled(true);
	        		keyCheck9.setEnabled(true);
	        	}
        	} else {
        		modelHintView.setVisibility(View.GONE);
        		cabWayCheck.setEnabled(true);
        		keyCheck1.setEnabled(true);
        		keyCheck2.setEnabled(true);
        		keyCheck3.setEnabled(true);
        		keyCheck4.setEnabled(true);
        		keyCheck5.setEnabled(true);
        		keyCheck6.setEnabled(true);
        		keyCheck7.setEnabled(true);
        		keyCheck8.setEnabled(true);
        		keyCheck9.setEnabled(true);
        	}
        } else {
        	modelHintView.setVisibility(View.GONE);
        	titleView.setText(R.string.gdc_hbcar);
        }
        
        // isChecked already holds the state after the click. Turning the lock on asks for
        // confirmation first. Turning it off sends "0" at once: CABALERTLOCK for the relay group
        // and CABWAY for other models.
        cabWayCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cabWayCheck.isChecked()) {
					if (deviceModel == 1105||deviceModel == 1106||deviceModel == 1108||deviceModel == 1109||deviceModel == 1110) {
						dialogMessage=getResources().getString(
								R.string.gdc_hbrelay_lock);
					} else {
						dialogMessage=getResources().getString(
								R.string.gdc_set_far_light);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(CarKEY.this);
					builder.setMessage(dialogMessage)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										// Cancel leaves the box checked, so the settings are
										// reloaded and applyCabState puts the box back to the
										// server's value.
										public void onClick(DialogInterface dialog,
												int id) {
											requestDeviceSetInfo();
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// The field is set before sending, so a later
											// applyCabState without new server data still shows
											// the lock as on.
											cabWayState = "1";
											if (deviceModel == 1105||deviceModel == 1106||deviceModel == 1108||deviceModel == 1109||deviceModel == 1110) {
												sendCommand("CABALERTLOCK", cabWayState, 3);
											} else {
												sendCommand("CABWAY", cabWayState, 3);
											}
											
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					cabWayState = "0";
					if (deviceModel == 1105||deviceModel == 1106||deviceModel == 1108||deviceModel == 1109||deviceModel == 1110) {
						sendCommand("CABALERTLOCK", cabWayState, 3);
					} else {
						sendCommand("CABWAY", cabWayState, 3);
					}
					
				}
			}
		});
        
        
        // The six light boxes send CABWAYN with a six-field pattern that has a single "1" at the
        // box's position; box 1 gives "1-0-0-0-0-0". Unchecking any of them sends all zeros.
        // applyCabState checks a box only on an exact pattern match, so at most one light box
        // shows as on.
        cabWayN1Check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cabWayN1Check.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CarKEY.this);
					builder.setMessage(getResources().getString(
							R.string.turn_on)
							+ getResources().getString(
									R.string.gdc_hb_light1))
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											requestDeviceSetInfo();
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											cabWayNState="1-0-0-0-0-0";
											sendCommand("CABWAYN", cabWayNState, 3);
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					cabWayNState="0-0-0-0-0-0";
					sendCommand("CABWAYN", cabWayNState, 3);
				}
			}
		});
        
        cabWayN2Check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cabWayN2Check.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CarKEY.this);
					builder.setMessage(getResources().getString(
							R.string.turn_on)
							+ getResources().getString(
									R.string.gdc_hb_light2))
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											requestDeviceSetInfo();
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											cabWayNState="0-1-0-0-0-0";
											sendCommand("CABWAYN", cabWayNState, 3);
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					cabWayNState="0-0-0-0-0-0";
					sendCommand("CABWAYN", cabWayNState, 3);
				}
			}
		});
        
        cabWayN3Check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cabWayN3Check.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CarKEY.this);
					builder.setMessage(getResources().getString(
							R.string.turn_on)
							+ getResources().getString(
									R.string.gdc_hb_light3))
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											requestDeviceSetInfo();
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											cabWayNState="0-0-1-0-0-0";
											sendCommand("CABWAYN", cabWayNState, 3);
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					cabWayNState="0-0-0-0-0-0";
					sendCommand("CABWAYN", cabWayNState, 3);
				}
			}
		});
        
        cabWayN4Check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cabWayN4Check.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CarKEY.this);
					builder.setMessage(getResources().getString(
							R.string.turn_on)
							+ getResources().getString(
									R.string.gdc_hb_light4))
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											requestDeviceSetInfo();
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											cabWayNState="0-0-0-1-0-0";
											sendCommand("CABWAYN", cabWayNState, 3);
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					cabWayNState="0-0-0-0-0-0";
					sendCommand("CABWAYN", cabWayNState, 3);
				}
			}
		});
        
        cabWayN5Check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cabWayN5Check.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CarKEY.this);
					builder.setMessage(getResources().getString(
							R.string.turn_on)
							+ getResources().getString(
									R.string.gdc_hb_light5))
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											requestDeviceSetInfo();
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											cabWayNState="0-0-0-0-1-0";
											sendCommand("CABWAYN", cabWayNState, 3);
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					cabWayNState="0-0-0-0-0-0";
					sendCommand("CABWAYN", cabWayNState, 3);
				}
			}
		});
        
        cabWayN6Check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cabWayN6Check.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CarKEY.this);
					builder.setMessage(getResources().getString(
							R.string.turn_on)
							+ getResources().getString(
									R.string.gdc_hb_light6))
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											requestDeviceSetInfo();
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											cabWayNState="0-0-0-0-0-1";
											sendCommand("CABWAYN", cabWayNState, 3);
											dialog.dismiss();
										}
									});
					builder.create();
					builder.show();
				} else {
					cabWayNState="0-0-0-0-0-0";
					sendCommand("CABWAYN", cabWayNState, 3);
				}
			}
		});
        
        // Key boxes send CABKEYN with a nine-field pattern that has a "1" at the key's position;
        // key 4 gives "0-0-0-1-0-0-0-0-0". The click toggles the box, so it is checked again
        // first: pressing an already selected key still shows it selected and resends the command.
        keyCheck1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyCheck1.setChecked(true);
				// The key pattern goes into the same field as the light pattern. The lengths
				// differ (nine fields against six), so applyCabState never matches one pattern
				// against both groups.
				cabWayNState = "1-0-0-0-0-0-0-0-0";
				sendCommand("CABKEYN", cabWayNState, 3);
			}
		});
        
        keyCheck2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyCheck2.setChecked(true);
				cabWayNState = "0-1-0-0-0-0-0-0-0";
				sendCommand("CABKEYN", cabWayNState, 3);
			}
		});
        
        keyCheck3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyCheck3.setChecked(true);
				cabWayNState = "0-0-1-0-0-0-0-0-0";
				sendCommand("CABKEYN", cabWayNState, 3);
			}
		});
        
        keyCheck4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyCheck4.setChecked(true);
				cabWayNState = "0-0-0-1-0-0-0-0-0";
				sendCommand("CABKEYN", cabWayNState, 3);
			}
		});
        
        keyCheck5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyCheck5.setChecked(true);
				cabWayNState = "0-0-0-0-1-0-0-0-0";
				sendCommand("CABKEYN", cabWayNState, 3);
			}
		});
        
        keyCheck6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyCheck6.setChecked(true);
				cabWayNState = "0-0-0-0-0-1-0-0-0";
				sendCommand("CABKEYN", cabWayNState, 3);
			}
		});
        
        keyCheck7.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyCheck7.setChecked(true);
				cabWayNState = "0-0-0-0-0-0-1-0-0";
				sendCommand("CABKEYN", cabWayNState, 3);
			}
		});
        
        keyCheck8.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyCheck8.setChecked(true);
				cabWayNState = "0-0-0-0-0-0-0-1-0";
				sendCommand("CABKEYN", cabWayNState, 3);
			}
		});
        
        keyCheck9.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyCheck9.setChecked(true);
				cabWayNState = "0-0-0-0-0-0-0-0-1";
				sendCommand("CABKEYN", cabWayNState, 3);
			}
		});
        // Sends CABVER with an empty parameter, through the same send-and-poll path as every other
        // command.
        findViewById(R.id.layout_bottom).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendCommand("CABVER", "", 3);
			}
		});
        // Draws the initial state from the intent extras before any server reply has arrived.
        applyCabState(cabWayState, cabWayNState, cabSjState);
	}
	
	@Override
	protected void onResume() {
		// A new thread each resume. It sleeps five seconds at a time, and the interrupt arrives as
		// an InterruptedException in sleep, whose catch breaks the loop.
		keepAliveThread = new Thread(new Runnable() {
			
			public void run() {
				while (true) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				
			}
		});
		keepAliveThread.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The thread of this resume ends here; the next resume starts a new one.
		keepAliveThread.interrupt();
		super.onPause();
	}
	
	/**
	 * "1" or "0": the lock or far-light switch state, filled from CABALERTLOCK for the relay group
	 * and from CABWAY otherwise.
	 */
	private String cabWayState;
	/**
	 * Holds either a six-field light pattern or a nine-field key pattern, depending on what was
	 * last clicked or reloaded.
	 */
	private String cabWayNState;
	private String cabSjState;
	/**
	 * Asks for the device's current settings under request type 55. onResult copies the non-empty
	 * values into the state fields and redraws the boxes.
	 */
	private void requestDeviceSetInfo() {
		SoapRequester requester = new SoapRequester(CarKEY.this, 55, null,
				"GetDeviceSetInfo");
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("DeviceID",
				AppConfig.getInstance(CarKEY.this).getSelectedDevice());
		requester.addListener(CarKEY.this);
		requester.startRequest(parameters);
	}
	
	/**
	 * Every call in this class passes request type 3, so replies reach the send branch of
	 * onResult. Model is always 0 and SN is empty; only DeviceID, the command name and its
	 * parameter vary.
	 */
	private void sendCommand(String command, String commandState, int requestType) {
        SoapRequester requester = new SoapRequester(CarKEY.this, requestType,
                (String) getResources().getText(R.string.sending),
                "SendCommandByAPP");
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("SN", "");
        parameters.put("DeviceID", AppConfig.getInstance(CarKEY.this).getSelectedDevice()
        );
        parameters.put("CommandType", command);
        parameters.put("Model", 0);
        parameters.put("Paramter", commandState);
        requester.addListener(CarKEY.this);
        requester.startRequest(parameters);
	}
	
	@Override
	public void onResult(String methodName, int requestType, String result) {
		// Maps the negative error codes to messages; any other result also shows the
		// command_error_5 message.
		if (requestType == 1) {
            if (result.equals("-1")) {
                Toast.makeText(this, R.string.request_error1,
                        3000).show();
            } else if (result.equals("-2")) {
                Toast.makeText(this, R.string.request_error2,
                        3000).show();
            } else if (result.equals("-3")) {
                Toast.makeText(this, R.string.command_error_3,
                        3000).show();
            } else if (result.equals("-4")) {
                Toast.makeText(this, R.string.command_error_4,
                        3000).show();
            } else if (result.equals("-5")) {
                Toast.makeText(this, R.string.command_error_5,
                        3000).show();
            } else {
                Toast.makeText(this, R.string.command_error_5,
                        3000).show();
            }
        } else if (requestType == 2) {
        	try {
				JSONObject obj = new JSONObject(result);
				int state = obj.getInt("state");
				if (state == 0) {
					if (obj.getInt("isResponse") == 0) {
						// Trace: the first poll is made with retryCount 1, and its empty reply
						// raises it to 2 and polls again; the next raises it to 3; the third empty
						// reply finds 3, which is not below 3, and gives up. That makes three
						// polls in all, each at least 3 seconds after the last reply.
						if (retryCount < 3) {
							retryCount++;
							try {
								// Sleeps on the thread that delivered the reply before queuing the
								// next poll.
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							pollHandler.sendEmptyMessage(0);
						} else {
							// Giving up cancels the timeout, so its toast does not also appear,
							// then closes the spinner and reloads the settings to undo a box the
							// device never confirmed.
							Toast.makeText(this, R.string.command_error_111,
				                    3000).show();
							if (timeoutTimer != null) {
								timeoutTimer.cancel();
								timeoutTimer.purge();
							}
							dismissProgressHandler.sendEmptyMessage(0);
							loadDeviceInfoHandler.sendEmptyMessage(0);
						}
					} else {
						if (timeoutTimer != null) {
    						timeoutTimer.cancel();
							timeoutTimer.purge();
    					}
						// A responseMsg of "1" leads to the upgrade confirmation and "0" to the
						// upgrade-failed message; any other text is shown to the user as it is.
						// Without the key, only the spinner closes and the settings reload.
						if (obj.has("responseMsg")) {
							if (obj.getString("responseMsg").equals("1")) {
								showOtaConfirm();
							} else if (obj.getString("responseMsg").equals("0")){
								Toast.makeText(CarKEY.this, R.string.gdc_hb_upgrade_failed,
					                    3000).show();
							}else{
								Toast.makeText(CarKEY.this, obj.getString("responseMsg"),
					                    3000).show();
							}
						}
						dismissProgressHandler.sendEmptyMessage(0);
						loadDeviceInfoHandler.sendEmptyMessage(0);
					}
					
                } else if (state == 2002) {
                	if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					dismissProgressHandler.sendEmptyMessage(0);
                	Toast.makeText(this, R.string.device_offline,
    	                    3000).show();
                } else {
                	if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					dismissProgressHandler.sendEmptyMessage(0);
                    Toast.makeText(this, R.string.command_error,
                            3000).show();
                }
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
        } else if (requestType == 3) {
            if (result.equals("-1")) {
                Toast.makeText(this, R.string.request_error1,
                        3000).show();
            } else if (result.equals("-2")) {
                Toast.makeText(this, R.string.request_error2,
                        3000).show();
            } else if (result.equals("-3")) {
                Toast.makeText(this, R.string.command_error_3,
                        3000).show();
            } else if (result.equals("-4")) {
                Toast.makeText(this, R.string.command_error_4,
                        3000).show();
            } else if (result.equals("-5")) {
                Toast.makeText(this, R.string.command_error_5,
                        3000).show();
            } else if (result.equals("-6")) {
            	AlertDialog.Builder builder = new AlertDialog.Builder(
						CarKEY.this);
				builder.setMessage(R.string.gdc_hb_disconnect)
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
				builder.create();
				builder.show();
            } else {
            	// The spinner, the timeout and the first poll start together, and any timeout left
            	// from an earlier command is cancelled before the new one replaces it.
            	showProgressHandler.sendEmptyMessage(0);
            	if (timeoutTimer != null) {
    				timeoutTimer.cancel();
					timeoutTimer.purge();
    			}
            	// gives up waiting for the device's response after 15 seconds, when the last of
            	// the three polls has had its answer
            	timeoutTimer = new Timer();
        		timeoutTimer.schedule(new TimerTask() {
        			
        			public void run() {
        				// Toast needs a Looper on the calling thread, and the timer's thread has
        				// none until it is prepared here.
        				Looper.prepare();
        				
        				// A null dialog means an answer or a give-up already ended this command,
        				// so no timeout message is shown.
        				if (progressDialog != null) {
        					Toast.makeText(CarKEY.this,
        							R.string.command_error_5, 3000).show();
        					dismissProgressHandler.sendEmptyMessage(0);
        				}
        				// The task cancels its own Timer and clears the field, so later cancels in
        				// onResult find null and skip it.
        				timeoutTimer.cancel();
						timeoutTimer.purge();
						timeoutTimer = null;
						// The loop runs while the toast shows, then ends with the thread.
						new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
        				Looper.loop();
        			}
        		}, 15000);
            	// Counts the poll queued below as the first one.
            	retryCount = 1;
                commandId = Integer.parseInt(result);
                // The first poll waits 3 seconds to give the device time to answer.
                pollHandler.sendEmptyMessageDelayed(0, 3000);
            }
        } else if (requestType == 55) {
        	try {
				JSONObject obj = new JSONObject(result);
				if (obj.getInt("state") == 0) {
					if (deviceModel == 1105 || deviceModel == 1106||deviceModel == 1108||deviceModel == 1109||deviceModel == 1110) {
						// The relay group reads CABALERTLOCK and CABKEYN into the same fields that
						// other models fill from CABWAY and CABWAYN; both groups share CABSJ.
						if (obj.has("CABALERTLOCK") && obj.getString("CABALERTLOCK").length() > 0) {
							cabWayState = obj.getString("CABALERTLOCK");
						}
						if (obj.has("CABKEYN") && obj.getString("CABKEYN").length() > 0) {
							cabWayNState = obj.getString("CABKEYN");
						}
						if (obj.has("CABSJ") && obj.getString("CABSJ").length() > 0) {
							cabSjState = obj.getString("CABSJ");
						}
						applyCabState(cabWayState, cabWayNState, cabSjState);
					} else {
						if (obj.has("CABWAY") && obj.getString("CABWAY").length() > 0) {
							cabWayState = obj.getString("CABWAY");
						}
						if (obj.has("CABWAYN") && obj.getString("CABWAYN").length() > 0) {
							cabWayNState = obj.getString("CABWAYN");
						}
						if (obj.has("CABSJ") && obj.getString("CABSJ").length() > 0) {
							cabSjState = obj.getString("CABSJ");
						}
						applyCabState(cabWayState, cabWayNState, cabSjState);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
		
	}
	
	/**
	 * Shows the switch panels for the lock state and the model, then checks each box whose exact
	 * state string matches. Example: model 1106 with cabWay "1" shows only layout_4k. With cabWay
	 * "0", all three panels are hidden whatever the model. cabSj is not read here.
	 */
	protected void applyCabState(String cabWay, String cabWayN, String cabSj) {
		if (cabWay.equals("1")) {
			if (deviceModel == 1105) {
				findViewById(R.id.layout_onekey).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_4k).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_key).setVisibility(View.GONE);
			}
			else if((deviceModel==1108)||(deviceModel==1106)||(deviceModel == 1109)||(deviceModel==1110)){
				findViewById(R.id.layout_4k).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_onekey).setVisibility(View.GONE);
				findViewById(R.id.layout_key).setVisibility(View.GONE);
			}
			else{
				findViewById(R.id.layout_key).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_onekey).setVisibility(View.GONE);
				findViewById(R.id.layout_4k).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.layout_key).setVisibility(View.GONE);
			findViewById(R.id.layout_onekey).setVisibility(View.GONE);
			findViewById(R.id.layout_4k).setVisibility(View.GONE);
		}
		// With cabWayN "0-0-0-0-0-0", no light box and no key box matches, so all fifteen are
		// cleared.
		cabWayCheck.setChecked(cabWay.equals("1"));
		
		cabWayN1Check.setChecked(cabWayN.equals("1-0-0-0-0-0"));
		cabWayN2Check.setChecked(cabWayN.equals("0-1-0-0-0-0"));
		cabWayN3Check.setChecked(cabWayN.equals("0-0-1-0-0-0"));
		cabWayN4Check.setChecked(cabWayN.equals("0-0-0-1-0-0"));
		cabWayN5Check.setChecked(cabWayN.equals("0-0-0-0-1-0"));
		cabWayN6Check.setChecked(cabWayN.equals("0-0-0-0-0-1"));
		
		keyCheck1.setChecked(cabWayN.equals("1-0-0-0-0-0-0-0-0"));
		keyCheck2.setChecked(cabWayN.equals("0-1-0-0-0-0-0-0-0"));
		keyCheck3.setChecked(cabWayN.equals("0-0-1-0-0-0-0-0-0"));
		keyCheck4.setChecked(cabWayN.equals("0-0-0-1-0-0-0-0-0"));
		keyCheck5.setChecked(cabWayN.equals("0-0-0-0-1-0-0-0-0"));
		keyCheck6.setChecked(cabWayN.equals("0-0-0-0-0-1-0-0-0"));
		keyCheck7.setChecked(cabWayN.equals("0-0-0-0-0-0-1-0-0"));
		keyCheck8.setChecked(cabWayN.equals("0-0-0-0-0-0-0-1-0"));
		keyCheck9.setChecked(cabWayN.equals("0-0-0-0-0-0-0-0-1"));
	}
	
	/**
	 * Opened when an answered command returns responseMsg "1". OK sends CABOTA with an empty
	 * parameter through the usual send-and-poll path, so a later "1" reply would ask again; Cancel
	 * sends nothing.
	 */
	protected void showOtaConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CarKEY.this);
		builder.setMessage(R.string.gdc_hb_upgrade)
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								sendCommand("CABOTA", "", 3);
								dialog.dismiss();
							}
						});
		builder.create();
		builder.show();
	}

}
