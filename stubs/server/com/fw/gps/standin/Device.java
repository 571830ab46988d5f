// Part of the tracking-server stand-in: the tracker itself, carrying out a command it received and
// giving the answer it sends back.
package com.fw.gps.standin;

import org.json.JSONException;
import org.json.JSONObject;

final class Device {

	/** The device records sound for the given seconds and uploads it as a new voice record. */
	private static String record(JSONObject device, String seconds) throws JSONException {
		org.json.JSONArray voices = device.optJSONArray("voices");
		if (voices == null) {
			voices = new org.json.JSONArray();
			device.put("voices", voices);
		}
		int id = voices.length() == 0 ? 1 : voices.getJSONObject(voices.length() - 1).getInt("VoiceId") + 1;
		voices.put(new JSONObject().put("VoiceId", String.valueOf(id)).put("CreateTime", Commands.now()).put("Length", seconds)
				.put("Source", "1"));
		return "OK";
	}

	static String carryOut(TrackingServer s, JSONObject device, JSONObject command) throws JSONException {
		String type = command.getString("type");
		String param = command.getString("param");
		switch (type) {
		case "LOCK1":
			device.put("locked", "1");
			return "Locked";
		case "LOCK0":
			device.put("locked", "0");
			return "Unlocked";
		case "CABVER":
			return device.optBoolean("newFirmware") ? "1" : "0";
		case "CABOTA":
			device.put("newFirmware", false);
			return "OK";
		case "REC":
		case "SREC":
			return record(device, param.isEmpty() ? "15" : param);
		default:
			// a setting command: the device keeps the value it was given
			JSONObject settings = device.optJSONObject("settings");
			if (settings == null) {
				settings = new JSONObject();
				device.put("settings", settings);
			}
			settings.put(type, param);
			return "OK";
		}
	}
}
