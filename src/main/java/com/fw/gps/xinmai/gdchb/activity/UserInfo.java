/*
 * Shows the signed-in user's five profile fields, lets each be edited in a dialog, and writes them
 * back to the server. onCreate wires each row to showEditDialog with a field code and starts the
 * load as request type 1. onResult fills each row with a display copy cut to 50 characters and
 * keeps the full value as the view's tag. A confirmed edit changes only that row's text, then
 * saveUserInfo sends all five rows as request type 0, with valueOf sending the full tagged value
 * for any row still as loaded. A save reply of "1" reloads the profile, refreshing both text and
 * tags.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.util.SoapRequester.ResultListener;
import com.fw.gps.util.TextTruncator;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseActivity implements ResultListener {

	/**
	 * Title and starting text of the dialog being built, set by the switch in showEditDialog; a
	 * field code outside 1 to 5 keeps the values from the previous dialog.
	 */
	String dialogTitle;
	String editValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.userinfo_activity);

		// 返回
		findViewById(R.id.setting_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish(); // 将该Activity从栈中删除
			}
		});

		((TextView) findViewById(R.id.contact)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.phone)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.address)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.weixin)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.remarks)).setVisibility(View.VISIBLE);

		// Rows 0 to 4 map to field codes 1 to 5 (contact, phone, address, weixin, remarks), the
		// same codes the dialog's modify switch uses.
		findViewById(R.id.userinfo_item_layout_0).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				showEditDialog(1);
			}
		});
		findViewById(R.id.userinfo_item_layout_1).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				showEditDialog(2);
			}
		});
		findViewById(R.id.userinfo_item_layout_2).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				showEditDialog(3);
			}
		});
		findViewById(R.id.userinfo_item_layout_3).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				showEditDialog(4);
			}
		});
		findViewById(R.id.userinfo_item_layout_4).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				showEditDialog(5);
			}
		});
		requestUserInfo();
	}

	protected void requestUserInfo() {
		// Request type 1 marks the load, which onResult parses as JSON; every other type is
		// handled there as a save reply.
		SoapRequester requester = new SoapRequester(this, 1, (String) getResources().getText(R.string.wait), "GetUserInfo2");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", AppConfig.getInstance(this).getUserId());
		params.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		requester.addListener(this);
		requester.startRequest(params);

	}

	/**
	 * Called after each confirmed edit; the contact tag serves as the marker for the whole profile
	 * because onResult sets all five tags together.
	 */
	protected void saveUserInfo() {
		// Nothing is saved before the profile has loaded, so no field is sent empty in its place.
		if (findViewById(R.id.contact).getTag() == null) {
			Toast.makeText(this, R.string.request_error, 3000).show();
			return;
		}
		// Request type 0 is the save. It sends the value of all five rows.
		SoapRequester requester = new SoapRequester(this, 0, (String) getResources().getText(R.string.wait), "UpdateUser2");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", AppConfig.getInstance(this).getUserId());
		params.put("Phone", valueOf(R.id.phone));
		params.put("Contact", valueOf(R.id.contact));
		params.put("Weixin", valueOf(R.id.weixin));
		params.put("Notes", valueOf(R.id.remarks));
		params.put("Address", valueOf(R.id.address));
		requester.addListener(this);
		requester.startRequest(params);
	}

	/** A row still showing its loaded value, cut for display, stands for the whole value. */
	private String valueOf(int id) {
		TextView view = (TextView) findViewById(id);
		String loaded = (String) view.getTag();
		String shown = view.getText().toString();
		// E.g. a 60-character address loads, shows cut to 50, and is sent whole when another row
		// is saved; once the user edits it, the shown text no longer matches and is sent instead.
		// Either way the result is trimmed.
		return (loaded != null && shown.equals(TextTruncator.truncate(50, loaded)) ? loaded : shown).trim();
	}

	/**
	 * The field code picks the title, input type and prefill. The prefill is the row's displayed
	 * text, so a long value appears cut, and confirming it unchanged still saves the full value
	 * through valueOf.
	 */
	protected void showEditDialog(final int field) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		final EditText input = new EditText(this);
		input.setFocusable(true);
		
		switch (field) {
		case 1:
			dialogTitle = getResources().getString(R.string.contact);
			editValue = ((TextView) findViewById(R.id.contact)).getText().toString().trim();
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 2:
			dialogTitle = getResources().getString(R.string.phone_number);
			editValue = ((TextView) findViewById(R.id.phone)).getText().toString().trim();
			input.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 3:
			dialogTitle = getResources().getString(R.string.address);
			editValue = ((TextView) findViewById(R.id.address)).getText().toString().trim();
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 4:
			dialogTitle = getResources().getString(R.string.weixin);
			editValue = ((TextView) findViewById(R.id.weixin)).getText().toString().trim();
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 5:
			dialogTitle = getResources().getString(R.string.remarks);
			editValue = ((TextView) findViewById(R.id.remarks)).getText().toString().trim();
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		default:
			break;
		}
		input.setText(editValue);
		layout.addView(input);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(dialogTitle).setView(layout).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(getString(R.string.modify), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (field) {
				case 1:
					((TextView) findViewById(R.id.contact)).setText(input.getText().toString());
					break;
				case 2:
					// A phone number is accepted only at exactly 11 characters; otherwise a toast
					// shows and the listener returns before saveUserInfo, so the row keeps its old
					// text and nothing is sent.
					if (input.getText().toString() == ""
							|| input.getText().toString().length() != 11) {
						Toast.makeText(UserInfo.this, R.string.phone_error, 3000).show();
						return;
					} else {
						((TextView) findViewById(R.id.phone)).setText(input.getText().toString());
					}
					break;
				case 3:
					((TextView) findViewById(R.id.address)).setText(input.getText().toString());
					break;
				case 4:
					((TextView) findViewById(R.id.weixin)).setText(input.getText().toString());
					break;
				case 5:
					((TextView) findViewById(R.id.remarks)).setText(input.getText().toString());
					break;
				default:
					break;
				}

				// Every accepted edit sends the whole profile, not just the changed field.
				saveUserInfo();
			}
		});
		builder.create();
		builder.show();
	}

	@Override
	public void onResult(String methodName, int requestType, String result) {
		if (requestType == 1) {
			try {
				JSONObject params = new JSONObject(result);
				// The response key "wexin" is read as it stands. Each value is cut to 50
				// characters for display; the row keeps the whole value as its tag for the save.
				if (params.getInt("state") == 0) {
					((TextView) findViewById(R.id.contact)).setText(TextTruncator.truncate(50, params.getString("contact")));
					findViewById(R.id.contact).setTag(params.getString("contact"));
					((TextView) findViewById(R.id.phone)).setText(TextTruncator.truncate(50, params.getString("phone")));
					findViewById(R.id.phone).setTag(params.getString("phone"));
					((TextView) findViewById(R.id.address)).setText(TextTruncator.truncate(50, params.getString("address")));
					findViewById(R.id.address).setTag(params.getString("address"));
					((TextView) findViewById(R.id.weixin)).setText(TextTruncator.truncate(50, params.getString("wexin")));
					findViewById(R.id.weixin).setTag(params.getString("wexin"));
					((TextView) findViewById(R.id.remarks)).setText(TextTruncator.truncate(50, params.getString("notes")));
					findViewById(R.id.remarks).setTag(params.getString("notes"));
				} else {
					// A state other than 0 leaves rows and tags as they were, so if the profile
					// never loaded the guard in saveUserInfo keeps blocking saves.
					Toast.makeText(this, R.string.request_error, 3000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A save reply other than "1" starts no reload, so the rows keep the edited text while
			// their tags keep the last loaded values.
			if (result.equals("1")) {
				requestUserInfo();
			}
		}
	}

	/**
	 * Back on key down closes the screen and consumes the event; other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
