// Part of the tracking-server stand-in: device records and the methods about one device.
package com.fw.gps.standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class Devices {

	/** "code-text", the status form the device lists parse. */
	static String status(JSONObject device) throws JSONException {
		return device.getInt("status") + "-" + device.getString("statusText");
	}

	/**
	 * The charge in percent: as the device reports it, else from its voltage, on a lead battery of
	 * 12, 24, 36 or 48 V (empty at 1.97 V a cell, full at 2.12 V).
	 */
	static int battery(JSONObject device) throws JSONException {
		if (device.has("battery")) {
			return device.getInt("battery");
		}
		double volts = device.getDouble("voltage");
		double cells = Math.max(1, Math.round(volts / 12)) * 6;
		return (int) Math.round(Math.max(0, Math.min(1, (volts / cells - 1.97) / 0.15)) * 100);
	}

	/** When the SIM of that ICCID expires: a camera's own SIM, else the device's. */
	static String simExpire(JSONObject device, String iccid) throws JSONException {
		for (int i = 1; i <= 2; i++) {
			if (device.optString("sxtICCID" + i).length() > 0 && device.optString("sxtICCID" + i).equals(iccid)) {
				return device.optString("sxtSimExpire" + i);
			}
		}
		return device.getString("simExpire");
	}

	/** A row of GetDeviceList. */
	static JSONObject listItem(TrackingServer s, JSONObject d) throws JSONException {
		return new JSONObject().put("id", d.getInt("id")).put("name", d.getString("name")).put("sn", d.getString("sn"))
				.put("model", d.getInt("model")).put("sendCommand", d.getString("sendCommand")).put("status", status(d))
				.put("isWarn", d.getInt("status") == 3 ? "1" : "0").put("cabCall", d.optInt("cabCall")).put("carNum", d.getString("carNum"))
				.put("description", d.getString("desc")).put("phoneCount", String.valueOf(d.getInt("phoneCount")))
				.put("simExpire", d.getString("simExpire")).put("sxt", d.optString("sxt", "0"))
				.put("sxtICCID1", d.optString("sxtICCID1")).put("sxtICCID2", d.optString("sxtICCID2"));
	}

	/** GetDeviceDetail. */
	static String detail(TrackingServer s, JSONObject d) throws JSONException {
		if (d == null) {
			return Methods.state(2003).toString();
		}
		JSONObject detail = Methods.state(0).put("id", String.valueOf(d.getInt("id"))).put("sn", d.getString("sn")).put("imei", d.getString("sn"))
				.put("model", d.getInt("model")).put("type", String.valueOf(d.getInt("model")))
				.put("userName", s.user(d.getInt("userId")).getString("userName")).put("carNum", d.getString("carNum"))
				.put("desc", d.getString("desc")).put("glLbs", d.getString("glLbs")).put("iccid", d.getString("iccid"))
				.put("hireExpireTime", d.getString("expireDate")).put("simCardValiddate", d.getString("simExpire"))
				.put("simCardValiddate2", d.optString("sxtSimExpire1")).put("simCardValiddate3", d.optString("sxtSimExpire2"))
				.put("phoneCall1", d.getString("phoneCall1")).put("phoneCall2", d.getString("phoneCall2"))
				.put("phoneCall3", d.getString("phoneCall3")).put("phoneCount", String.valueOf(d.getInt("phoneCount")))
				.put("sxt", d.optString("sxt", "0"));
		if ("1".equals(d.optString("sxt"))) {
			// the camera SIM fields come only for a device with a camera
			detail.put("sxtIMEI1", d.optString("sxtIMEI1")).put("sxtICCID1", d.optString("sxtICCID1"))
					.put("sxtIMEI2", d.optString("sxtIMEI2")).put("sxtICCID2", d.optString("sxtICCID2"));
		}
		return detail.toString();
	}

	static String answer(TrackingServer s, String method, Map<String, String> p, String session) throws JSONException {
		JSONObject device = Methods.visible(s, session, Methods.num(p, "DeviceID"));
		switch (method) {
		case "GetDeviceStatus":
			return device == null ? Methods.state(2003).toString() : Methods.state(0).put("status", status(device))
					.put("dataContext", device.getInt("model") + "-" + battery(device) + "-" + device.optString("locked", "0"))
					.toString();
		case "GetSimStatusNew":
			return new JSONObject().put("url", s.base() + "/sim?device=" + p.get("DeviceID") + "&iccid="
					+ (device == null ? "" : device.getString("iccid"))).toString();
		case "GetSimStatusSXT":
			return new JSONObject().put("url", s.base() + "/sim?device=" + p.get("DeviceID") + "&iccid=" + p.get("ICCID")).toString();
		case "GetDeviceAnzhuangImg":
			return photos(s, device);
		case "GetMaintenanceRecord":
			return device == null || device.optJSONArray("maintenance") == null ? Methods.state(2002).toString()
					: Methods.state(0).put("arr", device.getJSONArray("maintenance")).toString();
		case "GetTracking":
			return Tracking.tracking(device);
		case "GetAddressByLatlng":
			return Tracking.address(s, p);
		case "GetMonitorByUserID":
			return Tracking.monitor(s, session, Methods.num(p, "UserID"));
		case "GetDevicesHistory":
			return Tracking.history(device, p);
		case "GetStopReport":
			return Tracking.stops(device, p);
		case "GetOBDHistory":
			return Tracking.trips(device, p);
		case "GetDeviceStatusCAB":
			return Tracking.statusSheet(device);
		case "GetGeofence":
			return Tracking.geofences(device);
		case "DelGeofence":
			return Tracking.deleteGeofence(device, Methods.num(p, "GeofenceID"));
		case "SaveGeofence":
			return Tracking.saveGeofence(device, p);
		case "SaveShareURL":
			return Tracking.share(s, device, p, true);
		case "ClearShareURL":
			return Tracking.share(s, device, p, false);
		case "GetDeviceSetInfo":
			return Settings.setInfo(device);
		case "GetCommandList":
			return Settings.commandList(s, device, p);
		case "GetWarnSwitch":
			return Settings.warnSwitch(device);
		case "SetWarnSwitch":
			return Settings.setWarnSwitch(device, p);
		case "GetWarnSwitchRecord":
			return Settings.warnSwitchRecords(device);
		case "GetVoiceList":
			return Settings.voices(s, device, p, false);
		case "GetVoiceNew":
			return Settings.voices(s, device, p, true);
		case "GetOBDCheck":
			return Settings.obdCheck(device);
		case "GetWarnList":
			return Messages.warnList(s, session, p);
		case "ClearExceptionMessageByID":
			return Messages.markRead(s, session, p);
		case "GetNewWarn":
			return Messages.newWarn(s, session, p);
		case "GetUrl":
			return Messages.urls(s);
		case "GetSuperiorInfo":
			return Messages.superior(s, session, p);
		case "GetContactUs":
			return Messages.contactUs(s);
		case "GetAPPVersion":
			return Messages.version(s, p);
		case "GetPayType3":
			return Messages.payTypes(s, device, p);
		case "WxPay":
			return Messages.order(s, Methods.visible(s, session, Methods.num(p, "DeviceId")), p);
		case "SendCommandByAPP":
			return Commands.send(s, device, p);
		case "GetResponse":
			return Commands.response(s, session, Methods.num(p, "CommandID"));
		default:
			throw new IllegalArgumentException("unknown method " + method);
		}
	}

	/** The four installation photo URLs; an empty one has not been uploaded. */
	private static String photos(TrackingServer s, JSONObject device) throws JSONException {
		if (device == null) {
			return Methods.state(2003).toString();
		}
		JSONObject reply = Methods.state(0);
		for (int i = 1; i <= 4; i++) {
			// the address changes with the photo, so a cached copy of a replaced one is not shown
			byte[] photo = s.photos.get(device.getString("sn") + "/" + i);
			reply.put("img" + i, photo != null ? s.base() + "/photo?sn=" + device.getString("sn") + "&img=" + i + "&v="
					+ java.util.Arrays.hashCode(photo) : "");
		}
		return reply.toString();
	}
}
