/*
 * Robolectric tests of the report and tool screens: geofences, the stop report, the trip report,
 * the status sheet, the panorama, nearby search and offline maps. setUp logs the demo account in
 * and keeps the first device's geofences array from the server data. The fence test reads back
 * what the editors saved from that array, because org.json hands out the contained array itself.
 * pickDate confirms the latest date dialog. phoneAt feeds the screen a GPS fix. Both helpers then
 * run the main looper, so the screen has handled the input before the test goes on.
 */
package com.fw.gps.xinmai.gdchb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.fw.gps.StandIn;
import com.fw.gps.standin.TrackingServer;
import com.fw.gps.util.AppConfig;
import com.fw.gps.xinmai.gdchb.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportsTest {
	private TrackingServer server;
	/**
	 * The first device's geofences as held in the server data, read after saves and deletes.
	 */
	private JSONArray fences;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.login("demo", "123456");
		fences = server.data().getJSONArray("devices").getJSONObject(0).getJSONArray("geofences");
	}

	@After
	public void tearDown() {
		StandIn.stop(server);
	}

	private static void pickDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months run from zero: (2026, 11, 11) is 11 December 2026.
		picker.updateDate(year, month, day);
		StandIn.tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void phoneAt(android.app.Activity screen, double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The shadow LocationManager hands this fix to the screen's location listeners.
		shadowOf((LocationManager) screen.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void geofencesAreListedEditedAddedAndDeleted() throws Exception {
		DeviceZone zones = StandIn.build(DeviceZone.class).setup().get();
		ListView list = (ListView) zones.findViewById(R.id.list);
		// The server starts with two fences.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
		StandIn.assertNoOverlap(list);

		StandIn.clearStarted();
		// Tapping a row starts the point editor. The test then builds that editor from the started
		// intent.
		StandIn.tap(list.getChildAt(0));
		Intent edit = shadowOf(zones).getNextStartedActivity();
		assertEquals(DeviceZonePoint.class.getName(), edit.getComponent().getClassName());
		DeviceZonePoint editor = StandIn.build(DeviceZonePoint.class, edit).setup().get();
		assertEquals("Depot", ((EditText) editor.findViewById(R.id.editText_name)).getText().toString());
		((SeekBar) editor.findViewById(R.id.seekBar_Radius)).setProgress(9);
		// With the radius bar at step 9, saving must return result code 1 and store a radius of
		// "1000".
		StandIn.tap(editor.findViewById(R.id.button_save));
		StandIn.waitFor(editor::isFinishing);
		assertEquals(1, shadowOf(editor).getResultCode());
		assertEquals("1000", fences.getJSONObject(0).getString("radius"));

		// Map type 1 together with the New extra opens the Google editor for a new fence.
		AppConfig.getInstance(RuntimeEnvironment.getApplication()).setMapType(1);
		DeviceZonePointG added = StandIn.build(DeviceZonePointG.class, new Intent().putExtra("New", true)).setup().get();
		// The new fence takes the phone's position, so its stored latitude reads "22.55".
		phoneAt(added, 22.55, 114.06);
		((EditText) added.findViewById(R.id.editText_name)).setText("Warehouse");
		StandIn.tap(added.findViewById(R.id.button_save));
		StandIn.waitFor(added::isFinishing);
		assertEquals("Warehouse", fences.getJSONObject(2).getString("fenceName"));
		assertEquals("22.55", fences.getJSONObject(2).getString("lat"));

		// Returns result 1 to the list, which then reloads and shows the third fence.
		shadowOf(zones).receiveResult(edit, 1, null);
		StandIn.waitFor(() -> list.getAdapter().getCount() == 3);
		// Long-clicks the second row, picks the dialog's second item, then confirms, which must
		// delete one fence.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		shadowOf(StandIn.dialog()).clickOnItem(1);
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> fences.length() == 2 && list.getAdapter().getCount() == 2);
	}

	@Test
	public void theStopReportListsTheStopsOfTheChosenDays() {
		Parking parking = StandIn.build(Parking.class).setup().get();
		// Custom range, with both dates set to 11 December 2026.
		StandIn.tap(parking.findViewById(R.id.customRadio));
		StandIn.tap(parking.findViewById(R.id.editText4));
		pickDate(2026, 11, 11);
		StandIn.tap(parking.findViewById(R.id.editText5));
		pickDate(2026, 11, 11);
		StandIn.clearStarted();
		StandIn.tap(parking.findViewById(R.id.button3));
		StandIn.waitFor(() -> shadowOf(parking).peekNextStartedActivity() != null);
		ParkingView view = StandIn.build(ParkingView.class, shadowOf(parking).getNextStartedActivity()).setup().get();
		ListView stops = (ListView) view.findViewById(R.id.lv_parking);
		assertEquals(2, stops.getAdapter().getCount());
		StandIn.assertNoOverlap(stops);
		android.view.View row = stops.getAdapter().getView(0, null, stops);
		assertTrue(((TextView) row.findViewById(R.id.address)).getText().toString().contains("Shennan"));
		// The first stop's duration text is expected to contain "12".
		assertTrue(((TextView) row.findViewById(R.id.time_diff)).getText().toString().contains("12"));

		StandIn.tap(parking.findViewById(R.id.editText4));
		// A start of 12 December and an end of 10 December puts the start after the end, so the
		// error dialog must appear.
		pickDate(2026, 11, 12);
		StandIn.tap(parking.findViewById(R.id.editText5));
		pickDate(2026, 11, 10);
		StandIn.tap(parking.findViewById(R.id.button3));
		assertEquals(parking.getString(R.string.TimeErrorMessage), StandIn.dialogMessage());
	}

	@Test
	public void theTripReportShowsADaysTripsAndOpensATripsTrack() throws Exception {
		// Gives the second trip a data string whose fifth dash-separated field is empty.
		server.data().getJSONArray("devices").getJSONObject(0).getJSONArray("trips").getJSONObject(1).put("obdData", "12.4-1-0-35--0-0-0-0");
		TravelReport report = StandIn.build(TravelReport.class).setup().get();
		StandIn.tap(report.findViewById(R.id.report_date_button));
		// The date button starts CalendarView for a result. The test builds that screen, confirms
		// a date and returns its result by hand.
		Intent calendar = shadowOf(report).getNextStartedActivityForResult().intent;
		CalendarView picker = StandIn.build(CalendarView.class, calendar).setup().get();
		((android.widget.DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2026, 11, 11);
		StandIn.tap(picker.findViewById(R.id.calendar_ok));
		shadowOf(report).receiveResult(calendar, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		ListView trips = (ListView) report.findViewById(R.id.report_listView);
		StandIn.waitFor(() -> trips.getAdapter() != null && trips.getAdapter().getCount() == 2);
		// The chosen day is shown as year/month/day.
		assertEquals("2026/12/11", ((TextView) report.findViewById(R.id.report_date_button)).getText().toString());
		StandIn.waitFor(() -> trips.getChildCount() == 2);
		// a row reused for a trip without field 4 shows none
		android.view.View reused = trips.getAdapter().getView(1, trips.getAdapter().getView(0, null, trips), trips);
		assertEquals("", ((TextView) reused.findViewById(R.id.obd_text_4)).getText().toString());
		android.view.View row = trips.getChildAt(0);
		assertTrue(((TextView) row.findViewById(R.id.start_address_text)).getText().toString().contains("Futian Port"));
		// Tapping a header expands that row's detail area.
		StandIn.tap(row.findViewById(R.id.header_layout));
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.detail_layout).getVisibility());
		StandIn.assertNoOverlap(trips);
		StandIn.clearStarted();
		StandIn.tap(row.findViewById(R.id.history_button));
		StandIn.waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
		Intent track = shadowOf(report).getNextStartedActivity();
		// The history button passes the trip's own start and end, 08:30:00 to 08:40:59.
		assertEquals("2026/12/11 08:30:00", track.getStringExtra("start"));
		assertEquals("2026/12/11 08:40:59", track.getStringExtra("end"));

		// The left button moves to the previous day, which has no trips, so the no_history toast
		// appears.
		StandIn.tap(report.findViewById(R.id.report_date_left_button));
		StandIn.waitFor(() -> report.getString(R.string.no_history).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theStatusSheetShowsTheDevicesRows() throws Exception {
		StateAnalysis sheet = StandIn.build(StateAnalysis.class).setup().get();
		ListView rows = (ListView) sheet.findViewById(R.id.deviceList);
		// Waits for at least seven rows.
		StandIn.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 7);
		StandIn.assertNoOverlap(rows);
		// Changes the first device's voltage. A new sheet must show it with a " V" unit in its
		// second row.
		server.data().getJSONArray("devices").getJSONObject(0).put("voltage", "11.8");
		StateAnalysis later = StandIn.build(StateAnalysis.class).setup().get();
		ListView laterRows = (ListView) later.findViewById(R.id.deviceList);
		StandIn.waitFor(() -> laterRows.getAdapter() != null && laterRows.getAdapter().getCount() >= 7);
		assertEquals("11.8 V", ((TextView) laterRows.getAdapter().getView(1, null, laterRows).findViewById(R.id.value)).getText().toString());

		// a sheet without car rows still shows the device rows under their header
		server.data().getJSONArray("devices").getJSONObject(0).getJSONObject("statusSheet").remove("carStatus");
		ListView deviceRows = (ListView) StandIn.build(StateAnalysis.class).setup().get().findViewById(R.id.deviceList);
		// Without car rows, six rows remain.
		StandIn.waitFor(() -> deviceRows.getAdapter() != null && deviceRows.getAdapter().getCount() == 6);
	}

	@Test
	public void thePanoramaShowsTheDevicesPlaceAndHeading() {
		PanoView pano = StandIn.build(PanoView.class).setup().get();
		PanoramaView view = (PanoramaView) pano.findViewById(R.id.panorama);
		// The panorama opens at the device's position and heading, 90 degrees.
		StandIn.waitFor(() -> view.latitude == 22.5431);
		assertEquals(114.0579, view.longitude, 1e-6);
		assertEquals(90, view.heading, 0.001);
	}

	@Test
	public void nearbyPlacesAreSearchedAroundThePhone() {
		Navigation navigation = StandIn.build(Navigation.class).setup().get();
		// Sets the phone position that the bank search must put into its URL as
		// "location=22.54,114.03".
		phoneAt(navigation, 22.54, 114.03);
		StandIn.clearStarted();
		StandIn.tap(navigation.findViewById(R.id.btn_bank));
		Intent search = shadowOf(navigation).getNextStartedActivity();
		assertEquals(NavigationView.class.getName(), search.getComponent().getClassName());
		assertTrue(search.getStringExtra("url").contains("location=22.54,114.03"));
		NavigationView page = StandIn.build(NavigationView.class, search).setup().get();
		// The results page must load exactly the URL it was given.
		assertEquals(search.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void offlineMapsDownloadPauseAndRemoveACity() {
		OfflineMap maps = StandIn.build(OfflineMap.class).setup().get();
		ListView cities = (ListView) maps.findViewById(R.id.cityRecordList);
		// Four cities are listed before anything is downloaded.
		assertEquals(4, cities.getAdapter().getCount());
		StandIn.waitFor(() -> cities.getChildCount() == 4);
		StandIn.tap(cities.getChildAt(0));
		// Confirms the download that tapping the first city offers.
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.tap(maps.findViewById(R.id.localMapListBtn));
		ListView downloads = (ListView) maps.findViewById(R.id.updateItemList);
		assertEquals(1, downloads.getAdapter().getCount());
		StandIn.waitFor(() -> downloads.getChildCount() == 1);
		StandIn.tap(downloads.getChildAt(0).findViewById(R.id.start));
		// The first tap on start pauses the download. The test waits for the label to change to
		// the given text.
		StandIn.waitFor(() -> "开始".equals(((TextView) downloads.getChildAt(0).findViewById(R.id.start)).getText().toString()));
		// Records the ratio at the pause, which must be below "100%".
		String paused = ((TextView) downloads.getChildAt(0).findViewById(R.id.ratio)).getText().toString();
		// Tapping again resumes the download, which then runs to "100%".
		StandIn.tap(downloads.getChildAt(0).findViewById(R.id.start));
		StandIn.waitFor(() -> "100%".equals(((TextView) downloads.getChildAt(0).findViewById(R.id.ratio)).getText().toString()));
		assertTrue(paused, !"100%".equals(paused));
		StandIn.tap(downloads.getChildAt(0).findViewById(R.id.delete));
		// Deleting the city empties the downloads list.
		assertEquals(0, downloads.getAdapter().getCount());
	}
}
