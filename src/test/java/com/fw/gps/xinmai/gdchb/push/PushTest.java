/*
 * Checks the push-notification paths. These are registering the push id with the server, turning a
 * delivered message into a notification through UMPushIntentService, relaying a click through
 * UMPushActivity to a pushscheme link, and the Alert service that polls for alarms between login
 * and logout. body builds each message as JSON with a notification body and an extra holding code
 * and objId as strings. setUp does not log in; the tests that need a session log in themselves.
 */
package com.fw.gps.xinmai.gdchb.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.fw.gps.StandIn;
import com.fw.gps.standin.TrackingServer;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.xinmai.gdchb.activity.Main;
import com.fw.gps.xinmai.gdchb.activity.Me;
import com.fw.gps.xinmai.gdchb.service.Alert;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private TrackingServer server;
	private AppConfig config;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		app = (Application) RuntimeEnvironment.getApplication();
		config = AppConfig.getInstance(app);
	}

	@After
	public void tearDown() {
		StandIn.stop(server);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static String body(int code, int objId, String sound) throws Exception {
		// code and objId are put as strings, yet the tests expect them back as int extras and in
		// the link's query.
		return new JSONObject().put("display_type", "notification")
				.put("body", new JSONObject().put("title", "Truck 101").put("text", "Vibration alarm").put("sound", sound))
				.put("extra", new JSONObject().put("code", String.valueOf(code)).put("objId", String.valueOf(objId))).toString();
	}

	@Test
	public void theRegisteredPushIdAndChannelReachTheServer() throws Exception {
		StandIn.login("demo", "123456");
		// The push id arrives asynchronously after login with a UM_ prefix, and the second login
		// must send it, so that the server stores it as the user's appId.
		StandIn.waitFor(() -> config.getPushId().startsWith("UM_"));
		assertEquals("UM", config.getPushType());
		StandIn.login("demo", "123456");
		assertEquals(config.getPushId(), server.data().getJSONArray("users").getJSONObject(0).getString("appId"));

		// Running SDK setup again must report the same id with channel type UM through
		// UpdateAppIDByAndroid.
		app.initSdks();
		StandIn.waitFor(() -> server.calls.stream().anyMatch(c -> "UpdateAppIDByAndroid".equals(c.get("method"))
				&& config.getPushId().equals(c.get("AppID")) && "UM".equals(c.get("ChannelType"))));
		StandIn.waitFor(() -> "UM".equals(server.data().optJSONArray("users").optJSONObject(0).optString("channelType")));
	}

	@Test
	public void aPushMessageIsShownWithItsSoundAndOpensMainWithItsCodes() throws Exception {
		StandIn.login("demo", "123456");
		StandIn.waitFor(() -> config.getPushId().startsWith("UM_"));
		PushAgent.getInstance(app).deliver(body(7, 101, "alarm"));
		// Robolectric only records a started service, so the test builds UMPushIntentService from
		// the recorded intent and runs it itself.
		Intent delivered = shadowOf(app).getNextStartedService();
		assertEquals(UMPushIntentService.class.getName(), delivered.getComponent().getClassName());
		Robolectric.buildService(UMPushIntentService.class, delivered).create().startCommand(0, 1);

		// The notification id is the message's objId, 101.
		Notification shown = shadowOf(notifications()).getNotification(101);
		assertNotNull(shown);
		assertEquals("Truck 101", shadowOf(shown).getContentTitle().toString());
		assertEquals("Vibration alarm", shadowOf(shown).getContentText().toString());
		// The channel's sound must be an android.resource URI inside this package.
		assertEquals("android.resource://" + app.getPackageName() + "/2131623936",
				notifications().getNotificationChannel(shown.getChannelId()).getSound().toString());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), tap.getComponent().getClassName());
		assertEquals(7, tap.getIntExtra("code", 0));
		assertEquals(101, tap.getIntExtra("objId", 0));

		// With AlarmAlert off, the same delivery must post nothing; cancelAll first makes the size
		// check see only this run.
		config.setFlag("AlarmAlert", false);
		notifications().cancelAll();
		Robolectric.buildService(UMPushIntentService.class, delivered).create().startCommand(0, 2);
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void aVendorChannelClickOpensTheScreenOfItsLink() throws Exception {
		Intent click = new Intent().putExtra("body", body(3, 102, "default"));
		// UMPushActivity turns code and objId into a pushscheme link that must resolve to Main,
		// then finishes itself.
		UMPushActivity relay = StandIn.build(UMPushActivity.class, click).setup().get();
		Intent link = shadowOf(relay).getNextStartedActivity();
		assertEquals("pushscheme://com.cab.push/main?code=3&objId=102", link.getDataString());
		ResolveInfo screen = app.getPackageManager().resolveActivity(link, 0);
		assertEquals(Main.class.getName(), screen.activityInfo.name);
		assertTrue(relay.isFinishing());

		// Without objId no link is started at all.
		JSONObject noObject = new JSONObject(body(3, 102, "default"));
		noObject.getJSONObject("extra").remove("objId");
		UMPushActivity bare = StandIn.build(UMPushActivity.class, new Intent().putExtra("body", noObject.toString())).setup().get();
		assertNull(shadowOf(bare).getNextStartedActivity());
	}

	@Test
	public void alarmPollingStartsAfterLoginShowsNewAlarmsAndStopsAtLogout() throws Exception {
		StandIn.login("demo", "123456");
		Main main = StandIn.build(Main.class).setup().get();
		// Main starts the Alert service after login, and the test creates and starts that service
		// itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(Alert.class.getName(), started.getComponent().getClassName());
		ServiceController<Alert> alert = Robolectric.buildService(Alert.class, started).create().startCommand(0, 1);
		// a second start replaces the poll thread of the first
		Thread firstPoll = StandIn.thread(alert.get(), "pollThread");
		alert.startCommand(0, 2);
		firstPoll.join(2000);
		assertFalse(firstPoll.isAlive());
		// The expected notification uses id 10001 and a title joining the device name and the
		// alarm text; its tap intent carries fromAlert and opens Main on tab_message.
		StandIn.waitFor(() -> shadowOf(notifications()).getNotification(10001) != null);
		Notification shown = shadowOf(notifications()).getNotification(10001);
		assertEquals("Truck 101Vibration alarm", shadowOf(shown).getContentTitle().toString());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertTrue(tap.getBooleanExtra("fromAlert", false));
		Main opened = StandIn.build(Main.class, tap).setup().get();
		assertEquals("tab_message", opened.getTabHost().getCurrentTabTag());

		// After the sessions expire, polling must get a new non-empty key on its own while a new
		// alarm is reported.
		String oldKey = config.getKey2018();
		server.expireSessions();
		server.reportAlarm(101, "Power cut alarm");
		StandIn.waitFor(() -> !oldKey.equals(config.getKey2018()) && config.getKey2018().length() > 0);

		StandIn.build(Me.class).setup().get();
		// logout is private, so it is called through reflection, and it must stop the Alert
		// service.
		java.lang.reflect.Method logout = Me.class.getDeclaredMethod("logout");
		logout.setAccessible(true);
		logout.invoke(StandIn.build(Me.class).setup().get());
		assertEquals(Alert.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The service and the screen the test built itself are released here.
		alert.destroy();
		main.finish();
	}
}
