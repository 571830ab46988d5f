// Replacement for ksoap2-android's SoapSerializationEnvelope: with dotNet set, the parameters are
// written unqualified inside the method element, which carries the namespace (ASP.NET style).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.util.Base64;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	boolean base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The whole SOAP 1.1 request for bodyOut. */
	public String write() {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		if (dotNet) {
			xml.append('<').append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace())).append("\">");
		} else {
			xml.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
		}
		for (Map.Entry<String, Object> property : body.properties.entrySet()) {
			Object value = property.getValue();
			// A null value is written as the text null, where ksoap2 marks the element null with
			// an xsi attribute, and no type attributes are written, unlike ksoap2's default.
			String text = value instanceof byte[] && base64
					? Base64.getEncoder().encodeToString((byte[]) value) : String.valueOf(value);
			xml.append('<').append(property.getKey()).append('>').append(escape(text))
					.append("</").append(property.getKey()).append('>');
		}
		xml.append(dotNet ? "</" + body.getName() + ">" : "</n0:" + body.getName() + ">");
		return xml.append("</v:Body></v:Envelope>").toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
