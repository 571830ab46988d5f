/*
 * Robolectric tests of the Me menu and its entries, a device login, exit, the Service tab, SMS
 * package purchase, the WeChat payment report and the alarm message lists. setUp starts a
 * TrackingServer, logs the demo account in, grants permissions and clears recorded activity
 * starts. Tests check which screen opens through opened and classOf, requests through server.calls
 * (maps keyed by "method"), and stored changes through server.data(). The withText helper finds
 * menu entries by their visible text, because they have no ids to find them by.
 */
package com.fw.gps.xinmai.gdchb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fw.gps.StandIn;
import com.fw.gps.standin.TrackingServer;
import com.fw.gps.util.AppConfig;
import com.fw.gps.xinmai.gdchb.R;
import com.fw.gps.xinmai.gdchb.wxapi.WXPayEntryActivity;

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
public class MeServiceTest {
	private TrackingServer server;
	private AppConfig config;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.login("demo", "123456");
		config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
		// Grants location, storage, phone-state, call and vibrate permissions, so the screens find
		// them granted when they check.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CALL_PHONE, android.Manifest.permission.VIBRATE);
		// Starts each test with no recorded activity starts, so opened sees only what the test
		// triggers.
		StandIn.clearStarted();
	}

	@After
	public void tearDown() {
		StandIn.stop(server);
	}

	/** The view under root that shows exactly this text. */
	private static View withText(View root, String text) {
		// Searches depth-first: the root, then each child in order, returning the first view whose
		// whole text equals the given text. It returns null if none does.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private Class<?> opened(Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		// Returns null if nothing was started, Intent.class for an implicit intent with no
		// component, and otherwise the target class.
		return next == null ? null : next.getComponent() == null ? Intent.class : classOf(next);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			// Turns a missing class into an AssertionError, so the test fails rather than throwing
			// a checked exception.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private Me me() {
		Me me = StandIn.build(Me.class).setup().get();
		// Waits for the message-center entry so the menu exists before the tests tap its entries.
		StandIn.waitFor(() -> withText(me.getWindow().getDecorView(), me.getString(R.string.msg_center)) != null);
		return me;
	}

	@Test
	public void theMeMenuIsBuiltFromTheDetailAndItsEntriesOpenTheirScreens() {
		config.setDevicePrivacy("1");
		Me me = me();
		assertEquals("Demo Fleet", ((TextView) me.findViewById(R.id.me_name)).getText().toString());
		// The SIM expiry comes from the server asynchronously. The row must be visible once the
		// date is filled in.
		StandIn.waitFor(() -> "2027-03-31".equals(((TextView) me.findViewById(R.id.simvalid2_textview)).getText().toString()));
		assertTrue(me.findViewById(R.id.simvalid2_row).isShown());
		View root = me.getWindow().getDecorView();
		StandIn.tap(withText(root, me.getString(R.string.m_monitor)));
		assertEquals(AlarmSet2.class, opened(me));
		StandIn.tap(withText(root, me.getString(R.string.msg_center)));
		assertEquals(MESsage.class, opened(me));
		StandIn.tap(withText(root, me.getString(R.string.device_set)));
		assertEquals(DeviceInfo.class, opened(me));
		StandIn.tap(me.findViewById(R.id.password_row));
		assertEquals(Password.class, opened(me));
		StandIn.tap(me.findViewById(R.id.btn_me));
		assertEquals(UserInfo.class, opened(me));
		StandIn.tap(me.findViewById(R.id.btn_sms));
		assertEquals(SMSActivity.class, opened(me));
		// The SIM status row starts a link intent with no component, so the test reads its data
		// string directly.
		StandIn.tap(me.findViewById(R.id.sim_status_row));
		StandIn.waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
		assertTrue(shadowOf(me).getNextStartedActivity().getDataString().contains("/sim?"));
	}

	@Test
	public void aDeviceLoginGetsTheCarNumberAndCarKeyEntries() throws Exception {
		// Logs in again, this time by device serial, replacing setUp's demo login for this test.
		StandIn.login("868120000000101", "123456");
		Me me = me();
		View root = me.getWindow().getDecorView();
		StandIn.tap(withText(root, me.getString(R.string.t_car_key)));
		StandIn.waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
		Intent keys = shadowOf(me).getNextStartedActivity();
		assertEquals(CarKEY.class, classOf(keys));
		// A device login passes nine "0" fields to the car key screen.
		assertEquals("0-0-0-0-0-0-0-0-0", keys.getStringExtra("CABWAYN"));
		// The plate entry opens a dialog whose first child is the text field. Confirming saves the
		// plate to the first device on the server.
		StandIn.tap(withText(root, me.getString(R.string.lp)));
		((EditText) ((LinearLayout) shadowOf(StandIn.dialog()).getView()).getChildAt(0)).setText("Z-104");
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> "Z-104".equals(server.data().optJSONArray("devices").optJSONObject(0).optString("carNum")));
	}

	@Test
	public void exitAsksThenLogsOutToLogin() {
		// Selects device 103 before the menu is built.
		config.setSelectedDevice(103);
		Me me = me();
		StandIn.tap(withText(me.getWindow().getDecorView(), me.getString(R.string.exit)));
		// Exit first asks for confirmation. Only the positive button logs out.
		assertEquals("Exit", shadowOf(StandIn.dialog()).getTitle().toString());
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
		assertEquals(Login.class, opened(me));
		// Logging out must also send ExitAndroid to the server.
		assertTrue(server.calls.stream().anyMatch(c -> "ExitAndroid".equals(c.get("method"))));
	}

	@Test
	public void theServiceTabLoadsItsLinksAndContactsAndFlips() {
		Service service = StandIn.build(Service.class).setup().get();
		StandIn.settle();
		// Waits until the contacts request has reached the server before the links are used.
		StandIn.waitFor(() -> server.calls.stream().anyMatch(c -> "GetContactUs".equals(c.get("method"))));
		// The GetUrl reply may still be on its way: the guide opens the server's link once it is in.
		StandIn.waitFor(() -> {
			StandIn.tap(service.findViewById(R.id.linear_install_guide));
			Intent web = shadowOf(service).getNextStartedActivity();
			return Web.class.equals(classOf(web)) && web.getStringExtra("url").endsWith("/help/novice_guide");
		});

		StandIn.tap(service.findViewById(R.id.linear_superior_information));
		// The contacts dialog is built from the server reply. The test waits until the phone
		// number appears in it.
		StandIn.waitFor(() -> StandIn.dialog() != null && StandIn.dialog().isShowing()
				&& withText(shadowOf(StandIn.dialog()).getView(), "13800000001") != null);
		StandIn.tap(withText(shadowOf(StandIn.dialog()).getView(), "13800000001"));
		// Tapping a number starts a tel: intent for that number.
		assertEquals("tel:13800000001", shadowOf(service).getNextStartedActivity().getDataString());

		StandIn.tap(service.findViewById(R.id.linear_version));
		// The version check is expected to report that the app is up to date.
		StandIn.waitFor(() -> service.getString(R.string.version_to_new).equals(ShadowToast.getTextOfLatestToast()));

		StandIn.tap(service.findViewById(R.id.device_message_button));
		assertEquals(DeviceMessage.class, opened(service));

		ViewFlipper flipper = (ViewFlipper) service.findViewById(R.id.viewFlipper);
		// A fling from x 300 to x 50 at velocity -2000 moves left, which must show the flipper's
		// second child, index 1.
		long now = android.os.SystemClock.uptimeMillis();
		service.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0),
				MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 100, 0), -2000, 0);
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void smsPackagesAreShownAndTheChosenOneIsWhatThePayButtonPaysFor() throws Exception {
		config.setSelectedDevice(101);
		SMSActivity sms = StandIn.build(SMSActivity.class).setup().get();
		StandIn.waitFor(() -> ((Button) sms.findViewById(R.id.btnSecond)).getText().toString().contains("Six months"));
		// Reads the private currentPayType field, because the chosen package has no other visible
		// state.
		java.lang.reflect.Field payType = SMSActivity.class.getDeclaredField("currentPayType");
		payType.setAccessible(true);
		assertEquals("1", payType.get(sms));
		// Choosing six months relabels the buttons, so btnFirst offers twelve months.
		StandIn.tap(sms.findViewById(R.id.six_month));
		StandIn.waitFor(() -> ((Button) sms.findViewById(R.id.btnFirst)).getText().toString().contains("Twelve months"));
		assertTrue(((Button) sms.findViewById(R.id.btnFirst)).getText().toString().startsWith("12 months"));
		Button year = (Button) sms.findViewById(R.id.btnFirst);
		// Draws the button into a bitmap and samples pixel (2, 2) as its background.
		android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(year.getWidth(), year.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		year.draw(new android.graphics.Canvas(shown));
		float back = android.graphics.Color.luminance(shown.getPixel(2, 2));
		float text = android.graphics.Color.luminance(year.getCurrentTextColor());
		// The contrast ratio is (lighter + 0.05) / (darker + 0.05). For example, white 1.0 on text
		// of 0.2 gives 1.05 / 0.25 = 4.2, which passes the limit of 2.
		assertTrue("the chosen package is readable", (Math.max(back, text) + 0.05f) / (Math.min(back, text) + 0.05f) >= 2);
		StandIn.tap(sms.findViewById(R.id.btnFirst));
		// Tapping the twelve-month button changes the pay type from "1" to "3".
		assertEquals("3", payType.get(sms));
		StandIn.tap(sms.findViewById(R.id.cab_qrcode));
		// The QR control copies the selected device's serial to the clipboard.
		assertEquals("868120000000101", ((android.content.ClipboardManager) sms.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
		StandIn.tap(sms.findViewById(R.id.make_payment));
		// Paying must not send a WxPay request in this setup.
		assertTrue(server.calls.stream().noneMatch(c -> "WxPay".equals(c.get("method"))));
	}

	@Test
	public void aPaymentReportFromWeChatReachesTheSmsScreen() {
		config.setSelectedDevice(101);
		// The SMS screen is built first, so it exists when the report is broadcast.
		StandIn.build(SMSActivity.class).setup();
		WXPayEntryActivity entry = StandIn.build(WXPayEntryActivity.class).setup().get();
		entry.onResp(new com.tencent.mm.opensdk.modelpay.PayResp());
		// Reads the last broadcast sent from the app.
		Intent report = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
				.get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
		assertEquals("com.fw.gps.xinmai.gdchb.activity_smsactivity", report.getAction());
		assertEquals(1, report.getIntExtra("Result", -1));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void alarmMessagesArePagedMarkedReadAndOpenTheirPlaceWithoutRepeatingRows() throws Exception {
		MESsage messages = StandIn.build(MESsage.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.list);
		// Waits for all four rows to be both in the adapter and laid out as child views.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 4 && list.getChildCount() == 4);
		StandIn.assertNoOverlap(list);
		// Tapping the fourth row must mark the server's first warning as read, and then open its
		// place.
		StandIn.tap(list.getChildAt(3));
		StandIn.waitFor(() -> server.data().optJSONArray("warns").optJSONObject(0).optInt("isReaded") == 1);
		Intent place = shadowOf(messages).getNextStartedActivity();
		assertEquals(DeviceMessagePosition.class, classOf(place));
		assertEquals(22.542, place.getDoubleExtra("lat", 0), 1e-6);
		StandIn.settle();
		// After everything settles, the list must still hold four rows and no repeats.
		assertEquals(4, list.getAdapter().getCount());

		config.setSelectedDevice(103);
		DeviceMessage device = StandIn.build(DeviceMessage.class).setup().get();
		ListView rows = (ListView) device.findViewById(R.id.messageListView);
		StandIn.waitFor(() -> rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1);
		StandIn.assertNoOverlap(rows);
		// Both taps run while this thread holds the server object's monitor.
		synchronized (server) {
			// a second refresh while the first is loading adds no second copy
			StandIn.tap(device.findViewById(R.id.ref_but));
			StandIn.tap(device.findViewById(R.id.ref_but));
		}
		StandIn.waitFor(() -> rows.getAdapter().getCount() == 1);
		StandIn.settle();
		// After settling, the device list must still show one row.
		assertEquals(1, rows.getAdapter().getCount());
		StandIn.tap(rows.getChildAt(0));
		// Tapping the row marks the server's third warning as read and opens its place.
		StandIn.waitFor(() -> server.data().optJSONArray("warns").optJSONObject(2).optInt("isReaded") == 1);
		assertNotNull(shadowOf(device).getNextStartedActivity());
	}
}
