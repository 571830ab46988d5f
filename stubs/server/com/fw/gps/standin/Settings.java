// Part of the tracking-server stand-in: device settings, alarm schedules, command history, voice
// records and the OBD check, as the device last reported them.
package com.fw.gps.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class Settings {

	static String setInfo(JSONObject d) throws JSONException {
		if (d == null) {
			return Methods.state(2003).toString();
		}
		JSONObject settings = d.optJSONObject("settings");
		return new JSONObject(settings == null ? "{}" : settings.toString()).put("state", 0).toString();
	}

	/** GetCommandList: the device's commands, newest first, a page at a time. */
	static String commandList(TrackingServer s, JSONObject d, Map<String, String> p) throws JSONException {
		JSONArray all = s.data.optJSONArray("commands");
		JSONArray mine = new JSONArray();
		for (int i = all == null ? -1 : all.length() - 1; d != null && i >= 0; i--) {
			JSONObject c = all.getJSONObject(i);
			if (c.getInt("deviceId") == d.getInt("id")) {
				mine.put(new JSONObject().put("commandName", c.getString("type") + (c.getString("param").isEmpty() ? "" : " " + c.getString("param")))
						.put("sendDate", c.getString("sendTime")).put("responseDate", c.optString("responseTime"))
						.put("isResponse", c.getBoolean("answered") ? 1 : 0).put("isSend", 1).put("responseText", c.optString("answer")));
			}
		}
		if (mine.length() == 0) {
			return Methods.state(2002).toString();
		}
		int size = Math.max(1, Methods.num(p, "PageCount")), from = (Math.max(1, Methods.num(p, "PageNo")) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < mine.length() && i < from + size; i++) {
			page.put(mine.get(i));
		}
		return Methods.state(0).put("resSize", mine.length()).put("commandArr", page).toString();
	}

	static String warnSwitch(JSONObject d) throws JSONException {
		return d == null || !d.has("warnSwitch") ? Methods.state(2002).toString()
				: Methods.state(0).put("warnSwitch", d.getString("warnSwitch")).toString();
	}

	/** Stores the schedule and records the change. */
	static String setWarnSwitch(JSONObject d, Map<String, String> p) throws JSONException {
		if (d == null || p.get("WarnSwitch") == null) {
			return Methods.state(2003).toString();
		}
		d.put("warnSwitch", p.get("WarnSwitch"));
		JSONArray records = d.optJSONArray("warnSwitchRecords");
		if (records == null) {
			records = new JSONArray();
			d.put("warnSwitchRecords", records);
		}
		records.put(new JSONObject().put("setWarn", p.get("WarnSwitch")).put("setTime", Commands.now()));
		return Methods.state(0).toString();
	}

	static String warnSwitchRecords(JSONObject d) throws JSONException {
		JSONArray records = d == null ? null : d.optJSONArray("warnSwitchRecords");
		return records == null || records.length() == 0 ? Methods.state(2002).toString()
				: Methods.state(0).put("arr", records).toString();
	}

	/** GetVoiceList pages run from the newest record back; GetVoiceNew gives those after VoiceId. */
	static String voices(TrackingServer s, JSONObject d, Map<String, String> p, boolean newer) throws JSONException {
		JSONArray all = d == null ? null : d.optJSONArray("voices");
		JSONArray arr = new JSONArray();
		if (all != null && newer) {
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getInt("VoiceId") > Methods.num(p, "VoiceId")) {
					arr.put(voice(s, all.getJSONObject(i)));
				}
			}
		} else if (all != null) {
			int size = Math.max(1, Methods.num(p, "PageCount")), skip = (Math.max(1, Methods.num(p, "PageNo")) - 1) * size;
			for (int i = all.length() - 1 - skip; i >= 0 && i > all.length() - 1 - skip - size; i--) {
				arr.put(voice(s, all.getJSONObject(i)));
			}
		}
		return arr.length() == 0 ? Methods.state(2002).toString() : Methods.state(0).put("arr", arr).toString();
	}

	private static JSONObject voice(TrackingServer s, JSONObject v) throws JSONException {
		return new JSONObject(v.toString()).put("Path", s.base() + "/voice?id=" + v.getString("VoiceId"));
	}

	/** The last OBD check: {score, time, arr} with no state; an error answer carries a state. */
	static String obdCheck(JSONObject d) throws JSONException {
		JSONObject obd = d == null ? null : d.optJSONObject("obd");
		return obd == null ? Methods.state(2002).toString() : obd.toString();
	}
}
