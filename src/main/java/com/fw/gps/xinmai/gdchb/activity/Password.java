/*
 * Changes the password of either the user account or the selected device; login type 0 or 2 in
 * AppConfig picks the account and any other type picks the device. Confirm checks the three inputs
 * and sends an update request built with 0. onResult treats a reply to that request as the update
 * result, and on success may call login(), whose request is built with 1. The reply to the login
 * request goes to the other branch of onResult, which stores key2018 and the new password and
 * closes the screen. The "title" extra only picks the heading, and each checkbox shows or masks
 * its own input.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.util.SoapRequester.ResultListener;
import com.fw.gps.xinmai.gdchb.R;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener of both the update request and the login request, so onResult handles
 * both replies.
 */
public class Password extends BaseActivity implements ResultListener {

	private CheckBox oldPassCheck, newPassCheck, confirmPassCheck;

	private TextView titleView;

	private EditText oldPassInput, newPassInput, confirmPassInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_password);
		// "0", "1" and "2" each pick a heading string; any other value leaves the layout's own
		// title text.
		mode = getIntent().getStringExtra("title");
		titleView = (TextView) findViewById(R.id.update_pass_title);
		if (mode.equals("0")) {
			titleView
					.setText(getResources().getString(R.string.updatePassTitle));
		} else if (mode.equals("1")) {
			titleView.setText(getResources().getString(R.string.updateTitle));
		} else if (mode.equals("2")) {
			titleView
					.setText(getResources().getString(R.string.updatePassDesc));
		}
		oldPassInput = (EditText) findViewById(R.id.old_pass_text);
		newPassInput = (EditText) findViewById(R.id.new_pass_text);
		confirmPassInput = (EditText) findViewById(R.id.confirm_pass_text);
		findViewById(R.id.back_view).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks run in order and the first failure shows its toast and stops: old
						// password not empty, new one not empty, new one at least 8 characters
						// after trimming, confirmation equal to the new one. For example "abc12345
						// " trims to 8 characters and passes.
						if (oldPassInput.getText().toString().trim().length() == 0) {
							Toast.makeText(Password.this,
									R.string.oldPassInputError,
									3000).show();
							return;
						}
						if (newPassInput.getText().toString().trim().length() == 0) {
							Toast.makeText(Password.this,
									R.string.newPassInputError,
									3000).show();
							return;
						}

						if (newPassInput.getText().toString().trim().length() < 8) {
							Toast.makeText(Password.this,
									R.string.newPassLengthError,
									3000).show();
							return;
						}

						if (!confirmPassInput.getText().toString().trim()
								.equals(newPassInput.getText().toString().trim())) {
							Toast.makeText(Password.this,
									R.string.confirmPassError,
									3000).show();
							return;
						}
						// User logins send UserID to UpdateUserPass; device logins send the
						// selected device ID to UpdateDevicePass. Both send the trimmed old and
						// new passwords.
						if (AppConfig.getInstance(Password.this).getLoginType() == 0
								|| AppConfig.getInstance(Password.this)
										.getLoginType() == 2) {
							// The 0 here matches the value onResult tests to tell an update reply
							// from the login reply.
							SoapRequester request = new SoapRequester(
									Password.this, 0, true,
									"UpdateUserPass");
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("UserID", AppConfig.getInstance(
									Password.this).getUserId());
							params.put("OldPass", oldPassInput.getText()
									.toString().trim());
							params.put("NewPass", newPassInput.getText()
									.toString().trim());
							request.addListener(Password.this);
							request.startRequest(params);
						} else {
							SoapRequester request = new SoapRequester(
									Password.this, 0, true,
									"UpdateDevicePass");
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("DeviceID", AppConfig.getInstance(
									Password.this).getSelectedDevice());
							params.put("OldPass", oldPassInput.getText()
									.toString().trim());
							params.put("NewPass", newPassInput.getText()
									.toString().trim());
							request.addListener(Password.this);
							request.startRequest(params);
						}

					}
				});
		oldPassCheck = (CheckBox) findViewById(R.id.password_check_old);
		newPassCheck = (CheckBox) findViewById(R.id.password_check_new);
		confirmPassCheck = (CheckBox) findViewById(R.id.password_check_confirm);
		oldPassCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows the text in plain form; unchecked masks it again.
				if (isChecked) {
					oldPassInput
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					oldPassInput
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});
		newPassCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					newPassInput
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					newPassInput
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});
		confirmPassCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							confirmPassInput
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							confirmPassInput
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
	}

	@Override
	public void onResult(String methodName, int requestType,
			String result) {
		// Any request type other than 0 is handled as the reply to login().
		if (requestType != 0) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject info = null;
				// Reads userInfo or deviceInfo, using the same login-type split as the update
				// request.
				if (AppConfig.getInstance(this).getLoginType() == 0
						|| AppConfig.getInstance(this).getLoginType() == 2) {
					info = new JSONObject(jsonObject
							.getString("userInfo"));
					
				} else {
					info = new JSONObject(jsonObject
							.getString("deviceInfo"));
					
				}
				// Only a result carrying key2018 is taken as success: the new password is stored
				// and the screen closes.
				if (info.has("key2018")) {
					AppConfig.getInstance(this).setKey2018(
							info.getString("key2018"));
					AppConfig.getInstance(this).setUserPass(
							newPassInput.getText().toString().trim());
					finish();
				}
				else {
					// Without key2018 the stored key is cleared and the screen stays open.
					AppConfig.getInstance(this).setKey2018("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// The update reply is a number; 1 shows netErrCon1 and then either logs in again or
			// closes the screen. Any other number shows netErrCon2 and keeps the screen open.
			if (Integer.parseInt(result) == 1) {
				Toast.makeText(Password.this, R.string.netErrCon1,
						3000).show();
				// Because && binds tighter than ||, this logs in again when login type is 1, or
				// when the user ID equals getOuserId and the type is 0 or 2.
				if (AppConfig.getInstance(this).getUserId() == AppConfig
						.getInstance(this).getOuserId() && (AppConfig.getInstance(this).getLoginType()==0 || AppConfig.getInstance(this).getLoginType()==2) 
						|| AppConfig.getInstance(this).getLoginType()==1) {
					login();
				}
				else {
					finish();
				}
			} else {
				Toast.makeText(Password.this, R.string.netErrCon2,
						3000).show();
			}
		}
	}

	/**
	 * Set from the "title" extra in onCreate and read only there.
	 */
	private String mode;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			/* 如果点击的是返回按钮 */
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Logs in again with the stored user name and the new password, and sends the device's UTC
	 * offset as "hours:minutes".
	 */
	private void login() {
		Calendar cal = Calendar.getInstance();
		int offset = cal.get(java.util.Calendar.ZONE_OFFSET)
				+ cal.get(java.util.Calendar.DST_OFFSET);
		// The zone and daylight offsets in milliseconds become minutes. For example UTC+8 gives
		// 28,800,000 ms, 480 minutes, hours 8 and "8:00"; UTC+5:30 gives 330 minutes and "5:30".
		int gmt = offset / (60 * 1000);
		int hours = gmt / 60;
		String userName = AppConfig.getInstance(Password.this).getUserName();
		// The new password is read from the input, because the stored password is only replaced
		// after the login reply arrives.
		String userPass = newPassInput.getText().toString().trim();
		SoapRequester request = new SoapRequester(Password.this, 1,
				(String) getResources().getText(R.string.loginUrl),
				"LoginByAndroid");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Name", userName);
		params.put("Pass", userPass);
		params.put("AppID", AppConfig.getInstance(Password.this).getPushId());
		params.put("ChannelType", AppConfig.getInstance(Password.this)
				.getPushType());
		params.put("GMT", hours + ":"
				+ String.format("%02d", (gmt - hours * 60)));
		params.put("LoginAPP", AppConfig.loginApp);
		request.addListener(this);
		request.startRequest(params);
	}

}
