// Stand-in for the Umeng push SDK (a push service; the served 6.0.1 lacks this API): the members
// this app calls.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/** Posts the notification that getNotification builds, if it builds one. */
	public void dealWithNotificationMessage(Context context, UMessage msg) {
		Notification notification = getNotification(context, msg);
		if (notification != null) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(msg.getRaw().optString("msg_id").hashCode(), notification);
		}
	}

	public Notification getNotification(Context context, UMessage msg) {
		return null;
	}
}
