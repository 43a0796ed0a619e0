/*
 * Turns an XML description of pen instructions into a protocol response encoder. createResponse
 * finds every instruction element under a node and resolves its id through InstructionSet. It then
 * builds the argument array from parameter elements. A parameter's type attribute picks a decoder
 * from a static table, and its data attribute holds a literal, a 0x-prefixed hex literal or an
 * env:: reference into a caller-supplied map. Array types recurse through createChildValues back
 * into createValue. main runs the whole path on one program from a fixed file and prints the
 * result.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.pen.PenSerial;
import com.milador.infra.core.protocol.ProtocolDriverFinder;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.ValueType;
import com.milador.patterncore.PageAddress;
import com.milador.util.DebugLogObserver;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtility
{
    /**
     * Prefix of a data attribute that names an environment map key instead of a literal; for
     * example data='env::URL' is replaced by environment.get("URL").toString() before decoding.
     */
    public static final String ENVIRONMENT = "env::";

    /**
     * Element and attribute names read from the XML, plus the two instruction names whose second
     * argument gets wrapped as binary.
     */
    public interface XmlElements
    {
        static final String VALUE = "value";
        static final String INSTRUCTION = "instruction";
        static final String PARAMETER = "parameter";
        static final String ID = "id";
        static final String TYPE = "type";
        static final String DATA = "data";

        static final String SET_PROPERTY = "setProperty";
        static final String SET_PUBILC_PROPERTY = "setPublicProperty";

        /**
         * Accepted values of the type attribute; each one is a key in typeDecoders and must be
         * spelled exactly, since that lookup is case-sensitive.
         */
        interface DataTypes
        {
            static final String BOOLEAN = "boolean";
            static final String STRING = "string";
            static final String BYTE = "byte";
            static final String SHORT = "short";
            static final String INTEGER = "integer";
            static final String LONG = "long";

            static final String VALUE_ARRAY = "valuearray";
            static final String DATA_ARRAY = "dataarray";
            static final String BINARY = "binary";
            static final String NULL = "null";
        }

        /**
         * Prefix that switches integer-like decoders to radix 16 and is cut off before parsing, so
         * data='0x1F' gives 31 for an integer type.
         */
        static final String HEX = "0x";
    }

    /**
     * Key names a caller can place in the environment map so that env:: references resolve, e.g.
     * data='env::TRANSACTION_ID'.
     */
    public interface Environment
    {
        static final String SERVICE_NAME = "SERVICE_NAME";
        static final String URL = "URL";
        static final String MAGIC_BOX = "MAGIC_BOX";
        static final String TRANSACTION_ID = "TRANSACTION_ID";
        static final String PAGE_ADDRESS = "PAGE_ADDRESS";
        static final String SOFTWARE = "SOFTWARE";
        static final String LICENSE = "LICENSE";
    }

    /**
     * Turns one data string into a Value; data is already environment-substituted, hexOffset and
     * radix are 2 and 16 when data began with 0x and otherwise 0 and 10, and xmlNode is the
     * parameter or value element itself, used only by the array decoders.
     */
    public interface ValueDecoder
    {
        Value getValue(String data, Node xmlNode, Map environment, int hexOffset, int radix) throws Exception;
    }

    /**
     * Maps each DataTypes name to its decoder; filled once in the static block below and only read
     * by createValue afterwards.
     */
    private static HashMap typeDecoders = new HashMap();

    static
    {
        typeDecoders.put(XmlElements.DataTypes.BOOLEAN, new ValueDecoder()
        {
            public Value getValue(String data, Node n, Map e, int hexOffset, int radix) throws Exception
            {
                // Boolean.valueOf yields true only for 'true' in any letter case, so any other
                // text, including a misspelling, becomes false rather than an error.
                return ValueFactory.createBoolean(Boolean.valueOf(data.substring(hexOffset)));
            }
        });
        typeDecoders.put(XmlElements.DataTypes.STRING, new ValueDecoder()
        {
            public Value getValue(String data, Node n, Map e, int hexOffset, int radix) throws Exception
            {
                // A 0x prefix is stripped here too, so data='0xAB' becomes the text 'AB'.
                return ValueFactory.createUnicode(data.substring(hexOffset));
            }
        });
        typeDecoders.put(XmlElements.DataTypes.BYTE, new ValueDecoder()
        {
            public Value getValue(String data, Node n, Map e, int hexOffset, int radix) throws Exception
            {
                return ValueFactory.createByte(Byte.parseByte(data.substring(hexOffset), radix));
            }
        });
        typeDecoders.put(XmlElements.DataTypes.SHORT, new ValueDecoder()
        {
            public Value getValue(String data, Node n, Map e, int hexOffset, int radix) throws Exception
            {
                Value value = null;
                try
                {
                    // A numeric short such as '257' or '0x0101' is taken directly; anything that
                    // fails to parse falls through to the property-name lookup below.
                    value = ValueFactory.createShort(Short.parseShort(data.substring(hexOffset), radix));
                }
                catch (NumberFormatException nfe)
                {
                    // was not a short value, try our hardcoded values
                    PropertySet.PropertyDescriptor property;
                    try
                    {
                        // The lookup uses the whole data string, not the hex-stripped part, and
                        // any failure in it is swallowed so the null check below raises one
                        // uniform error.
                        property = PropertySet.get(data);
                        Log.trace(XmlUtility.class, data, " matched property 0x"
                                  + Long.toHexString(property.getId() & 0xffff).toUpperCase());
                        value = ValueFactory.createShort(property.getId());
                    }
                    catch (Exception ie)
                    {
                        ;
                    }
                    if (value == null)
                    {
                        // not one of our known properties either
                        Log.trace(XmlUtility.class, "Found no match for '", data, "'");
                        throw new Exception("Short must be a short value or a valid property name");
                    }
                }
                return value;
            }
        });
        typeDecoders.put(XmlElements.DataTypes.INTEGER, new ValueDecoder()
        {
            public Value getValue(String data, Node n, Map e, int hexOffset, int radix) throws Exception
            {
                return ValueFactory.createInteger(Integer.parseInt(data.substring(hexOffset), radix));
            }
        });
        typeDecoders.put(XmlElements.DataTypes.LONG, new ValueDecoder()
        {
            public Value getValue(String data, Node n, Map e, int hexOffset, int radix) throws Exception
            {
                Value value = null;
                // check if it is a pen serial or page address first
                try
                {
                    // A pen serial reading is tried before a page address and before a plain
                    // number, so text that more than one of them accepts takes the first reading;
                    // each failed attempt is ignored.
                    PenSerial p = new PenSerial(data);
                    Log.trace(XmlUtility.class, "Value '", data, "' interpreted as pen serial");
                    value = ValueFactory.createLong(p.getValue());
                }
                catch (Exception pe)
                {
                    ;
                }
                if (value == null)
                {
                    try
                    {
                        PageAddress p = new PageAddress(data);
                        Log.trace(XmlUtility.class, "Value '", data, "' interpreted as page address");
                        value = ValueFactory.createLong(p.longValue());
                    }
                    catch (Exception pe)
                    {
                        ;
                    }
                }
                if (value == null)
                {
                    // Only this last attempt lets a parse failure propagate, e.g. a
                    // NumberFormatException for text that none of the three readings accepts.
                    value = ValueFactory.createLong(Long.parseLong(data.substring(hexOffset), radix));
                }
                return value;
            }
        });
        typeDecoders.put(XmlElements.DataTypes.NULL, new ValueDecoder()
        {
            public Value getValue(String data, Node n, Map e, int hexOffset, int radix) throws Exception
            {
                // Ignores data, which createValue allows to be empty for this type.
                return ValueFactory.createNull();
            }
        });
        typeDecoders.put(XmlElements.DataTypes.VALUE_ARRAY, new ValueDecoder()
        {
            public Value getValue(String data, Node n, Map e, int hexOffset, int radix) throws Exception
            {
                // The array's elements are the direct value children of this element, each decoded
                // recursively through createValue.
                return ValueFactory.createValueArray(createChildValues((Element)n, e));
            }
        });
        typeDecoders.put(XmlElements.DataTypes.DATA_ARRAY, new ValueDecoder()
        {
            public Value getValue(String data, Node n, Map e, int hexOffset, int radix) throws Exception
            {
                // Collects children the same way as valuearray and only differs in the array kind
                // created.
                return ValueFactory.createDataArray(createChildValues((Element)n, e));
            }
        });
        typeDecoders.put(XmlElements.DataTypes.BINARY, new ValueDecoder()
        {
            public Value getValue(String data, Node n, Map e, int hexOffset, int radix) throws Exception
            {
                // Digits are read as hex two at a time whatever the radix, so '0x0AFF' and '0AFF'
                // both give the bytes 0x0A, 0xFF; an odd digit count makes the last substring run
                // past the end and throw.
                String hexData = data.substring(hexOffset);
                ByteArrayOutputStream binaryStream = new ByteArrayOutputStream();
                DataOutputStream binaryDataStream = new DataOutputStream(binaryStream);
                int byteOffset = 0;
                while (byteOffset < hexData.length())
                {
                    int byteValue = Integer.parseInt(hexData.substring(byteOffset, byteOffset + 2), 16);
                    binaryDataStream.writeByte(byteValue);
                    byteOffset += 2;
                }
                return ValueFactory.createBinary(binaryStream.toByteArray());
            }
        });
    }

    /**
     * Encode the instructions described by an XML node into a response.
     */
    public static final ResponseEncoder createResponse(Map environment, Node instructionsNode) throws Exception
    {
        // Always uses the V1.0 server driver; instructions are appended in document order, so the
        // encoded response keeps the order of the XML.
        ResponseEncoder encoder = ProtocolDriverFinder.findServerProtocolDriver(ProtocolVersion.V1_0)
            .createResponseEncoder();
        addInstructions(encoder, instructionsNode, environment);
        return encoder;
    }

    private static final void addInstructions(ResponseEncoder encoder, Node parentNode, Map environment)
        throws Exception
    {
        Element parentElement = (Element)parentNode;
        // getElementsByTagName returns every descendant instruction element in document order, not
        // only the direct children.
        NodeList instructionNodes = parentElement.getElementsByTagName(XmlElements.INSTRUCTION);
        for (int i = 0; i < instructionNodes.getLength(); i++)
        {
            Element instructionElement = (Element)instructionNodes.item(i);
            addInstruction(encoder, instructionElement, environment);
        }
    }

    private static void addInstruction(ResponseEncoder encoder, Node node, Map environment) throws Exception
    {
        NamedNodeMap attributes = node.getAttributes();
        // The id attribute is required; without it nameNode is null and getNodeValue throws.
        Node nameNode = attributes.getNamedItem(XmlElements.ID);
        String name = nameNode.getNodeValue();
        Log.trace(XmlUtility.class, "Found instruction '", name, "'");

        InstructionSet.InstructionDescriptor instructionDesc;
        try
        {
            // An unknown name is retried with the suffix 1, so X becomes X1; if that lookup also
            // fails its exception propagates, and the trace below is only written after the retry
            // succeeds.
            instructionDesc = InstructionSet.get(name);
        }
        catch (Exception e)
        {
            // fall back to version 1 of the instruction
            instructionDesc = InstructionSet.get(name + "1");
            Log.trace(XmlUtility.class, "Did not find match for '", name, "' - assuming '", name, "1", "'");
        }

        // now we need to add all its parameters
        Element instructionElement = (Element)node;
        // Parameters are gathered from all descendants of the instruction element and placed by
        // their id attribute, not by their position.
        NodeList parametersNodes = instructionElement.getElementsByTagName(XmlElements.PARAMETER);
        Value[] values = parseParameters(parametersNodes, environment);
        // The check uses the name as written in the XML, compared ignoring case, not the resolved
        // descriptor.
        if (name.equalsIgnoreCase(XmlElements.SET_PROPERTY) || name.equalsIgnoreCase(XmlElements.SET_PUBILC_PROPERTY))
        {
            // Parameter 0 carries the property id as a short and parameter 1 its value; the value
            // is replaced in place by a binary built from both, while a missing or null value is
            // left as is.
            if ((values.length >= 2) && (values[1] != null))
            {
                // must wrap a non-null value in a binary
                values[1] = PenResponseFactory.wrapAsBinary(values[0].shortValue(), values[1]);
                Log.trace(XmlUtility.class, "Wrapped setProperty/setPublicProperty value as binary");
            }
        }
        // Gaps in the parameter ids reach the encoder as null entries.
        encoder.put(encoder.createInstruction(instructionDesc.getId(), values));

    }

    /**
     * Decodes one parameter or value element: it requires a type, checks data unless the type may
     * be empty, resolves an env:: or 0x prefix, then hands the data to the matching decoder.
     */
    static final Value createValue(Node parameterNode, Map environment) throws Exception
    {
        NamedNodeMap attributes = parameterNode.getAttributes();

        // find the data type
        Node typeNode = attributes.getNamedItem(XmlElements.TYPE);
        if (typeNode == null)
        {
            throw new Exception("'type' attribute missing in parameter or value");
        }
        // try to find some data to interpret for this value
        Node dataNode = attributes.getNamedItem(XmlElements.DATA);
        // A missing data attribute is treated as empty text.
        String data = (dataNode != null) ? dataNode.getNodeValue() : "";
        // check type
        String type = typeNode.getNodeValue();
        // Only valuearray, dataarray and null may omit data; this runs before env:: substitution,
        // so a reference to an absent key passes here and reaches the decoder as empty text.
        if (data.equals("") && !type.equalsIgnoreCase(XmlElements.DataTypes.VALUE_ARRAY) &&
            !type.equalsIgnoreCase(XmlElements.DataTypes.DATA_ARRAY) && !type.equalsIgnoreCase(XmlElements.DataTypes.NULL))
        {
            throw new Exception("'" + XmlElements.DATA + "' attribute required for type '" + type + "'");
        }
        // check if it was an environment reference
        int hexOffset = 0;
        int radix = 10;
        // An env:: reference takes precedence and leaves hexOffset at 0 and radix at 10, so a
        // substituted value such as '0x10' is not read as hex.
        if (data.startsWith(ENVIRONMENT))
        {
            Object environmentValue = environment.get(data.substring(ENVIRONMENT.length()));
            if (environmentValue != null)
            {
                Log.trace(XmlUtility.class, "'", data, "' matched environment value '", environmentValue, "'");
                data = environmentValue.toString();
            }
            else
            {
                // the data is empty
                Log.trace(XmlUtility.class, "Empty environment for '", data, "'");
                data = "";
            }
        }
        else if (data.startsWith(XmlElements.HEX))
        {
            // we've got hex content
            hexOffset = XmlElements.HEX.length();
            radix = 16;
        }
        // This lookup is case-sensitive, so type='Integer' is rejected here even though the
        // empty-data check above ignores case.
        ValueDecoder valueDecoder = (ValueDecoder)typeDecoders.get(type);
        if (valueDecoder == null)
        {
            throw new Exception("Unsupported type: " + type);
        }
        Value value = valueDecoder.getValue(data, parameterNode, environment, hexOffset, radix);
        return value;
    }

    /** The values of an array element's own value children (not those nested in an inner array). */
    private static final Value[] createChildValues(Element element, Map environment) throws Exception
    {
        // getElementsByTagName also returns values nested inside inner arrays; the parent check
        // below keeps only direct children, so each nested value is decoded once, by its own
        // array.
        NodeList valueNodes = element.getElementsByTagName(XmlElements.VALUE);
        ArrayList values = new ArrayList();
        for (int i = 0; i < valueNodes.getLength(); i++)
        {
            if (valueNodes.item(i).getParentNode() == element)
                values.add(createValue(valueNodes.item(i), environment));
        }
        // The returned array follows document order.
        return (Value[])values.toArray(new Value[values.size()]);
    }

    private static final Value[] parseParameters(NodeList parameterNodes, Map environment) throws Exception
    {
        Log.trace(XmlUtility.class, "" + parameterNodes.getLength() + " parameters");
        HashMap valueMap = new HashMap();
        // Starts at -1 so that an instruction without parameters yields an array of length 0.
        short largestId = -1;
        for (int i = 0; i < parameterNodes.getLength(); i++)
        {
            Node parameterNode = parameterNodes.item(i);
            // find the id tag we need
            Node idNode = parameterNode.getAttributes().getNamedItem(XmlElements.ID);
            if (idNode == null)
            {
                throw new Exception("'id' required for parameter");
            }
            Value value = createValue(parameterNode, environment);
            String idStr = idNode.getNodeValue();
            // Ids are hexadecimal, so id='A' and id='0a' both fill slot 10; the map key is the
            // decimal form of the parsed short, so such spellings collide and the later one wins.
            short id = Short.parseShort(idStr, 16);
            if (id > largestId)
            {
                largestId = id;
            }
            valueMap.put(Short.toString(id), value);
        }
        // now we can construct the parameter array and fill the values in according to id;
        // ids without a parameter get a default (null) value
        Value[] parameters = new Value[largestId + 1];
        for (short s = 0; s <= largestId; s++)
        {
            Value value = (Value)valueMap.get(Short.toString(s));
            if (value != null)
            {
                Log.trace(XmlUtility.class, "Parameter " + s, " is ", value, " (type=", ValueType.TYPENAME[value.getType()],
                          ")");
                parameters[s] = value;
            }
            else
            {
                Log.trace(XmlUtility.class, "Parameter " + s, " uses default value");
                parameters[s] = null;
            }
        }
        return parameters;
    }

    /**
     * Looks up the penprogram element in c:/pls_programs.xml whose id attribute equals the first
     * argument, and prints the response encoded from its instructions.
     */
    public static final void main(String[] args)
    {
        try
        {
            // Traces from the com.milador.infra packages go to a debug observer named XmlUtility,
            // started before any parsing.
            DebugLogObserver observer = new DebugLogObserver("XmlUtility");
            observer.addTracePath("com.milador.infra.*");
            Log.startTrace(observer);
            // A missing argument throws here and is only printed by the catch below.
            String programName = args[0];
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new File("c:/pls_programs.xml"));
            doc.getDocumentElement().normalize();
            doc.getDocumentElement();
            NodeList children = doc.getElementsByTagName("penprogram");
            // The environment stays empty, so every env:: reference in the file resolves to empty
            // text.
            HashMap environment = new HashMap();
            for (int i = 0; i < children.getLength(); i++)
            {
                Node childNode = children.item(i);
                String name = childNode.getAttributes().getNamedItem("id").getNodeValue();
                // Only the first penprogram with a matching id is encoded; if none matches,
                // nothing is printed.
                if (name.equals(programName))
                {
                    ResponseEncoder encoder = XmlUtility.createResponse(environment, childNode);
                    System.out.println(encoder.toString());
                    return;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, from reading the file to encoding, is reported only as a stack trace,
            // and main then returns normally.
            e.printStackTrace();
        }
    }
}
