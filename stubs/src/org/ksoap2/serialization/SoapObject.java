/*
 * Replacement for ksoap2's SoapObject (no registry here serves ksoap2): an element of a SOAP
 * message, with its namespace, name and properties in order. A request's properties become its
 * child elements; a reply's are its children, as text or, where they have children of their own,
 * as SoapObjects.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    public final String namespace;
    public final String name;
    public final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    public int getPropertyCount() {
        return properties.size();
    }
}
