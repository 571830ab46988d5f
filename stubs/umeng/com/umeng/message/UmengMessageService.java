// Stand-in for the Umeng push SDK (a push service; the served 6.0.1 lacks this API): the members
// this app calls.
// The service a message is handed to when the app names it with setPushIntentServiceClass:
// each start command carries the message's JSON as the "body" extra.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class UmengMessageService extends Service {

	public abstract void onMessage(Context context, Intent intent);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			onMessage(this, intent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
