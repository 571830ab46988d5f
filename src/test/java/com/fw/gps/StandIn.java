package com.fw.gps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fw.gps.standin.TrackingServer;
import com.fw.gps.util.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Test helper: the tracking-server stand-in in-process, and waiting for the app's answers. */
public final class StandIn {

	/** Starts the stand-in and points the app's settings at it, as the start command does. */
	public static TrackingServer start() throws Exception {
		TrackingServer server = TrackingServer.start();
		AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
		config.setServer("app.tracking-server.example");
		config.setServerPath(server.url());
		return server;
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}
}
