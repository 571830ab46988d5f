/*
 * Carries one push's fields from UMPushIntentService to NotificationHelper.showNotification.
 */
package com.fw.gps.xinmai.gdchb.push;

public class PushPayload {
    public int code;
    public int objId;
    public String sound;
    public String title;
    public String text;
}
