/*
 * Sets up and posts the app's alarm notifications and registers the push id with the server. On
 * Android 8.0 and later, createNotificationChannels must run before showNotification.
 * showNotification builds a channel id from the sound and vibration preferences in AppConfig, and
 * that channel must already exist. The four id constants and the order in which showNotification
 * appends suffixes produce exactly four names, one per channel. reportAppId stops the Alert
 * service and sends the stored push id and push type through SoapRequester.
 */
package com.fw.gps.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fw.gps.xinmai.gdchb.R;
import com.fw.gps.xinmai.gdchb.service.Alert;

import java.util.HashMap;

@SuppressWarnings("deprecation")

public class NotificationHelper {

    /**
     * Each channel id is also passed to NotificationChannel as the name users see in system
     * settings.
     */
    public static String DEFAULT_CHANNEL_ID = "Notification";
    public static String SOUND_CHANNEL_ID = DEFAULT_CHANNEL_ID + "_Sound";
    public static String VIBRATION_CHANNEL_ID = DEFAULT_CHANNEL_ID + "_Vibration";
    /**
     * Built from SOUND_CHANNEL_ID, so it is "Notification_Sound_Vibration", the string
     * showNotification produces when both sound and vibration are on.
     */
    public static String SOUND_VIBRATION_CHANNEL_ID = SOUND_CHANNEL_ID + "_Vibration";


    public static void reportAppId() {
        Intent intent = new Intent();
        intent.setClass(Application.getInstance().getAppContext(), Alert.class);
        Application.getInstance().getAppContext().stopService(intent);
        Context ctx = Application.getInstance().getAppContext();
        SoapRequester sr = new SoapRequester(ctx, 0, false, "UpdateAppIDByAndroid");
        HashMap<String, Object> map = new HashMap<>();
        // A login type of 0 reports the user id; any other value, including the default 1, reports
        // the selected device id.
        if (AppConfig.getInstance(ctx).getLoginType() == 0) {
            map.put("ID", AppConfig.getInstance(ctx).getUserId());
        } else {
            map.put("ID", AppConfig.getInstance(ctx).getSelectedDevice());
        }
        map.put("TypeID", AppConfig.getInstance(ctx).getLoginType());
        map.put("AppID", AppConfig.getInstance(ctx).getPushId());
        map.put("LoginAPP", AppConfig.loginApp);
        map.put("ChannelType", AppConfig.getInstance(ctx).getPushType());
        // The reply is ignored, so the outcome of the update is not acted on here.
        sr.addListener(new SoapRequester.ResultListener() {
            @Override
            public void onResult(String methodName, int requestType, String result) {

            }
        });
        sr.startRequest(map);
    }

    public static void createNotificationChannels(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel, channel_sound, channel_vibration, channel_sound_vibration;
            // Default channel: setSound(null, null) removes the sound and vibration is off, giving
            // a silent notification.
            channel = new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            // Once a channel has been created, the system fixes its sound and vibration, so
            // changing these calls does not affect devices where the channel already exists.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            // setSound is never called on this channel, so it keeps the system default
            // notification sound, with vibration off.
            channel_sound = new NotificationChannel(SOUND_CHANNEL_ID, SOUND_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            channel_sound.enableLights(false);
            channel_sound.setShowBadge(false);
            channel_sound.enableVibration(false);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel_sound);
            }
            channel_vibration = new NotificationChannel(VIBRATION_CHANNEL_ID, VIBRATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            channel_vibration.enableLights(false);
            channel_vibration.setShowBadge(false);
            channel_vibration.enableVibration(true);
            channel_vibration.setSound(null, null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel_vibration);
            }
            // Vibration on, and the default sound kept because setSound is not called.
            channel_sound_vibration = new NotificationChannel(SOUND_VIBRATION_CHANNEL_ID, SOUND_VIBRATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            channel_sound_vibration.enableLights(false);
            channel_sound_vibration.setShowBadge(false);
            channel_sound_vibration.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel_sound_vibration);
            }
        }

        // For each message delivered to it, this handler calls reportAppId and prints any
        // exception instead of letting it propagate.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                try
                {
                    super.handleMessage(msg);
                    reportAppId();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
    }

    public static void showNotification(Context context, int id, PendingIntent pendingIntent, String title, String text) {
        // Nothing is posted when the alarm-alert preference is off; it is on by default.
        if (AppConfig.getInstance(context).isAlarmAlert()) {//显示系统通知
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.notification);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);//点击后取消
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Sound is appended first and vibration second, matching the constant names. For
                // example, sound off and vibration on gives "Notification_Vibration", and both off
                // leaves the silent "Notification" channel.
                String channelId = DEFAULT_CHANNEL_ID;
                if (AppConfig.getInstance(context).isAlertSound()) {
                    channelId += "_Sound";
                }
                if (AppConfig.getInstance(context).isAlertVibration()) {
                    channelId += "_Vibration";
                }
                builder.setChannelId(channelId);
            }
            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(title);
            builder.setContentText(text);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Reuses the same pending intent as the full-screen intent, with the high-priority
                // argument false.
                builder.setFullScreenIntent(pendingIntent, false);
            }
            Notification notification = builder.getNotification();
            // The ongoing flag stops the user from swiping the notification away; tapping still
            // removes it because of setAutoCancel.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {//小于8.0没有通道, 直接设置提示方式
                if (AppConfig.getInstance(context).isAlertVibration()) {
                    // Without channels, sound and vibration are set per notification through the
                    // defaults bits, from the same two preferences.
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                if (AppConfig.getInstance(context).isAlertSound()) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Posting with an id already in use replaces that earlier notification instead of
                // adding a second one.
                notificationManager.notify(id, notification);
            }
        }
    }
}
