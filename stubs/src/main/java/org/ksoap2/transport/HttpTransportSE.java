// Stand-in for the ksoap2 SOAP library: a SOAP 1.1 client over HttpURLConnection.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String url;
	private final int timeout;
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Posts envelope.bodyOut and sets envelope.bodyIn to the first element in the response Body.
	 * A fault, a non-2xx status or an unreadable answer throws IOException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"" + SOAP_NS + "\">"
				+ "<soap:Body>");
		if (envelope.bodyOut instanceof SoapObject) {
			SoapObject o = (SoapObject) envelope.bodyOut;
			sb.append('<').append(o.getName());
			if (o.getNamespace() != null) {
				sb.append(" xmlns=\"").append(escape(o.getNamespace()).replace("\"", "&quot;")).append('"');
			}
			sb.append('>');
			writeProps(sb, o);
			sb.append("</").append(o.getName()).append('>');
		}
		sb.append("</soap:Body></soap:Envelope>");
		String request = sb.toString();
		byte[] out = request.getBytes("UTF-8");
		requestDump = debug ? request : null;
		responseDump = null;

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(out.length);
			OutputStream os = conn.getOutputStream();
			os.write(out);
			os.close();

			int status = conn.getResponseCode();
			InputStream is = status >= 200 && status < 300 ? conn.getInputStream() : conn.getErrorStream();
			byte[] in = is == null ? new byte[0] : readAll(is);
			if (debug) {
				responseDump = new String(in, "UTF-8");
			}
			if (status < 200 || status >= 300) {
				String why = "";
				try {
					parse(in);
				} catch (IOException e) {
					why = ": " + e.getMessage();
				}
				throw new IOException("HTTP " + status + " from " + url + why);
			}
			envelope.bodyIn = parse(in);
		} finally {
			conn.disconnect();
		}
	}

	/** Writes each property as <key>value</key>; a SoapObject value gives nested elements. */
	private static void writeProps(StringBuilder sb, SoapObject obj) {
		for (int i = 0; i < obj.getPropertyCount(); i++) {
			Object v = obj.getProperty(i);
			String key = obj.getPropertyName(i);
			sb.append('<').append(key).append('>');
			if (v instanceof SoapObject) {
				writeProps(sb, (SoapObject) v);
			} else if (v != null) {
				sb.append(escape(v.toString()));
			}
			sb.append("</").append(key).append('>');
		}
	}

	/** Escapes element text (&, <, >). */
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			is.close();
		}
	}

	private static SoapObject parse(byte[] in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setExpandEntityReferences(false);
			doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(in));
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP response: " + e);
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		if (body == null) {
			throw new IOException("SOAP response without Body");
		}
		Element first = firstChild(body, null);
		if (first == null) {
			throw new IOException("SOAP response with an empty Body");
		}
		if ("Fault".equals(name(first)) && SOAP_NS.equals(first.getNamespaceURI())) {
			// ksoap2 throws a SoapFault, an IOException subclass carrying faultcode and
			// faultstring; this stub throws a plain IOException with the text only.
			Element fs = firstChild(first, "faultstring");
			throw new IOException("SOAP fault: " + (fs == null ? "" : fs.getTextContent()));
		}
		return toSoapObject(first);
	}

	/** Element children become properties: a leaf gives its text, otherwise a nested SoapObject. */
	private static SoapObject toSoapObject(Element e) {
		SoapObject obj = new SoapObject(e.getNamespaceURI(), name(e));
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element c = (Element) n;
				// Leaf text is stored as a String, where ksoap2 gives a SoapPrimitive, so a cast
				// to SoapPrimitive fails with this stub.
				obj.addProperty(name(c), firstChild(c, null) == null ? c.getTextContent() : toSoapObject(c));
			}
		}
		return obj;
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(name((Element) n)))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String name(Element e) {
		return e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
	}
}
