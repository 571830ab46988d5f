// Replacement for ksoap2-android's SoapEnvelope (the library is served by no registry): the
// members SoapRequester uses, a SOAP 1.1 envelope holding the outgoing and the parsed reply body.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;

	public Object bodyOut;

	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
