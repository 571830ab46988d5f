package com.fw.gps;

import android.content.Intent;

import com.fw.gps.standin.TrackingServer;
import com.fw.gps.xinmai.gdchb.activity.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the tracking-server stand-in on 127.0.0.1 and the launcher screen under Robolectric,
 * pointed at it; the first screen is saved as target/start-screen.png. Run it with
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TrackingServer server = StandIn.start();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Built with the launcher's own intent, and not through StandIn.build, so StandIn.stop
		// would not close it.
		Login login = Robolectric.buildActivity(Login.class, launcher).setup().get();
		// Real pixels depend on the NATIVE graphics mode set on the class; FileOutputStream fails
		// when target/ does not exist.
		StandIn.render(login.getWindow().getDecorView(), "target/start-screen.png");
		System.out.println("Login is running against the tracking-server stand-in at " + server.url()
				+ "; its first screen is in target/start-screen.png");
		// Stopped directly, since no screen of this test was registered with StandIn.
		server.stop();
	}
}
