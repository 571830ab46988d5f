/*
 * Receives each Umeng message body in the service that PushHelper registered as the push intent
 * service. It copies the extras code and objId and the message's sound, title and text into a
 * PushPayload. It then shows the notification through NotificationHelper and reports the message
 * to Umeng with trackMsgClick.
 */
package com.fw.gps.xinmai.gdchb.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

public class UMPushIntentService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");

            Log.i("Push", message);
            JSONObject bodyJson = new JSONObject(message);
            UMessage msg = new UMessage(bodyJson);

            Map<String, String> extra = msg.extra;

            PushPayload pushMessage = new PushPayload();
            // Both extras must parse as integers. A missing or non-numeric value throws before
            // anything is shown, and the catch below only logs it.
            pushMessage.code = Integer.parseInt(extra.get("code"));
            pushMessage.objId = Integer.parseInt(extra.get("objId"));
            pushMessage.sound = msg.sound;
            pushMessage.title = msg.title;
            pushMessage.text = msg.text;

            NotificationHelper.showNotification(context, pushMessage);

            // The message is reported to Umeng as clicked right after the notification is posted.
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
        } catch (Exception e) {
            Log.e("Push", e.getMessage());
        }
    }

}
