// Replacement for ksoap2-android's SoapObject: a named element in a namespace with its ordered
// properties (text values or nested SoapObjects).
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {

	private final String namespace;

	private final String name;

	final Map<String, Object> properties = new LinkedHashMap<String, Object>();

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
		// A repeated name overwrites here; ksoap2 keeps both.
		properties.put(name, value);
		return this;
	}

	/** Throws RuntimeException for a property the element does not have, as ksoap2 does. */
	public Object getProperty(String name) {
		if (!properties.containsKey(name)) {
			throw new RuntimeException("illegal property: " + name);
		}
		return properties.get(name);
	}

	@Override
	public String toString() {
		return name + properties;
	}
}
