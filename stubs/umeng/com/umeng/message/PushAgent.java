// Stand-in for the Umeng push SDK (a push service; the served 6.0.1 lacks this API): the members
// this app calls.
// Registration gives this install a device token (kept, so it is the same each time); a message
// that the push service delivers (deliver) goes to the intent service the app named, or else to
// its message handler.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PushAgent {

	private static PushAgent instance;

	private final Context context;

	private UmengMessageHandler messageHandler = new UmengMessageHandler();

	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

	private Class<? extends UmengMessageService> intentServiceClass;

	public int displayNotificationNumber = 1;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	/**
	 * Calls back at once, on the calling thread, with a token made here; the SDK gets its token
	 * from the push servers and calls back later.
	 */
	public void register(UPushRegisterCallback callback) {
		if (!UMConfigure.isInit()) {
			callback.onFailure("-1", "UMConfigure.init has not been called");
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String token = prefs.getString("deviceToken", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("deviceToken", token).commit();
		}
		callback.onSuccess(token);
	}

	public void setDisplayNotificationNumber(int number) {
		displayNotificationNumber = number;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
		intentServiceClass = serviceClass;
	}

	/** What the push service does with a message for this install. */
	public void deliver(String body) throws JSONException {
		UMessage msg = new UMessage(new JSONObject(body));
		if (intentServiceClass != null) {
			context.startService(new Intent(context, intentServiceClass).putExtra("body", body));
		} else if ("custom".equals(msg.display_type)) {
			messageHandler.dealWithCustomMessage(context, msg);
		} else {
			messageHandler.dealWithNotificationMessage(context, msg);
		}
	}
}
