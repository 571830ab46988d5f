// Replacement for ksoap2-android's HttpTransportSE: POSTs the envelope to the url with the
// SOAPAction header and parses the reply's body element into envelope.bodyIn.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

	private final String url;

	/**
	 * Nothing here reads it; ksoap2 keeps requestDump and responseDump when it is set.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = ((SoapSerializationEnvelope) envelope).write().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request);
		}
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		try (InputStream in = connection.getInputStream()) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, "UTF-8");
			envelope.bodyIn = parseBody(parser);
		} finally {
			connection.disconnect();
		}
	}

	/** The first element inside soap:Body, as a SoapObject. */
	private static SoapObject parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		boolean inBody = false;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if (inBody) {
				SoapObject method = new SoapObject(parser.getNamespace(), parser.getName());
				Object content = parseElement(parser);
				// A Fault comes back as a plain SoapObject, not as the SoapFault ksoap2 puts in
				// bodyIn.
				return content instanceof SoapObject ? (SoapObject) content : method;
			}
			inBody = "Body".equals(parser.getName()) && SoapEnvelope.ENV.equals(parser.getNamespace());
		}
		throw new XmlPullParserException("no SOAP body in the reply");
	}

	/** Text for a leaf element, a SoapObject of its children otherwise; the parser ends on its end tag. */
	private static Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		boolean children = false;
		for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// A repeated child name replaces the earlier value here, where ksoap2 keeps each
				// one as its own property.
				element.addProperty(name, parseElement(parser));
				children = true;
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		// Leaves come back as String, not as ksoap2's SoapPrimitive.
		return children ? element : text.toString();
	}
}
