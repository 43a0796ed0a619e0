/*
 * Keeps a process-wide registry of property descriptors, each giving an id, a version, a mnemonic,
 * a value type and a default payload. Each PropertyDescriptor constructor call adds the new
 * descriptor to the static properties map under every id it covers, so the public constants at the
 * end of the class fill the registry during class initialization. Lookups then go by id, by id and
 * version, or by mnemonic, and getAll walks the map to list each descriptor once. getInitialValue
 * turns a descriptor's payload text into a protocol Value, either by decoding hex bytes or by
 * wrapping the text as Unicode.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.protocol_1_0.ValueFormat;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Only static lookups and descriptor constants live here; the registry is filled as a side effect
 * of building the constants, so the class is never instantiated in the shown code.
 */
public class PropertySet {

    /**
     * Maps a Short id to a Vector of every descriptor registered under that id, in registration
     * order. It must stay declared above the constants: static initializers run in textual order,
     * and if the map came after them, each PropertyDescriptor constructor would find it still null
     * when registering itself.
     */
    private static final HashMap properties = new HashMap();

    /**
     * A descriptor with a range above 1 sits in many vectors, so the contains check drops repeats;
     * PropertyDescriptor does not override equals here, so this compares by identity. For example,
     * LANGUAGE_RESOURCE_START appears under 256 keys but is returned once. The order follows
     * HashMap iteration, not id order.
     */
    public static final Iterator getAll() {
        Vector ret = new Vector();
        Iterator it = properties.values().iterator();
        while (it.hasNext()) {
            // Copies the vector into an array so the inner loop works on a snapshot rather than on
            // the live registry vector.
            PropertyDescriptor[] pds = (PropertyDescriptor[]) ((Vector) it.next()).toArray(new PropertyDescriptor[0]);
            for (int i=0; i<pds.length; i++) if (!ret.contains(pds[i])) ret.add(pds[i]);
        }
        return ret.iterator();
    }

    /**
     * Scans the descriptors for the id in registration order and returns the first whose version
     * matches; for id 0x000c and version 3 that is OUTBOX3. An unknown id or an absent version
     * gives null rather than an exception.
     */
    public static final PropertyDescriptor get(short id, byte version) {
        PropertyDescriptor[] pds = get(id);
        for (int i=0; i<pds.length; i++) {
            if (pds[i].getVersion() == version) return pds[i];
        }
        return null;
    }

    /**
     * The Short key matches because Short compares and hashes by value, so a fresh Short built
     * here finds the one stored by the constructor.
     */
    public static final PropertyDescriptor[] get(short id) {
        Vector descs = (Vector) properties.get(new Short(id));
        PropertyDescriptor[] pds;
        // An unknown id yields an empty array, never null, so callers can loop over the result
        // directly; the array is a copy, so changing it leaves the registry as it was.
        if (descs != null) {
            pds = (PropertyDescriptor[]) descs.toArray(new PropertyDescriptor[0]);
        } else {
            pds = new PropertyDescriptor[0];
        }
        return pds;
    }

    /**
     * Matches the mnemonic ignoring case, so "pen_id" finds PEN_ID, and returns the first hit in
     * HashMap iteration order. A null argument matches nothing, because equalsIgnoreCase(null) is
     * false, and so reaches the NotSupportedException like any unknown name.
     */
    public static final PropertyDescriptor get(String mnemonic) throws NotSupportedException {
        Iterator it = properties.keySet().iterator();
        while (it.hasNext()) {
            Vector pds = (Vector) properties.get(it.next());
            for (int i=0; i<pds.size(); i++) {
                PropertyDescriptor pd = (PropertyDescriptor) pds.elementAt(i);
                if (pd.getMnemonic().equalsIgnoreCase(mnemonic)) return pd;
            }
        }
        throw new NotSupportedException("No such property '" + mnemonic + "'");
    }

    /**
     * Describes one property: its id, or first id when range is above 1, its version, its
     * mnemonic, its parsed value type, optional element type, size limits and default payload.
     * Only id is final, but in the shown code the other fields are set only in the constructor.
     */
    public static class PropertyDescriptor {

