/*
 * Shows and edits the call settings of the selected device. There are three phone slots, each with
 * two flag checkboxes, plus a plate number, a description and a GlLBS flag. A GetDeviceDetail
 * request (type 0) fills the views and caches the raw phone strings. Checkbox clicks rebuild those
 * strings and compare them with the cache to decide whether saving is allowed. UpdateDevice (type
 * 1) sends the edits back, and its reply arrives in the same onResult, which tells the two apart
 * by request type. Bind buttons open BindPhoneChange with a code, and login type "0" locks the
 * first slot's flags and shows a tip instead of the bind menu.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.BottomMenuDialog;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both requests created below register this instance as listener, so every reply is handled by
 * onResult and is routed by the request type given to the SoapRequester constructor.
 */
public class PhoneInfo extends BaseActivity implements SoapRequester.ResultListener{
	/**
	 * Each phone slot has two flags; the box ending in 1 maps to the second dash-separated field
	 * of its phone string and the box ending in 2 maps to the third.
	 */
	CheckBox glLbsCheck,phone1Check1,phone2Check1,phone3Check1,phone1Check2,phone2Check2,phone3Check2;
	private String loginType;
	ImageButton phone1Button,phone2Button,phone3Button;
	/**
	 * Raw strings from the last detail reply, with an empty server value replaced by "-1-1-1";
	 * they stay null until a reply carries the key, and updateSaveButton compares against them.
	 */
	String phoneCall1,phoneCall2,phoneCall3;
	/**
	 * Split parts of slots 2 and 3; they start as a one-element array holding an empty string so
	 * the bind handlers can read index 0 before any reply, and onResult replaces the whole array
	 * on each reply.
	 */
	String [] phoneCall2Parts = {""},phoneCall3Parts = {""};
	/**
	 * Set only by updateSaveButton and read by the goBack handler to decide whether to ask about
	 * unsaved changes.
	 */
	private boolean modified;
	/**
	 * Callers pass a two-character code whose first digit is the slot (2 or 3) and whose second is
	 * 1 when that slot already has a number and 0 when it is empty.
	 */
	protected void openBindPhoneChange(String type)
	{
		Intent intent = new Intent();
		intent.putExtra("bundleType", type);
		intent.setClass(PhoneInfo.this, BindPhoneChange.class);
		startActivity(intent);
	}
    /**
     * 请求设备详细信息
     */
    protected void loadDeviceDetail() {
        // Request type 0 sends the reply into the detail branch of onResult.
        SoapRequester request = new SoapRequester(this, 0, (String) getResources().getText(R.string.request_wait), "GetDeviceDetail");
        HashMap<String, Object> params = new HashMap<String, Object>();
        AppConfig config = AppConfig.getInstance(this);
        params.put("DeviceID", config.getSelectedDevice());
        params.put("TimeZones", config.getTimeZone());
       
        request.addListener(this);
        request.startRequest(params);
    	}
    /**
     * 请求保存设备信息
     */
    protected void saveDevice()
    {
    	  // Request type 1 falls through to the last branch of onResult, which reacts to state
    	  // codes 2003 and 2005.
    	  SoapRequester request = new SoapRequester(this, 1, (String) getResources().getText(R.string.request_wait), "UpdateDevice");
          HashMap<String, Object> params = new HashMap<String, Object>();
          AppConfig config = AppConfig.getInstance(this);
         params.put("DeviceID", config.getSelectedDevice());
         params.put("Desc", ((EditText) findViewById(R.id.desc)).getText().toString().trim());
         params.put("CarNum", ((EditText) findViewById(R.id.carnum)).getText().toString().trim());
         // Each phone is sent as number-flag1-flag2-1; for example, "13800000000" with only the
         // first box checked gives "13800000000-1-0-1". This must match the format rebuilt in
         // updateSaveButton and split in onResult, or the comparison and the parsing break.
         String phone3=((EditText) findViewById(R.id.phone3)).getText().toString().trim()+"-"+(phone3Check1.isChecked()?"1":"0")+"-"+(phone3Check2.isChecked()?"1":"0")+"-1";
         params.put("PhoneCall3", phone3);
         String phone2=((EditText) findViewById(R.id.phone2)).getText().toString().trim()+"-"+(phone2Check1.isChecked()?"1":"0")+"-"+(phone2Check2.isChecked()?"1":"0")+"-1";
         params.put("PhoneCall2", phone2);
         String phone1=((EditText) findViewById(R.id.phone1)).getText().toString().trim()+"-"+(phone1Check1.isChecked()?"1":"0")+"-"+(phone1Check2.isChecked()?"1":"0")+"-1";
         params.put("PhoneCall1", phone1);
         // Sent as "1" or "0", the counterpart of the glLbs value read in onResult.
         params.put("GlLBS", glLbsCheck.isChecked()?"1":"0");
          request.addListener(this);
          request.startRequest(params);
    }
    /**
	 * 显示绑定手机变更
	 */
	protected void showBindPhoneDialog() {
		// Reached from button3 of the bottom menu; confirming opens BindPhoneChange with code "1",
		// while a new binding uses "0".
		AlertDialog.Builder builder = new AlertDialog.Builder(PhoneInfo.this);
		builder.setMessage(R.string.phone_change_bind_message)
				.setPositiveButton(R.string.confirm_change, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.putExtra("bundleType", "1");
						intent.setClass(PhoneInfo.this, BindPhoneChange.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
    /**
     * Called from the flag checkbox listeners and at the end of the detail reply. For example,
     * with a cache of "13800000000-1-0-1", checking the second box rebuilds "13800000000-1-1-1",
     * which differs, so the button is enabled and modified becomes true. Text typed into the phone
     * fields is only picked up when one of these calls runs.
     */
    protected void updateSaveButton()
    {
    	
       	String phone3=((EditText) findViewById(R.id.phone3)).getText().toString().trim()+"-"+(phone3Check1.isChecked()?"1":"0")+"-"+(phone3Check2.isChecked()?"1":"0")+"-1";
       	
        String phone2=((EditText) findViewById(R.id.phone2)).getText().toString().trim()+"-"+(phone2Check1.isChecked()?"1":"0")+"-"+(phone2Check2.isChecked()?"1":"0")+"-1";
        
        String phone1=((EditText) findViewById(R.id.phone1)).getText().toString().trim()+"-"+(phone1Check1.isChecked()?"1":"0")+"-"+(phone1Check2.isChecked()?"1":"0")+"-1";
        
        // When the server value was empty, the cached value is "-1-1-1", which splits to an empty
        // number. Rebuilding from an empty field gives "-x-y-1", so the save button stays disabled
        // only while both boxes for that phone remain checked. Before a detail has loaded there is
        // nothing to save.
        if(phoneCall1 == null || phone3.equals(phoneCall3)&&phone2.equals(phoneCall2)&&phone1.equals(phoneCall1))
		{
			modified = false;
			// The background colour and the enabled state are always changed together so the
			// button looks the same as it behaves.
			findViewById(R.id.save).setBackgroundResource(R.color.button_fillet_corner);
			findViewById(R.id.save).setEnabled(false);
		}
		else
		{
			modified = true;
			findViewById(R.id.save).setBackgroundResource(R.color.mygps_button);
			findViewById(R.id.save).setEnabled(true);
		}
    
}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_edit_dialog);
	       Intent intent = this.getIntent();
			// The launching intent must supply this extra, since equals is called on it below; "0"
			// selects the restricted branch.
			loginType = intent.getStringExtra("loginType");
	       glLbsCheck=(CheckBox) findViewById(R.id.glLbscheck);
	       phone1Check1=(CheckBox) findViewById(R.id.phone1check1);
	       phone2Check1=(CheckBox) findViewById(R.id.phone2check1);
	       phone3Check1=(CheckBox) findViewById(R.id.phone3check1);
	       phone1Check2=(CheckBox) findViewById(R.id.phone1check2);
	       phone2Check2=(CheckBox) findViewById(R.id.phone2check2);
	       phone3Check2=(CheckBox) findViewById(R.id.phone3check2);
	       phone1Button=(ImageButton) findViewById(R.id.phone1button);
	      phone2Button=(ImageButton) findViewById(R.id.phone2button);
	      phone3Button=(ImageButton) findViewById(R.id.phone3button);
	      // The phone3 button and its number label share the same choice between codes "31" and
	      // "30".
	      phone3Button.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // phoneCall3Parts is filled by a successful GetDeviceDetail reply that carries
	                // phoneCall3, and holds no number before. "31" is passed when a number is set
	                // and "30" when it is not.
	                if(phoneCall3Parts[0] != "" && phoneCall3Parts[0].length()>0){
	               	 openBindPhoneChange("31");
	                }else{
	               	 openBindPhoneChange("30");
	                }
	            }
	        });
	      ((TextView) findViewById(R.id.phone_number3)).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if(phoneCall3Parts[0] != "" && phoneCall3Parts[0].length()>0){
	               	 openBindPhoneChange("31");
	                }else{
	               	 openBindPhoneChange("30");
	                }
	            }
	        });
	      ((TextView) findViewById(R.id.phone_number2)).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if(phoneCall2Parts[0] != "" && phoneCall2Parts[0].length()>0){
	               	 openBindPhoneChange("21");
	                }else{
	               	 openBindPhoneChange("20");
	                }
	            }
	        });
	      phone2Button.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if(phoneCall2Parts[0] != "" && phoneCall2Parts[0].length()>0){
	               	 openBindPhoneChange("21");
	                }else{
	               	 openBindPhoneChange("20");
	                }
	                
	            }
	        });
	      // Only the slot 2 and slot 3 flags get listeners here; the slot 1 flags get theirs only
	      // in the non-restricted branch below.
	      phone2Check1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateSaveButton();
					
				}
			});
	      phone3Check1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					updateSaveButton();
				}
			});
	      phone2Check2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					updateSaveButton();
				}
			});
	      phone3Check2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					updateSaveButton();
				}
			});
		// Restricted mode retitles the screen and disables the slot 1 flags without attaching
		// listeners, so they keep whatever the detail reply set. The second bind button only shows
		// a tip in this mode.
		if(loginType.equals("0")){
			TextView title1=(TextView)findViewById(R.id.phonename1);
			TextView title2=(TextView)findViewById(R.id.phonedeal1);
			TextView title3=(TextView)findViewById(R.id.detail);
			TextView title4=(TextView)findViewById(R.id.title);
	       TextView title5=(TextView)findViewById(R.id.phonename2);
	        title1.setText(R.string.phone_number_1);
	       title2.setText(R.string.phonedeal);
	       
	       title3.setText(R.string.phonedetails);
	       title4.setText(R.string.title);
	       title5.setText(R.string.phone_number_2);
			phone1Check1.setEnabled(false);
			phone1Check2.setEnabled(false);
		 findViewById(R.id.phone_bind2_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(PhoneInfo.this);
					builder.setMessage(R.string.phone_change_bind_message_tip)
					.setPositiveButton(PhoneInfo.this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create();
					builder.show();
				}
		 });
		}
		else
		{
			phone1Check1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					updateSaveButton();
				}
			});
			phone1Check2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateSaveButton();
				}
			});
		}
		 // With unsaved changes, OK saves and stays on this screen, while cancel drops the changes
		 // and closes; with none, it closes at once.
		 findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (modified) {
						AlertDialog.Builder builder = new AlertDialog.Builder(PhoneInfo.this);
						builder.setMessage(R.string.device_edit_not_save);
						builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										// The save is asynchronous and the activity is not
										// finished here, so the result toast and the reload show
										// on this screen.
										saveDevice();
										dialog.dismiss();
									}
								});
						builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
						builder.create().show();
					} else {
						finish();
					}
				}
			});

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveDevice();
			}
		});

		// Saving starts disabled and is only enabled by updateSaveButton once the rebuilt strings
		// differ from the cache.
		findViewById(R.id.save).setEnabled(false);
       findViewById(R.id.phone_bind_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same restriction as phone1Button: login type "0" gets a tip dialog instead of
				// the bind menu.
				if (loginType.equals("0")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(PhoneInfo.this);
					builder.setMessage(R.string.phone_change_bind_message_tip)
							.setPositiveButton(PhoneInfo.this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create();
					builder.show();
				} else {
					// The dialog is shown first and then reconfigured; only button3 (change
					// binding) and button4 (new binding) stay visible.
					final BottomMenuDialog dialog = new BottomMenuDialog(PhoneInfo.this, R.string.bottom_menu_dialog);
					dialog.show();
					dialog.button1.setVisibility(View.GONE);
					dialog.button2.setVisibility(View.GONE);
					dialog.button5.setVisibility(View.GONE);
					dialog.button4.setVisibility(View.VISIBLE);
					dialog.button3.setText(R.string.phone_change_bind);
					dialog.button4.setText(R.string.phone_bind);
					dialog.button3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showBindPhoneDialog();
							dialog.cancel();
						}
					});
					dialog.button4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							// Code "0" opens a fresh binding, unlike the "1" sent after confirming
							// a change.
							intent.putExtra("bundleType", "0");
							intent.setClass(PhoneInfo.this, BindPhoneChange.class);
							startActivity(intent);
							dialog.cancel();
						}
					});
				}

			}
		});
    
    findViewById(R.id.phone_bind_button_).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(phoneCall2Parts[0] != "" && phoneCall2Parts[0].length()>0){
           	 openBindPhoneChange("21");
            }else{
           	 openBindPhoneChange("20");
            }
		}
	});
    findViewById(R.id.phone_bind1_button).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(phoneCall3Parts[0] != "" && phoneCall3Parts[0].length()>0){
           	 openBindPhoneChange("31");
            }else{
           	 openBindPhoneChange("30");
            }
		}
	});
    
    // Repeats the phone_bind_button behaviour for the slot 1 call button.
    phone1Button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (loginType.equals("0")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        PhoneInfo.this);
                builder.setMessage(R.string.phone_change_bind_message_tip)
                        .setPositiveButton(
                                PhoneInfo.this.getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                builder.create();
                builder.show();
            } else {
                final BottomMenuDialog dialog = new BottomMenuDialog(
                        PhoneInfo.this, R.string.bottom_menu_dialog);
                dialog.show();
                dialog.button1.setVisibility(View.GONE);
                dialog.button2.setVisibility(View.GONE);
                dialog.button5.setVisibility(View.GONE);
                dialog.button4.setVisibility(View.VISIBLE);
                dialog.button3.setText(R.string.phone_change_bind);
                dialog.button4.setText(R.string.phone_bind);
                dialog.button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBindPhoneDialog();
                        dialog.cancel();
                    }
                });
                dialog.button4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("bundleType", "0");
                        intent.setClass(PhoneInfo.this, BindPhoneChange.class);
                        startActivity(intent);
                        dialog.cancel();
                    }
                });
            }
        }
    });
		// getLoginType here is an int from AppConfig, separate from the loginType string taken
		// from the intent.
		AppConfig config = AppConfig.getInstance(this);
		if(config.getLoginType()==0)
		{
			// Scans the device array for the entry whose id equals the selected device and stops
			// at the first match. A JSONException from a missing key is logged for that entry and
			// the scan goes on.
			for (int i = 0; i < Application.getArray().length(); i++) {
				JSONObject deviceObject;
				try {
					deviceObject = Application.getArray().getJSONObject(i);
					if (config.getSelectedDevice() == deviceObject.getInt("id")) {
						int model = deviceObject.getInt("model");
						int yuncall = deviceObject.getInt("cabCall");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			// Other login types read the same model and cab-call values from AppConfig instead of
			// the array.
			AppConfig config1 = AppConfig.getInstance(this);
			int model = config1.getSelectedDeviceModel();
			int yuncall = config1.getSelectedDeviceYunCall();
		}
		// This is the first detail load; onResume sends the request again right after.
		loadDeviceDetail();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes at once, without the unsaved-changes prompt that goBack
		// shows.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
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
		  // Reloading on every resume means returning from BindPhoneChange or Web shows the
		  // current server values and refreshes the cached strings.
		  loadDeviceDetail();
	        super.onResume();
	    }
	  
	  @Override
		public void onResult(String methodName, int requestType, String result) {
			try {
				JSONObject root = new JSONObject(result);
				int state = root.getInt("state");
				if (requestType == 0) {
	            	// State 0 is the only state that fills the views; any other state just shows a
	            	// data error toast.
	            	if (state == 0) {
					
					
						// 拨打电话管理
						if (root.has("phoneCall1")) {
							try{
							 // An empty value becomes "-1-1-1" so the split still yields indexes 1
							 // and 2; for example, "13800000000-0-1-1" gives the number
							 // "13800000000" with the first flag off and the second on.
							 phoneCall1=root.getString("phoneCall1");
							 if(phoneCall1==null||phoneCall1.length()==0)
							 {
								 phoneCall1="-1"+"-"+"1"+"-"+"1";
							 }
							String[] parts = phoneCall1.split("-");
							((EditText) findViewById(R.id.phone1)).setText(parts[0]);
							if(parts[0] != "" && parts[0].length()>0){
								phone1Button.setBackgroundResource(R.drawable.device_phone_call_on);
								((TextView) findViewById(R.id.phone_number)).setText(parts[0]);
								((TextView) findViewById(R.id.phone1_text)).setText(parts[0]);
							}else{
								phone1Button.setBackgroundResource(R.drawable.device_phone_call_off);
							}
							// The slot 1 number, which may be empty, is stored in AppConfig on
							// every detail reply that carries it.
							AppConfig.getInstance(this).setPhoneCall(parts[0]);
							
							
							// Only the second and third fields are read; the trailing fourth field
							// is ignored.
							phone1Check1.setChecked(Integer.parseInt(parts[1]) == 1);
							phone1Check2.setChecked(Integer.parseInt(parts[2]) == 1);
							}
							 catch (JSONException e) {
									e.printStackTrace();
								}
						}
						if (root.has("phoneCall2")) {
							
							try {
								 phoneCall2=root.getString("phoneCall2");
								if(phoneCall2==null||phoneCall2.length()==0)
								 {
									phoneCall2="-1"+"-"+"1"+"-"+"1";
								 }
									
								 String[] parts = phoneCall2.split("-");
								 
								 // The array is replaced before the views are updated, so the bind
								 // handlers pick codes from the latest reply.
								 phoneCall2Parts=parts;
								 phone2Check1.setChecked(Integer.parseInt(parts[1]) == 1);
								 phone2Check2.setChecked(Integer.parseInt(parts[2]) == 1);
								 // A set number is shown in black in both the label and the field;
								 // an empty one clears the field and shows the add-phone hint in
								 // green.
								 if(parts[0] != "" && parts[0].length()>0){
									 phone2Button.setBackgroundResource(R.drawable.device_phone_call_on);
							       	 ((EditText) findViewById(R.id.phone2)).setText(parts[0]);
							       	((TextView) findViewById(R.id.phone_number2)).setText(parts[0]);
							       	((TextView) findViewById(R.id.phone_number2)).setTextColor(Color.BLACK);
							        }else{
							       	 phone2Button.setBackgroundResource(R.drawable.device_phone_call_off);
							       	 ((EditText) findViewById(R.id.phone2)).setText("");
							       	 ((TextView) findViewById(R.id.phone_number2)).setText(R.string.device_edit_add_phone_hint);	
							       	((TextView) findViewById(R.id.phone_number2)).setTextColor(Color.GREEN);						     
							        }
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						if (root.has("phoneCall3")) {
							try {
								 phoneCall3=root.getString("phoneCall3");
								 if(phoneCall3==null||phoneCall3.length()==0)
								 {
									 phoneCall3="-1"+"-"+"1"+"-"+"1";
								 }
								 String[] parts = phoneCall3.split("-");
								 phoneCall3Parts=parts;
                                 if(parts[0] != "" && parts[0].length()>0){
                                	 phone3Button.setBackgroundResource(R.drawable.device_phone_call_on);
                                	 ((TextView) findViewById(R.id.phone_number3)).setText(parts[0]);
                                	((TextView) findViewById(R.id.phone_number3)).setTextColor(Color.BLACK);
                               	 ((EditText) findViewById(R.id.phone3)).setText(parts[0]);
                               	 
                                }else{
                               	 phone3Button.setBackgroundResource(R.drawable.device_phone_call_off);
                               	 ((EditText) findViewById(R.id.phone3)).setText("");
                               	 ((TextView) findViewById(R.id.phone_number3)).setText(R.string.device_edit_add_phone_hint);
                                 ((TextView) findViewById(R.id.phone_number3)).setTextColor(Color.GREEN);
                                }
                                
                               // Slot 3 flags are set after the display update; the order has no
                               // effect on the result.
                               phone3Check1.setChecked(Integer.parseInt(parts[1]) == 1);
                               phone3Check2.setChecked(Integer.parseInt(parts[2]) == 1);
								 
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					
						
						if (root.has("glLbs")) {
							// An empty glLbs value leaves the checkbox as it was; otherwise the
							// box is checked only when the value parses to 1.
							if (root.getString("glLbs").length() > 0) {
								glLbsCheck.setChecked(Integer.parseInt(root.getString("glLbs")) == 1);
							}

						}
                        if (root.has("carNum")) {
								((EditText) findViewById(R.id.carnum)).setText(root.getString("carNum"));
						}
                        if (root.has("desc")) {
								((EditText) findViewById(R.id.desc)).setText(root.getString("desc"));
						}
					} else {
						
							Toast.makeText(PhoneInfo.this, R.string.data_error,Toast.LENGTH_LONG).show();
					}
                    // This runs after both success and error states of the detail reply, so the
                    // button reflects the cache; if no phone key has arrived, phoneCall1 stays
                    // null and the button stays disabled.
                    updateSaveButton();
				}
				else if (requestType == 6) {
                    // A type 6 reply carries a url, which is opened in Web under the renew-payment
                    // title.
                    Intent intent = new Intent();
                    intent.putExtra("url", root.getString("url"));
                    intent.putExtra("title", getResources().getString(R.string.web_renew_payment));
                    intent.setClass(this, Web.class);
                    startActivity(intent);
				}
				else
				{
					// For the save reply, 2003 means an edit error, 2005 means success, and any
					// other state is reported as a failure.
					if (state == 2003) {
		                Toast.makeText(this, R.string.device_edit_error, Toast.LENGTH_LONG).show();
		            }
		            else if (state == 2005) {
						Toast.makeText(this, R.string.device_edit_success, Toast.LENGTH_LONG).show();
						// Reloading after a successful save replaces the cached strings with the
						// saved ones, so the next comparison matches and the button turns disabled
						// again.
						loadDeviceDetail();
					}else{
						Toast.makeText(this, R.string.device_edit_fail, Toast.LENGTH_LONG).show();
					}
				}
				
				}
			 catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
}
