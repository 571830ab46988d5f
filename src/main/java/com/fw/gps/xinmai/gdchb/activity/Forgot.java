/*
 * An activity that runs two requests through one onResult, told apart by request type: 0 for
 * sending a code to the typed phone and 1 for the reset. The reset is sent only after the code,
 * the password length and the confirmation all pass, and a successful reset closes the screen.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password before login: a verification code is sent to the account's phone
 * (GetVerificationCode), then the phone, the code and the new password go to Forgot. Both calls
 * carry the default key, since there is no login key yet.
 */
public class Forgot extends BaseActivity implements SoapRequester.ResultListener {
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText passEdit;
	private EditText confirmEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		codeEdit = (EditText) findViewById(R.id.et_verification_code);
		passEdit = (EditText) findViewById(R.id.et_set_password);
		confirmEdit = (EditText) findViewById(R.id.et_confirm_new_password);
		findViewById(R.id.bt_get_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString().trim();
				// Only emptiness is checked here. The number's format is left to the server, whose
				// refusal shows phone_error.
				if (phone.length() == 0) {
					Toast.makeText(Forgot.this, R.string.forgot_input_phone, Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("Phone", phone);
				SoapRequester requester = new SoapRequester(Forgot.this, 0, true, "GetVerificationCode");
				requester.addListener(Forgot.this);
				requester.startRequest(params);
			}
		});
		findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		findViewById(R.id.forgot_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void submit() {
		// The password is not trimmed, unlike the phone and the code, so spaces count toward its
		// length and toward the match with the confirmation.
		String pass = passEdit.getText().toString();
		// Checks run in order and stop at the first failure, so only one toast appears.
		if (codeEdit.getText().toString().trim().length() == 0) {
			Toast.makeText(this, R.string.forgot_input_code, Toast.LENGTH_SHORT).show();
		} else if (pass.length() < 8) {
			Toast.makeText(this, R.string.newPassLengthError, Toast.LENGTH_SHORT).show();
		} else if (!pass.equals(confirmEdit.getText().toString())) {
			Toast.makeText(this, R.string.confirmPassError, Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The phone is read again at submit time, from whatever the field holds then.
			params.put("Phone", phoneEdit.getText().toString().trim());
			params.put("Code", codeEdit.getText().toString().trim());
			params.put("NewPass", pass);
			SoapRequester requester = new SoapRequester(this, 1, true, "Forgot");
			requester.addListener(this);
			requester.startRequest(params);
		}
	}

	@Override
	public void onResult(String methodName, int requestType, String result) {
		if (result == null) {
			return;
		}
		try {
			int state = new JSONObject(result).getInt("state");
			if (requestType == 0) {
				// Any non-zero state from the code request is shown as a phone error.
				Toast.makeText(this, state == 0 ? R.string.verification_code_sent : R.string.phone_error,
						Toast.LENGTH_SHORT).show();
			} else if (state == 0) {
				Toast.makeText(this, R.string.update_success, Toast.LENGTH_SHORT).show();
				finish();
			} else if (state == 2002) {
				Toast.makeText(this, R.string.forgot_unknown_phone, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.verification_code_wrong, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
