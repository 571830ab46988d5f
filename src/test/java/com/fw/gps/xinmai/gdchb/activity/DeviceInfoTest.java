/*
 * Robolectric tests that drive the device-detail screens (DeviceInfo, PhoneInfo, BindPhoneChange,
 * Maintenance, WLLock and PhotoUpload) against the TrackingServer returned by StandIn.start().
 * Each test starts that server and logs in as "demo" before it builds any screen, and stops the
 * server afterwards. Each test taps views and waits with StandIn.waitFor for the asynchronous
 * replies. It then checks both what the screen shows and what the server's JSON data now holds,
 * mostly through the first device kept in truck.
 */
package com.fw.gps.xinmai.gdchb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
public class DeviceInfoTest {
	private TrackingServer server;
	/**
	 * First entry of the server's "devices" array, taken once in setUp. Later assertions read
	 * carNum, desc, glLbs, phoneCall1, phoneCall2 and locked from this same object after saves, so
	 * they expect server-side writes to appear here.
	 */
	private JSONObject truck;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.login("demo", "123456");
		// Index 0 is device 101, the one whose IMEI info() waits for; index 1, read later as van,
		// is device 102.
		truck = server.data().getJSONArray("devices").getJSONObject(0);
	}

	@After
	public void tearDown() {
		StandIn.stop(server);
	}

	/**
	 * Builds DeviceInfo with loginType "0" and isme "1" and returns it only once imeiView shows
	 * device 101's IMEI. The page is filled from a server reply, so asserting right after setup
	 * could see empty fields. It also checks that no views on the page overlap.
	 */
	private DeviceInfo info() {
		Intent intent = new Intent().putExtra("loginType", "0").putExtra("isme", "1");
		DeviceInfo info = StandIn.build(DeviceInfo.class, intent).setup().get();
		// The IMEI is the last sign of a filled page the helper relies on; callers then read
		// carNumView and the other fields without waiting again.
		StandIn.waitFor(() -> "868120000000101".equals(((TextView) info.findViewById(R.id.imeiView)).getText().toString()));
		StandIn.assertNoOverlap(info.getWindow().getDecorView());
		return info;
	}

	private String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theDetailFillsThePageAndEditsAreSavedOnTheServer() throws Exception {
		DeviceInfo info = info();
		assertEquals("A-101", text(info, R.id.carNumView));
		assertEquals("2027-03-31", text(info, R.id.sim_expire_time2));
		assertEquals("13900000101", text(info, R.id.phoneCallView1));
		assertTrue(((CheckBox) info.findViewById(R.id.phoneCall1FirstFlag)).isChecked());
		// btnEdit toggles the page: the first tap shows carNumEdit for editing, and the second tap
		// saves. The save is checked twice, once in carNumView and once on the server in truck's
		// carNum.
		StandIn.tap(info.findViewById(R.id.btnEdit));
		assertEquals(View.VISIBLE, info.findViewById(R.id.carNumEdit).getVisibility());
		((EditText) info.findViewById(R.id.carNumEdit)).setText("A-999");
		StandIn.tap(info.findViewById(R.id.btnEdit));
		StandIn.waitFor(() -> "A-999".equals(text(info, R.id.carNumView)));
		assertEquals("A-999", truck.getString("carNum"));

		// isme "10" is the extra DeviceList's row menu passes (see DeviceListTest), so this page
		// is opened the way the list opens it and offers layout_edit_desc.
		DeviceInfo fromList = StandIn.build(DeviceInfo.class, new Intent().putExtra("loginType", "0").putExtra("isme", "10")).setup().get();
		StandIn.settle();
		StandIn.tap(fromList.findViewById(R.id.layout_edit_desc));
		((EditText) ((LinearLayout) shadowOf(StandIn.dialog()).getView()).getChildAt(0)).setText("Night shift");
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> "Night shift".equals(truck.optString("desc")));

		// Device 102 is selected so that a new page loads van. Its phoneCall1 becomes "-1-0" after
		// the flag tap, which is the number-then-flags form seen in "13900000101-1-1-1", with an
		// empty number part.
		AppConfig.getInstance(RuntimeEnvironment.getApplication()).setSelectedDevice(102);
		DeviceInfo smsModel = StandIn.build(DeviceInfo.class, new Intent().putExtra("loginType", "0").putExtra("isme", "1")).setup().get();
		StandIn.settle();
		JSONObject van = server.data().getJSONArray("devices").getJSONObject(1);
		StandIn.tap(smsModel.findViewById(R.id.phoneCall1SecondFlag));
		StandIn.waitFor(() -> "-1-0".equals(van.optString("phoneCall1")));
		// Logging in as device 102 still brings the msg_unbind_phone dialog, so the flag change
		// alone leaves the device without a bound phone number.
		Login login = StandIn.build(Login.class).setup().get();
		((CheckBox) login.findViewById(R.id.chk_agree)).setChecked(true);
		((EditText) login.findViewById(R.id.txt_username)).setText("868120000000102");
		((EditText) login.findViewById(R.id.txt_password)).setText("123456");
		StandIn.tap(login.findViewById(R.id.btn_login));
		StandIn.waitFor(() -> login.getString(R.string.msg_unbind_phone).equals(StandIn.dialogMessage()));
	}

	@Test
	public void theLbsSwitchAsksBeforeTurningOnAndLongTextIsCopied() throws Exception {
		DeviceInfo info = info();
		// The switch does not change on its own: the tap opens a confirmation dialog, and only the
		// positive button leads to glLbs "1" on the server.
		StandIn.tap(info.findViewById(R.id.glLbsCheckBox));
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> "1".equals(truck.optString("glLbs")));
		// Tapping the IMEI text copies it to the clipboard and confirms with the info_cb toast.
		StandIn.tap(info.findViewById(R.id.imeiView));
		ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("868120000000101", clipboard.getText().toString());
		assertEquals(info.getString(R.string.info_cb), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theLinksOpenTheirScreens() {
		DeviceInfo info = info();
		// Started intents are cleared so that each getNextStartedActivity below returns the one
		// started by that iteration's tap; links[i] must stay paired with screens[i].
		StandIn.clearStarted();
		int[] links = { R.id.layout_factory_maintenance, R.id.ll_change_password_userName, R.id.btnUpload, R.id.layout_check_phone,
				R.id.ll_change_bound_phone_number };
		Class<?>[] screens = { Maintenance.class, Password.class, PhotoUpload.class, SMSActivity.class, BindPhoneChange.class };
		for (int i = 0; i < links.length; i++) {
			StandIn.tap(info.findViewById(links[i]));
			assertEquals(screens[i].getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void phoneSettingsSaveTheEditedNumbersAndAskBeforeLeavingUnsaved() throws Exception {
		Intent intent = new Intent().putExtra("loginType", "0").putExtra("isme", "1");
		// PhoneInfo reads the selected device and shows phone2 already filled as "13900000102"
		// once the screen settles.
		PhoneInfo phones = StandIn.build(PhoneInfo.class, intent).setup().get();
		StandIn.settle();
		assertEquals("13900000102", ((EditText) phones.findViewById(R.id.phone2)).getText().toString());
		// This flag tap is an unsaved edit, so goBack prompts with device_edit_not_save, and the
		// positive button saves it. After the save, phoneCall2 ends in "-1-1-1" and phoneCall1
		// stays "13900000101-1-1-1".
		StandIn.tap(phones.findViewById(R.id.phone2check2));
		StandIn.tap(phones.findViewById(R.id.goBack));
		assertEquals(phones.getString(R.string.device_edit_not_save), StandIn.dialogMessage());
		StandIn.press(AlertDialog.BUTTON_POSITIVE);
		StandIn.waitFor(() -> "13900000102-1-1-1".equals(truck.optString("phoneCall2")));
		assertEquals("13900000101-1-1-1", truck.getString("phoneCall1"));
	}

	@Test
	public void withoutTheDeviceDetailThePhonesCannotBeSavedEmpty() throws Exception {
		Intent intent = new Intent().putExtra("loginType", "0").putExtra("isme", "1");
		// Everything in this block runs while the test holds the server object's monitor;
		// phone3button must still open BindPhoneChange at that point.
		synchronized (server) {
			PhoneInfo early = StandIn.build(PhoneInfo.class, intent).setup().get();
			StandIn.clearStarted();
			StandIn.tap(early.findViewById(R.id.phone3button));
			assertEquals(BindPhoneChange.class.getName(), shadowOf(early).getNextStartedActivity().getComponent().getClassName());
		}
		// With device 999 selected the detail load fails here. The screen must show the data_error
		// toast and keep save disabled, so empty phones cannot be sent.
		AppConfig.getInstance(RuntimeEnvironment.getApplication()).setSelectedDevice(999);
		PhoneInfo failed = StandIn.build(PhoneInfo.class, intent).setup().get();
		StandIn.waitFor(() -> failed.getString(R.string.data_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(failed.findViewById(R.id.save).isEnabled());
	}

	@Test
	public void changingAPhoneNumberNeedsTheCodeSentToIt() throws Exception {
		// The screen shows truck's second number as the current phone. A wrong code ("x") is
		// refused with verification_code_wrong, and only the code the server sent to the new
		// number finishes the screen and rewrites phoneCall2.
		BindPhoneChange change = StandIn.build(BindPhoneChange.class, new Intent().putExtra("bundleType", "21")).setup().get();
		StandIn.waitFor(() -> "13900000102".equals(((TextView) change.findViewById(R.id.tv_current_phone)).getText().toString()));
		((EditText) change.findViewById(R.id.et_phone)).setText("13977778888");
		StandIn.tap(change.findViewById(R.id.bt_get_code));
		StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.verification_code_sent).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) change.findViewById(R.id.et_verification_code)).setText("x");
		StandIn.tap(change.findViewById(R.id.bt_ok));
		StandIn.waitFor(() -> change.getString(R.string.verification_code_wrong).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) change.findViewById(R.id.et_verification_code)).setText(server.codeSentTo("13977778888"));
		StandIn.tap(change.findViewById(R.id.bt_ok));
		StandIn.waitFor(change::isFinishing);
		assertEquals("13977778888-1-0-1", truck.getString("phoneCall2"));

		// Without extras, a seven-digit number is refused with phone_error. The assertion does not
		// wait, so this check happens on the tap before any request.
		BindPhoneChange first = StandIn.build(BindPhoneChange.class).setup().get();
		((EditText) first.findViewById(R.id.et_phone)).setText("1390000");
		StandIn.tap(first.findViewById(R.id.bt_get_code));
		assertEquals(first.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void maintenanceListsTheDevicesRecords() {
		// Title "0" selects the maintenance_factory heading, and the list fills asynchronously
		// with two records, the second mentioning "Antenna replaced".
		Maintenance records = StandIn.build(Maintenance.class, new Intent().putExtra("title", "0")).setup().get();
		ListView list = (ListView) records.findViewById(R.id.maintenance_list);
		StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(records.getString(R.string.maintenance_factory), ((TextView) records.findViewById(R.id.maintenance_title)).getText().toString());
		assertTrue(list.getAdapter().getItem(1).toString().contains("Antenna replaced"));
	}

	@Test
	public void theWirelessLockShowsItsStateAndLocksWithItsCommand() throws Exception {
		AppConfig.getInstance(RuntimeEnvironment.getApplication()).setSelectedDevice(101);
		WLLock lock = StandIn.build(WLLock.class).setup().get();
		// The lock screen shows battery "80%" and the unlocked state only after the server's
		// reply, hence the wait.
		StandIn.waitFor(() -> "80%".equals(((TextView) lock.findViewById(R.id.tv_bat)).getText().toString()));
		assertEquals(lock.getString(R.string.lock_state_unlocked), ((TextView) lock.findViewById(R.id.tv_state)).getText().toString());
		// Locking updates the screen, queues a command of type "LOCK1" as the first entry in the
		// server's commands, and later sets truck's locked to "1". A freshly built WLLock then
		// shows locked, so the state is read back from the server.
		StandIn.tap(lock.findViewById(R.id.btn_lock));
		StandIn.waitFor(() -> lock.getString(R.string.lock_state_locked).equals(((TextView) lock.findViewById(R.id.tv_state)).getText().toString()));
		assertEquals("LOCK1", server.data().getJSONArray("commands").getJSONObject(0).getString("type"));
		StandIn.waitFor(() -> "1".equals(truck.optString("locked")));
		WLLock next = StandIn.build(WLLock.class).setup().get();
		StandIn.waitFor(() -> next.getString(R.string.lock_state_locked).equals(((TextView) next.findViewById(R.id.tv_state)).getText().toString()));
		// The record link is tapped on the first screen, lock, and opens SettingRecord.
		StandIn.tap(lock.findViewById(R.id.ll_record));
		assertEquals(SettingRecord.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
	}

	/** The device's media scanner, which turns the camera's file Uri into a content Uri. */
	public static class MediaScanner extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			// Answers any call with EXTRA_STREAM set to a content Uri made from arg's hashCode, so
			// the same file path always maps to the same Uri.
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/" + arg.hashCode()));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as created; the query, insert, delete and update
			// methods below are not used and return null or 0.
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void installationPhotosAreTakenPerSlotUploadedAndShownAgain() throws Exception {
		// Registers MediaScanner under the "media" authority, the same authority as the content
		// Uris its call returns.
		Robolectric.buildContentProvider(MediaScanner.class).create("media");
		PhotoUpload upload = StandIn.build(PhotoUpload.class).setup().get();
		StandIn.settle();
		// Submitting before any slot has a photo is refused with choose_photo_notice.
		StandIn.tap(upload.findViewById(R.id.submit_btn));
		assertEquals(upload.getString(R.string.choose_photo_notice), ShadowToast.getTextOfLatestToast());
		int[] slots = { R.id.photo1, R.id.photo2, R.id.photo3, R.id.photo4 };
		// A new ARGB_8888 bitmap starts with every pixel 0x00000000. shownColour ORs in full
		// alpha, giving 0xFF000000, which equals Color.BLACK, the colour expected after this
		// upload.
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		for (int i = 0; i < slots.length; i++) {
			takePhoto(upload, i + 1, slots[i], picture);
		}
		StandIn.tap(upload.findViewById(R.id.submit_btn));
		StandIn.waitFor(() -> upload.getString(R.string.upload_photo_success_notice).equals(ShadowToast.getTextOfLatestToast()));
		// A new PhotoUpload must load the uploaded fourth photo back and show it as black.
		PhotoUpload again = StandIn.build(PhotoUpload.class).setup().get();
		StandIn.waitFor(() -> shownColour(again) == android.graphics.Color.BLACK);

		android.graphics.Bitmap replaced = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		// A white bitmap (0xFFFFFFFF) is distinguishable from the black first upload, so the third
		// screen proves that slot 4 was replaced.
		replaced.eraseColor(android.graphics.Color.WHITE);
		takePhoto(upload, 4, R.id.photo4, replaced);
		// Clearing toasts keeps the next wait from matching the success toast of the first upload.
		ShadowToast.reset();
		StandIn.tap(upload.findViewById(R.id.submit_btn));
		StandIn.waitFor(() -> again.getString(R.string.upload_photo_success_notice).equals(ShadowToast.getTextOfLatestToast()));
		PhotoUpload third = StandIn.build(PhotoUpload.class).setup().get();
		StandIn.waitFor(() -> shownColour(third) == android.graphics.Color.WHITE);

		// a device whose detail gives no serial number cannot take photos
		AppConfig.getInstance(third).setSelectedDevice(999);
		PhotoUpload nowhere = StandIn.build(PhotoUpload.class).setup().get();
		StandIn.settle();
		// All four slots are filled so that the failure toast comes from the upload itself rather
		// than from missing photos.
		for (int i = 0; i < slots.length; i++) {
			takePhoto(nowhere, i + 1, slots[i], picture);
		}
		StandIn.tap(nowhere.findViewById(R.id.submit_btn));
		StandIn.waitFor(() -> nowhere.getString(R.string.upload_photo_failure_notice).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Takes a photo for a slot as the camera and the crop screen give it back. */
	private static void takePhoto(PhotoUpload upload, int index, int slot, android.graphics.Bitmap picture) throws Exception {
		// Clearing started intents makes the next started-for-result intent the camera request
		// from this tap.
		StandIn.clearStarted();
		StandIn.tap(upload.findViewById(slot));
		Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no data, so the picture is written as a JPEG at
		// AKSH/<index>.jpg under external storage before the result is delivered; index runs 1 to
		// 4 in slot order.
		java.io.File shot = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "AKSH/" + index + ".jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
			picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(upload).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		// Accepting the camera result makes the screen start a crop request, whose result returns
		// the bitmap under the "data" extra.
		Intent crop = shadowOf(upload).getNextStartedActivityForResult().intent;
		shadowOf(upload).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	/** The colour at the centre of the fourth slot's picture, or 1 when it shows none yet. */
	private static int shownColour(PhotoUpload upload) {
		android.graphics.drawable.Drawable shown = ((ImageView) upload.findViewById(R.id.photo4)).getDrawable();
		// Returning 1 cannot match Color.BLACK or Color.WHITE, because both have full alpha, so a
		// wait keeps polling until a bitmap is shown.
		if (!(shown instanceof android.graphics.drawable.BitmapDrawable)) {
			return 1;
		}
		android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) shown).getBitmap();
		// The centre pixel is ORed with 0xFF000000 so that only its colour counts; for example, a
		// transparent pixel 0x00000000 reads as 0xFF000000, which is black.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) | 0xFF000000;
	}
}
