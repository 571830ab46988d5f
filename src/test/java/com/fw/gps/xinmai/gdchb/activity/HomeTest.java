/*
 * Robolectric tests of Home, the summary screen, run after logging in as "demo", which leaves
 * device 101 selected. Home reads the selected device for its name, status and serial number, and
 * keeps following selections made elsewhere through the device broadcast sent by DeviceList and
 * SearchDevice. Further tests check that each entry view starts its screen and that Main, opened
 * from a push with code and objId, builds a home tab that selects the pushed device and opens
 * MESsage.
 */
package com.fw.gps.xinmai.gdchb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
	private TrackingServer server;
	private AppConfig config;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.login("demo", "123456");
		config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
		// Started intents are cleared here so that a test's first getNextStartedActivity returns
		// the screen its own tap started.
		StandIn.clearStarted();
	}

	@After
	public void tearDown() {
		StandIn.stop(server);
	}

	private Home home(Intent intent) {
		return StandIn.build(Home.class, intent).setup().get();
	}

	private String text(Home home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void theSummaryShowsTheSelectedDeviceAndFollowsTheDeviceBroadcast() {
		Home home = home(new Intent());
		// With an empty intent, Home shows device 101, the device left selected by the login.
		assertEquals("Truck 101", text(home, R.id.home_device_name));
		assertEquals("Moving", text(home, R.id.home_device_status));
		DeviceList list = StandIn.build(DeviceList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.deviceListView);
		StandIn.waitFor(() -> rows.getAdapter().getCount() == 5 && rows.getChildCount() > 1);
		// The tap selects device 102 in another screen; the Home built earlier must update to "Van
		// 102" through the broadcast, so it listens while it is alive.
		StandIn.tap(rows.getChildAt(1));
		StandIn.waitFor(() -> "Van 102".equals(text(home, R.id.home_device_name)));
		assertTrue(text(home, R.id.home_device_sn).contains("868120000000102"));
	}

	@Test
	public void theSearchOpensSearchDeviceWithTheTypedWordWhichSelectsAMatch() throws Exception {
		Home home = home(new Intent());
		// a device list that gives no models still selects
		for (int i = 0; i < Application.getArray().length(); i++) {
			Application.getArray().getJSONObject(i).remove("model");
		}
		((EditText) home.findViewById(R.id.home_search_text)).setText("Car");
		StandIn.tap(home.findViewById(R.id.home_search));
		Intent search = shadowOf(home).getNextStartedActivity();
		// The typed word is passed on as the "keyWord" extra, and SearchDevice built from that
		// intent lists the one match for "Car".
		assertEquals("Car", search.getStringExtra("keyWord"));
		SearchDevice found = StandIn.build(SearchDevice.class, search).setup().get();
		ListView rows = (ListView) found.findViewById(R.id.deviceList);
		assertEquals(1, rows.getAdapter().getCount());
		((EditText) found.findViewById(R.id.searchText)).setText("Van");
		// A new search for "Van" replaces the list with one row; tapping it selects device 102 and
		// updates the Home built at the start.
		StandIn.tap(found.findViewById(R.id.searchbtn));
		assertEquals(1, rows.getAdapter().getCount());
		StandIn.waitFor(() -> rows.getChildCount() == 1);
		StandIn.assertNoOverlap(rows);
		StandIn.tap(rows.getChildAt(0));
		assertEquals(102, config.getSelectedDevice());
		assertEquals(0, config.getSelectedDeviceModel());
		StandIn.waitFor(() -> "Van 102".equals(text(home, R.id.home_device_name)));
		assertTrue(text(home, R.id.home_device_sn).contains("868120000000102"));
	}

	@Test
	public void everyEntryOpensItsScreenWithWhatItReads() {
		Home home = home(new Intent());
		int[] entries = { R.id.home_audio, R.id.home_obd, R.id.home_lock, R.id.home_parking, R.id.home_zone, R.id.home_travel,
				R.id.home_state, R.id.home_navigation, R.id.home_offline_map };
		Class<?>[] screens = { Audio.class, OBD.class, WLLock.class, Parking.class, DeviceZone.class, TravelReport.class,
				StateAnalysis.class, Navigation.class, OfflineMap.class };
		// entries[i] must stay paired with screens[i]; only the Audio entry is also checked for
		// the selected device id in its "DeviceID" extra.
		for (int i = 0; i < entries.length; i++) {
			StandIn.tap(home.findViewById(entries[i]));
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (screens[i] == Audio.class) {
				assertEquals(101, next.getIntExtra("DeviceID", 0));
			}
		}
	}

	@Test
	public void aPushOpensMainWhoseSummaryTabSelectsTheMessagesDeviceAndShowsItsAlarms() {
		// Main is built as a push would open it, with code 1 and objId 103. Home is then built
		// from the home tab's own intent, so it receives those extras.
		Main main = StandIn.build(Main.class, new Intent().putExtra("code", 1).putExtra("objId", 103)).setup().get();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_home")).getContentAsIntent();
		Home home = home(tab);
		assertEquals(103, config.getSelectedDevice());
		assertEquals("Car 103", text(home, R.id.home_device_name));
		// The pushed device is selected and shown, and MESsage is started right away without a
		// tap.
		assertEquals(MESsage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
