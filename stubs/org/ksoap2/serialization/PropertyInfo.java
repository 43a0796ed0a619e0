// Stand-in for ksoap2's org.ksoap2.serialization.PropertyInfo (ksoap2 is not served by Maven Central):
// name, namespace, type and value of one property of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {

    public static final Class<?> STRING_CLASS = String.class;

    private String name;
    private String namespace;
    private Object type;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    String getName() {
        return name;
    }

    String getNamespace() {
        return namespace;
    }

    Object getType() {
        return type;
    }

    Object getValue() {
        return value;
    }
}
