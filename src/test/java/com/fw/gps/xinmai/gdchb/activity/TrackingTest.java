/*
 * Exercises the DeviceTracking screen under Robolectric against a server started for each test. It
 * covers the map marker, the address and info lines, the status wording, the map buttons,
 * commands, the share link, session expiry and opening other screens. setUp logs in and builds the
 * screen, then waits until the map has a child view and both text fields show the first device's
 * address and number, so each test starts from a loaded position. Tests change the server's device
 * JSON and tap ButtonRefresh to make the screen fetch again.
 */
package com.fw.gps.xinmai.gdchb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.PolylineOptions;
import com.fw.gps.StandIn;
import com.fw.gps.standin.TrackingServer;
import com.fw.gps.util.AppConfig;
import com.fw.gps.xinmai.gdchb.R;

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
public class TrackingTest {
	private TrackingServer server;
	private DeviceTracking tracking;
	private MapView map;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.login("demo", "123456");
		tracking = StandIn.build(DeviceTracking.class).setup().get();
		map = (MapView) tracking.findViewById(R.id.bmapView);
		// A child view on the map is the marker; the tests read it as the last child.
		StandIn.waitFor(() -> map.getChildCount() > 0 && text(R.id.TextViewAddress).contains("Shennan")
				&& text(R.id.TextViewInfo).contains("868120000000101"));
	}

	@After
	public void tearDown() {
		StandIn.stop(server);
	}

	private String text(int id) {
		return ((TextView) tracking.findViewById(id)).getText().toString();
	}

	@Test
	public void trackingPutsTheDeviceOnTheMapWithItsAddressAndInfo() throws Exception {
		// The marker's position is read from the MapViewLayoutParams of the last map child.
		MapViewLayoutParams marker = (MapViewLayoutParams) map.getChildAt(map.getChildCount() - 1).getLayoutParams();
		assertEquals(22.5431, marker.position.latitude, 1e-6);
		assertEquals(114.0579, marker.position.longitude, 1e-6);
		assertTrue(text(R.id.TextViewAddress).contains("Shennan Road"));
		assertTrue(text(R.id.TextViewInfo).contains("868120000000101"));
		assertTrue(text(R.id.TextViewInfo), text(R.id.TextViewInfo).contains(tracking.getString(R.string.direction_east)));

		JSONObject truck = server.data().getJSONArray("devices").getJSONObject(0);
		// Moving device 0 on the server and refreshing must move the marker to the new latitude.
		truck.put("lat", 22.55).put("lng", 114.06);
		StandIn.tap(tracking.findViewById(R.id.ButtonRefresh));
		StandIn.waitFor(() -> ((MapViewLayoutParams) map.getChildAt(map.getChildCount() - 1).getLayoutParams()).position.latitude == 22.55);
	}

	@Test
	public void navigatingBeforeTheFirstPositionOpensNothing() {
		// With login type 1 and the server's monitor held, the new screen has no position yet, so
		// tapping navigate must start no activity.
		AppConfig.getInstance(tracking).setLoginType(1);
		synchronized (server) {
			DeviceTracking early = StandIn.build(DeviceTracking.class).setup().get();
			StandIn.clearStarted();
			StandIn.tap(early.findViewById(R.id.ButtonNavigate));
			assertNull(shadowOf(early).getNextStartedActivity());
		}
	}

	@Test
	public void theStatusTellsHowLongTheDeviceHasBeenStoppedOrOffline() throws Exception {
		JSONObject truck = server.data().getJSONArray("devices").getJSONObject(0);
		// A speed of 0 with a position 25 minutes old and no history must read Stopped 25 min.
		truck.put("speed", 0).put("positionTime", ago(25 * 60000L)).remove("history");
		StandIn.tap(tracking.findViewById(R.id.ButtonRefresh));
		StandIn.waitFor(() -> text(R.id.TextViewInfo).contains("Status:Stopped 25 min "));
		// Status 2 with a time 3 days 5 hours ago must read Offline for 3 days, so the leftover
		// hours are not shown.
		truck.put("status", 2).put("positionTime", ago((3 * 24 + 5) * 3600000L));
		StandIn.tap(tracking.findViewById(R.id.ButtonRefresh));
		StandIn.waitFor(() -> text(R.id.TextViewInfo).contains("Status:Offline for 3 days "));
	}

	private static String ago(long millis) {
		// Formats now minus millis as yyyy-MM-dd HH:mm:ss in the JVM's default time zone.
		// Timestamp.toString adds fractional seconds after the 19th character, and substring cuts
		// them off: 25 minutes before 12:00:00.5 gives a time of 11:35:00.
		return new java.sql.Timestamp(System.currentTimeMillis() - millis).toString().substring(0, 19);
	}

	@Test
	public void theMapButtonsChangeTypeTrafficAndTheRouteToThePhone() {
		// The tests read the map's mapType, trafficEnabled, myLocationData and overlays directly
		// to check each button.
		BaiduMap baidu = map.getMap();
		StandIn.tap(tracking.findViewById(R.id.CheckBox02));
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baidu.mapType);
		StandIn.tap(tracking.findViewById(R.id.CheckBox03));
		assertTrue(baidu.trafficEnabled);

		Location phone = new Location(LocationManager.GPS_PROVIDER);
		phone.setLatitude(22.5400);
		phone.setLongitude(114.0300);
		phone.setAccuracy(10);
		// A simulated GPS fix must reach the map as its own location before locate-me can centre
		// the map there.
		shadowOf((LocationManager) tracking.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(phone);
		StandIn.waitFor(() -> baidu.myLocationData != null);
		StandIn.tap(tracking.findViewById(R.id.ButtonLocateMe));
		assertEquals(22.54, baidu.getMapStatus().target.latitude, 1e-6);
		// The route is one polyline of two points, between the phone and the device, and the
		// distance must be shown in km.
		StandIn.tap(tracking.findViewById(R.id.checkBoxRoute));
		StandIn.waitFor(() -> !baidu.getOverlays().isEmpty());
		assertEquals(2, ((PolylineOptions) baidu.getOverlays().get(0).options).points.size());
		StandIn.waitFor(() -> text(R.id.TextViewDistance).contains("km"));
	}

	@Test
	public void aCommandAsksThenTheDeviceAnswersIt() throws Exception {
		// Button02 opens the command panel; the command from LinearLayoutStatusThree must be
		// stored as CABKQJB and answered, with the err_device_response toast expected.
		StandIn.tap(tracking.findViewById(R.id.Button02));
		StandIn.tap(tracking.findViewById(R.id.LinearLayoutStatusThree));
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> tracking.getString(R.string.err_device_response).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject command = server.data().getJSONArray("commands").getJSONObject(0);
		assertEquals("CABKQJB", command.getString("type"));
		assertTrue(command.getBoolean("answered"));
	}

	@Test
	public void theLbsSwitchIsSavedAfterConfirming() throws Exception {
		// Letting the screen finish loading first means the tap and its confirmation save glLbs as
		// 1.
		StandIn.settle();
		StandIn.tap(tracking.findViewById(R.id.checkBoxGlLbs));
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> "1".equals(server.data().optJSONArray("devices").optJSONObject(0).optString("glLbs")));
	}

	@Test
	public void aShareLinkIsMadeForTheChosenTermAndCanBeCancelled() throws Exception {
		StandIn.clearStarted();
		StandIn.tap(tracking.findViewById(R.id.Button04));
		android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		StandIn.tap(sheet.findViewById(R.id.radioButton48h));
		StandIn.tap(sheet.findViewById(R.id.btnConfirm));
		StandIn.waitFor(() -> shadowOf(tracking).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(tracking).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String link = send.getStringExtra(Intent.EXTRA_TEXT).replaceAll("(?s).*(http://\\S+).*", "$1");
		assertTrue(link.contains("hours=48"));
		// The link is fetched over HTTP: it must show the address while shared and not shared
		// after cancelling.
		assertTrue(page(link).contains("Shennan Road"));
		JSONObject truck = server.data().getJSONArray("devices").getJSONObject(0);
		assertTrue(truck.has("shareUntil"));

		StandIn.tap(tracking.findViewById(R.id.Button04));
		StandIn.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.TextViewCancelShare));
		// Cancelling needs a second confirmation in a new dialog before the server drops
		// shareUntil.
		StandIn.tap(StandIn.onDisplay(org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.button_confirm));
		StandIn.waitFor(() -> !truck.has("shareUntil"));
		assertTrue(page(link).contains("not shared"));
	}

	private static String page(String address) throws java.io.IOException {
		// Reads the whole response body as UTF-8, and try-with-resources closes the stream even if
		// reading fails.
		try (java.io.InputStream in = new java.net.URL(address).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	@Test
	public void aFuelCutIsCarriedOutByTheDeviceAndTheStateLineShowsIt() throws Exception {
		// The info line starts with label_yl followed by label_kai, and the fuel-cut command must
		// turn this into label_guan.
		assertTrue(text(R.id.TextViewInfo).contains(tracking.getString(R.string.label_yl) + tracking.getString(R.string.label_kai)));
		StandIn.tap(tracking.findViewById(R.id.Button02));
		StandIn.tap(tracking.findViewById(R.id.LinearLayoutStatusOne));
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> text(R.id.TextViewInfo).contains(tracking.getString(R.string.label_yl) + tracking.getString(R.string.label_guan)));
	}

	@Test
	public void anExpiredSessionLeadsBackToLogin() {
		// After the sessions expire, a refresh must show label_anotherDevice, and its positive
		// button must open Login.
		server.expireSessions();
		StandIn.tap(tracking.findViewById(R.id.ButtonRefresh));
		StandIn.waitFor(() -> tracking.getString(R.string.label_anotherDevice).equals(StandIn.dialogMessage()));
		StandIn.clearStarted();
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Login.class.getName(), shadowOf(tracking).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void historyAndPanoramaOpenFromTheirButtons() {
		StandIn.clearStarted();
		StandIn.tap(tracking.findViewById(R.id.Button01));
		assertEquals(DeviceHistory.class.getName(), shadowOf(tracking).getNextStartedActivity().getComponent().getClassName());
		StandIn.tap(tracking.findViewById(R.id.ButtonPanorama));
		assertEquals(PanoView.class.getName(), shadowOf(tracking).getNextStartedActivity().getComponent().getClassName());
		AppConfig.getInstance(RuntimeEnvironment.getApplication()).getSelectedDevice();
	}
}
