// Stand-in for the ksoap2 SOAP library: the envelope the app fills and reads.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Kept for the callers; requests are always written in the .NET (document/literal) style. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first property of bodyIn, or null. */
	public Object getResponse() {
		// ksoap2 throws a SoapFault body; this stub returns null.
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject in = (SoapObject) bodyIn;
		return in.getPropertyCount() == 0 ? null : in.getProperty(0);
	}
}
