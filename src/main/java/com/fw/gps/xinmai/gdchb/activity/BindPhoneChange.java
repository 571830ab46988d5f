/*
 * An activity that edits phone slot 1, 2 or 3 of a device. On opening it loads the device detail
 * to show the slot's current number and its flags. A code request needs an 11-digit number. Saving
 * sends "number-flags-1" under PhoneCall<slot> together with the code. All three requests share
 * onResult and are told apart by request type 0, 1 or 2. deviceId() and onBound() are the hooks a
 * subclass overrides to change which device is edited and what happens after success.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds or changes one of the selected device's three phone numbers. The "bundleType" extra names
 * it: "0"/"1" phone 1 (also with no extra), "20"/"21" phone 2, "30"/"31" phone 3, the second digit
 * telling whether a number is there already. A code is sent to the new number, and UpdateDevice
 * saves the number with that code, keeping the number's call flags.
 */
public class BindPhoneChange extends BaseActivity implements SoapRequester.ResultListener {
	/**
	 * Phone slot 1, 2 or 3, used both to read phoneCall<slot> from the detail and to write
	 * PhoneCall<slot> on save.
	 */
	protected int slot;
	/**
	 * The two flag fields saved with the number. This default is used until the detail response
	 * supplies the slot's own flags.
	 */
	private String flags = "1-1";
	private EditText phoneEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_phone_change);
		String type = getIntent().getStringExtra("bundleType");
		// Examples: "21" gives '2'-'0' = 2. "30" gives 3. null or a one-character value such as
		// "0" or "1" gives 1.
		slot = type == null || type.length() < 2 ? 1 : type.charAt(0) - '0';
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		findViewById(R.id.bt_get_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a trimmed length of exactly 11 is checked, not whether the characters are
				// digits.
				if (phoneEdit.getText().toString().trim().length() != 11) {
					Toast.makeText(BindPhoneChange.this, R.string.phone_error, Toast.LENGTH_SHORT).show();
					return;
				}
				request(1, "GetVerificationCode", "Phone", phoneEdit.getText().toString().trim());
			}
		});
		findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.bind_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Request type 0. Its response fills the current number and the flags.
		request(0, "GetDeviceDetail", "TimeZones", AppConfig.getInstance(this).getTimeZone());
	}

	/**
	 * The selected device from AppConfig. A subclass may return a different id, and every request
	 * here uses it.
	 */
	protected int deviceId() {
		return AppConfig.getInstance(this).getSelectedDevice();
	}

	/**
	 * Every request except the save carries DeviceID plus exactly one other key.
	 */
	private void request(int type, String method, String key, Object value) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", deviceId());
		params.put(key, value);
		SoapRequester requester = new SoapRequester(this, type, true, method);
		requester.addListener(this);
		requester.startRequest(params);
	}

	private void save() {
		String phone = phoneEdit.getText().toString().trim();
		String code = ((EditText) findViewById(R.id.et_verification_code)).getText().toString().trim();
		if (phone.length() != 11) {
			Toast.makeText(this, R.string.phone_error, Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", deviceId());
		// Example: phone "13800000000" with flags "1-0" is sent as "13800000000-1-0-1".
		params.put("PhoneCall" + slot, phone + "-" + flags + "-1");
		params.put("Code", code);
		SoapRequester requester = new SoapRequester(this, 2, true, "UpdateDevice");
		requester.addListener(this);
		requester.startRequest(params);
	}

	/** The number is saved: phone 1 is kept as the device's bound phone. */
	protected void onBound(String phone) {
		// Only slot 1 updates the stored bound phone. Slots 2 and 3 just close the screen.
		if (slot == 1) {
			AppConfig.getInstance(this).setPhoneCall(phone);
		}
		finish();
	}

	@Override
	public void onResult(String methodName, int requestType, String result) {
		// A null result, meaning the request produced no body, is ignored without a toast.
		if (result == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// The state is read before the branch. A response without it throws, and the catch
			// below swallows the exception with no message shown.
			int state = json.getInt("state");
			if (requestType == 0) {
				// Example: "13800000000-1-0-1" splits into four parts, so the flags become "1-0"
				// and the shown number is "13800000000". A missing key gives "", which leaves the
				// flags as they were and shows an empty number.
				String[] parts = json.optString("phoneCall" + slot, "").split("-");
				if (parts.length >= 3) {
					flags = parts[1] + "-" + parts[2];
				}
				((TextView) findViewById(R.id.tv_current_phone)).setText(parts[0]);
			} else if (requestType == 1) {
				Toast.makeText(this, state == 0 ? R.string.verification_code_sent : R.string.request_error,
						Toast.LENGTH_SHORT).show();
			} else if (state == 2005) {
				Toast.makeText(this, R.string.device_edit_success, Toast.LENGTH_LONG).show();
				// The number is read again from the field, so it is the value as it stands when
				// the response arrives.
				onBound(phoneEdit.getText().toString().trim());
			} else if (state == 2004) {
				Toast.makeText(this, R.string.verification_code_wrong, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.device_edit_error, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
