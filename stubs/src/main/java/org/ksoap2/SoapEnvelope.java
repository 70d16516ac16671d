// Stand-in for the ksoap2 SOAP library: the envelope that carries the outgoing and parsed incoming body.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public int version;
	/** The parsed response body (a SoapObject), set by HttpTransportSE.call. */
	public Object bodyIn;
	/** The request body (a SoapObject). */
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
