package com.fw.gps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fw.gps.standin.TrackingServer;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.xinmai.gdchb.R;
import com.fw.gps.xinmai.gdchb.activity.Login;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: the tracking-server stand-in in-process, and waiting for the app's answers. */
public final class StandIn {

	/**
	 * Static, so it outlives a single test; stop empties it.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Builds a screen as Robolectric does, and keeps it to be closed at the end of the test. */
	public static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		opened.add(controller);
		return controller;
	}

	public static <T extends Activity> ActivityController<T> build(Class<T> type) {
		return build(type, null);
	}

	/**
	 * Closes the screens the test opened, which ends their polling threads, and stops the server,
	 * so nothing of this test reaches the next one.
	 */
	public static void stop(TrackingServer server) {
		for (ActivityController<?> controller : opened) {
			try {
				// Pause, stop and destroy in the lifecycle's order.
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that finished itself or was never resumed
			}
		}
		opened.clear();
		server.stop();
	}

	/** Starts the stand-in and points the app's settings at it, as the start command does. */
	public static TrackingServer start() throws Exception {
		// Reset first, so the settings singleton is built from this test's application.
		reset();
		TrackingServer server = TrackingServer.start();
		AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
		config.setServer("app.tracking-server.example");
		config.setServerPath(server.url());
		return server;
	}

	/**
	 * Forgets the app's process-wide state of an earlier test in this sandbox: the settings
	 * singleton still holds the preferences of the earlier test's application.
	 */
	public static void reset() throws Exception {
		// The fields are named as strings: renaming one in AppConfig or Application fails here at
		// run time with NoSuchFieldException, not at compile time.
		for (String[] field : new String[][] { { "com.fw.gps.util.AppConfig", "instance" },
				{ "com.fw.gps.util.Application", "cachedArray" } }) {
			Field f = Class.forName(field[0]).getDeclaredField(field[1]);
			f.setAccessible(true);
			// The null receiver is used because both fields are static.
			f.set(null, null);
		}
		Application.deviceList.clear();
		Application.deviceMap.clear();
	}

	/** Logs in through the Login screen as a user does; returns the screen it starts (Main). */
	public static Intent login(String name, String pass) {
		Login login = build(Login.class).setup().get();
		// An alert that Login opens at start is accepted, so the form underneath can be filled.
		if (dialog() != null && dialog().isShowing()) {
			press(AlertDialog.BUTTON_POSITIVE);
		}
		((CheckBox) login.findViewById(R.id.chk_agree)).setChecked(true);
		((EditText) login.findViewById(R.id.txt_username)).setText(name);
		((EditText) login.findViewById(R.id.txt_password)).setText(pass);
		// Cleared so the peek below sees only what the login click starts.
		clearStarted();
		login.findViewById(R.id.btn_login).performClick();
		// The login answer comes back through a request, so the looper is run until Main is
		// started.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	/** Forgets the screens started so far (Robolectric keeps one list for the whole app). */
	public static void clearStarted() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The dialog shown last, if it is an AlertDialog. */
	public static AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// ProgressDialog is also an AlertDialog, so this can return a progress dialog.
		return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
	}

	/** Touches a button of the dialog shown last, as a user would, and lets its handler run. */
	public static void press(int which) {
		tap(dialog().getButton(which));
	}

	/** The message of the dialog shown last, or null. */
	public static String dialogMessage() {
		AlertDialog dialog = dialog();
		return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Waits until no progress dialog shows: every request that shows one has been answered. */
	public static void settle() {
		// Only dialogs still showing hold the wait; dismissed ones count as answered.
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * Touches the centre of a view as a finger does: a down and an up at that point of its window,
	 * dispatched to the window's root, then lets the tap's delayed work run. A view that lies
	 * outside a scrolling screen is scrolled to first, as a user does. Fails when the view is
	 * hidden, has no size or lies outside its window.
	 */
	public static void tap(View view) {
		View root = view.getRootView();
		// With immediate set to true, scrolling parents jump to the view without animating; the
		// idle lets layout follow.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		// Window coordinates, the same space the root receives touch events in.
		float x = bounds(view).exactCenterX();
		float y = bounds(view).exactCenterY();
		assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		assertTrue("outside the window: " + view, x < root.getWidth() && y < root.getHeight());
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50 ms after the down, far below the long-press delay, so it counts as a
		// click.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The click itself is posted by the view, so the looper must run before the tap has any
		// effect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Fails when two shown texts under the view (labels, values, buttons) cover each other. */
	public static void assertNoOverlap(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		List<TextView> texts = new ArrayList<TextView>();
		collectTexts(view, texts);
		for (int i = 0; i < texts.size(); i++) {
			for (int j = i + 1; j < texts.size(); j++) {
				// Each pair is checked once: 5 texts give 10 checks.
				assertTrue("overlap: " + texts.get(i).getText() + " / " + texts.get(j).getText(),
						!Rect.intersects(bounds(texts.get(i)), bounds(texts.get(j))));
			}
		}
	}

	private static void collectTexts(View view, List<TextView> texts) {
		// Hidden and zero-size views are skipped together with their children.
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		// A TextView with text is a leaf (buttons and edit fields are TextViews too); one with
		// empty text is not checked.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static Rect bounds(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Window coordinates, so views under different parents are compared in one space.
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/**
	 * Puts a bottom sheet where a device shows it. BottomMenuDialog and BottomConfirmDialog move
	 * their window down by the display's height; a device's window manager keeps the window on
	 * the display, at its bottom edge, but Robolectric lays it out off the display.
	 */
	public static <T extends Dialog> T onDisplay(T sheet) {
		android.view.WindowManager.LayoutParams params = sheet.getWindow().getAttributes();
		// Bottom gravity with a y of 0 pins the sheet to the display's lower edge.
		params.gravity = Gravity.BOTTOM;
		params.y = 0;
		sheet.getWindow().setAttributes(params);
		shadowOf(Looper.getMainLooper()).idle();
		return sheet;
	}

	/** Draws a window as the screen shows it and saves it as a PNG file. */
	public static void render(View window, String file) throws IOException {
		shadowOf(Looper.getMainLooper()).idle();
		View root = window.getRootView();
		// At least 1 by 1, because createBitmap throws on a zero width or height, as in a window
		// that was never laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless; the quality argument is ignored for it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The thread that an object of the app keeps in the named field. */
	public static Thread thread(Object owner, String field) throws ReflectiveOperationException {
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones.
		Field f = owner.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (Thread) f.get(owner);
	}

	/**
	 * Runs the main looper until the condition holds (20 s at most); the looper's clock goes on
	 * with the real one, so delayed work comes due as on a device.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// Wall-clock deadline: 20000 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// The looper's clock moves 20 ms per turn while the thread sleeps 20 ms, so both
			// clocks keep the same pace.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored; the loop still runs until the condition holds or
				// the deadline passes.
				Thread.currentThread().interrupt();
			}
		}
		// A last idle runs work posted alongside the final change before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}
}
