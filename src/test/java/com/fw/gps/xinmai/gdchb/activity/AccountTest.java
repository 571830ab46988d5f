/*
 * Drives the account screens end to end against the local tracking server. Each test logs in
 * through StandIn.login and builds screens with StandIn.build. It taps views with real touch
 * events and runs the main looper until the server's answers arrive. It then checks the views, the
 * AppConfig singleton and the server's data or call log. setUp starts the server and points the
 * settings at it; tearDown closes every screen built through StandIn and stops the server, so no
 * state carries into the next test.
 */
package com.fw.gps.xinmai.gdchb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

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
public class AccountTest {
	private TrackingServer server;
	/**
	 * Taken after StandIn.start has reset the singleton, so it is the instance the screens use.
	 */
	private AppConfig config;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		StandIn.stop(server);
	}

	@Test
	public void mainShowsTheDeviceTabOnlyForAccountsAndFollowsTheDeviceBroadcast() {
		StandIn.login("demo", "123456");
		Main main = StandIn.build(Main.class).setup().get();
		TabHost tabs = main.getTabHost();
		assertTrue(shadowOf(tabs).getSpecByTag("tab_list") != null);
		tabs.setCurrentTab(2);
		// The action stored in config matches the broadcast sent next; on receiving it, Main is
		// expected to return from tab 2 to tab 0.
		config.setAction("com.fw.gps.device");
		main.sendBroadcast(new Intent("com.fw.gps.device"));
		StandIn.waitFor(() -> tabs.getCurrentTab() == 0);

		StandIn.login("868120000000101", "123456");
		// Logging in again under the other name builds a Main without the tab_list tab.
		assertEquals(null, shadowOf(StandIn.build(Main.class).setup().get().getTabHost()).getSpecByTag("tab_list"));
	}

	@Test
	public void leavingMainAsksAndTurnsConsentOffSoTheNextLoginStartsTheSdks() {
		StandIn.login("demo", "123456");
		Main main = StandIn.build(Main.class).setup().get();
		// The back key brings up the timeout_close_app question; the positive button turns consent
		// off.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.timeout_close_app), StandIn.dialogMessage());
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(config.isPrivacy());
		Application app = (Application) main.getApplication();
		// mapManager is cleared so the check after the next login proves initSdks ran again.
		app.mapManager = null;
		StandIn.login("demo", "123456");
		assertTrue(config.isPrivacy());
		assertTrue(app.mapManager != null);
	}

	private Password password(String oldPass, String newPass, String confirm) {
		// Each call builds a new Password screen, fills the three fields and presses confirm; the
		// toast it leaves is checked afterwards.
		Password screen = StandIn.build(Password.class, new Intent().putExtra("title", "0")).setup().get();
		((EditText) screen.findViewById(R.id.old_pass_text)).setText(oldPass);
		((EditText) screen.findViewById(R.id.new_pass_text)).setText(newPass);
		((EditText) screen.findViewById(R.id.confirm_pass_text)).setText(confirm);
		StandIn.tap(screen.findViewById(R.id.confirm));
		return screen;
	}

	@Test
	public void changingThePasswordChecksTheFieldsThenTheServerThenLogsInAgain() {
		StandIn.login("demo", "123456");
		Password screen = password("", "abcdefgh", "abcdefgh");
		assertEquals(screen.getString(R.string.oldPassInputError), ShadowToast.getTextOfLatestToast());
		// Seven characters are rejected and the message mentions 8, while the eight-character
		// "abcdefgh" passes the local checks below.
		password("123456", "abcdefg", "abcdefg");
		assertEquals(screen.getString(R.string.newPassLengthError), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("8"));
		password("123456", "abcdefgh", "abcdefgx");
		assertEquals(screen.getString(R.string.confirmPassError), ShadowToast.getTextOfLatestToast());
		password("wrong", "abcdefgh", "abcdefgh");
		// A wrong old password passes the local checks and reaches the server; the netErrCon2
		// toast comes only with the answer, hence the wait.
		StandIn.waitFor(() -> screen.getString(R.string.netErrCon2).equals(ShadowToast.getTextOfLatestToast()));
		Password done = password("123456", "abcdefgh", "abcdefgh");
		StandIn.waitFor(done::isFinishing);
		assertEquals("abcdefgh", config.getUserPass());
	}

	@Test
	public void theProfileLoadsAndAnEditIsSavedOnlyWithAnElevenDigitPhone() throws Exception {
		StandIn.login("demo", "123456");
		String longNotes = "Head office, open on weekdays from eight to six, closed on holidays";
		// The server's data is changed before UserInfo loads, so the screen gets the long notes.
		server.data().optJSONArray("users").optJSONObject(0).put("notes", longNotes);
		UserInfo info = StandIn.build(UserInfo.class).setup().get();
		// The wait holds until the profile has loaded into the contact field.
		StandIn.waitFor(() -> "Li Wei".equals(((TextView) info.findViewById(R.id.contact)).getText().toString()));
		StandIn.tap(info.findViewById(R.id.userinfo_item_layout_1));
		// The edit dialog's view is a LinearLayout whose first child is the input field.
		EditText input = (EditText) ((LinearLayout) shadowOf(StandIn.dialog()).getView()).getChildAt(0);
		input.setText("1380000");
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		// A seven-digit phone is refused on the screen with phone_error.
		assertEquals(info.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
		StandIn.tap(info.findViewById(R.id.userinfo_item_layout_1));
		((EditText) ((LinearLayout) shadowOf(StandIn.dialog()).getView()).getChildAt(0)).setText("13912345678");
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		// An eleven-digit phone is saved, as the server's stored user shows.
		StandIn.waitFor(() -> server.data().optJSONArray("users").optJSONObject(0).optString("phone").equals("13912345678"));
		// the notes, shown cut, keep their whole text
		assertEquals(longNotes, server.data().optJSONArray("users").optJSONObject(0).optString("notes"));

		// a profile that did not load is not saved over
		config.setUserId(99);
		UserInfo unloaded = StandIn.build(UserInfo.class).setup().get();
		StandIn.settle();
		StandIn.tap(unloaded.findViewById(R.id.userinfo_item_layout_0));
		((EditText) ((LinearLayout) shadowOf(StandIn.dialog()).getView()).getChildAt(0)).setText("Zhang");
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.settle();
		// Only the earlier save reached the server: the edit on the unloaded profile sent no
		// UpdateUser2.
		assertEquals(1, server.calls.stream().filter(c -> "UpdateUser2".equals(c.get("method"))).count());
	}

	@Test
	public void theUserTreeExpandsCollapsesAndALongPressSelectsAUser() throws Exception {
		StandIn.login("demo", "123456");
		UserList list = StandIn.build(UserList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv);
		// The wait covers laid-out children too, since rows are later tapped by position.
		StandIn.waitFor(() -> rows.getAdapter().getCount() == 4 && rows.getChildCount() == 4);
		StandIn.tap(rows.getChildAt(1));
		StandIn.waitFor(() -> rows.getAdapter().getCount() == 5 && rows.getChildCount() == 5);
		StandIn.assertNoOverlap(rows);
		// The expansion also shows in Application.deviceList, where index 2 now holds id 4.
		assertEquals(4, Application.deviceList.get(2).id);
		StandIn.tap(rows.getChildAt(1));
		assertEquals(4, rows.getAdapter().getCount());
		// The long-press listener is called directly on row 1; selecting that user finishes the
		// screen, stores user 2 and loads a device list whose first id is 103.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
		StandIn.waitFor(list::isFinishing);
		assertEquals(2, config.getUserId());
		assertEquals(103, Application.getArray().getJSONObject(0).getInt("id"));
	}

	@Test
	public void theKeywordTypedOnTheTreeIsSearchedTheSearcherLeadsAndAResultCanBeSelected() {
		StandIn.login("demo", "123456");
		UserList list = StandIn.build(UserList.class).setup().get();
		((EditText) list.findViewById(R.id.et_search)).setText("north");
		StandIn.tap(list.findViewById(R.id.btn_search));
		// UserSearch is built from the intent UserList started, so it gets the typed keyword.
		UserSearch search = StandIn.build(UserSearch.class, shadowOf(list).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) search.findViewById(R.id.lv);
		StandIn.waitFor(() -> rows.getAdapter().getCount() == 3 && rows.getChildCount() == 3);
		Application.deviceMap.clear();
		StandIn.tap(rows.getChildAt(0));
		assertEquals(1, rows.getAdapter().getCount());
		((EditText) search.findViewById(R.id.et_search)).setText("north");
		// The same search is run again to bring back the three results.
		StandIn.tap(search.findViewById(R.id.btn_search));
		StandIn.waitFor(() -> rows.getAdapter().getCount() == 3 && rows.getChildCount() == 3);
		// an expanded result's children follow it, and collapsing it takes them away again
		StandIn.tap(rows.getChildAt(1));
		StandIn.waitFor(() -> rows.getAdapter().getCount() == 4 && rows.getChildCount() == 4);
		// Expanding result 1 inserts its child directly below it, at row 2.
		assertTrue(((TextView) rows.getChildAt(2).findViewById(R.id.tv_name)).getText().toString().startsWith("North-East Depot"));
		StandIn.tap(rows.getChildAt(1));
		assertEquals(3, rows.getAdapter().getCount());
		// A long press on a search result selects its user, as in the tree.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
		StandIn.waitFor(search::isFinishing);
		assertEquals(2, config.getUserId());
	}
}
