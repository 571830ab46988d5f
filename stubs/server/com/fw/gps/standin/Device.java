// Part of the tracking-server stand-in: the tracker itself, carrying out a command it received and
// giving the answer it sends back.
package com.fw.gps.standin;

import org.json.JSONException;
import org.json.JSONObject;

final class Device {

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
		default:
			// a setting command: the device keeps the value it was given
			device.put("set_" + type, param);
			return "OK";
		}
	}
}
