/*
 * Opens when a notification delivered through a vendor channel is tapped. It turns the Umeng
 * message body into a pushscheme URI carrying code and objId, starts a view intent for that URI,
 * and closes itself.
 */
package com.fw.gps.xinmai.gdchb.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UMPushActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427417);
    }

    @Override
    public void onMessage(Intent intent) {
        // super does Umeng's own handling of the tapped message before the body is read here.
        super.onMessage(intent);  
        String body = intent.getStringExtra("body");
        try {
            // A malformed body throws JSONException, which is caught below; the activity then
            // stays open, because finish runs only after a successful start.
            JSONObject bodyJson = new JSONObject(body);
            UMessage msg = new UMessage(bodyJson);

            Map<String, String> extra = msg.extra;

            // Both extras must be integer strings; a missing or non-numeric value opens nothing.
            String uri = "pushscheme://com.cab.push/main?code=" + Integer.parseInt(extra.get("code")) + "&objId=" + Integer.parseInt(extra.get("objId"));
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(it);
            this.finish();
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
