/*
 * Shows one notification per push message, gated by the user's alarm-alert preference and shaped
 * by the sound and vibration preferences. On Android O and later, those preferences pick a
 * notification channel, which is created on first use. Before O, the same choices are set on the
 * builder itself. A tap opens Main or Home depending on the login type, with the push's code and
 * objId as extras. reset forwards a new registration id to the server through
 * com.fw.gps.util.NotificationHelper.
 */
package com.fw.gps.xinmai.gdchb.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.fw.gps.util.AppConfig;
import com.fw.gps.xinmai.gdchb.activity.Home;
import com.fw.gps.xinmai.gdchb.activity.Main;

public class NotificationHelper {
    /**
     * Besides tagging, this string is the prefix of every channel id built in showNotification.
     */
    public static String TAG = "Noti";

    public static void showNotification(Context context, PushPayload pushPayload) {
        // With alarm alerts turned off, nothing is built or posted.
        if (AppConfig.getInstance(context).isAlarmAlert() == false) {
            return;
        }
        String title = pushPayload.title;
        String message = pushPayload.text;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // The same resource id serves as both the small icon and the decoded large icon.
        builder.setSmallIcon(2131165513);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 2131165513));
        builder.setContentTitle(title);
        builder.setTicker(message);
        builder.setContentText(message);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel id combines the prefs, e.g. sound on with "alarm" plus vibration on gives
            // "Noti_Sound2_Vibration". The channel is made the first time it is used.
            String channelId = TAG;
            if (AppConfig.getInstance(context).isAlertSound() == true) {
                if (pushPayload.sound != null && pushPayload.sound.equals("alarm")) {
                    channelId += "_Sound2";
                } else {
                    channelId += "_Sound";
                }
            }
            if (AppConfig.getInstance(context).isAlertVibration() == true) {
                channelId += "_Vibration";
            }

            builder.setChannelId(channelId);
            createChannel(context, manager, channelId);
        }

        Intent notificationIntent;

        // Login type 0 opens Main and any other type opens Home. Both intents carry the same
        // extras and clear the activities above the target.
        if (AppConfig.getInstance(context).getLoginType() == 0) {
            notificationIntent = new Intent(context, Main.class);
            notificationIntent.putExtra("code", pushPayload.code);
            notificationIntent.putExtra("objId", pushPayload.objId);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            notificationIntent = new Intent(context, Home.class);
            notificationIntent.putExtra("code", pushPayload.code);
            notificationIntent.putExtra("objId", pushPayload.objId);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity, so
        // a newer push overwrites the extras that an older unopened notification would deliver.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Channels don't exist before O, so sound and vibration go on the builder. For example,
        // sound on with vibration off and sound "alarm" plays the bundled resource, while any
        // other sound value uses the system default sound.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (AppConfig.getInstance(context).isAlertVibration() == true && AppConfig.getInstance(context).isAlertSound() == true) {
                if (pushPayload.sound != null && pushPayload.sound.equals("alarm")) {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623936");
                    builder.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                } else {
                    builder.setDefaults(Notification.DEFAULT_SOUND + Notification.DEFAULT_VIBRATE);
                }
            } else if (AppConfig.getInstance(context).isAlertSound() == true) {
                if (pushPayload.sound != null && pushPayload.sound.equals("alarm")) {
                    Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623936");
                    builder.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                } else {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                }
            } else if (AppConfig.getInstance(context).isAlertVibration() == true) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }
        }

        Notification notification;
        // build() exists from Jelly Bean; older systems only offer getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        // The notification is removed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The objId serves as the notification id, so a later push for the same object replaces
        // the earlier one.
        manager.notify(pushPayload.objId, notification);

        // The same notification is posted again under fixed id 10000, where each new push replaces
        // the previous one.
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != manager) {
            int notifyID = 10000;
            manager.notify(notifyID, notification);
        }
    }

    /** Called once the push registration has a new id: the id goes to the server. */
    public static void reset() {
        com.fw.gps.util.NotificationHelper.reportAppId();
    }

    /**
     * Makes the channel of this id unless it exists: "_Sound2" plays the alarm sound, "_Sound" the
     * default sound and "_Vibration" vibrates.
     */
    private static void createChannel(Context context, NotificationManager manager, String channelId) {
        // A channel's sound and vibration can't be changed by the app once it exists, which is why
        // every combination of preferences has its own channel id.
        if (manager.getNotificationChannel(channelId) != null) {
            return;
        }
        // The id doubles as the user-visible channel name. High importance lets the channel make
        // sound and appear as a heads-up notification.
        NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
        // "_Sound2" must be tested first because "_Sound" is a substring of it; for example,
        // "Noti_Sound2" would otherwise be treated as a default-sound channel.
        if (channelId.contains("_Sound2")) {
            channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131623936"), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        } else if (!channelId.contains("_Sound")) {
            channel.setSound(null, null);
        }
        channel.enableVibration(channelId.contains("_Vibration"));
        manager.createNotificationChannel(channel);
    }
}
