/*
 * Checks Application's start-up and its stored device list under Robolectric. The SDKs start only
 * after privacy consent is set in AppConfig. saveArray keeps the parsed array in Application and
 * the raw answer text in AppConfig.
 */
package com.fw.gps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fw.gps.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	@Test
	public void acceptedTermsStartTheSdksAndThePushRegistrationStoresItsId() {
		Application app = (Application) RuntimeEnvironment.getApplication();
		// Consent must be set before initSdks; the next test shows nothing starts without it.
		AppConfig.getInstance(app).setPrivacy(true);
		app.initSdks();
		assertNotNull(app.mapManager);
		// The push id arrives later, so waitFor runs the main looper until it carries the "UM_"
		// prefix.
		StandIn.waitFor(() -> AppConfig.getInstance(app).getPushId().startsWith("UM_"));
	}

	@Test
	public void nothingStartsBeforeTheTermsAreAccepted() {
		Application app = (Application) RuntimeEnvironment.getApplication();
		app.initSdks();
		assertNull(app.mapManager);
		assertEquals("", AppConfig.getInstance(app).getPushId());
	}

	@Test
	public void theStoredDeviceListIsParsedOnceAndReplacedBySaveArray() throws Exception {
		Application app = (Application) RuntimeEnvironment.getApplication();
		String list = "{\"state\":0,\"arr\":[{\"id\":7}]}";
		// saveArray receives both the parsed array and its source text: getArray serves the parsed
		// copy, and AppConfig keeps the text, which is checked here by substring.
		app.saveArray(new org.json.JSONObject(list).getJSONArray("arr"), list);
		assertEquals(7, Application.getArray().getJSONObject(0).getInt("id"));
		assertTrue(AppConfig.getInstance(app).getDeviceListArray().contains("\"id\":7"));
	}
}
