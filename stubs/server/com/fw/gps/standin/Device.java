// Part of the tracking-server stand-in: the tracker itself, carrying out a command it received and
// giving the answer it sends back. Fuel, arming and the lock are state fields of the device; any
// other command sets the setting of its name.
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

	/** The commands that set a state field of the device: command, field, value, answer. */
	private static final String[][] STATES = { { "CABDKYD", "fuel", "0", "Fuel cut" }, { "CABHFYD", "fuel", "1", "Fuel restored" },
			{ "CABKQJB", "armed", "1", "Armed" }, { "CABGBJB", "armed", "0", "Disarmed" }, { "DY", "fuel", "0", "Fuel cut" },
			{ "HFY", "fuel", "1", "Fuel restored" }, { "SF", "armed", "1", "Armed" }, { "CF", "armed", "0", "Disarmed" },
			{ "LOCK1", "locked", "1", "Locked" }, { "LOCK0", "locked", "0", "Unlocked" } };

	static String carryOut(TrackingServer s, JSONObject device, JSONObject command) throws JSONException {
		String type = command.getString("type");
		String param = command.getString("param");
		for (String[] state : STATES) {
			if (state[0].equals(type)) {
				device.put(state[1], state[2]);
				return state[3];
			}
		}
		switch (type) {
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
