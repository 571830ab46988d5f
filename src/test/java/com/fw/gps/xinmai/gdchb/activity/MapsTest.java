/*
 * Robolectric tests of the map screens: the live monitoring view on the Baidu and Google maps, the
 * history range picker, both playback views and the alarm position view. setUp starts a
 * TrackingServer through StandIn and logs the demo account in. tearDown stops that server. Tests
 * edit server.data() before building a screen and read back what the screens store in the shared
 * AppConfig. Setting the map type to 1 before building makes the screens take their Google map
 * path.
 */
package com.fw.gps.xinmai.gdchb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.PolylineOptions;
import com.fw.gps.StandIn;
import com.fw.gps.standin.TrackingServer;
import com.fw.gps.util.AppConfig;
import com.fw.gps.xinmai.gdchb.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsTest {
	/**
	 * The server started in setUp, whose JSON data the tests edit before building a screen.
	 */
	private TrackingServer server;
	/**
	 * App settings shared with the screens. Tests read the selected device and command that
	 * screens write, and set the map type or user id before building a screen.
	 */
	private AppConfig config;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// Every test here runs as the demo account unless it changes the user id afterwards.
		StandIn.login("demo", "123456");
		config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		StandIn.stop(server);
	}

	/**
	 * Builds the intent the playback screens read: the start and end of the range as text, plus
	 * showlbs set to true.
	 */
	private static Intent range(String start, String end) {
		return new Intent().putExtra("start", start).putExtra("end", end).putExtra("showlbs", true);
	}

	@Test
	public void allDevicesAreMarkedOnTheBaiduMapAndTheModeButtonStepsThroughThem() throws Exception {
		// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f…", so the first 19 characters are the
		// date and time to the second. 90 * 60000 ms is 90 minutes before now, which the info
		// window below is expected to show as "1 h 30 min".
		String lastMove = new java.sql.Timestamp(System.currentTimeMillis() - 90 * 60000L).toString().substring(0, 19);
		// Gives the third device a single history entry at that moment with speed 30.
		server.data().getJSONArray("devices").getJSONObject(2).put("history",
				new org.json.JSONArray().put(new org.json.JSONObject().put("time", lastMove).put("speed", 30)));
		Monitoring monitoring = StandIn.build(Monitoring.class).setup().get();
		MapView map = (MapView) monitoring.findViewById(R.id.map);
		// Five marker views are expected, one per device in the server data.
		StandIn.waitFor(() -> map.getChildCount() == 5);
		for (int i = 0; i < map.getChildCount(); i++) {
			View marker = map.getChildAt(i);
			View icon = marker.findViewById(R.id.icon);
			// Each marker's icon must sit centred in its marker, within 1 px on both axes.
			assertEquals(marker.getWidth() / 2, icon.getLeft() + icon.getWidth() / 2, 1);
			assertEquals(marker.getHeight() / 2, icon.getTop() + icon.getHeight() / 2, 1);
		}
		float zoom = map.getMap().getMapStatus().zoom;
		// Zooming in and then out must bring the level back to where it started. Each tap also
		// checks the control's size through tapMapControl.
		tapMapControl(monitoring.findViewById(R.id.zoom_in));
		assertEquals(zoom + 1, map.getMap().getMapStatus().zoom, 1e-6);
		tapMapControl(monitoring.findViewById(R.id.zoom_out));
		assertEquals(zoom, map.getMap().getMapStatus().zoom, 1e-6);
		// The third marker is device 103. Selecting it stores that id and a command of ten fields,
		// all 1.
		StandIn.tap(map.getChildAt(2));
		assertEquals(103, config.getSelectedDevice());
		assertEquals("1-1-1-1-1-1-1-1-1-1", config.getCommand());
		// The address arrives asynchronously, so the test waits for it before checking the info
		// window.
		StandIn.waitFor(() -> ((TextView) monitoring.findViewById(R.id.address_text)).getText().toString().contains("Chang'an"));
		assertTrue(((TextView) map.findViewById(R.id.infowindow_text)).getText().toString().contains("Stopped for:1 h 30 min")
				&& ((TextView) map.findViewById(R.id.infowindow_text)).getText().toString().contains("\nSpeed:0.0Km/h"));
		assertTrue(((TextView) monitoring.findViewById(R.id.refresh_text)).getText().length() > 0);
		Button mode = (Button) monitoring.findViewById(R.id.mode_button);
		// The mode button cycles normal, then location, then device mode. Device mode selects the
		// first device, 101.
		tapMapControl(mode);
		assertEquals(monitoring.getString(R.string.normal_mode), ((TextView) monitoring.findViewById(R.id.title_text)).getText().toString());
		StandIn.tap(mode);
		assertEquals(monitoring.getString(R.string.location_mode), ((TextView) monitoring.findViewById(R.id.title_text)).getText().toString());
		StandIn.tap(mode);
		assertEquals(monitoring.getString(R.string.device_mode), ((TextView) monitoring.findViewById(R.id.title_text)).getText().toString());
		assertEquals(101, config.getSelectedDevice());
	}

	@Test
	public void withoutDevicesTheModeButtonGoesBackToTheWholeMap() {
		// User 4 has no devices, so the mode button goes from location mode straight back to
		// normal mode.
		config.setUserId(4);
		Monitoring monitoring = StandIn.build(Monitoring.class).setup().get();
		StandIn.settle();
		Button mode = (Button) monitoring.findViewById(R.id.mode_button);
		StandIn.tap(mode);
		assertEquals(monitoring.getString(R.string.location_mode), ((TextView) monitoring.findViewById(R.id.title_text)).getText().toString());
		StandIn.tap(mode);
		assertEquals(monitoring.getString(R.string.normal_mode), ((TextView) monitoring.findViewById(R.id.title_text)).getText().toString());
	}

	/** Touches a map control, which is at least a finger's size (48dp) with its word inside. */
	private static void tapMapControl(View control) {
		// For example, at density 2.0 the control must be at least 96 by 96 px.
		float dp = control.getResources().getDisplayMetrics().density;
		// The control must be a TextView, such as a Button, so that its label can be measured.
		TextView word = (TextView) control;
		// The label's drawn width must fit within the control's width.
		assertTrue(control.getWidth() >= 48 * dp && control.getHeight() >= 48 * dp
				&& word.getPaint().measureText(word.getText().toString()) <= control.getWidth());
		StandIn.tap(control);
	}

	@Test
	public void theGoogleMapGetsAMarkerPerDeviceAndAMarkerTapSelectsIt() {
		// Map type 1 selects the Google screens.
		config.setMapType(1);
		MonitoringG monitoring = StandIn.build(MonitoringG.class).setup().get();
		GoogleMap map = ((SupportMapFragment) monitoring.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		StandIn.waitFor(() -> map.markers.size() >= 5);
		// The countdown label must read like "Refresh in 15 s" once the first load is done.
		StandIn.waitFor(() -> ((TextView) monitoring.findViewById(R.id.txt_countdown)).getText().toString().matches("Refresh in [0-9]+ s"));
		Marker car = null;
		for (Marker marker : map.markers) {
			// The snippet carries the device id as text. The loop keeps the last marker for 102.
			if ("102".equals(marker.getSnippet())) {
				car = marker;
			}
		}
		// Calls the listener directly, as a marker tap would.
		map.markerClickListener.onMarkerClick(car);
		assertEquals(102, config.getSelectedDevice());
		// Device 102's command differs from 103's only in its second field, 0 here.
		assertEquals("1-0-1-1-1-1-1-1-1-1", config.getCommand());
	}

	@Test
	public void historyChecksTheRangeAndOpensThePlaybackForTheMapType() {
		DeviceHistory history = StandIn.build(DeviceHistory.class).setup().get();
		// updateDate months run from zero, so (2099, 0, 1) is 1 January 2099. Play must refuse
		// this start date with the range error toast.
		StandIn.tap(history.findViewById(R.id.history_start));
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2099, 0, 1);
		StandIn.tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE));
		// Runs the main looper so the date listener has stored the start before play is tapped.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		StandIn.tap(history.findViewById(R.id.history_play));
		assertEquals(history.getString(R.string.query_time_range_error_tips), ShadowToast.getTextOfLatestToast());

		// (2026, 11, 11) is 11 December 2026, hence the "2026-12-11 " prefix checked below.
		StandIn.tap(history.findViewById(R.id.history_start));
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 11, 11);
		StandIn.tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Clears earlier starts so the next started activity read is the one play opens.
		StandIn.clearStarted();
		StandIn.tap(history.findViewById(R.id.history_play));
		Intent playback = shadowOf(history).getNextStartedActivity();
		assertEquals(DeviceHistoryView.class.getName(), playback.getComponent().getClassName());
		assertTrue(playback.getStringExtra("start").startsWith("2026-12-11 "));

		// The map type is changed on the screen that is already open. The next play must open the
		// Google playback, so the type is read at tap time.
		config.setMapType(1);
		StandIn.tap(history.findViewById(R.id.history_play));
		assertEquals(DeviceHistoryViewG.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBaiduPlaybackDrawsTheTrackAndStepsAndPlays() {
		DeviceHistoryView playback = StandIn.build(DeviceHistoryView.class,
				range("2026-12-11 00:00:00", "2026-12-11 23:59:59")).setup().get();
		MapView map = (MapView) playback.findViewById(R.id.map);
		StandIn.waitFor(() -> !map.getMap().getOverlays().isEmpty());
		// The track for that day is expected to be one polyline of six points.
		assertEquals(6, ((PolylineOptions) map.getMap().getOverlays().get(0).options).points.size());
		SeekBar steps = (SeekBar) playback.findViewById(R.id.SeekBar_play);
		float zoom = map.getMap().getMapStatus().zoom;
		tapMapControl(playback.findViewById(R.id.imageButton_zoom_out));
		assertEquals(zoom - 1, map.getMap().getMapStatus().zoom, 1e-6);
		// Step 3 centres the map on that point's latitude, 22.542.
		steps.setProgress(3);
		assertEquals(22.542, map.getMap().getMapStatus().target.latitude, 1e-6);
		String info = ((TextView) map.findViewById(R.id.textView_text)).getText().toString();
		// (?s) lets .* cross line breaks. The text must match, for example, "…\nPosition:GPS
		// position\nSpeed:30.0Km/h  Direction:East\n…Distance:1.2km".
		assertTrue(info, info.matches("(?s).*\\nPosition:[A-Z]+ position\\nSpeed:[0-9.]+Km/h  Direction:[A-Za-z]+\\n.*Distance:[0-9.]+k?m"));
		steps.setProgress(0);
		info = ((TextView) map.findViewById(R.id.textView_text)).getText().toString();
		// Step 0 is the first point, a GPS fix of Truck 101.
		assertTrue(info, info.startsWith("Truck 101 GPS\n") && info.contains("Position:GPS position"));
		View infoView = null;
		View marker = null;
		for (int i = 0; i < map.getChildCount(); i++) {
			View child = map.getChildAt(i);
			if (child.findViewById(R.id.textView_text) != null) {
				infoView = child;
			} else if (((MapViewLayoutParams) child.getLayoutParams()).position.latitude == 22.54) {
				marker = child;
			}
		}
		// The info window must end above the marker's vertical centre and begin left of the
		// marker.
		assertTrue(infoView.getBottom() <= (marker.getTop() + marker.getBottom()) / 2 && infoView.getLeft() < marker.getLeft());
		((CheckBox) playback.findViewById(R.id.check_box_start)).setChecked(true);
		// Checking the start box plays until the seek bar reaches its maximum.
		StandIn.waitFor(() -> steps.getProgress() == steps.getMax());
		((CheckBox) playback.findViewById(R.id.check_box_start)).setChecked(false);
		// After play stops, the seek bar must be usable again.
		assertTrue(steps.isEnabled());

		// A day without data must show the no_data toast and close the screen.
		DeviceHistoryView empty = StandIn.build(DeviceHistoryView.class,
				range("2025-01-01 00:00:00", "2025-01-01 23:59:59")).setup().get();
		StandIn.waitFor(empty::isFinishing);
		assertEquals(empty.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theGooglePlaybackDrawsTheTrackLine() {
		config.setMapType(1);
		DeviceHistoryViewG playback = StandIn.build(DeviceHistoryViewG.class,
				range("2026-12-11 00:00:00", "2026-12-11 23:59:59")).setup().get();
		GoogleMap map = ((SupportMapFragment) playback.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Waits for the track line, which is expected to hold the same six points as the Baidu
		// track.
		StandIn.waitFor(() -> !map.polylines.isEmpty());
		assertEquals(6, map.polylines.get(0).getPoints().size());
		// stepping moves the point's marker rather than adding more
		int shown = map.markers.size();
		SeekBar steps = (SeekBar) playback.findViewById(R.id.progressSeekBar);
		// Steps through positions 1 to 5 of the six points.
		for (int i = 1; i < 6; i++) {
			steps.setProgress(i);
		}
		assertEquals(shown, map.markers.size());
	}

	@Test
	public void anAlarmMessagesPlaceIsShownOnTheMap() {
		// The position screen takes its place, the device and the alarm text from these extras.
		Intent intent = new Intent().putExtra("lat", 22.5431).putExtra("lng", 114.0579).putExtra("name", "Truck 101")
				.putExtra("createDate", "2026-12-11 08:40").putExtra("sn", "868120000000101").putExtra("warn", "Vibration");
		DeviceMessagePosition position = StandIn.build(DeviceMessagePosition.class, intent).setup().get();
		MapView map = (MapView) position.findViewById(R.id.activity_equipment_messageposition_mapview);
		// The address lookup is asynchronous, so the test waits for the street name.
		StandIn.waitFor(() -> ((TextView) position.findViewById(R.id.activity_equipment_messageposition_address)).getText().toString().contains("Shennan"));
		// The map must be centred on the latitude passed in.
		assertEquals(22.5431, map.getMap().getMapStatus().target.latitude, 1e-6);
		assertTrue(((TextView) position.findViewById(R.id.activity_equipment_messageposition_warn)).getText().toString().startsWith("Vibration"));
		assertTrue(map.getChildCount() > 0);
		// The first child is placed by geographic position, as a marker.
		assertTrue(((MapViewLayoutParams) map.getChildAt(0).getLayoutParams()).position != null);
	}
}
