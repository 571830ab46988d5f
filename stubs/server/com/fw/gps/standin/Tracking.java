// Part of the tracking-server stand-in: positions, tracks, reports and geofences of the devices.
package com.fw.gps.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class Tracking {

	/** The status code of the live screens: 0 stopped, 1 moving, 3 offline. */
	private static int liveStatus(JSONObject d) throws JSONException {
		if (d.getInt("status") == 2) {
			return 3;
		}
		return d.getDouble("speed") > 0 ? 1 : 0;
	}

	static String tracking(JSONObject d) throws JSONException {
		if (d == null) {
			return Methods.state(2003).toString();
		}
		return Methods.state(0).put("positionTime", d.getString("positionTime")).put("lat", String.valueOf(d.getDouble("lat")))
				.put("lng", String.valueOf(d.getDouble("lng"))).put("olat", String.valueOf(d.getDouble("lat")))
				.put("olng", String.valueOf(d.getDouble("lng"))).put("course", String.valueOf(d.getInt("course")))
				.put("speed", String.valueOf(d.getDouble("speed"))).put("isStop", d.getDouble("speed") > 0 ? 0 : 1)
				.put("phone", d.getString("phoneCall1").split("-")[0]).put("gsm", d.getString("gsm")).put("sn", d.getString("sn"))
				.put("wx", d.getString("satellites")).put("dy", d.getString("voltage")).put("carNum", d.getString("carNum"))
				.put("acc", d.getString("acc")).put("zd", setting(d, "CABZWING")).put("yl", d.optString("fuel", "1"))
				.put("xc", d.optString("armed", "0")).put("scf", d.optString("armed", "0")).put("zdsf", setting(d, "CABZDSF"))
				.put("xsdyd", setting(d, "CABXSDY")).put("ykqys", setting(d, "CABYKQ")).put("CABGY", setting(d, "CABGY"))
				.put("isGPS", d.getInt("gps")).put("status", liveStatus(d) + "-" + statusDetail(d))
				.put("stm", stoppedMinutes(d)).put("iccid", d.getString("iccid")).toString();
	}

	/** A setting as the device last took it, "0" when it never did. */
	private static String setting(JSONObject d, String name) {
		JSONObject settings = d.optJSONObject("settings");
		return settings == null ? "0" : settings.optString(name, "0");
	}

	/**
	 * Minutes since the device last moved: since its last track point with speed, or since its
	 * last position when the track has none; "0" while it moves.
	 */
	static String stoppedMinutes(JSONObject d) throws JSONException {
		if (d.getDouble("speed") > 0) {
			return "0";
		}
		String lastMove = d.getString("positionTime");
		JSONArray history = d.optJSONArray("history");
		for (int i = history == null ? -1 : history.length() - 1; i >= 0; i--) {
			if (history.getJSONObject(i).getDouble("speed") > 0) {
				lastMove = history.getJSONObject(i).getString("time");
				break;
			}
		}
		return String.valueOf(minutesSince(lastMove));
	}

	private static long minutesSince(String time) {
		return Math.max(0, (System.currentTimeMillis() - java.sql.Timestamp.valueOf(time).getTime()) / 60000);
	}

	/** What follows the status word: how long the device has been offline or stopped, none while it moves. */
	private static String statusDetail(JSONObject d) throws JSONException {
		if (d.getInt("status") == 2) {
			return duration(minutesSince(d.getString("positionTime")));
		}
		return d.getDouble("speed") > 0 ? "" : duration(Long.parseLong(stoppedMinutes(d)));
	}

	/** "25 min", "2 h 5 min", "1 day", "3 days". */
	private static String duration(long minutes) {
		if (minutes >= 1440) {
			return minutes / 1440 + (minutes < 2880 ? " day" : " days");
		}
		return minutes >= 60 ? minutes / 60 + " h " + minutes % 60 + " min" : minutes + " min";
	}

	/** The address of the nearest known place within about 1 km, else the coordinates. */
	static String address(TrackingServer s, Map<String, String> p) throws JSONException {
		double lat = Double.parseDouble(p.get("Lat")), lng = Double.parseDouble(p.get("Lng"));
		JSONArray devices = s.data.getJSONArray("devices");
		String best = null;
		double nearest = 0.01;
		for (int i = 0; i < devices.length(); i++) {
			JSONObject d = devices.getJSONObject(i);
			double distance = Math.hypot(d.getDouble("lat") - lat, d.getDouble("lng") - lng);
			if (distance < nearest) {
				nearest = distance;
				best = d.getString("address");
			}
		}
		return best != null ? best : String.format(java.util.Locale.US, "%.5f, %.5f", lat, lng);
	}

	/** GetMonitorByUserID: every device of the user and the users below it. */
	static String monitor(TrackingServer s, String session, int userId) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray devices = s.data.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			JSONObject d = devices.getJSONObject(i);
			if (Methods.owns(s, "u" + userId, "u" + d.getInt("userId")) && Methods.owns(s, session, "u" + userId)) {
				list.put(new JSONObject().put("id", d.getInt("id")).put("name", d.getString("name")).put("model", d.getInt("model"))
						.put("positionTime", d.getString("positionTime")).put("lat", String.valueOf(d.getDouble("lat")))
						.put("lng", String.valueOf(d.getDouble("lng"))).put("course", String.valueOf(d.getInt("course")))
						.put("speed", String.valueOf(d.getDouble("speed"))).put("isGPS", d.getInt("gps"))
						.put("isStop", d.getDouble("speed") > 0 ? 0 : 1).put("stm", stoppedMinutes(d))
						.put("status", (d.getInt("status") == 3 ? 2 : liveStatus(d)) + "-" + statusDetail(d))
						.put("warn", d.getInt("status") == 3 ? d.getString("statusText") : "").put("ICCID", d.getString("iccid"))
						.put("statusX20", ""));
			}
		}
		return new JSONObject().put("devices", list).toString();
	}

	/** "yyyy/MM/dd ..." or "yyyy-MM-dd ..." as "yyyy-MM-dd ...", comparable as text. */
	private static String time(String value) {
		return value == null ? "" : value.replace('/', '-');
	}

	static String history(JSONObject d, Map<String, String> p) throws JSONException {
		if (d == null) {
			return Methods.state(2003).toString();
		}
		String from = time(p.get("StartTime")), to = time(p.get("EndTime"));
		JSONArray points = new JSONArray();
		JSONArray history = d.optJSONArray("history");
		for (int i = 0; history != null && i < history.length(); i++) {
			JSONObject h = history.getJSONObject(i);
			if (h.getString("time").compareTo(from) >= 0 && h.getString("time").compareTo(to) <= 0
					&& (h.getInt("gps") == 1 || "1".equals(p.get("ShowLBS")))) {
				points.put(new JSONObject().put("pt", h.getString("time")).put("lat", String.valueOf(h.getDouble("lat")))
						.put("lng", String.valueOf(h.getDouble("lng"))).put("c", String.valueOf(h.getInt("course")))
						.put("s", String.valueOf(h.getDouble("speed"))).put("stop", h.getInt("stop")).put("g", h.getInt("gps"))
						.put("stm", h.getString("stm")).put("acc", h.getInt("gps") == 1 ? "1" : "0"));
			}
		}
		return points.length() == 0 ? Methods.state(2002).toString() : Methods.state(0).put("devices", points).toString();
	}

	static String stops(JSONObject d, Map<String, String> p) throws JSONException {
		JSONArray reports = new JSONArray();
		JSONArray stops = d == null ? null : d.optJSONArray("stops");
		String from = time(p.get("StartDates")), to = time(p.get("EndDates")) + " 23:59:59";
		for (int i = 0; stops != null && i < stops.length(); i++) {
			JSONObject stop = stops.getJSONObject(i);
			if (stop.getString("startTime").compareTo(from) >= 0 && stop.getString("startTime").compareTo(to) <= 0) {
				long minutes = (java.sql.Timestamp.valueOf(stop.getString("endTime")).getTime()
						- java.sql.Timestamp.valueOf(stop.getString("startTime")).getTime()) / 60000;
				reports.put(new JSONObject(stop.toString()).put("timediffMinute", String.valueOf(minutes)));
			}
		}
		return new JSONObject().put("reports", reports).toString();
	}

	static String trips(JSONObject d, Map<String, String> p) throws JSONException {
		JSONArray arr = new JSONArray();
		JSONArray trips = d == null ? null : d.optJSONArray("trips");
		for (int i = 0; trips != null && i < trips.length(); i++) {
			if (trips.getJSONObject(i).getString("date").equals(p.get("StartDates"))) {
				arr.put(trips.getJSONObject(i));
			}
		}
		return arr.length() == 0 ? new JSONObject().put("Code", 0).toString() : new JSONObject().put("Code", 1).put("arr", arr).toString();
	}

	/**
	 * The status sheet of a device that reports one: its rows as the device lists them, the power,
	 * GSM, ACC and vibration rows read from the device's present state.
	 */
	static String statusSheet(JSONObject d) throws JSONException {
		if (d == null || !d.has("statusSheet")) {
			return Methods.state(2002).toString();
		}
		JSONObject sheet = new JSONObject(d.getJSONObject("statusSheet").toString());
		for (String section : new String[] { "deviceStatus", "carStatus", "warnStatus" }) {
			JSONArray rows = sheet.optJSONArray(section);
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				switch (row.getString("name")) {
				case "Power":
					row.put("value", d.getString("voltage") + " V");
					break;
				case "GSM signal":
					row.put("value", d.getString("gsm"));
					break;
				case "ACC":
					row.put("value", "1".equals(d.getString("acc")) ? "On" : "Off");
					break;
				case "Vibration":
					row.put("value", "1".equals(setting(d, "CABZWING")) ? "On" : "Off");
					break;
				default:
					break;
				}
			}
		}
		return sheet.put("state", 0).toString();
	}

	static String geofences(JSONObject d) throws JSONException {
		JSONArray fences = d == null ? null : d.optJSONArray("geofences");
		return fences == null || fences.length() == 0 ? Methods.state(2002).toString()
				: Methods.state(0).put("geofences", fences).toString();
	}

	/** "1" when the fence was removed. */
	static String deleteGeofence(JSONObject d, int id) throws JSONException {
		JSONArray fences = d == null ? null : d.optJSONArray("geofences");
		for (int i = 0; fences != null && i < fences.length(); i++) {
			if (fences.getJSONObject(i).getInt("geofenceID") == id) {
				fences.remove(i);
				return "1";
			}
		}
		return "0";
	}

	/** Adds a fence (GeofenceID 0) or changes one. */
	static String saveGeofence(JSONObject d, Map<String, String> p) throws JSONException {
		if (d == null) {
			return Methods.state(2003).toString();
		}
		JSONArray fences = d.optJSONArray("geofences");
		if (fences == null) {
			fences = new JSONArray();
			d.put("geofences", fences);
		}
		int id = Methods.num(p, "GeofenceID");
		JSONObject fence = id == 0 ? null : TrackingServer.find(fences, "geofenceID", id);
		if (fence == null) {
			if (id != 0) {
				return Methods.state(2002).toString();
			}
			int next = 1;
			for (int i = 0; i < fences.length(); i++) {
				next = Math.max(next, fences.getJSONObject(i).getInt("geofenceID") + 1);
			}
			fence = new JSONObject().put("geofenceID", next).put("createTime", Commands.now());
			fences.put(fence);
		}
		fence.put("fenceName", p.get("FenceName")).put("lat", p.get("Lat")).put("lng", p.get("Lng")).put("radius", p.get("Radius"));
		return Methods.state(0).toString();
	}

	/** A share link for Term hours (0: no end), or the share ended. */
	static String share(TrackingServer s, JSONObject d, Map<String, String> p, boolean save) throws JSONException {
		if (d == null) {
			return Methods.state(2003).toString();
		}
		if (!save) {
			d.remove("shareUntil");
			return Methods.state(0).toString();
		}
		int hours = Methods.num(p, "Term");
		d.put("shareUntil", hours == 0 ? "" : new java.sql.Timestamp(System.currentTimeMillis() + hours * 3600000L).toString().substring(0, 19));
		return Methods.state(0).put("url", s.base() + "/share?device=" + d.getInt("id") + "&hours=" + hours).toString();
	}
}
