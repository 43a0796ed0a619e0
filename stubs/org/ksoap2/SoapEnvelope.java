// Stand-in for ksoap2's org.ksoap2.SoapEnvelope (ksoap2 is not served by Maven Central): the SOAP 1.2
// envelope that HttpTransportSE writes (Header with headerOut, Body) and reads back into bodyIn.
package org.ksoap2;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public abstract class SoapEnvelope {

    public static final int VER12 = 120;

    public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String ENC12 = "http://www.w3.org/2003/05/soap-encoding";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** Reply body: the first element of the reply's Body, or a SoapFault. */
    public Object bodyIn;
    public Object bodyOut;
    public Element[] headerOut;
    public String encodingStyle;

    public final int version;
    public final String env;
    public final String enc;

    public SoapEnvelope(int version) {
        if (version != VER12) {
            throw new IllegalArgumentException("Only SOAP 1.2 (VER12) is supported: " + version);
        }
        this.version = version;
        this.env = ENV12;
        this.enc = ENC12;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", XSI);
        writer.setPrefix("d", XSD);
        writer.setPrefix("c", enc);
        writer.setPrefix("v", env);
        writer.startTag(env, "Envelope");
        if (headerOut != null && headerOut.length > 0) {
            writer.startTag(env, "Header");
            for (Element header : headerOut) {
                header.write(writer);
            }
            writer.endTag(env, "Header");
        }
        writer.startTag(env, "Body");
        writeBody(writer);
        writer.endTag(env, "Body");
        writer.endTag(env, "Envelope");
    }

    /** Writes bodyOut inside the Body element. */
    protected abstract void writeBody(XmlSerializer writer) throws IOException;

    /** Reads the body element the parser stands on (its start tag) up to its end tag into bodyIn. */
    protected abstract void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, env, "Envelope");
        parser.nextTag();
        if (env.equals(parser.getNamespace()) && "Header".equals(parser.getName())) {
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, env, "Body");
        bodyIn = null;
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            if (env.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
                bodyIn = readFault(parser);
            } else {
                parseBody(parser);
            }
        }
    }

    // SOAP 1.2 fault: Code/Value and Reason/Text
    private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String reason = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("Code".equals(parser.getName())) {
                code = readChildText(parser, "Value");
            } else if ("Reason".equals(parser.getName())) {
                reason = readChildText(parser, "Text");
            } else {
                skip(parser);
            }
        }
        return new SoapFault(code, reason);
    }

    private static String readChildText(XmlPullParser parser, String child) throws IOException, XmlPullParserException {
        String text = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (text == null && child.equals(parser.getName())) {
                text = parser.nextText();
            } else {
                skip(parser);
            }
        }
        return text;
    }

    /** Skips the element whose start tag the parser stands on, up to its end tag. */
    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
            else if (event == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("Unexpected end of document");
        }
    }
}
