// Stand-in for the ksoap2 SOAP library: an element with named properties, in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String> keys = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		keys.add(name);
		values.add(value);
		return this;
	}

	/** The first property of that name, or null. */
	public Object getProperty(String name) {
		// A missing name gives null in this stub, unlike ksoap2, which throws a RuntimeException.
		int i = keys.indexOf(name);
		return i < 0 ? null : values.get(i);
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public String getPropertyName(int index) {
		return keys.get(index);
	}

	public int getPropertyCount() {
		return keys.size();
	}

	/** Name{key=value; key2=value2; } */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < keys.size(); i++) {
			sb.append(keys.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
