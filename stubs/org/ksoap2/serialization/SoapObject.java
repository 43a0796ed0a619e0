// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (ksoap2 is not served by Maven Central):
// an XML element with ordered properties; written by SoapSerializationEnvelope as the request body,
// and filled from a reply's body (simple children as Strings, complex ones as SoapObjects).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }
}
