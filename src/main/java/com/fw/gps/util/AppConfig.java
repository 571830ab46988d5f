/*
 * Persists the app's settings as typed key/value pairs in the private SharedPreferences file
 * "config": login details and type, selected device, server address, push registration and alert
 * preferences. Callers get the shared object through getInstance, which builds it lazily under a
 * static lock. They then call paired getters and setters that address the same string key. Each
 * setter commits synchronously, and each getter returns a fixed default when its key has never
 * been written, so a fresh install reads, for example, login type 1 and first run true.
 */
package com.fw.gps.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AppConfig {
	public boolean initialized;

	public boolean debuggable;

	/**
	 * Created by the first getInstance call and reused for the life of the process; the context
	 * passed to later calls is ignored.
	 */
	private static AppConfig instance;

	/**
	 * Makes the null check and the construction in getInstance one step, so two threads cannot
	 * each build a separate instance.
	 */
	private static Lock lock = new ReentrantLock();

	/**
	 * Backing store shared by every accessor. Keys are case-sensitive, so a getter must spell its
	 * key exactly as its setter does, e.g. "SelectedDeviceSN" versus "selectedDeviceName".
	 */
	private SharedPreferences prefs;

	/**
	 * Static and not persisted; NotificationHelper.reportAppId sends it as the LoginAPP field.
	 */
	public static String loginApp="CAB2";

	/**
	 * MODE_PRIVATE keeps the "config" file readable only by this app; any Context of the app opens
	 * the same file.
	 */
	public AppConfig(Context context) {
		prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * With the lock held, the first caller constructs the instance from its context, and every
	 * later caller receives that same object.
	 */
	public static AppConfig getInstance(Context context) {
		lock.lock();
		if (instance == null) {
			instance = new AppConfig(context);
		}
		lock.unlock();
		return instance;
	}

	/**
	 * 获取服务器地址
	 */
	public String getServerPath() {
		// Returns the stored server address, or a built-in default endpoint until setServerPath
		// has written one.
		return prefs.getString("serverPath",
				"http://app.tracker.example/openapiv3.asmx");
	}

	public void setPhoneCall(String value) {
		// commit() writes to disk before returning, so the next getter sees the new value at once;
		// every setter below works the same way and blocks its calling thread while writing.
		prefs.edit().putString("phonecall", value).commit();
	}

	public String getTimeZone() {
		return prefs.getString("timeZone", "");
	}

	public void setSimType(int value) {
		prefs.edit().putInt("simType", value).commit();
	}

	public int getUserId() {
		// Returns 0 when no id has been stored; getOuserId and getSelectedDevice share that
		// default.
		return prefs.getInt("userId", 0);
	}

	public String getUserName() {
		return prefs.getString("userName", "");
	}

	public String getUserName2() {
		return prefs.getString("userName2", "");
	}

	public String getUserPass() {
		return prefs.getString("userPass", "");
	}

	public String getCmd() {
		// Defaults to the string "0" rather than empty, as do getDcom1, getDcom2 and getHkgj.
		return prefs.getString("cmd", "0");
	}

	public String getDcom1() {
		return prefs.getString("dcom1", "0");
	}

	public String getDcom2() {
		return prefs.getString("dcom2", "0");
	}

	public int getSelectedDeviceYunCall() {
		return prefs.getInt("SelectedDeviceYunCall", 0);
	}

	public String getHkgj() {
		return prefs.getString("hkgj", "0");
	}

	public String getKey2018() {
		return prefs.getString("key2018", "");
	}

// TODO : 数据处理概念不清晰, 有的全大写有的小写开头
	public String getPhoneCall() {
		return prefs.getString("phonecall", "");
	}

	public int getSimType() {
		return prefs.getInt("simType", 0);
	}

	public void setAction(String value) {
		prefs.edit().putString("Action", value).commit();
	}

	public void setAnnouncementTime(String value) {
		prefs.edit().putString("AnnouncementTime", value).commit();
	}

	/**
	 * Writes a boolean under any key the caller chooses, so it can overwrite a named setting:
	 * setFlag("Privacy", true) has the same effect as setPrivacy(true).
	 */
	public void setFlag(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void setSendCommand(String value) {
		prefs.edit().putString("command", value).commit();
	}

	public void setDeviceListArray(String value) {
		prefs.edit().putString("deviceListArray", value).commit();
	}

	public void setDevicePrivacy(String value) {
		prefs.edit().putString("Deviceprivacy", value).commit();
	}

	public void setFirstRun(boolean value) {
		// Uses the same literal key as isFirstRun; if only one of them changes, isFirstRun keeps
		// returning its default true.
		prefs.edit().putBoolean("FISRT", value).commit();
	}

	public void setHasRisk(boolean value) {
		prefs.edit().putBoolean("HasRisk", value).commit();
	}

	public void setPhoneCount(boolean value) {
		prefs.edit().putBoolean("phoneCount", value).commit();
	}

	public void setLastTime(String value) {
		prefs.edit().putString("LastTime", value).commit();
	}

	public void setLoginType1(int value) {
		prefs.edit().putInt("loginType1", value).commit();
	}

	public void setLoginRemember(boolean value) {
		prefs.edit().putBoolean("loginRemember", value).commit();
	}

	public void setLoginType(int value) {
		prefs.edit().putInt("loginType", value).commit();
	}

	public String getAction() {
		// Returns a fixed action string when setAction has never been called.
		return prefs.getString("Action", "com.fw.gps.device");
	}

	public void setMapType(int value) {
		prefs.edit().putInt("mapType", value).commit();
	}

	public boolean isAlarmAlert() {
		// Defaults to true, as do isAlertSound and isAlertVibration;
		// NotificationHelper.showNotification reads all three to decide whether and how to alert.
		return prefs.getBoolean("AlarmAlert", true);
	}

	public void setOuserId(int value) {
		prefs.edit().putInt("OuserId", value).commit();
	}

	public String getAlarmSet() {
		// Defaults to "0000", the same four-character default that getDeviceListArray uses.
		return prefs.getString("alarmset", "0000");
	}

	public void setPrivacy(boolean value) {
		prefs.edit().putBoolean("Privacy", value).commit();
	}

	public boolean isAlertSound() {
		return prefs.getBoolean("AlertSound", true);
	}

	public void setPushId(String value) {
		prefs.edit().putString("PushId", value).commit();
	}

	public boolean isAlertVibration() {
		return prefs.getBoolean("AlertVibration", true);
	}

	public void setPushType(String value) {
		prefs.edit().putString("PushType", value).commit();
	}

	public String getAnnouncementTime() {
		// Returns a fixed timestamp string until setAnnouncementTime stores one.
		return prefs.getString("AnnouncementTime", "2023-02-27 12:49:21");
	}

	public void setRiskUrl(String value) {
		prefs.edit().putString("RiskUrl", value).commit();
	}

	public String getCommand() {
		return prefs.getString("command", "");
	}

	public void setSelectedDevice(int value) {
		prefs.edit().putInt("selectedDevice", value).commit();
	}

	public String getDeviceListArray() {
		return prefs.getString("deviceListArray", "0000");
	}

	public void setSelectedDeviceModel(int value) {
		prefs.edit().putInt("SelectedDeviceModel", value).commit();
	}

	public String getDevicePrivacy() {
		// Defaults to "1", while the separate "Privacy" boolean defaults to false; the two keys
		// are independent.
		return prefs.getString("Deviceprivacy", "1");
	}

	public void setSelectedDeviceName(String value) {
		prefs.edit().putString("selectedDeviceName", value).commit();
	}

	public boolean isFirstRun() {
		// Stays true until setFirstRun(false) has been committed.
		return prefs.getBoolean("FISRT", true);
	}

	public void setSelectedDeviceSn(String value) {
		prefs.edit().putString("SelectedDeviceSN", value).commit();
	}

	public boolean isPhoneCount() {
		return prefs.getBoolean("phoneCount", true);
	}

	public void setServer(String value) {
		prefs.edit().putString("server", value).commit();
	}

	public String getLastTime() {
		return prefs.getString("LastTime", "");
	}

	public void setServerPath(String value) {
		prefs.edit().putString("serverPath", value).commit();
	}

	public int getLoginType1() {
		return prefs.getInt("loginType1", 0);
	}

	public void setTimeZone(String value) {
		prefs.edit().putString("timeZone", value).commit();
	}

	public boolean isLoginRemember() {
		// Defaults to false, unlike the alert flags, which default to true.
		return prefs.getBoolean("loginRemember", false);
	}

	public void setUserId(int value) {
		prefs.edit().putInt("userId", value).commit();
	}

	public int getLoginType() {
		// Defaults to 1. NotificationHelper.reportAppId sends the user id only when this is 0 and
		// the selected device otherwise, so a login type that was never set reports the device.
		return prefs.getInt("loginType", 1);
	}

	public void setUserName(String value) {
		prefs.edit().putString("userName", value).commit();
	}

	public int getMapType() {
		return prefs.getInt("mapType", 0);
	}

	public void setUserName2(String value) {
		prefs.edit().putString("userName2", value).commit();
	}

	public int getOuserId() {
		return prefs.getInt("OuserId", 0);
	}

	public void setUserPass(String value) {
		prefs.edit().putString("userPass", value).commit();
	}

	public boolean isPrivacy() {
		return prefs.getBoolean("Privacy", false);
	}

	public void setArrearsTip(String value) {
		prefs.edit().putString("arrears_tip", value).commit();
	}

	public String getPushId() {
		return prefs.getString("PushId", "");
	}

	public void setCmd(String value) {
		prefs.edit().putString("cmd", value).commit();
	}

	public String getPushType() {
		return prefs.getString("PushType", "");
	}

	public void setDcom1(String value) {
		prefs.edit().putString("dcom1", value).commit();
	}

	public int getSelectedDevice() {
		return prefs.getInt("selectedDevice", 0);
	}

	public void setDcom2(String value) {
		prefs.edit().putString("dcom2", value).commit();
	}

	public int getSelectedDeviceModel() {
		return prefs.getInt("SelectedDeviceModel", 0);
	}

	public void setHkgj(String value) {
		prefs.edit().putString("hkgj", value).commit();
	}

	public String getSelectedDeviceName() {
		return prefs.getString("selectedDeviceName", "");
	}

	public void setKey2018(String value) {
		prefs.edit().putString("key2018", value).commit();
	}

	public String getSelectedDeviceSn() {
		return prefs.getString("SelectedDeviceSN", "");
	}

	public void setNew201710(int value) {
		prefs.edit().putInt("new201710", value).commit();
	}

	public String getServer() {
		return prefs.getString("server", "");
	}

	public void setNew201803(int value) {
		prefs.edit().putInt("new201803", value).commit();
	}
}
