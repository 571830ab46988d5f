// Plain stand-in for the tracking server (it commands the trackers, so it is not rebuilt): an
// HTTP server on 127.0.0.1 that answers the app's SOAP methods in the shapes their callers parse,
// computed from each request and from the seed data in seed.json beside it. Logins check the
// password and hand out a session key; later calls must carry that key.
package com.fw.gps.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class TrackingServer {

	/** Methods that carry the default key whatever the session. */
	private static final String[] KEY_EXEMPT = { "LoginByAndroid", "GetVerificationCode", "GetUrl", "GetQrCode", "Forgot" };

	private final HttpServer http;

	final JSONObject data;

	/** Session keys handed out by the logins: key -> "u<userId>" or "d<deviceId>". */
	final Map<String, String> sessions = new HashMap<String, String>();

	/** Verification codes sent, by phone number. */
	final Map<String, String> codes = new HashMap<String, String>();

	/** Installation photos uploaded, by "sn/index". */
	final Map<String, byte[]> photos = new HashMap<String, byte[]>();

	/** Every call received, in order: method name and parameters. */
	public final java.util.List<Map<String, String>> calls = new java.util.ArrayList<Map<String, String>>();

	private int nextKey = 1;

	/** What the devices do by themselves: work that runs after a delay, on the server's data. */
	private final java.util.Timer clock = new java.util.Timer("tracking-server devices", true);

	private TrackingServer(JSONObject data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server with the seed data on a free port of 127.0.0.1. */
	public static TrackingServer start() throws IOException {
		try (InputStream in = TrackingServer.class.getResourceAsStream("/seed.json")) {
			return new TrackingServer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public String url() {
		return base() + "/openapiv3.asmx";
	}

	String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		clock.cancel();
	}

	interface Work {
		void run() throws JSONException;
	}

	void later(long millis, Work work) {
		clock.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				synchronized (TrackingServer.this) {
					try {
						work.run();
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}, millis);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!path.endsWith(".asmx")) {
			Pages.serve(this, exchange);
			return;
		}
		String reply;
		int status = 200;
		try {
			Element method = soapMethod(exchange.getRequestBody().readAllBytes());
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					params.put(n.getLocalName(), n.getTextContent());
				}
			}
			String name = method.getLocalName();
			Map<String, String> call = new LinkedHashMap<String, String>(params);
			call.put("method", name);
			synchronized (this) {
				calls.add(call);
				reply = envelope(name, answer(name, params));
			}
		} catch (Exception e) {
			status = 500;
			reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Element soapMethod(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
		Element body = firstElement(envelope);
		while (body != null && !"Body".equals(body.getLocalName())) {
			body = nextElement(body);
		}
		if (body == null || firstElement(body) == null) {
			throw new IllegalArgumentException("no SOAP body");
		}
		return firstElement(body);
	}

	private static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && !(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextElement(Node node) {
		Node n = node.getNextSibling();
		while (n != null && !(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String envelope(String method, String result) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(result)
				+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The result text of one call; a call without a valid key gets state 3001 (session expired). */
	String answer(String method, Map<String, String> p) throws JSONException {
		boolean exempt = false;
		for (String m : KEY_EXEMPT) {
			exempt |= m.equals(method);
		}
		String key = p.get("Key");
		// Login (the alarm service's login) gives a new key for the stored credentials, whatever key it carries.
		if (!"Login".equals(method) && (exempt ? !data.getString("defaultKey").equals(key) : !sessions.containsKey(key))) {
			return "{\"state\":3001}";
		}
		String session = exempt ? null : sessions.get(key);
		return Methods.answer(this, method, p, session);
	}

	String newSession(String owner) {
		String key = "k" + (nextKey++) + "-" + Long.toHexString(System.nanoTime());
		sessions.put(key, owner);
		return key;
	}

	/** Ends every session, as a server restart would: the next call needs a new login. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	JSONObject user(int id) throws JSONException {
		return find(data.getJSONArray("users"), "id", id);
	}

	JSONObject device(int id) throws JSONException {
		return find(data.getJSONArray("devices"), "id", id);
	}

	static JSONObject find(JSONArray array, String field, Object value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (String.valueOf(value).equals(array.getJSONObject(i).optString(field))) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	/** The last verification code "sent" to the phone, as its owner would read it from the SMS. */
	public synchronized String codeSentTo(String phone) {
		return codes.get(phone);
	}

	/** A device reports a new alarm, as a tracker does. */
	public synchronized void reportAlarm(int deviceId, String warn) throws JSONException {
		Messages.report(this, deviceId, warn);
	}

	/** The data this server holds now, for a test to read back. */
	public synchronized JSONObject data() {
		return data;
	}
}
