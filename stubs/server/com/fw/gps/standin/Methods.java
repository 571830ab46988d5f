// Part of the tracking-server stand-in: the answer of each SOAP method, in the shape its caller in
// the app parses, from the request parameters and the server's data.
package com.fw.gps.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Methods {

	private static final Random random = new Random();

	static String answer(TrackingServer s, String method, Map<String, String> p, String session) throws JSONException {
		switch (method) {
		case "LoginByAndroid":
		case "Login":
			return login(s, p);
		case "GetVerificationCode":
			return sendCode(s, p.get("Phone"));
		case "Forgot":
			return forgot(s, p);
		case "BindPhoneSafe":
			return bindPhoneSafe(s, p);
		case "GetDeviceList":
			return deviceList(s, session, p);
		case "GetUserDevices":
			return userList(s, session, num(p, "UserID"), null);
		case "SearchUsers":
			return userList(s, session, num(p, "UserID"), p.get("Searchkey"));
		case "GetUserInfo2":
			return userInfo(s, session, num(p, "UserID"));
		case "UpdateUser2":
			return updateUser(s, session, p);
		case "UpdateUserPass":
			return updatePass(owns(s, session, "u" + p.get("UserID")) ? s.user(num(p, "UserID")) : null, p);
		case "UpdateDevicePass":
			return updatePass(visible(s, session, num(p, "DeviceID")), p);
		case "GetDeviceDetail":
			return Devices.detail(s, visible(s, session, num(p, "DeviceID")));
		case "UpdateDevice":
			return updateDevice(s, visible(s, session, num(p, "DeviceID")), p);
		case "UpdateAppIDByAndroid":
			return updateAppId(s, session, p);
		case "ExitAndroid":
			s.sessions.values().remove(session);
			return "{\"state\":0}";
		default:
			return Devices.answer(s, method, p, session);
		}
	}

	static int num(Map<String, String> p, String name) {
		try {
			return Integer.parseInt(p.get(name).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static JSONObject state(int state) throws JSONException {
		return new JSONObject().put("state", state);
	}

	/** The user's ancestors chain includes the session's user, or the session is that device. */
	static boolean owns(TrackingServer s, String session, String owner) throws JSONException {
		if (session == null) {
			return false;
		}
		if (session.equals(owner)) {
			return true;
		}
		if (!session.startsWith("u") || !owner.startsWith("u")) {
			return false;
		}
		int top = Integer.parseInt(session.substring(1));
		for (JSONObject user = s.user(Integer.parseInt(owner.substring(1))); user != null; user = s.user(user.getInt("parentId"))) {
			if (user.getInt("id") == top) {
				return true;
			}
		}
		return false;
	}

	/** The device if the session may see it, else null. */
	static JSONObject visible(TrackingServer s, String session, int deviceId) throws JSONException {
		JSONObject device = s.device(deviceId);
		if (device == null) {
			return null;
		}
		return owns(s, session, "d" + deviceId) || owns(s, session, "u" + device.getInt("userId")) ? device : null;
	}

	private static String login(TrackingServer s, Map<String, String> p) throws JSONException {
		String name = p.get("Name"), pass = p.get("Pass");
		JSONObject user = TrackingServer.find(s.data.getJSONArray("users"), "loginName", name);
		if (user != null && user.getString("pass").equals(pass)) {
			user.put("appId", p.get("AppID"));
			String key = s.newSession("u" + user.getInt("id"));
			if (user.optBoolean("phoneSafe")) {
				return state(1).put("id", String.valueOf(user.getInt("id"))).put("loginType", "0")
						.put("phone", user.getString("phone")).put("key2018", key).toString();
			}
			JSONObject info = new JSONObject().put("userID", user.getInt("id")).put("userName", user.getString("userName"))
					.put("cmd", "1").put("new201710", 1).put("new201803", 1).put("key2018", key)
					.put("timeZone", user.getString("timeZone"));
			return state(0).put("loginType", 0).put("userInfo", info.toString()).toString();
		}
		JSONObject device = TrackingServer.find(s.data.getJSONArray("devices"), "sn", name);
		if (device != null && device.getString("pass").equals(pass)) {
			device.put("appId", p.get("AppID"));
			String key = s.newSession("d" + device.getInt("id"));
			JSONObject info = new JSONObject().put("deviceID", device.getInt("id")).put("cmd", "1").put("new201710", 1)
					.put("key2018", key).put("deviceName", device.getString("name")).put("model", device.getInt("model"))
					.put("sn", device.getString("sn")).put("sendCommand", device.getString("sendCommand"))
					.put("timeZone", s.user(device.getInt("userId")).getString("timeZone"))
					.put("phoneCount", device.getInt("phoneCount"));
			boolean bound = device.getString("phoneCall1").split("-")[0].length() > 0;
			return state(0).put("loginType", 1).put("isBind", bound ? "1" : "0").put("deviceInfo", info.toString()).toString();
		}
		return state(2).toString();
	}

	/** A code is "sent" to any 11-digit number; the stand-in keeps it instead of an SMS. */
	private static String sendCode(TrackingServer s, String phone) throws JSONException {
		if (phone == null || !phone.matches("\\d{11}")) {
			return state(2003).toString();
		}
		s.codes.put(phone, String.format("%06d", random.nextInt(1000000)));
		return state(0).toString();
	}

	private static boolean codeMatches(TrackingServer s, String phone, String code) {
		return code != null && code.equals(s.codes.get(phone));
	}

	private static String forgot(TrackingServer s, Map<String, String> p) throws JSONException {
		JSONObject user = TrackingServer.find(s.data.getJSONArray("users"), "phone", p.get("Phone"));
		if (user == null) {
			return state(2002).toString();
		}
		if (!codeMatches(s, p.get("Phone"), p.get("Code"))) {
			return state(2004).toString();
		}
		user.put("pass", p.get("NewPass"));
		s.codes.remove(p.get("Phone"));
		return state(0).toString();
	}

	private static String bindPhoneSafe(TrackingServer s, Map<String, String> p) throws JSONException {
		JSONObject user = s.user(num(p, "ID"));
		if (user == null || !codeMatches(s, user.getString("phone"), p.get("Code"))) {
			return state(2004).toString();
		}
		user.put("phoneSafe", false);
		return state(0).toString();
	}

	/** The users below a user, depth first, the user itself first. */
	private static List<JSONObject> tree(TrackingServer s, int top) throws JSONException {
		List<JSONObject> users = new ArrayList<JSONObject>();
		JSONArray all = s.data.getJSONArray("users");
		users.add(s.user(top));
		for (int i = 0; i < users.size(); i++) {
			for (int j = 0; j < all.length(); j++) {
				if (all.getJSONObject(j).getInt("parentId") == users.get(i).getInt("id")) {
					users.add(all.getJSONObject(j));
				}
			}
		}
		return users;
	}

	private static List<JSONObject> devicesOf(TrackingServer s, int userId, boolean all) throws JSONException {
		List<JSONObject> devices = new ArrayList<JSONObject>();
		JSONArray array = s.data.getJSONArray("devices");
		List<JSONObject> users = all ? tree(s, userId) : java.util.Collections.singletonList(s.user(userId));
		for (JSONObject user : users) {
			for (int i = 0; i < array.length(); i++) {
				if (array.getJSONObject(i).getInt("userId") == user.getInt("id")) {
					devices.add(array.getJSONObject(i));
				}
			}
		}
		return devices;
	}

	private static String deviceList(TrackingServer s, String session, Map<String, String> p) throws JSONException {
		int userId = num(p, "ID");
		if (s.user(userId) == null || !owns(s, session, "u" + userId)) {
			return state(2003).toString();
		}
		List<JSONObject> devices = devicesOf(s, userId, "true".equals(p.get("IsAll")));
		int size = Math.max(1, num(p, "PageCount")), from = (Math.max(1, num(p, "PageNo")) - 1) * size;
		JSONArray arr = new JSONArray();
		for (int i = from; i < devices.size() && i < from + size; i++) {
			arr.put(Devices.listItem(s, devices.get(i)));
		}
		return arr.length() == 0 ? state(2002).toString() : state(0).put("arr", arr).toString();
	}

	private static JSONObject userItem(TrackingServer s, JSONObject user) throws JSONException {
		return new JSONObject().put("userID", user.getInt("id")).put("userName", user.getString("userName"))
				.put("parentID", user.getInt("parentId")).put("loginName", user.getString("loginName"))
				.put("userName2", user.getString("loginName")).put("userType", user.getInt("userType"))
				.put("num", devicesOf(s, user.getInt("id"), false).size())
				.put("numAll", devicesOf(s, user.getInt("id"), true).size());
	}

	/** The user and its children, or with a key the users below it whose name holds the key. */
	private static String userList(TrackingServer s, String session, int userId, String key) throws JSONException {
		if (s.user(userId) == null || !owns(s, session, "u" + userId)) {
			return state(2003).toString();
		}
		JSONArray list = new JSONArray();
		if (key != null) {
			// a search answers with the searching user first, then the users that match
			list.put(userItem(s, s.user(userId)));
		}
		for (JSONObject user : tree(s, userId)) {
			boolean take = key == null ? user.getInt("id") == userId || user.getInt("parentId") == userId
					: user.getInt("id") != userId
							&& (user.getString("userName") + " " + user.getString("loginName")).toLowerCase().contains(key.toLowerCase());
			if (take) {
				list.put(userItem(s, user));
			}
		}
		return state(0).put("userState", 0).put("userList", list).toString();
	}

	private static String userInfo(TrackingServer s, String session, int userId) throws JSONException {
		JSONObject user = s.user(userId);
		if (user == null || !owns(s, session, "u" + userId)) {
			return state(2003).toString();
		}
		return state(0).put("contact", user.getString("contact")).put("phone", user.getString("phone"))
				.put("address", user.getString("address")).put("wexin", user.getString("weixin"))
				.put("notes", user.getString("notes")).toString();
	}

	private static String updateUser(TrackingServer s, String session, Map<String, String> p) throws JSONException {
		JSONObject user = s.user(num(p, "UserID"));
		if (user == null || !owns(s, session, "u" + num(p, "UserID"))) {
			return "0";
		}
		user.put("phone", p.get("Phone")).put("contact", p.get("Contact")).put("weixin", p.get("Weixin"))
				.put("notes", p.get("Notes")).put("address", p.get("Address"));
		return "1";
	}

	/** "1" when the old password was right and the new one is stored, else "0". */
	private static String updatePass(JSONObject owner, Map<String, String> p) throws JSONException {
		if (owner == null || !owner.getString("pass").equals(p.get("OldPass"))) {
			return "0";
		}
		owner.put("pass", p.get("NewPass"));
		return "1";
	}

	/**
	 * Changes the fields the request carries. A phone number sent with a Code must have been sent
	 * that code: 2004 otherwise; 2005 is success, 2003 an unknown device.
	 */
	private static String updateDevice(TrackingServer s, JSONObject device, Map<String, String> p) throws JSONException {
		if (device == null) {
			return state(2003).toString();
		}
		for (int i = 1; i <= 3; i++) {
			String phone = p.get("PhoneCall" + i);
			if (phone != null && p.containsKey("Code") && !codeMatches(s, phone.split("-")[0], p.get("Code"))) {
				return state(2004).toString();
			}
		}
		String[][] fields = { { "Desc", "desc" }, { "CarNum", "carNum" }, { "PhoneCall1", "phoneCall1" },
				{ "PhoneCall2", "phoneCall2" }, { "PhoneCall3", "phoneCall3" }, { "GlLBS", "glLbs" } };
		for (String[] f : fields) {
			if (p.containsKey(f[0])) {
				device.put(f[1], p.get(f[0]));
			}
		}
		return state(2005).toString();
	}

	private static String updateAppId(TrackingServer s, String session, Map<String, String> p) throws JSONException {
		JSONObject owner = "1".equals(p.get("TypeID")) ? visible(s, session, num(p, "ID"))
				: owns(s, session, "u" + p.get("ID")) ? s.user(num(p, "ID")) : null;
		if (owner == null) {
			return state(2003).toString();
		}
		owner.put("appId", p.get("AppID")).put("channelType", p.get("ChannelType"));
		return state(0).toString();
	}
}
