// Part of the tracking-server stand-in: alarm messages, the service pages and contacts, the app
// version, and the SMS package orders (an order is made; nothing is ever paid here).
package com.fw.gps.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class Messages {

	/** The warns of one device (TypeID 1) or of every device the user sees (TypeID 0). */
	private static boolean mine(TrackingServer s, String session, Map<String, String> p, JSONObject warn) throws JSONException {
		JSONObject device = Methods.visible(s, session, warn.getInt("deviceId"));
		if (device == null) {
			return false;
		}
		return "1".equals(p.get("TypeID")) ? warn.getInt("deviceId") == Methods.num(p, "ID")
				: Methods.owns(s, "u" + Methods.num(p, "ID"), "u" + device.getInt("userId"));
	}

	static String warnList(TrackingServer s, String session, Map<String, String> p) throws JSONException {
		JSONArray warns = s.data.getJSONArray("warns");
		JSONArray list = new JSONArray();
		for (int i = warns.length() - 1; i >= 0; i--) {
			JSONObject w = warns.getJSONObject(i);
			if (mine(s, session, p, w)) {
				list.put(new JSONObject(w.toString()).put("name", s.device(w.getInt("deviceId")).getString("name"))
						.put("sn", s.device(w.getInt("deviceId")).getString("sn")).put("deviceDate", w.getString("createDate")));
			}
		}
		if (list.length() == 0) {
			return Methods.state(2002).toString();
		}
		int size = Math.max(1, Methods.num(p, "PageCount")), from = (Math.max(1, Methods.num(p, "PageNo")) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < list.length() && i < from + size; i++) {
			page.put(list.get(i));
		}
		return Methods.state(0).put("resSize", list.length()).put("arr", page).toString();
	}

	static String markRead(TrackingServer s, String session, Map<String, String> p) throws JSONException {
		JSONObject warn = TrackingServer.find(s.data.getJSONArray("warns"), "id", Methods.num(p, "ExceptionID"));
		if (warn == null || !mine(s, session, p, warn)) {
			return Methods.state(2002).toString();
		}
		warn.put("isReaded", 1);
		return Methods.state(0).toString();
	}

	/** The first warn after LastID, as the alarm service polls for it. */
	static String newWarn(TrackingServer s, String session, Map<String, String> p) throws JSONException {
		JSONArray warns = s.data.getJSONArray("warns");
		for (int i = 0; i < warns.length(); i++) {
			JSONObject w = warns.getJSONObject(i);
			if (w.getInt("id") > Methods.num(p, "LastID") && mine(s, session, p, w)) {
				return Methods.state(0).put("id", w.getInt("id")).put("deviceID", w.getInt("deviceId"))
						.put("warnTxt", w.getString("warn")).put("warnTime", w.getString("createDate")).toString();
			}
		}
		return Methods.state(2002).toString();
	}

	/** A new alarm from a device, as the tracker would report it. */
	public static void report(TrackingServer s, int deviceId, String warn) throws JSONException {
		JSONArray warns = s.data.getJSONArray("warns");
		JSONObject device = s.device(deviceId);
		warns.put(new JSONObject().put("id", warns.getJSONObject(warns.length() - 1).getInt("id") + 1).put("deviceId", deviceId)
				.put("createDate", Commands.now()).put("warn", warn).put("olat", device.getDouble("lat"))
				.put("olng", device.getDouble("lng")).put("address", device.getString("address")).put("isReaded", 0));
	}

	static String urls(TrackingServer s) throws JSONException {
		JSONObject reply = Methods.state(0);
		JSONArray pages = s.data.getJSONArray("help");
		for (int i = 0; i < pages.length(); i++) {
			reply.put(pages.getString(i), s.base() + "/help/" + pages.getString(i));
		}
		return reply.toString();
	}

	/** The user above the account (or above the device's owner), or the account itself at the top. */
	static String superior(TrackingServer s, String session, Map<String, String> p) throws JSONException {
		JSONObject user = "1".equals(p.get("TypeID")) ? (Methods.visible(s, session, Methods.num(p, "ID")) == null ? null
				: s.user(s.device(Methods.num(p, "ID")).getInt("userId"))) : s.user(Methods.num(p, "ID"));
		if (user == null) {
			return Methods.state(2003).toString();
		}
		JSONObject up = user.getInt("parentId") == 0 ? user : s.user(user.getInt("parentId"));
		return Methods.state(0).put("phone", up.getString("phone")).put("contact", up.getString("contact"))
				.put("wexin", up.getString("weixin")).put("notes", up.getString("notes")).put("address", up.getString("address")).toString();
	}

	static String contactUs(TrackingServer s) throws JSONException {
		JSONObject service = s.data.getJSONObject("service");
		return Methods.state(0).put("phone", service.getString("phone")).put("msg", service.getString("msg")).toString();
	}

	/** isUpdate 1 when the server's version is newer than the app's. */
	static String version(TrackingServer s, Map<String, String> p) throws JSONException {
		String[] latest = s.data.getString("appVersion").split("\\."), mine = String.valueOf(p.get("APPVersion")).split("\\.");
		int newer = 0;
		for (int i = 0; i < latest.length && newer == 0; i++) {
			int have = i < mine.length && mine[i].matches("\\d+") ? Integer.parseInt(mine[i]) : 0;
			newer = Integer.compare(Integer.parseInt(latest[i]), have);
		}
		return new JSONObject().put("isUpdate", newer > 0 ? 1 : 0).put("updateURL", s.base() + "/app").toString();
	}

	/** The SMS packages of the device: PayType 0 the monthly ones, 1 the yearly one. */
	static String payTypes(TrackingServer s, JSONObject d, Map<String, String> p) throws JSONException {
		if (d == null) {
			return Methods.state(2003).put("msg", "Unknown device").toString();
		}
		boolean yearly = "1".equals(p.get("PayType"));
		JSONObject reply = Methods.state(0).put("sn", d.getString("sn")).put("iccid", d.getString("iccid"))
				.put("qrCode", d.getString("sn")).put("qrCodeUrl", s.base() + "/qr?sn=" + d.getString("sn"))
				.put("packages", s.data.getJSONObject("packages").getJSONArray(yearly ? "yearly" : "first"));
		if (!yearly) {
			reply.put("firstRecharge", d.optBoolean("recharged") ? "1" : "0");
		}
		return reply.toString();
	}

	/** Makes an order for WeChat Pay; the order stays unpaid, since nothing pays it here. */
	static String order(TrackingServer s, JSONObject d, Map<String, String> p) throws JSONException {
		if (d == null || Methods.num(p, "TotalFee") <= 0) {
			return Methods.state(2003).put("msg", "The order could not be made").toString();
		}
		JSONArray orders = s.data.optJSONArray("orders");
		if (orders == null) {
			orders = new JSONArray();
			s.data.put("orders", orders);
		}
		String id = "wx" + (orders.length() + 1) + Long.toHexString(System.nanoTime());
		orders.put(new JSONObject().put("prepay_id", id).put("deviceId", d.getInt("id")).put("payType", p.get("PayType"))
				.put("totalFee", Methods.num(p, "TotalFee")).put("paid", false));
		// The partnerid is a fixed value, and the sign is a Java hash of the order id and fee
		// rather than the MD5 or HMAC-SHA256 signature that WeChat Pay checks, so WeChat will not
		// start a payment from this answer.
		return Methods.state(0).put("partnerid", "1900000109").put("prepay_id", id).put("nonce_str", Long.toHexString(System.nanoTime()))
				.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay")
				.put("sign", Integer.toHexString((id + p.get("TotalFee")).hashCode())).toString();
	}
}