        public final short id;
        private short range;
        private String mnemonic;
        private int type;
        private int dataArrayType;
        private int maxLength;
        private int maxBytes;
        private byte version;
        private String payload;

        /**
         * Package-private, so descriptors are built only inside this package; every construction
         * also registers the object in PropertySet.properties, so each new descriptor changes what
         * all the lookups return.
         */
        PropertyDescriptor(short id, short range, byte version, String mnemonic, String type, int maxLength, int maxBytes, String payload) {
            this.id = id;
            this.range = range;
            this.mnemonic = mnemonic;
            this.maxLength = maxLength;
            this.maxBytes = maxBytes;
            this.version = version;
            this.payload = payload;
            // The type name may carry an element type after a colon, as in "DATA_ARRAY:BYTE";
            // getType keeps only the part before the first colon for this field.
            this.type = getType(type);
            // Only type code 9 gets an element type; for "DATA_ARRAY:SHORT" the text after the
            // colon, "SHORT", is parsed again with getType.
            if (this.type == 9) {
                int dataArrayTypeIdx = type.indexOf(':');
                if (dataArrayTypeIdx != -1) {
                    this.dataArrayType = getType(type.substring(dataArrayTypeIdx + 1));
                } else {
                    this.dataArrayType = 15; // default element type when the type name gives none
                }
            } else {
                // -1 marks that there is no element type, which is what getDataArrayType reports
                // for every type other than code 9.
                this.dataArrayType = -1;
            }
            // now store the property descriptor in the global structure properties
            for (short i=0;i<range;i++) {
                Short lookupid = new Short((short)(id+i));
                Vector pds = (Vector) PropertySet.properties.get(lookupid);
                if (pds == null) {
                    pds = new Vector();
                    PropertySet.properties.put(lookupid, pds);
                }
                // A second descriptor for the same id is appended rather than replacing the first,
                // which is how the versions of OUTBOX1 to OUTBOX5 all share id 0x000c.
                pds.add(this);
            }
        }

        /**
         * Cuts the name at the first colon and hands only the head to ValueFactory.typeFromString,
         * so "DATA_ARRAY:INT" and "DATA_ARRAY" parse to the same code. Used for both the main type
         * and the element type.
         */
        private int getType(String type) {
            int idx = type.indexOf(':');
            if (idx != -1) {
                return ValueFactory.typeFromString(type.substring(0,idx));
            } else {
                return ValueFactory.typeFromString(type);
            }
        }

        public short getId() {
            return id;
        }

        public byte getVersion() {
            return version;
        }

        public String getMnemonic() {
            return mnemonic;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public int getMaxBytes() {
            return maxBytes;
        }

        public int getType() {
            return type;
        }

        /**
         * Number of consecutive ids this descriptor was registered under, starting at getId().
         */
        public short getRange() {
            return range;
        }

        /**
         * Builds the default Value from payload text each time it is called; nothing is cached. An
         * empty payload gives null, as for KEYBOARD, TIP_STATE and SEGMENT_ATTRIBUTE_START.
         */
        public Value getInitialValue() throws BadDataFormatException, IOException {
            if (payload.length() != 0) {
                // a "0x" prefix marks a hex-encoded serialized value, anything else is plain text
                if (payload.toUpperCase().startsWith("0X")) {
                    String hex = payload.substring(2);
                    // Every byte needs two hex digits, so an odd digit count after the prefix is
                    // rejected with BadDataFormatException before any parsing.
                    if (hex.length() % 2 == 0) {
                        byte[] bytes = new byte[hex.length()/2];
                        for (int i=0;i<hex.length();i+=2) {
                            // Each pair is parsed in base 16 and then cast to byte, so a pair
                            // above 7f turns negative: "0xAB12" yields the bytes -85 and 18. A
                            // pair that is not hex makes Integer.parseInt throw
                            // NumberFormatException, which is unchecked and not declared by this
                            // method.
                            bytes[i/2] = (byte)Integer.parseInt(hex.substring(i, i+2), 16);
                        }
                        // The bytes are handed to ValueFormat.decode through an in-memory stream,
                        // so the encoded type in the payload, and not the descriptor's own type
                        // field, decides what Value comes back.
                        return ValueFormat.decode(new DataInputStream(new ByteArrayInputStream(bytes)), (short) 1);
                    } else {
                        throw new BadDataFormatException("Illegal data length for payload of property '" + mnemonic + "'");
                    }
                } else {
                    // Any payload without the hex prefix, such as LOCAL_URL's, becomes a Unicode
                    // value of the literal text whatever the descriptor's declared type is.
                    return ValueFactory.createUnicode(payload);
                }
            } else {
                return null;
            }
        }

        /**
         * Element type parsed from the text after the colon for type code 9, the default 15 when
         * no colon was given, and -1 for any other type.
         */
        public int getDataArrayType() {
            return dataArrayType;
        }
    }

