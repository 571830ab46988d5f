/*
 * Robolectric tests of DeviceList, built once per test after logging in as "demo" against a
 * TrackingServer holding five devices. Tests wait for the rows to load and then check the filter
 * buttons' counts, the search box, refresh, and row selection. Selection is checked through the
 * values AppConfig stores and the "com.fw.gps.device" broadcast. Further tests open the row menu,
 * a BottomMenuDialog, and check which screens or SIM pages each of its buttons starts.
 */
package com.fw.gps.xinmai.gdchb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.StandIn;
import com.fw.gps.standin.TrackingServer;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.BottomMenuDialog;
import com.fw.gps.xinmai.gdchb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceListTest {
	private TrackingServer server;
	private AppConfig config;
	private DeviceList list;
	private ListView rows;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// The same AppConfig instance the screens write to, read by the tests to check what
		// selecting a row stored.
		config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
		StandIn.login("demo", "123456");
		list = StandIn.build(DeviceList.class).setup().get();
		rows = (ListView) list.findViewById(R.id.deviceListView);
		// Started intents are cleared after building the list, so tests see only activities their
		// own taps start.
		StandIn.clearStarted();
	}

	@After
	public void tearDown() {
		StandIn.stop(server);
	}

	private String label(int id) {
		return ((Button) list.findViewById(id)).getText().toString();
	}

	@Test
	public void theFilterButtonsCountAndFilterAndTheSearchBoxNarrowsTheList() {
		// The buttons show 2 online, 1 offline, 1 alarm and 1 other, and 2+1+1+1 = 5, so in this
		// data each device falls in exactly one of the four groups.
		StandIn.waitFor(() -> rows.getAdapter().getCount() == 5);
		assertTrue(label(R.id.btnAll).endsWith("(5)"));
		assertTrue(label(R.id.btnOnline).endsWith("(2)"));
		assertTrue(label(R.id.btnOffline).endsWith("(1)"));
		assertTrue(label(R.id.btnAlarm).endsWith("(1)"));
		assertTrue(label(R.id.btnOther).endsWith("(1)"));
		StandIn.tap(list.findViewById(R.id.btnOnline));
		assertEquals(2, rows.getAdapter().getCount());
		StandIn.tap(list.findViewById(R.id.btnAll));
		((EditText) list.findViewById(R.id.deviceSearchText)).setText("0102");
		assertEquals(1, rows.getAdapter().getCount());
	}

	@Test
	public void refreshReloadsTheListFromTheServer() throws Exception {
		// Changing the second device's status on the server shows up only after refresh, raising
		// the online count from 2 to 3.
		server.data().getJSONArray("devices").getJSONObject(1).put("status", 1);
		StandIn.tap(list.findViewById(R.id.refreshBtn));
		StandIn.waitFor(() -> label(R.id.btnOnline).endsWith("(3)"));
	}

	/** A row as the list shows it, once the list is loaded. */
	private android.view.View row(int position) {
		// The wait needs both the loaded adapter and enough laid-out children, because getChildAt
		// indexes the views currently on screen, not the adapter.
		StandIn.waitFor(() -> rows.getAdapter().getCount() == 5 && rows.getChildCount() > position);
		StandIn.assertNoOverlap(rows);
		return rows.getChildAt(position);
	}

	@Test
	public void touchingARowOrItsLocateButtonSelectsItsDeviceAndBroadcastsIt() {
		// Row 1 is device 102. Selecting it stores its id, its command string and model 97, and
		// sends the "com.fw.gps.device" broadcast with deviceId 102, which HomeTest relies on.
		StandIn.tap(row(1).findViewById(R.id.deviceItemLayout));
		assertEquals(102, config.getSelectedDevice());
		assertEquals("1-0-1-1-1-1-1-1-1-1", config.getCommand());
		assertEquals(97, config.getSelectedDeviceModel());
		List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.fw.gps.device", last.getAction());
		assertEquals(102, last.getIntExtra("deviceId", 0));
		// The locate button selects its row's device as well: row 0 gives device 101 with model
		// 1108.
		StandIn.tap(row(0).findViewById(R.id.btn_lbs));
		assertEquals(101, config.getSelectedDevice());
		assertEquals(1108, config.getSelectedDeviceModel());
	}

	private BottomMenuDialog menu(int position) {
		// Each call taps the row's detail button again and returns the newest dialog once it is on
		// display, so every test step works on a fresh menu.
		StandIn.tap(row(position).findViewById(R.id.btn_detail));
		return StandIn.onDisplay((BottomMenuDialog) ShadowDialog.getLatestDialog());
	}

	@Test
	public void theRowMenuOpensInfoPhoneSettingsAndSms() {
		StandIn.tap(menu(0).button1);
		Intent info = shadowOf(list).getNextStartedActivity();
		assertEquals(DeviceInfo.class.getName(), info.getComponent().getClassName());
		// DeviceInfo is opened with isme "10", the value DeviceInfoTest uses for a page reached
		// from the list.
		assertEquals("10", info.getStringExtra("isme"));
		StandIn.tap(menu(0).button2);
		assertEquals(PhoneInfo.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		StandIn.tap(menu(0).button3);
		assertEquals(SMSActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSimEntriesOpenTheSimPagesTheServerNames() {
		StandIn.tap(menu(0).button4);
		// The SIM link is started only after a later reply, so the test polls with peek before
		// taking it; its data carries row 0's iccid.
		StandIn.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent sim = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sim.getAction());
		assertTrue(sim.getDataString().contains("iccid=89860000000000000101"));
		StandIn.tap(menu(0).button5);
		// button5 shows a second dialog whose LinearLayout's first child is the entry that leads
		// to Web, with a different iccid in its url.
		StandIn.tap(((LinearLayout) shadowOf(StandIn.dialog()).getView()).getChildAt(0));
		StandIn.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent web = shadowOf(list).getNextStartedActivity();
		assertEquals(Web.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").contains("iccid=89860000000000090101"));
		Web page = StandIn.build(Web.class, web).setup().get();
		assertEquals(list.getString(R.string.title_camera_sim_page), ((TextView) page.findViewById(R.id.web_title)).getText().toString());
		// Web must title itself title_camera_sim_page and load exactly the url it was given.
		assertEquals(web.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
