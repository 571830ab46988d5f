/*
 * Drives the device-settings screens under Robolectric against a server started for each test,
 * checking both what each screen shows and what the server ends up storing. Each test first stores
 * a selected device id, model and a dash-separated string of command flags through select, then
 * builds a screen, taps its views through StandIn and waits on the server's JSON data or on its
 * recorded calls. The server's call list is read while holding the server's monitor. Two tests
 * also build a screen while holding that monitor, to act on the screen before it has loaded. setUp
 * logs in after starting the server, and tearDown stops the server again.
 */
package com.fw.gps.xinmai.gdchb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.audio.MListView;
import com.fw.gps.StandIn;
import com.fw.gps.standin.TrackingServer;
import com.fw.gps.util.AppConfig;
import com.fw.gps.xinmai.gdchb.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	/**
	 * A new server for each test: data() is the JSON state the tests both seed and inspect, and
	 * calls holds one map per request received, read by keys such as method and CommandType.
	 */
	private TrackingServer server;
	/**
	 * The screens read the selected device from here, so select has to run before a screen is
	 * built.
	 */
	private AppConfig config;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.login("demo", "123456");
		config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		StandIn.stop(server);
	}

	/**
	 * An index into the server's devices array, not a device id; the tests pair index 0 with id
	 * 101 and index 2 with id 103. A missing index yields null, so a wrong index fails at the
	 * caller with a NullPointerException.
	 */
	private JSONObject device(int index) {
		return server.data().optJSONArray("devices").optJSONObject(index);
	}

	/** Selects a device as the device list does. */
	private void select(int id, int model, String commands) {
		// commands is a dash-separated list of 0/1 flags; the refusal test shows that a 0 in the
		// first place keeps the list's row-1 command from reaching its confirm dialog.
		config.setSelectedDevice(id);
		config.setSelectedDeviceModel(model);
		config.setSendCommand(commands);
	}

	/** Confirms a command and runs the screen until it polls the device's answer; the screen never stops answering meanwhile. */
	private void confirmAndStayResponsiveUntilThePoll() throws InterruptedException {
		long confirmed = System.currentTimeMillis();
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		// Timing the press catches work done on the main thread inside the confirm handler itself.
		long longest = System.currentTimeMillis() - confirmed;
		long end = System.currentTimeMillis() + 20000;
		while (!polled() && System.currentTimeMillis() < end) {
			long start = System.currentTimeMillis();
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			longest = Math.max(longest, System.currentTimeMillis() - start);
			Thread.sleep(20);
		}
		assertTrue(polled());
		assertTrue("the screen waited " + longest + " ms", longest < 1500);
	}

	private boolean polled() {
		// Holds the server's monitor while streaming calls, as reloadedAfter does when copying
		// them; the answer poll is recognised by its method name alone.
		synchronized (server) {
			return server.calls.stream().anyMatch(c -> "GetResponse".equals(c.get("method")));
		}
	}

	private JSONObject lastCommand() {
		// The newest command is the last element. If nothing has been stored yet, optJSONArray
		// returns null and length() throws, so callers wait for the commands key first.
		JSONArray commands = server.data().optJSONArray("commands");
		return commands.optJSONObject(commands.length() - 1);
	}

	@Test
	public void aListModelsCommandIsConfirmedSentAndAnswered() throws Exception {
		// Model 182 with all flags allowed: row 1 is the fuel-cut row, confirming it must send
		// type DY and get it answered with the command_done toast, and a fresh tracking screen
		// must then show label_yl followed by label_guan.
		select(103, 182, "1-1-1-1-1-1-1-1-1-1");
		Setting setting = StandIn.build(Setting.class).setup().get();
		ListView list = (ListView) setting.findViewById(R.id.settingList);
		assertEquals(View.VISIBLE, list.getVisibility());
		// SettingItemText has a single abstract method, so the lambda supplies list() and label
		// reads the text of row 1.
		assertEquals(setting.getString(R.string.setting_cut_fuel), ((SettingItemText) () -> list).label(1));
		StandIn.tap(list.getChildAt(1));
		confirmAndStayResponsiveUntilThePoll();
		StandIn.waitFor(() -> setting.getString(R.string.command_done).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("DY", lastCommand().getString("type"));
		assertTrue(lastCommand().getBoolean("answered"));
		DeviceTracking tracking = StandIn.build(DeviceTracking.class).setup().get();
		TextView state = (TextView) tracking.findViewById(R.id.TextViewInfo);
		StandIn.waitFor(() -> state.getText().toString().contains(tracking.getString(R.string.label_yl) + tracking.getString(R.string.label_guan)));
	}

	@Test
	public void aCommandTheStoredFlagsForbidIsNotSentAndRefusalsHaveTheirMessages() throws Exception {
		// The first flag is 0, so tapping row 1 must not open a dialog carrying
		// setting_confirm_message; no dialog, a closed one or one with another message all pass
		// the check.
		select(103, 182, "0-1-1-1-1-1-1-1-1-1");
		Setting setting = StandIn.build(Setting.class).setup().get();
		StandIn.settle();
		ListView list = (ListView) setting.findViewById(R.id.settingList);
		StandIn.tap(list.getChildAt(1));
		assertFalse(StandIn.dialog() != null && StandIn.dialog().isShowing() && setting.getString(R.string.setting_confirm_message).equals(StandIn.dialogMessage()));

		// With the flags allowed again, the refusals are set up one after another: first a past
		// expiry date, which must give command_account_stopped.
		device(2).put("expireDate", "2020-01-01");
		select(103, 182, "1-1-1-1-1-1-1-1-1-1");
		StandIn.tap(list.getChildAt(1));
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> setting.getString(R.string.command_account_stopped).equals(ShadowToast.getTextOfLatestToast()));
		// Status 0 is added while the past expiry date is still in place, so this step expects
		// command_device_inactive to be shown rather than the account message.
		device(2).put("status", 0);
		StandIn.tap(list.getChildAt(1));
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> setting.getString(R.string.command_device_inactive).equals(ShadowToast.getTextOfLatestToast()));
		// Restoring both fields leaves only the day's count: 50 commands for device 103 stamped
		// today at 08:00 replace the whole commands array and must lead to command_not_done.
		device(2).put("status", 1).put("expireDate", "2099-12-31");
		// Locale.US keeps the date digits ASCII whatever the default locale is.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
		JSONArray sentToday = new JSONArray();
		for (int i = 0; i < 50; i++) {
			sentToday.put(new JSONObject().put("deviceId", 103).put("sendTime", today + " 08:00:00"));
		}
		server.data().put("commands", sentToday);
		StandIn.tap(list.getChildAt(1));
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> setting.getString(R.string.command_not_done).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPanelModelsSwitchIsSentAndTheSettingsReloadFromTheDevice() throws Exception {
		select(101, 1108, "1-1-1-1-1-1-1-1-1-1");
		Setting setting = StandIn.build(Setting.class).setup().get();
		CheckBox acc = (CheckBox) setting.findViewById(R.id.accBox);
		// Waits until the loaded settings have ticked acc, so that the tap turns it off and does
		// not race the load.
		StandIn.waitFor(acc::isChecked);
		StandIn.tap(acc);
		StandIn.waitFor(() -> "0".equals(device(0).optJSONObject("settings").optString("CABACC")));
		// settle lets the screen's reload from the device land before the box is checked again; it
		// must stay unticked.
		StandIn.settle();
		assertFalse(acc.isChecked());
		StandIn.tap(setting.findViewById(R.id.sleepPanel));
		// Child 1 of the chooser dialog's view is its second choice, which must make the server
		// store CABZDSFSJ as 20.
		StandIn.tap(((android.view.ViewGroup) shadowOf(StandIn.dialog()).getView()).getChildAt(1));
		StandIn.waitFor(() -> "20".equals(device(0).optJSONObject("settings").optString("CABZDSFSJ")));
	}

	@Test
	public void theCommandHistoryListsWhatWasSent() throws Exception {
		select(101, 1108, "1-1-1-1-1-1-1-1-1-1");
		WLLock lock = StandIn.build(WLLock.class).setup().get();
		StandIn.settle();
		// Tapping lock sends a command, and the single history row must then show LOCK1.
		StandIn.tap(lock.findViewById(R.id.btn_lock));
		StandIn.waitFor(() -> server.data().has("commands"));
		SettingRecord record = StandIn.build(SettingRecord.class).setup().get();
		ListView list = (ListView) record.findViewById(R.id.list);
		StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
		StandIn.assertNoOverlap(list);
		// A null convertView makes the adapter build a new row, so the check does not depend on
		// which rows the ListView has laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.gprs)).getText().toString().contains("LOCK1"));
	}

	@Test
	public void tenQuickTapsOpenTheMovingAlarmSwitchWhichSendsItsCommand() throws Exception {
		select(101, 1108, "1-1-1-1-1-1-1-1-1-1");
		Setting setting = StandIn.build(Setting.class).setup().get();
		StandIn.settle();
		// Clearing the started activities first means the next started activity is the one the ten
		// taps opened.
		StandIn.clearStarted();
		for (int i = 0; i < 10; i++) {
			StandIn.tap(setting.findViewById(R.id.cabHint));
		}
		// AlarmSet receives the current CABSF2 value as an extra, 0 before any change.
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals("0", intent.getStringExtra("CABSF2"));
		AlarmSet alarm = StandIn.build(AlarmSet.class, intent).setup().get();
		// Opened with 0, AlarmSet shows a dialog whose positive button must send CABSF2 with param
		// 1 and lead to the set_success toast.
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> server.data().has("commands"));
		assertEquals("CABSF2", lastCommand().getString("type"));
		assertEquals("1", lastCommand().getString("param"));
		StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
		StandIn.waitFor(() -> "1".equals(device(0).optJSONObject("settings").optString("CABSF2")));
		// A fresh Setting must pass back 1, read from the device; opened with 1, AlarmSet shows no
		// dialog, and ticking its box then sends param 0.
		Setting again = StandIn.build(Setting.class).setup().get();
		StandIn.settle();
		StandIn.clearStarted();
		for (int i = 0; i < 10; i++) {
			StandIn.tap(again.findViewById(R.id.cabHint));
		}
		Intent reopened = shadowOf(again).getNextStartedActivity();
		assertEquals("1", reopened.getStringExtra("CABSF2"));
		alarm = StandIn.build(AlarmSet.class, reopened).setup().get();
		assertFalse(StandIn.dialog() != null && StandIn.dialog().isShowing());
		StandIn.tap(alarm.findViewById(R.id.cb));
		StandIn.waitFor(() -> "0".equals(lastCommand().optString("param")));
	}

	@Test
	public void theAlarmScheduleLoadsSavesAndLoadsBackTheSameForThe1108() throws Exception {
		select(101, 1108, "1-1-1-1-1-1-1-1-1-1");
		AlarmSet2 early;
		synchronized (server) {
			// a box touched before the stored schedule has loaded saves nothing
			early = StandIn.build(AlarmSet2.class).setup().get();
			StandIn.tap(early.findViewById(R.id.check_day5));
		}
		// Once the monitor is released the load arrives and must clear the early tick, and no
		// SetWarnSwitch call may have been made by then.
		StandIn.waitFor(() -> !((CheckBox) early.findViewById(R.id.check_day5)).isChecked());
		StandIn.settle();
		assertFalse(server.calls.stream().anyMatch(c -> "SetWarnSwitch".equals(c.get("method"))));
		AlarmSet2 schedule = StandIn.build(AlarmSet2.class).setup().get();
		CheckBox saturday = (CheckBox) schedule.findViewById(R.id.check_day5);
		// 08:00 in the start-time field shows that the stored schedule has been displayed.
		StandIn.waitFor(() -> "08:00".equals(((TextView) schedule.findViewById(R.id.txt_pick_time)).getText().toString()));
		assertFalse(saturday.isChecked());
		StandIn.tap(saturday);
		// The wait checks only a prefix, so that the exact assert after it reports the whole
		// stored string if the rest differs.
		StandIn.waitFor(() -> device(0).optString("warnSwitch").startsWith("1-1-1-1-1-1-0-70"));
		assertEquals("1-1-1-1-1-1-0-70-1-1-0-0-1#08:00#18:00", device(0).getString("warnSwitch"));
		StandIn.settle();
		// Setting the start time to 9:30 through the time picker must save a string ending in
		// #09:30#18:00, with the end time unchanged.
		StandIn.tap(schedule.findViewById(R.id.rel_alarmset_time));
		((android.app.TimePickerDialog) StandIn.dialog()).updateTime(9, 30);
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> device(0).optString("warnSwitch").endsWith("#09:30#18:00"));
		// A new screen must load back the Saturday tick, the master switch and the end time that
		// were saved.
		AlarmSet2 again = StandIn.build(AlarmSet2.class).setup().get();
		StandIn.waitFor(() -> ((CheckBox) again.findViewById(R.id.check_day5)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.check_master)).isChecked());
		assertEquals("18:00", ((TextView) again.findViewById(R.id.txt_pick_end_time)).getText().toString());

		AlarmSetRecord records = StandIn.build(AlarmSetRecord.class).setup().get();
		ListView list = (ListView) records.findViewById(R.id.list_view);
		// Three records are expected, and after refresh there must still be three rather than the
		// same records added again.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 3);
		StandIn.assertNoOverlap(list);
		StandIn.tap(records.findViewById(R.id.refresh));
		StandIn.waitFor(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void carKeysOfA1108SendTheRelayCommandsAndReloadWhatTheyChanged() throws Exception {
		select(101, 1108, "1-1-1-1-1-1-1-1-1-1");
		// The screen takes its starting CABWAY, CABWAYN (nine dash-separated flags) and CABSJ
		// values from extras, all of them 0 here.
		Intent intent = new Intent().putExtra("CABWAY", "0").putExtra("CABWAYN", "0-0-0-0-0-0-0-0-0").putExtra("CABSJ", "0");
		config.setLoginType(0);
		org.robolectric.android.controller.ActivityController<CarKEY> screen = StandIn.build(CarKEY.class, intent).setup();
		CarKEY keys = screen.get();
		// The thread held in keepAliveThread after the first resume must end within 2 s of a pause
		// and resume, so that repeated resumes do not leave earlier threads running.
		Thread firstResume = StandIn.thread(keys, "keepAliveThread");
		screen.pause().resume();
		firstResume.join(2000);
		assertFalse(firstResume.isAlive());
		// Ticking cb_way sends a confirmed command, after which the device stores CABALERTLOCK as
		// 1 and the screen shows layout_4k.
		StandIn.tap(keys.findViewById(R.id.cb_way));
		confirmAndStayResponsiveUntilThePoll();
		StandIn.waitFor(() -> "1".equals(device(0).optJSONObject("settings").optString("CABALERTLOCK")));
		StandIn.waitFor(() -> keys.findViewById(R.id.layout_4k).getVisibility() == View.VISIBLE);
		StandIn.settle();
		// Ticking key 3 must set the third of the nine CABKEYN flags; reloadedAfter then proves
		// the screen fetched the settings again, and both boxes must still be ticked after that
		// reload.
		StandIn.tap(keys.findViewById(R.id.cb_key3));
		StandIn.waitFor(() -> "0-0-1-0-0-0-0-0-0".equals(device(0).optJSONObject("settings").optString("CABKEYN")));
		StandIn.waitFor(() -> reloadedAfter("CABKEYN"));
		StandIn.settle();
		assertTrue(((CheckBox) keys.findViewById(R.id.cb_key3)).isChecked());
		assertTrue(((CheckBox) keys.findViewById(R.id.cb_way)).isChecked());
		// Unticking cb_way must store the opposite value, 0.
		StandIn.tap(keys.findViewById(R.id.cb_way));
		StandIn.waitFor(() -> "0".equals(device(0).optJSONObject("settings").optString("CABALERTLOCK")));
	}

	@Test
	public void voiceRecordsAreListedPlayedAndTheDeviceIsAskedToRecord() throws Exception {
		select(101, 1108, "1-1-1-1-1-1-1-1-1-1");
		// Audio reads the device id from the DeviceID extra.
		Audio audio = StandIn.build(Audio.class, new Intent().putExtra("DeviceID", 101)).setup().get();
		MListView list = (MListView) audio.findViewById(R.id.audio_list);
		StandIn.waitFor(() -> list.getAdapter().getCount() == 3);
		long now = android.os.SystemClock.uptimeMillis();
		// The list is dragged 190 px downward from near its top over 100 ms, which must lead to
		// the str_common_new_version toast.
		list.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 10, 200, 0));
		StandIn.waitFor(() -> audio.getString(R.string.str_common_new_version).equals(ShadowToast.getTextOfLatestToast()));

		// The voice with id 1 is served at the server URL with openapiv3.asmx replaced by
		// voice?id=1. Registering that source with ShadowMediaPlayer as 1000 ms long with no
		// preparation delay lets the player prepare it.
		String path = server.url().replace("openapiv3.asmx", "voice?id=1");
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(path),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		StandIn.tap(list.getChildAt(1));
		// A freshly built row 1 must then say playing.
		assertTrue(((TextView) list.getAdapter().getView(1, null, list)).getText().toString().contains("playing"));

		// base_ab_right asks the device to record; after confirming, the test waits for the
		// command's effects on the server, on the toast and on the list.
		StandIn.tap(audio.findViewById(R.id.base_ab_right));
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> device(0).optJSONArray("voices").length() == 3);
		assertEquals("SREC", lastCommand().getString("type"));
		StandIn.waitFor(() -> audio.getString(R.string.command_done).equals(ShadowToast.getTextOfLatestToast()));
		StandIn.waitFor(() -> list.getAdapter().getCount() == 4);
	}

	@Test
	public void theObdCheckShowsTheScoreAndFaultsAndEndsOnAFailure() throws Exception {
		select(101, 1108, "1-1-1-1-1-1-1-1-1-1");
		OBD obd = StandIn.build(OBD.class).setup().get();
		// The score and fault count come from the server's check result.
		StandIn.waitFor(() -> "92 points".equals(((TextView) obd.findViewById(R.id.tv_score)).getText().toString()));
		assertEquals("2", ((TextView) obd.findViewById(R.id.tv_faultCount)).getText().toString());
		StandIn.assertNoOverlap(obd.findViewById(R.id.obd_list));

		// Stopping the server makes the next screen's request fail, which must show
		// layout_reconnect and put internetError in the score field.
		server.stop();
		OBD failed = StandIn.build(OBD.class).setup().get();
		StandIn.waitFor(() -> failed.findViewById(R.id.layout_reconnect).getVisibility() == View.VISIBLE);
		assertEquals(failed.getString(R.string.internetError), ((TextView) failed.findViewById(R.id.tv_score)).getText().toString());
	}

	/** Whether the screen asked for the settings again after sending a command of that type. */
	private boolean reloadedAfter(String type) {
		// calls is copied under the server's monitor and then scanned in list order. sent becomes
		// true at the first SendCommandByAPP call with this CommandType and stays true, so only a
		// GetDeviceSetInfo after it counts. For example, [GetDeviceSetInfo, SendCommandByAPP
		// CABKEYN, GetDeviceSetInfo] returns true at the third call and ignores the first.
		java.util.List<java.util.Map<String, String>> calls;
		synchronized (server) {
			calls = new java.util.ArrayList<java.util.Map<String, String>>(server.calls);
		}
		boolean sent = false;
		for (java.util.Map<String, String> call : calls) {
			sent |= "SendCommandByAPP".equals(call.get("method")) && type.equals(call.get("CommandType"));
			if (sent && "GetDeviceSetInfo".equals(call.get("method"))) {
				return true;
			}
		}
		return false;
	}

	/** The label of a row of Setting's list, as the list shows it. */
	private interface SettingItemText {
		ListView list();

		default String label(int position) {
			// A null convertView builds a new row, and its itemText holds the label.
			View row = list().getAdapter().getView(position, null, list());
			return ((TextView) row.findViewById(R.id.itemText)).getText().toString();
		}
	}
}
