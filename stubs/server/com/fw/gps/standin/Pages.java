// Part of the tracking-server stand-in: what it serves besides SOAP. The SIM status pages that
// the SIM queries link to, the shared position pages that the share links open, the installation
// photo upload (upload.aspx, a multipart form with one file), the photos uploaded, the sound of
// the voice records, the help pages and the SMS package code pictures.
package com.fw.gps.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Pages {

	static void serve(TrackingServer s, HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		String type = "text/html; charset=utf-8";
		try {
			synchronized (s) {
				if (path.endsWith("/upload.aspx")) {
					byte[] file = filePart(exchange.getRequestBody().readAllBytes());
					JSONObject device = TrackingServer.find(s.data.getJSONArray("devices"), "sn", query.get("ID"));
					if (device == null || file == null) {
						status = 400;
						body = "no such device".getBytes(StandardCharsets.UTF_8);
					} else {
						s.photos.put(query.get("ID") + "/" + query.get("Img"), file);
						body = "OK".getBytes(StandardCharsets.UTF_8);
					}
				} else if (path.endsWith("/photo") && s.photos.containsKey(query.get("sn") + "/" + query.get("img"))) {
					body = s.photos.get(query.get("sn") + "/" + query.get("img"));
					type = "image/jpeg";
				} else if (path.contains("/help/")) {
					String page = path.substring(path.lastIndexOf('/') + 1);
					body = ("<html><head><title>" + page + "</title></head><body><h1>" + page.replace('_', ' ')
							+ "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
				} else if (path.endsWith("/qr")) {
					body = code(String.valueOf(query.get("sn")));
					type = "image/png";
				} else if (path.endsWith("/voice")) {
					body = silence(voiceLength(s, query.get("id")));
					type = "audio/wav";
				} else if (path.endsWith("/share")) {
					body = share(TrackingServer.find(s.data.getJSONArray("devices"), "id", query.get("device")))
							.getBytes(StandardCharsets.UTF_8);
				} else if (path.endsWith("/sim")) {
					JSONObject device = TrackingServer.find(s.data.getJSONArray("devices"), "id", query.get("device"));
					body = ("<html><head><title>SIM " + query.get("iccid") + "</title></head><body><h1>SIM " + query.get("iccid")
							+ "</h1><p>Valid until " + (device == null ? "unknown" : Devices.simExpire(device, query.get("iccid"))) + "</p></body></html>")
							.getBytes(StandardCharsets.UTF_8);
				} else {
					status = 404;
					body = "not found".getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (JSONException e) {
			status = 500;
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The page a share link opens: the device's latest position while the share lasts (no end
	 * time, or one still to come), else that it is not shared.
	 */
	private static String share(JSONObject device) throws JSONException {
		String until = device == null ? null : device.optString("shareUntil", null);
		if (until == null || !until.isEmpty() && until.compareTo(Commands.now()) < 0) {
			return "<html><head><title>Not shared</title></head><body><h1>This device is not shared.</h1></body></html>";
		}
		return "<html><head><title>" + device.getString("name") + "</title></head><body><h1>" + device.getString("name")
				+ "</h1><p>" + device.getString("positionTime") + "</p><p>" + device.getDouble("lat") + ", " + device.getDouble("lng")
				+ "</p><p>" + device.getString("address") + "</p><p>" + device.getDouble("speed") + " km/h</p></body></html>";
	}

	/** A picture of the text: one black or white cell per bit of its characters, 8 cells a row. */
	private static byte[] code(String text) throws IOException {
		byte[] bits = text.getBytes(StandardCharsets.UTF_8);
		// Although it is served at /qr and linked as qrCodeUrl, this is not a QR code, and a
		// scanner will not read it. It has no finder patterns and no error correction. Each byte
		// of the text is one row of eight 8-pixel cells, with set bits drawn black.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, Math.max(8, bits.length * 8),
				java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
		for (int row = 0; row < bits.length; row++) {
			for (int bit = 0; bit < 8; bit++) {
				int colour = (bits[row] >> (7 - bit) & 1) == 1 ? 0x000000 : 0xffffff;
				for (int x = bit * 8; x < bit * 8 + 8; x++) {
					for (int y = row * 8; y < row * 8 + 8; y++) {
						image.setRGB(x, y, colour);
					}
				}
			}
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The length in seconds of the voice record of that id (1 when there is none). */
	private static int voiceLength(TrackingServer s, String id) throws JSONException {
		org.json.JSONArray devices = s.data.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			JSONObject voice = devices.getJSONObject(i).has("voices")
					? TrackingServer.find(devices.getJSONObject(i).getJSONArray("voices"), "VoiceId", id) : null;
			if (voice != null) {
				return Math.max(1, voice.optInt("Length", 1));
			}
		}
		return 1;
	}

	/**
	 * A voice record's sound: as many seconds of 8 kHz 8-bit mono silence as the record lasts, as
	 * a WAV file (the stand-in keeps no recorded sound).
	 */
	private static byte[] silence(int seconds) {
		int samples = 8000 * seconds;
		java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
				.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
		for (int i = 0; i < samples; i++) {
			wav.put((byte) 128);
		}
		return wav.array();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	/** The content of the first file part of a multipart body, or null. */
	private static byte[] filePart(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("filename=");
		start = start < 0 ? -1 : text.indexOf("\r\n\r\n", start);
		int end = text.lastIndexOf("\r\n--");
		if (start < 0 || end < start) {
			return null;
		}
		byte[] file = new byte[end - start - 4];
		System.arraycopy(body, start + 4, file, 0, file.length);
		return file;
	}
}
