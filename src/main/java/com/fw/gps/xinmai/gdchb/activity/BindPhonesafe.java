package com.fw.gps.xinmai.gdchb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone check that a login needs when the server answers it with state 1: a code is sent to
 * the account's phone ("phonecall" extra), and the code goes to BindPhoneSafe with the "id" and
 * "loginType" extras. Once it is accepted the user logs in again on the Login screen below.
 */
public class BindPhonesafe extends BaseActivity implements SoapRequester.ResultListener {
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_phone_safe);
		// May be null; mask() then returns it unchanged.
		phone = getIntent().getStringExtra("phonecall");
		((TextView) findViewById(R.id.tv_verification_code)).setText(getString(R.string.phone_safe_hint, mask(phone)));
		findViewById(R.id.bt_get_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("Phone", phone);
				// Type 0 asks for a code and type 1 checks it; onResult branches on the type.
				SoapRequester requester = new SoapRequester(BindPhonesafe.this, 0, true, "GetVerificationCode");
				requester.addListener(BindPhonesafe.this);
				requester.startRequest(params);
			}
		});
		findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				// id and loginType are passed on as the strings Login put in the extras.
				params.put("ID", getIntent().getStringExtra("id"));
				params.put("LoginType", getIntent().getStringExtra("loginType"));
				params.put("Code", ((EditText) findViewById(R.id.et_verification_code)).getText().toString().trim());
				SoapRequester requester = new SoapRequester(BindPhonesafe.this, 1, true, "BindPhoneSafe");
				requester.addListener(BindPhonesafe.this);
				requester.startRequest(params);
			}
		});
		findViewById(R.id.phone_safe_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** The phone number with all but its first three and last four digits hidden. */
	static String mask(String phone) {
		// Under 8 characters, showing 3 plus 4 would leave nothing hidden, so the number is
		// returned as is.
		if (phone == null || phone.length() < 8) {
			return phone;
		}
		StringBuilder masked = new StringBuilder(phone.substring(0, 3));
		// For 11 characters: 3 shown, 4 stars, 4 shown.
		for (int i = 3; i < phone.length() - 4; i++) {
			masked.append('*');
		}
		return masked.append(phone.substring(phone.length() - 4)).toString();
	}

	@Override
	public void onResult(String methodName, int requestType, String result) {
		if (result == null) {
			return;
		}
		try {
			int state = new JSONObject(result).getInt("state");
			if (requestType == 0) {
				Toast.makeText(this, state == 0 ? R.string.verification_code_sent : R.string.request_error,
						Toast.LENGTH_SHORT).show();
			} else if (state == 0) {
				Toast.makeText(this, R.string.phone_safe_passed, Toast.LENGTH_LONG).show();
				// Closing this screen uncovers Login, where the user signs in again.
				finish();
			} else {
				Toast.makeText(this, R.string.verification_code_wrong, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
