/*
 * Stand-in for ksoap2's SoapObject (ksoap2 is not served by Maven Central): a named element in a
 * namespace holding properties and nested objects, in the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo property) {
		properties.add(property);
		return this;
	}

	public SoapObject addSoapObject(SoapObject soapObject) {
		PropertyInfo p = new PropertyInfo();
		p.namespace = soapObject.namespace;
		p.name = soapObject.name;
		p.value = soapObject;
		return addProperty(p);
	}
}
