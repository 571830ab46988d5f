/*
 * Runs SoapRequester against the local tracking server that StandIn.start opens and checks what
 * its listener receives. call registers a listener that records the result and raises answered,
 * then runs the main looper until the flag is set. The flag is shared across calls, so each later
 * call in a test resets it first. tearDown closes the built activity and stops the server.
 */
package com.fw.gps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.Toast;

import com.fw.gps.StandIn;
import com.fw.gps.standin.TrackingServer;
import com.fw.gps.xinmai.gdchb.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SoapRequesterTest {
	private TrackingServer server;
	private Activity activity;
	/**
	 * Holds the last result the listener got; it is null after a failed call.
	 */
	private final String[] answer = new String[1];
	/**
	 * Must be reset to false before each further call, or waitFor returns at once with the
	 * previous answer.
	 */
	private boolean answered;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		activity = StandIn.build(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		StandIn.stop(server);
	}

	private void call(SoapRequester requester, Map<String, Object> params) {
		// The listener is added before startRequest, so it is in place when the answer comes back.
		requester.addListener((method, type, result) -> {
			answer[0] = result;
			answered = true;
		});
		requester.startRequest(params);
		// waitFor fails the test after 20 s without an answer.
		StandIn.waitFor(() -> answered);
	}

	private Map<String, Object> login(String name, String pass) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Name", name);
		params.put("Pass", pass);
		return params;
	}

	@Test
	public void theListenerGetsTheServersAnswerToTheRequest() throws Exception {
		SoapRequester requester = new SoapRequester(activity, 0, false, "LoginByAndroid");
		call(requester, login("demo", "123456"));
		// userInfo is itself a JSON string inside the answer, so it is parsed a second time.
		JSONObject user = new JSONObject(new JSONObject(answer[0]).getString("userInfo"));
		assertEquals(1, user.getInt("userID"));
		// the worker thread ends once the call is answered
		Thread worker = StandIn.thread(requester, "worker");
		worker.join(5000);
		assertFalse(worker.isAlive());

		answered = false;
		call(new SoapRequester(activity, 0, false, "LoginByAndroid"), login("demo", "wrong"));
		// A wrong password still gets an answer, with state 2.
		assertEquals(2, new JSONObject(answer[0]).getInt("state"));
	}

	@Test
	public void callsAfterLoginCarryTheKeyThatLoginReturned() throws Exception {
		call(new SoapRequester(activity, 0, false, "LoginByAndroid"), login("demo", "123456"));
		// The key2018 returned by the login is stored in AppConfig, where later requests take it
		// from.
		AppConfig.getInstance(activity).setKey2018(new JSONObject(new JSONObject(answer[0]).getString("userInfo")).getString("key2018"));
		answered = false;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", 1);
		call(new SoapRequester(activity, 0, false, "GetUserInfo2"), params);
		assertEquals("Li Wei", new JSONObject(answer[0]).getString("contact"));

		AppConfig.getInstance(activity).setKey2018("");
		answered = false;
		call(new SoapRequester(activity, 0, false, "GetUserInfo2"), params);
		// With the key emptied, the same request gets state 3001 instead of the profile.
		assertEquals(3001, new JSONObject(answer[0]).getInt("state"));
	}

	@Test
	public void aFailedCallGivesNullAndTheNetworkToastWhenAMessageWasSet() {
		// The server is stopped first, so the request fails.
		server.stop();
		// The String argument is the message; when it is set, a failure shows the
		// tip_network_error toast.
		call(new SoapRequester(activity, 0, "Loading", "LoginByAndroid"), login("demo", "123456"));
		assertNull(answer[0]);
		assertEquals(activity.getString(R.string.tip_network_error), ShadowToast.getTextOfLatestToast());

		// Clearing the toasts makes the next check see only what the second call shows.
		ShadowToast.reset();
		answered = false;
		// The cast picks the String constructor over the boolean one; with a null message, a
		// failure shows no toast.
		call(new SoapRequester(activity, 0, (String) null, "LoginByAndroid"), login("demo", "123456"));
		assertNull(answer[0]);
		assertNull(ShadowToast.getLatestToast());
	}
}
