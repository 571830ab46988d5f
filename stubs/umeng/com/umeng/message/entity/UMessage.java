// Stand-in for the Umeng push SDK (a push service; the served 6.0.1 lacks this API): the members
// this app calls.
// A push message as the push service sends it:
// {"display_type": "notification" | "custom", "body": {"title", "text", "sound", "custom"}, "extra": {...}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

	public String display_type;

	public String title;

	public String text;

	public String sound;

	public String custom;

	public Map<String, String> extra = new HashMap<String, String>();

	private final JSONObject raw;

	public UMessage(JSONObject json) throws JSONException {
		raw = json;
		display_type = json.optString("display_type", "notification");
		JSONObject body = json.getJSONObject("body");
		title = body.optString("title", null);
		text = body.optString("text", null);
		sound = body.optString("sound", null);
		custom = body.optString("custom", null);
		JSONObject extras = json.optJSONObject("extra");
		if (extras != null) {
			for (Iterator<String> keys = extras.keys(); keys.hasNext();) {
				String key = keys.next();
				extra.put(key, extras.getString(key));
			}
		}
	}

	public JSONObject getRaw() {
		return raw;
	}
}
