/*
 * Robolectric tests of Login and of the screens it leads to, BindPhonesafe, BindPhoneAct and
 * Forgot, each run against a freshly started TrackingServer with no login done in setUp. The first
 * Login built shows the privacy dialog, which open() accepts so that the other tests start from a
 * usable form. type() fills the form and taps login, and next() waits for and takes the started
 * screen. Results are checked through AppConfig, the loaded device array and the server's data.
 */
package com.fw.gps.xinmai.gdchb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Spinner;

import com.fw.gps.StandIn;
import com.fw.gps.standin.TrackingServer;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.xinmai.gdchb.R;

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
public class LoginTest {
	private TrackingServer server;
	private AppConfig config;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// The AppConfig the login writes to; the tests read user id, login type, map type,
		// selected device and flags from it.
		config = AppConfig.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		StandIn.stop(server);
	}

	private Login open() {
		Login login = StandIn.build(Login.class).setup().get();
		// The privacy dialog shows only on some builds, so it is accepted only when one is
		// showing.
		if (StandIn.dialog() != null && StandIn.dialog().isShowing()) {
			StandIn.press(AlertDialog.BUTTON_POSITIVE);
		}
		return login;
	}

	/**
	 * Always ticks the agreement box first, so the tested refusal comes from the fields and not
	 * from missing consent. Started intents are cleared before the tap, so next() sees only what
	 * this login starts.
	 */
	private void type(Login login, String name, String pass) {
		((android.widget.CheckBox) login.findViewById(R.id.chk_agree)).setChecked(true);
		((EditText) login.findViewById(R.id.txt_username)).setText(name);
		((EditText) login.findViewById(R.id.txt_password)).setText(pass);
		StandIn.clearStarted();
		StandIn.tap(login.findViewById(R.id.btn_login));
	}

	private Intent next(Login login) {
		// A login is answered asynchronously, so this polls until some screen has been started and
		// then consumes it.
		StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void firstRunAsksForConsentAndAgreeingStartsTheSdks() {
		Login login = StandIn.build(Login.class).setup().get();
		AlertDialog privacy = StandIn.dialog();
		assertEquals(login.getString(R.string.lb_privacy), shadowOf(privacy).getTitle().toString());
		// Agreeing stores consent, clears the first-run flag and creates the application's
		// mapManager.
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(config.isPrivacy());
		assertFalse(config.isFirstRun());
		assertNotNull(((Application) login.getApplication()).mapManager);
	}

	@Test
	public void disagreeingClosesTheApp() {
		Login login = StandIn.build(Login.class).setup().get();
		// The negative button finishes Login and leaves consent unstored.
		StandIn.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(login.isFinishing());
		assertFalse(config.isPrivacy());
	}

	@Test
	public void theLanguageSetsTheMapTypeAndRememberRefillsTheForm() {
		Login login = open();
		((Spinner) login.findViewById(R.id.spr_language)).setSelection(0);
		// The spinner's selection callback is delivered on the main looper, so the looper is idled
		// before the map type is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, config.getMapType());
		((android.widget.CheckBox) login.findViewById(R.id.chk_remember)).setChecked(true);
		((Spinner) login.findViewById(R.id.spr_language)).setSelection(1);
		type(login, "demo", "123456");
		next(login);
		// With remember checked, a successful login makes the next Login start filled with the
		// same name and password.
		Login again = StandIn.build(Login.class).setup().get();
		assertEquals("demo", ((EditText) again.findViewById(R.id.txt_username)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.txt_password)).getText().toString());
	}

	@Test
	public void anEmptyFieldOrAWrongPasswordIsRefused() {
		Login login = open();
		type(login, "", "123456");
		// These three refusals are asserted without waiting, so they are decided before any
		// request; the order checked is name, password, then server address.
		assertEquals(login.getString(R.string.msg_input_user_name), ShadowToast.getTextOfLatestToast());
		type(login, "demo", "");
		assertEquals(login.getString(R.string.msg_input_user_pass), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.txt_server)).setText("");
		type(login, "demo", "123456");
		assertEquals(login.getString(R.string.msg_input_server), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.txt_server)).setText("app.tracking-server.example");
		type(login, "demo", "wrong");
		StandIn.waitFor(() -> login.getString(R.string.msg_login_username_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anAccountLoginStoresTheUserLoadsItsDevicesAndOpensMain() throws Exception {
		Login login = open();
		type(login, "demo", "123456");
		assertEquals(Main.class.getName(), next(login).getComponent().getClassName());
		// An account login stores user id 1 and login type 0, a non-empty key, the device list
		// with 101 first, device 101 as selected, and its command string.
		assertEquals(1, config.getUserId());
		assertEquals(0, config.getLoginType());
		assertTrue(config.getKey2018().length() > 0);
		assertEquals(101, Application.getArray().getJSONObject(0).getInt("id"));
		assertEquals(101, config.getSelectedDevice());
		assertEquals("1-1-1-1-1-1-1-1-1-1", config.getCommand());
	}

	@Test
	public void aDeviceLoginGoesToMainOrToTheSmsPackagesWhenNoMessagesAreLeft() {
		Login login = open();
		type(login, "868120000000101", "123456");
		// Logging in with an IMEI gives login type 1 and selects that device, and Home shows its
		// number in the home_sn format.
		assertEquals(Main.class.getName(), next(login).getComponent().getClassName());
		assertEquals(1, config.getLoginType());
		assertEquals(101, config.getSelectedDevice());
		Home home = StandIn.build(Home.class).setup().get();
		assertEquals(home.getString(R.string.home_sn, "868120000000101"), ((TextView) home.findViewById(R.id.home_device_sn)).getText().toString());

		Login other = open();
		type(other, "868120000000103", "123456");
		// Device 103 is sent to SMSActivity instead of Main.
		assertEquals(SMSActivity.class.getName(), next(other).getComponent().getClassName());
	}

	@Test
	public void aDeviceWithFewMessagesLeftAsksBeforeGoingOn() {
		Login login = open();
		type(login, "868120000000104", "123456");
		// Device 104 gets the msg_low_signal dialog first, and Main starts directly when it is
		// accepted, with no wait.
		StandIn.waitFor(() -> login.getString(R.string.msg_low_signal).equals(StandIn.dialogMessage()));
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDemoEntryLogsInWithTheDemoAccount() {
		Login login = open();
		((android.widget.CheckBox) login.findViewById(R.id.chk_agree)).setChecked(true);
		// The experience link logs in without typing, and user id 5 is expected.
		StandIn.tap(login.findViewById(R.id.experience_tv));
		assertEquals(Main.class.getName(), next(login).getComponent().getClassName());
		assertEquals(5, config.getUserId());
	}

	@Test
	public void forgotPasswordSetsANewPasswordWithTheCodeSentToThePhone() throws Exception {
		Login login = open();
		StandIn.tap(login.findViewById(R.id.link_forgot_password));
		Intent intent = shadowOf(login).getNextStartedActivity();
		Forgot forgot = StandIn.build(Forgot.class, intent).setup().get();
		((EditText) forgot.findViewById(R.id.et_phone)).setText("13800000002");
		StandIn.tap(forgot.findViewById(R.id.bt_get_code));
		StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.verification_code_sent).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) forgot.findViewById(R.id.et_verification_code)).setText("000000".equals(server.codeSentTo("13800000002")) ? "111111" : "000000");
		((EditText) forgot.findViewById(R.id.et_set_password)).setText("newpass88");
		((EditText) forgot.findViewById(R.id.et_confirm_new_password)).setText("newpass88");
		StandIn.tap(forgot.findViewById(R.id.bt_ok));
		StandIn.waitFor(() -> forgot.getString(R.string.verification_code_wrong).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) forgot.findViewById(R.id.et_verification_code)).setText(server.codeSentTo("13800000002"));
		StandIn.tap(forgot.findViewById(R.id.bt_ok));
		StandIn.waitFor(forgot::isFinishing);
		Login again = open();
		// The new password must now work for the account "north", whose user id is 2.
		type(again, "north", "newpass88");
		next(again);
		assertEquals(2, config.getUserId());
	}

	@Test
	public void aLoginThatNeedsAPhoneCheckGoesThroughBindPhonesafe() {
		Login login = open();
		type(login, "south", "654321");
		Intent intent = next(login);
		// This account must pass a phone check first; its number arrives as the "phonecall" extra,
		// so the code is sent without typing a number.
		assertEquals(BindPhonesafe.class.getName(), intent.getComponent().getClassName());
		assertEquals("13800000003", intent.getStringExtra("phonecall"));
		BindPhonesafe check = StandIn.build(BindPhonesafe.class, intent).setup().get();
		StandIn.tap(check.findViewById(R.id.bt_get_code));
		StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.verification_code_sent).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) check.findViewById(R.id.et_verification_code)).setText(server.codeSentTo("13800000003"));
		StandIn.tap(check.findViewById(R.id.bt_ok));
		StandIn.waitFor(check::isFinishing);
		// Once BindPhonesafe has finished, the same login from the first screen goes on to Main.
		type(login, "south", "654321");
		assertEquals(Main.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void aDeviceWithoutAPhoneIsBoundInBindPhoneActThenMainOpens() throws Exception {
		Login login = open();
		type(login, "868120000000102", "123456");
		// Device 102 has no bound phone, so the login asks with msg_unbind_phone, and accepting
		// passes the device id as the "ID" extra.
		StandIn.waitFor(() -> login.getString(R.string.msg_unbind_phone).equals(StandIn.dialogMessage()));
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(102, intent.getIntExtra("ID", 0));
		BindPhoneAct bind = StandIn.build(BindPhoneAct.class, intent).setup().get();
		((EditText) bind.findViewById(R.id.et_phone)).setText("13911112222");
		StandIn.tap(bind.findViewById(R.id.bt_get_code));
		StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.verification_code_sent).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) bind.findViewById(R.id.et_verification_code)).setText(server.codeSentTo("13911112222"));
		StandIn.tap(bind.findViewById(R.id.bt_ok));
		StandIn.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		assertEquals(Main.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		// Binding writes the new number as the start of the second device's phoneCall1 on the
		// server.
		assertTrue(server.data().getJSONArray("devices").getJSONObject(1).getString("phoneCall1").startsWith("13911112222-"));
	}
}
