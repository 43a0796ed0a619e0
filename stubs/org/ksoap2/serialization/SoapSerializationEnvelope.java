// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 is not served by
// Maven Central): writes a SoapObject as the request body and reads the reply body into a SoapObject.
// dotNet: the body object's namespace is the default namespace, so unqualified properties share it;
// implicitTypes false: each simple property carries its xsi:type; addAdornments: marks the body
// object as the encoding root; encodingStyle: written on the body object.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;
    public boolean implicitTypes;
    public boolean addAdornments = true;

    MarshalBase64 base64;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut == null) {
            return;
        }
        SoapObject body = (SoapObject) bodyOut;
        if (dotNet) {
            writer.setPrefix("", body.namespace);
        }
        writer.startTag(body.namespace, body.name);
        if (encodingStyle != null) {
            writer.attribute(env, "encodingStyle", encodingStyle);
        }
        if (addAdornments) {
            writer.attribute(enc, "root", "1");
        }
        writeProperties(writer, body);
        writer.endTag(body.namespace, body.name);
    }

    private void writeProperties(XmlSerializer writer, SoapObject object) throws IOException {
        for (PropertyInfo property : object.properties) {
            String namespace = property.getNamespace() != null ? property.getNamespace() : (dotNet ? object.namespace : "");
            writer.startTag(namespace, property.getName());
            Object value = property.getValue();
            if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else if (value instanceof SoapObject) {
                writeProperties(writer, (SoapObject) value);
            } else if (value instanceof byte[]) {
                if (base64 == null) {
                    throw new IOException("No marshal registered for byte[] (property " + property.getName() + ")");
                }
                if (!implicitTypes) {
                    writer.attribute(XSI, "type", "d:base64Binary");
                }
                writer.text(base64.write((byte[]) value));
            } else {
                if (!implicitTypes) {
                    writer.attribute(XSI, "type", "d:" + xsdType(property.getType() instanceof Class ? (Class<?>) property.getType() : value.getClass()));
                }
                writer.text(value.toString());
            }
            writer.endTag(namespace, property.getName());
        }
    }

    private static String xsdType(Class<?> type) {
        if (type == Integer.class) return "int";
        if (type == Long.class) return "long";
        if (type == Boolean.class) return "boolean";
        return "string";
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject body = new SoapObject(parser.getNamespace(), parser.getName());
        readProperties(parser, body);
        bodyIn = body;
    }

    // reads the children of the element the parser stands on, up to its end tag
    private String readProperties(XmlPullParser parser, SoapObject object) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                PropertyInfo property = new PropertyInfo();
                property.setName(parser.getName());
                property.setNamespace(parser.getNamespace());
                boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
                SoapObject child = new SoapObject(parser.getNamespace(), parser.getName());
                String childText = readProperties(parser, child);
                property.setValue(nil ? null : child.properties.isEmpty() ? childText : child);
                object.addProperty(property);
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document");
            }
        }
        return text.toString();
    }
}