    /**
     * Each constant registers itself as it is built during class initialization, so merely loading
     * PropertySet fills the registry with all of the descriptors below.
     */
    public static final PropertyDescriptor PEN_ID = new PropertyDescriptor((short) 0x0000, (short) 1, (byte) 1, "PEN_ID", "LONG", 0, 0, "0x050000000000000000");
    public static final PropertyDescriptor PEN_SOFTWARE_VERSION = new PropertyDescriptor((short) 0x0001, (short) 1, (byte) 1, "PEN_SOFTWARE_VERSION", "SHORT", 0, 0, "0x030000");
    public static final PropertyDescriptor MODEM = new PropertyDescriptor((short) 0x0002, (short) 1, (byte) 1, "MODEM", "UNICODE", 0, 64, "0x06000100");
    public static final PropertyDescriptor PEN_FREE_MEMORY = new PropertyDescriptor((short) 0x0003, (short) 1, (byte) 1, "PEN_FREE_MEMORY", "LONG", 0, 0, "0x050000000000000000");
    public static final PropertyDescriptor PEN_LOCAL_ERRORS = new PropertyDescriptor((short) 0x0004, (short) 1, (byte) 1, "PEN_LOCAL_ERRORS", "DATA_ARRAY:BYTE", 10, 0, "0x09000a0200000000000000000000");
    public static final PropertyDescriptor PEN_BATTERY_LEVEL = new PropertyDescriptor((short) 0x0005, (short) 1, (byte) 1, "PEN_BATTERY_LEVEL", "BYTE", 0, 0, "0x0264");
    public static final PropertyDescriptor TRANSACTION_DATA = new PropertyDescriptor((short) 0x0006, (short) 1, (byte) 1, "TRANSACTION_DATA", "VALUE_ARRAY", 0, 0, "0x0800060500000000000000000200060001000500000000000000000900000306000100");
    public static final PropertyDescriptor RESULT_CONFIRM = new PropertyDescriptor((short) 0x0007, (short) 1, (byte) 1, "RESULT_CONFIRM", "BOOLEAN", 0, 0, "0x0100");
    public static final PropertyDescriptor RESULT_AUTHENTICATION = new PropertyDescriptor((short) 0x0008, (short) 1, (byte) 1, "RESULT_AUTHENTICATION", "BOOLEAN", 0, 0, "0x0100");
    public static final PropertyDescriptor MILADOR_KEY_ID = new PropertyDescriptor((short) 0x000a, (short) 1, (byte) 1, "MILADOR_KEY_ID", "INT", 0, 0, "0x0400000000");
    public static final PropertyDescriptor PREDEFINED_LANGUAGES = new PropertyDescriptor((short) 0x000b, (short) 1, (byte) 1, "PREDEFINED_LANGUAGES", "DATA_ARRAY:UNICODE", 0, 0, "0x09000000");
    public static final PropertyDescriptor OUTBOX1 = new PropertyDescriptor((short) 0x000c, (short) 1, (byte) 1, "OUTBOX1", "VALUE_ARRAY", 0, 0, "0x080000");
    /**
     * Shares id 0x000c with OUTBOX1 under version 2; get((short) 0x000c) returns all five outbox
     * descriptors, and get(id, version) picks one of them.
     */
    public static final PropertyDescriptor OUTBOX2 = new PropertyDescriptor((short) 0x000c, (short) 1, (byte) 2, "OUTBOX2", "VALUE_ARRAY", 0, 0, "0x080000");
    public static final PropertyDescriptor OUTBOX3 = new PropertyDescriptor((short) 0x000c, (short) 1, (byte) 3, "OUTBOX3", "VALUE_ARRAY", 0, 0, "0x080000");
    public static final PropertyDescriptor OUTBOX4 = new PropertyDescriptor((short) 0x000c, (short) 1, (byte) 4, "OUTBOX4", "VALUE_ARRAY", 0, 0, "0x080000");
    public static final PropertyDescriptor OUTBOX5 = new PropertyDescriptor((short) 0x000c, (short) 1, (byte) 5, "OUTBOX5", "VALUE_ARRAY", 0, 0, "0x080000");
    public static final PropertyDescriptor CAPABILITIES = new PropertyDescriptor((short) 0x000d, (short) 1, (byte) 1, "CAPABILITIES", "INT", 0, 0, "0x0400000000");
    public static final PropertyDescriptor BATTERY_LEVEL_VERBOSE = new PropertyDescriptor((short) 0x000e, (short) 1, (byte) 1, "BATTERY_LEVEL_VERBOSE", "DATA_ARRAY:SHORT", 5, 0, "0x0900040300640001000000020000");
    public static final PropertyDescriptor BT_PAIRED_DEVICES = new PropertyDescriptor((short) 0x000f, (short) 1, (byte) 1, "BT_PAIRED_DEVICES", "DATA_ARRAY:VALUE_ARRAY", 0, 0, "0x09000000");
    public static final PropertyDescriptor PEN_REVISIONS = new PropertyDescriptor((short) 0x0010, (short) 1, (byte) 1, "PEN_REVISIONS", "VALUE_ARRAY", 0, 0, "0x080006060001000600010006000100060001000600010006000100");
    /**
     * A second version of id 0x0010; get(id, version) picks it by version, while get(id) returns
     * it after PEN_REVISIONS, in declaration order.
     */
    public static final PropertyDescriptor PEN_REVISIONS2 = new PropertyDescriptor((short) 0x0010, (short) 1, (byte) 2, "PEN_REVISIONS2", "VALUE_ARRAY", 0, 0, "0x080007060001000600010006000100060001000600010006000100033801");
    public static final PropertyDescriptor CLOCK_SET = new PropertyDescriptor((short) 0x0011, (short) 1, (byte) 1, "CLOCK_SET", "INT", 0, 0, "0x0400000000");
    public static final PropertyDescriptor FEATURE_SET = new PropertyDescriptor((short) 0x0012, (short) 1, (byte) 1, "FEATURE_SET", "BINARY", 0, 0, "0x070000000100");
    public static final PropertyDescriptor DEBUG_RAM = new PropertyDescriptor((short) 0x0013, (short) 1, (byte) 1, "DEBUG_RAM", "BINARY", 0, 0, "0x0700000000");
    public static final PropertyDescriptor PEN_PARAMETER_MEMORY = new PropertyDescriptor((short) 0x0014, (short) 1, (byte) 1, "PEN_PARAMETER_MEMORY", "DATA_ARRAY:INT", 0, 0, "0x0900030400000000000000000000000000000000");
    public static final PropertyDescriptor OUTBOX_IDS = new PropertyDescriptor((short) 0x0015, (short) 1, (byte) 1, "OUTBOX_IDS", "DATA_ARRAY:SHORT", 0, 0, "0x09000000");
    public static final PropertyDescriptor STYLO_SETTINGS = new PropertyDescriptor((short) 0x0016, (short) 1, (byte) 1, "STYLO_SETTINGS", "BINARY", 0, 0, "0x0700000000");
    public static final PropertyDescriptor CHARGING_STATUS = new PropertyDescriptor((short) 0x0017, (short) 1, (byte) 1, "CHARGING_STATUS", "VALUE_ARRAY", 6, 0, "0x080006000000000300000300000200030000");
    public static final PropertyDescriptor MMI_MEMORY_PERCENT = new PropertyDescriptor((short) 0x0018, (short) 1, (byte) 1, "MMI_MEMORY_PERCENT", "BYTE", 0, 0, "0x0200");
    public static final PropertyDescriptor PEN_TIME_VERBOSE = new PropertyDescriptor((short) 0x0019, (short) 1, (byte) 1, "PEN_TIME_VERBOSE", "DATA_ARRAY:LONG", 3, 0, "0x09000305000000000000000000000000000000000000000000000000");
    public static final PropertyDescriptor PEN_PROPERTIES_RANGE = new PropertyDescriptor((short) 0x001a, (short) 1, (byte) 1, "PEN_PROPERTIES_RANGE", "VALUE_ARRAY", 10, 0, "0x08000A0300000300000200020002000200040000000004000000000400000000030000");
    public static final PropertyDescriptor POSITIONING_STATS = new PropertyDescriptor((short) 0x001b, (short) 1, (byte) 1, "POSITIONING_STATS", "DATA_ARRAY:INT", 4, 0, "0x0900040400000000000000000000000000000000");
    public static final PropertyDescriptor MANUFACTURING_RESULT_FLAG = new PropertyDescriptor((short) 0x001c, (short) 1, (byte) 1, "MANUFACTURING_RESULT_FLAG", "BYTE", 0, 0, "0x0200");
    public static final PropertyDescriptor OUTBOX_FREE_ITEMS = new PropertyDescriptor((short) 0x001d, (short) 1, (byte) 1, "OUTBOX_FREE_ITEMS", "SHORT", 0, 0, "0x030000");
    public static final PropertyDescriptor DAS_DIFF = new PropertyDescriptor((short) 0x001f, (short) 1, (byte) 1, "DAS_DIFF", "LONG", 0, 0, "0x050000000000000000");
    public static final PropertyDescriptor NBOS_DIFF = new PropertyDescriptor((short) 0x0020, (short) 1, (byte) 1, "NBOS_DIFF", "LONG", 0, 0, "0x050000000000000000");
    public static final PropertyDescriptor SYSTEM_TIME = new PropertyDescriptor((short) 0x0021, (short) 1, (byte) 1, "SYSTEM_TIME", "LONG", 0, 0, "0x050000000000000000");
    /**
     * With range 256 this one object answers for ids 0x1f00 through 0x1fff, ending just before
     * START_INTERNET at 0x2000.
     */
    public static final PropertyDescriptor LANGUAGE_RESOURCE_START = new PropertyDescriptor((short) 0x1f00, (short) 256, (byte) 1, "LANGUAGE_RESOURCE_START", "BINARY", 0, 0, "0x0700000000");
    public static final PropertyDescriptor START_INTERNET = new PropertyDescriptor((short) 0x2000, (short) 1, (byte) 1, "START_INTERNET", "BINARY", 0, 0, "0x0700000000");
    public static final PropertyDescriptor START_LOCAL = new PropertyDescriptor((short) 0x2001, (short) 1, (byte) 1, "START_LOCAL", "BINARY", 0, 0, "0x0700000000");
    /**
     * The payload lacks the hex prefix, so getInitialValue returns it as a Unicode value of the
     * literal text.
     */
    public static final PropertyDescriptor LOCAL_URL = new PropertyDescriptor((short) 0x2002, (short) 1, (byte) 1, "LOCAL_URL", "UNICODE", 0, 0, "http://localhost:1267/");
    public static final PropertyDescriptor PLS_URL = new PropertyDescriptor((short) 0x2003, (short) 1, (byte) 1, "PLS_URL", "UNICODE", 0, 0, "http://pls.pen-service.example/1/");
    public static final PropertyDescriptor CONFIRM_FLAGS_NBSS = new PropertyDescriptor((short) 0x2004, (short) 1, (byte) 1, "CONFIRM_FLAGS_NBSS", "LONG", 0, 0, "0x050015016000296595");
    public static final PropertyDescriptor LAST_PROPERTY_UPDATE = new PropertyDescriptor((short) 0x2005, (short) 1, (byte) 1, "LAST_PROPERTY_UPDATE", "INT", 0, 0, "0x0400000000");
    public static final PropertyDescriptor LAST_GLOBAL_PROPERTY_UPDATE = new PropertyDescriptor((short) 0x2006, (short) 1, (byte) 1, "LAST_GLOBAL_PROPERTY_UPDATE", "INT", 0, 0, "0x0400000000");
    public static final PropertyDescriptor LOCALLY_ENABLED1 = new PropertyDescriptor((short) 0x2007, (short) 1, (byte) 1, "LOCALLY_ENABLED1", "BOOLEAN", 0, 0, "0x0100");
    /**
     * Same id as LOCALLY_ENABLED1 with version 2; which one a caller gets depends on the version
     * it asks for.
     */
    public static final PropertyDescriptor LOCALLY_ENABLED2 = new PropertyDescriptor((short) 0x2007, (short) 1, (byte) 2, "LOCALLY_ENABLED2", "BOOLEAN", 0, 0, "0x0101");
    public static final PropertyDescriptor CSSP_ID = new PropertyDescriptor((short) 0x2008, (short) 1, (byte) 1, "CSSP_ID", "INT", 0, 0, "0x0400000000");
    public static final PropertyDescriptor PEN_OWNER_LOCALE = new PropertyDescriptor((short) 0x2009, (short) 1, (byte) 1, "PEN_OWNER_LOCALE", "VALUE_ARRAY", 4, 0, "0x080004060003474200060003656e00030000030001");
    public static final PropertyDescriptor PEN_OWNER_VCARD = new PropertyDescriptor((short) 0x200a, (short) 1, (byte) 1, "PEN_OWNER_VCARD", "DATA_ARRAY:UNICODE", 0, 0, "0x09001206000100000100000100000100000100000100000100000100000100000100000100000100000100000100000100000100000100000100");
    public static final PropertyDescriptor PEN_OWNER_EMAIL = new PropertyDescriptor((short) 0x200b, (short) 1, (byte) 1, "PEN_OWNER_EMAIL", "UNICODE", 0, 0, "0x06000100");
    public static final PropertyDescriptor PEN_OWNER_CELL_PHONE = new PropertyDescriptor((short) 0x200c, (short) 1, (byte) 1, "PEN_OWNER_CELL_PHONE", "UNICODE", 0, 0, "0x06000100");
    public static final PropertyDescriptor CONFIRM_PEN_OWNER_VCARD = new PropertyDescriptor((short) 0x200d, (short) 1, (byte) 1, "CONFIRM_PEN_OWNER_VCARD", "BYTE", 0, 0, "0x0200");
    public static final PropertyDescriptor CONFIRM_PEN_OWNER_EMAIL = new PropertyDescriptor((short) 0x200e, (short) 1, (byte) 1, "CONFIRM_PEN_OWNER_EMAIL", "BYTE", 0, 0, "0x0200");
    public static final PropertyDescriptor CONFIRM_PEN_OWNER_CELL_PHONE = new PropertyDescriptor((short) 0x200f, (short) 1, (byte) 1, "CONFIRM_PEN_OWNER_CELL_PHONE", "BYTE", 0, 0, "0x0200");
    public static final PropertyDescriptor LANGUAGE_RESOURCE = new PropertyDescriptor((short) 0x2010, (short) 1, (byte) 1, "LANGUAGE_RESOURCE", "BINARY", 0, 0, "0x0700000000");
    public static final PropertyDescriptor CURRENT_LANGUAGE_RESOURCE = new PropertyDescriptor((short) 0x2018, (short) 1, (byte) 1, "CURRENT_LANGUAGE_RESOURCE", "SHORT", 0, 0, "0x031F00");
    public static final PropertyDescriptor MODE_CONNECT = new PropertyDescriptor((short) 0x2019, (short) 1, (byte) 1, "MODE_CONNECT", "SHORT", 0, 0, "0x030010");
    public static final PropertyDescriptor PUBLIC_PROPERTIES1 = new PropertyDescriptor((short) 0x201a, (short) 1, (byte) 1, "PUBLIC_PROPERTIES1", "DATA_ARRAY:SHORT", 0, 0, "0x09000803200920182019200A200B200C2010201B");
    public static final PropertyDescriptor PUBLIC_PROPERTIES2 = new PropertyDescriptor((short) 0x201a, (short) 1, (byte) 2, "PUBLIC_PROPERTIES2", "DATA_ARRAY:SHORT", 0, 0, "0x09000C032006200920182019200A200B200C2010201B201C201D201F");
    public static final PropertyDescriptor PUBLIC_PROPERTIES3 = new PropertyDescriptor((short) 0x201a, (short) 1, (byte) 3, "PUBLIC_PROPERTIES3", "DATA_ARRAY:SHORT", 0, 0, "0x09000D032006200920182019200A200B200C2010201B201C201D201F2021");
    public static final PropertyDescriptor PUBLIC_PROPERTIES4 = new PropertyDescriptor((short) 0x201a, (short) 1, (byte) 4, "PUBLIC_PROPERTIES4", "DATA_ARRAY:SHORT", 0, 0, "0x090010032006200920182019200A200B200C2010201B201C201D201F2021202A202B202C");
    public static final PropertyDescriptor LAST_PUBLIC_PROPERTY_UPDATE = new PropertyDescriptor((short) 0x201b, (short) 1, (byte) 1, "LAST_PUBLIC_PROPERTY_UPDATE", "INT", 0, 0, "0x0400000000");
    public static final PropertyDescriptor SYNC_NUMBER = new PropertyDescriptor((short) 0x201c, (short) 1, (byte) 1, "SYNC_NUMBER", "LONG", 0, 0, "0x050000000000000000");
    public static final PropertyDescriptor LOCAL_COOKIE = new PropertyDescriptor((short) 0x201d, (short) 1, (byte) 1, "LOCAL_COOKIE", "ANY", 0, 0, "0x0700000000");
    public static final PropertyDescriptor UNMAPPED_SEGMENT = new PropertyDescriptor((short) 0x201e, (short) 1, (byte) 1, "UNMAPPED_SEGMENT", "DATA_ARRAY:SHORT", 0, 0, "0x09000000");
    public static final PropertyDescriptor LAST_SYNC_TIME  = new PropertyDescriptor((short) 0x201f, (short) 1, (byte) 1, "LAST_SYNC_TIME", "LONG", 0, 0, "0x050000000000000000");
    public static final PropertyDescriptor PUSH_DATA = new PropertyDescriptor((short) 0x2020, (short) 1, (byte) 1, "PUSH_DATA", "ANY", 0, 0, "0x0700000000");
    public static final PropertyDescriptor PEN_TIME = new PropertyDescriptor((short) 0x2021, (short) 1, (byte) 1, "PEN_TIME", "LONG", 0, 0, "0x050000000000000000");
    public static final PropertyDescriptor CONFIRM_FLAGS_NBOS = new PropertyDescriptor((short) 0x2023, (short) 1, (byte) 1, "CONFIRM_FLAGS_NBOS", "LONG", 0, 0, "0x050015016000296595");
    public static final PropertyDescriptor CONFIRM_FLAGS_LSS = new PropertyDescriptor((short) 0x2024, (short) 1, (byte) 1, "CONFIRM_FLAGS_LSS", "LONG", 0, 0, "0x050000000000000000");
    public static final PropertyDescriptor CONFIRM_FLAGS_LOS = new PropertyDescriptor((short) 0x2025, (short) 1, (byte) 1, "CONFIRM_FLAGS_LOS", "LONG", 0, 0, "0x050000000000000000");
    public static final PropertyDescriptor LOCALLY_READABLE_PROPERTIES = new PropertyDescriptor((short) 0x2027, (short) 1, (byte) 1, "LOCALLY_READABLE_PROPERTIES", "DATA_ARRAY:SHORT", 0, 0, "0x09000000");
    /**
     * Empty payload, so getInitialValue returns null for this property instead of a decoded value.
     */
    public static final PropertyDescriptor KEYBOARD = new PropertyDescriptor((short) 0x2028, (short) 1, (byte) 1, "KEYBOARD", "UNICODE", 0, 0, "");
    public static final PropertyDescriptor GLOBAL_PROPERTY_FAMILY = new PropertyDescriptor((short) 0x2029, (short) 1, (byte) 1, "GLOBAL_PROPERTY_FAMILY", "INT", 0, 0, "");
    public static final PropertyDescriptor AUTO_POWER_OFF = new PropertyDescriptor((short) 0x202A, (short) 1, (byte) 1, "AUTO_POWER_OFF", "SHORT", 0, 0, "0x030000");
    public static final PropertyDescriptor CONFIGURATION_VIBRATOR = new PropertyDescriptor((short) 0x202B, (short) 1, (byte) 1, "CONFIGURATION_VIBRATOR", "BOOLEAN", 0, 0, "0x0101");
    public static final PropertyDescriptor TIP_STATE = new PropertyDescriptor((short) 0x202C, (short) 1, (byte) 1, "TIP_STATE", "BOOLEAN", 0, 0, "");
    public static final PropertyDescriptor PLS_ID = new PropertyDescriptor((short) 0x202D, (short) 1, (byte) 1, "PLS_ID", "UNICODE", 0, 0, "0x06000100");
    public static final PropertyDescriptor SHORTCUT_START = new PropertyDescriptor((short) 0x2100, (short) 32, (byte) 1, "SHORTCUT_START", "DATA_ARRAY:UNICODE", 0, 0, "0x09000000");
    /**
     * The type name is empty, so getType passes "" straight to ValueFactory.typeFromString and the
     * payload is empty as well.
     */
    public static final PropertyDescriptor DEBUG_MASK = new PropertyDescriptor((short) 0x2200, (short) 1, (byte) 1, "DEBUG_MASK", "", 0, 0, "");
    public static final PropertyDescriptor UNDOCK_BT = new PropertyDescriptor((short) 0x2201, (short) 1, (byte) 1, "UNDOCK_BT", "SHORT", 0, 0, "0x030001");
    public static final PropertyDescriptor ALLOW_WRITE = new PropertyDescriptor((short) 0x2202, (short) 1, (byte) 1, "ALLOW_WRITE", "BOOLEAN", 0, 0, "0x0101");
    /**
     * Range 255 covers ids 0x3000 through 0x30fe, so id 0x30ff is not registered by this
     * descriptor.
     */
    public static final PropertyDescriptor TEMPLATE_DEFINITION_START = new PropertyDescriptor((short) 0x3000, (short) 255, (byte) 1, "TEMPLATE_DEFINITION_START", "DATA_ARRAY:SHORT", 0, 0, "0x09000000");
    /**
     * Range 48 covers ids 0x3100 through 0x312f, which ends just before SEGMENT_ATTRIBUTE_START
     * begins at 0x3130.
     */
    public static final PropertyDescriptor SEGMENT_TEMPLATE_MAPPING_START = new PropertyDescriptor((short) 0x3100, (short) 48, (byte) 1, "SEGMENT_TEMPLATE_MAPPING_START", "BINARY", 0, 0, "0x0700000000");
    /**
     * Also covers 48 ids, 0x3130 through 0x315f, and has an empty payload, so getInitialValue
     * gives null for each of them.
     */
    public static final PropertyDescriptor SEGMENT_ATTRIBUTE_START = new PropertyDescriptor((short) 0x3130, (short) 48, (byte) 1, "SEGMENT_ATTRIBUTE_START", "VALUE_ARRAY", 48, 0, "");

}
