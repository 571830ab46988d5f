// Part of the tracking-server stand-in: the command store. SendCommandByAPP keeps a command for
// its device and returns its id; GetResponse answers it as the device would: an online device
// answers two seconds after the command was sent, an offline device never answers.
package com.fw.gps.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

final class Commands {

	/** Commands one device takes in a day. */
	static final int DAILY_LIMIT = 50;

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** Milliseconds a device takes to carry out a command and answer. */
	static final long ANSWER_DELAY = 2000;

	/**
	 * The command id, or a refusal: -1 not allowed, -2 not activated, -3 expired, -4 expired for more
	 * than 30 days (stopped), -5 over the limit.
	 */
	static String send(TrackingServer s, JSONObject device, Map<String, String> p) throws JSONException {
		if (device == null) {
			return "-1";
		}
		if (device.getInt("status") == 0) {
			return "-2";
		}
		String today = now().substring(0, 10);
		if (device.getString("expireDate").compareTo(today) < 0) {
			String stopDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 30 * 86400000L));
			return device.getString("expireDate").compareTo(stopDay) < 0 ? "-4" : "-3";
		}
		JSONArray commands = s.data.optJSONArray("commands");
		if (commands == null) {
			commands = new JSONArray();
			s.data.put("commands", commands);
		}
		int sentToday = 0;
		for (int i = 0; i < commands.length(); i++) {
			JSONObject c = commands.getJSONObject(i);
			sentToday += c.getInt("deviceId") == device.getInt("id") && c.getString("sendTime").startsWith(today) ? 1 : 0;
		}
		if (sentToday >= DAILY_LIMIT) {
			return "-5";
		}
		int id = commands.length() + 1;
		final JSONObject command = new JSONObject().put("id", id).put("deviceId", device.getInt("id")).put("type", p.get("CommandType"))
				.put("param", p.get("Paramter") == null ? "" : p.get("Paramter")).put("sendTime", now())
				.put("sentAt", System.currentTimeMillis()).put("polls", 0)
				.put("answered", false);
		commands.put(command);
		// the device carries it out by itself once the delay has passed, whether or not anyone asks
		s.later(ANSWER_DELAY, () -> carryOut(s, device, command));
		return String.valueOf(id);
	}

	/** The device carries out a command that is due, unless it is offline or has done so already. */
	static void carryOut(TrackingServer s, JSONObject device, JSONObject command) throws JSONException {
		if (!command.getBoolean("answered") && device.getInt("status") != 2
				&& System.currentTimeMillis() - command.getLong("sentAt") >= ANSWER_DELAY) {
			command.put("answered", true).put("responseTime", now()).put("answer", Device.carryOut(s, device, command));
		}
	}

	static String response(TrackingServer s, String session, int id) throws JSONException {
		JSONArray commands = s.data.optJSONArray("commands");
		JSONObject command = commands == null || id < 1 || id > commands.length() ? null : commands.getJSONObject(id - 1);
		JSONObject device = command == null ? null : Methods.visible(s, session, command.getInt("deviceId"));
		if (device == null) {
			return Methods.state(2002).toString();
		}
		command.put("polls", command.getInt("polls") + 1);
		carryOut(s, device, command);
		JSONObject reply = Methods.state(0).put("isResponse", command.getBoolean("answered") ? 1 : 0);
		if (command.getBoolean("answered")) {
			reply.put("responseMsg", command.getString("answer")).put("responseDate", command.getString("responseTime"));
		}
		return reply.toString();
	}
}
