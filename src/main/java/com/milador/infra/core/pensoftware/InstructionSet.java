/*
 * Keeps a fixed catalogue of instruction descriptors and answers lookups into it by id, by id and
 * version, or by mnemonic. Each descriptor is an id and version pair with an array of parameter
 * descriptors. Every InstructionDescriptor adds itself to the shared static map from its own
 * constructor, so the catalogue fills up as the static fields below initialise in textual order.
 * Versions of one id collect in one Vector in declaration order. ParameterDescriptor turns a type
 * name into numeric codes through ValueFactory and may carry a default Value; a parameter with no
 * default is mandatory. getDefaultValue walks the versions of an id, keeps those the given pen
 * software supports, and returns the first parameter at the requested position that has a default.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.ValueType;
import com.milador.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Every field and lookup of this outer class is static, so the catalogue is shared by all callers.
 */
public class InstructionSet {

    /*
     * Map of instructions:
     * key: id,
     * data: vector of InstructionDescriptor
     */
    private static final HashMap instructions = new HashMap();

    /**
     * The instructions map must stay declared above this first descriptor. Static initialisers run
     * in textual order, and each InstructionDescriptor constructor puts itself into that map, so
     * the map would still be null at registration if it were moved below. Parameter arguments are
     * index, mnemonic, type name, maxLength, maxBytes, default value kind and default; a non-null
     * default makes the parameter optional.
     */
    public final static InstructionDescriptor abortTransaction = 
        new InstructionDescriptor(
            (short)0x8000,
            (byte)1,
            "abortTransaction",
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "message", "UNICODE", 0, 128, 2, 
                    ParameterDescriptor.createDefaultValue(3, "4")),
                new ParameterDescriptor((byte)1, "url",  "UNICODE", 0, 128, 0,
                    ParameterDescriptor.createDefaultValue(6, "")),
        });

    /**
     * The type name "DATA_ARRAY:SHORT" is split at the colon: the part before it gives the
     * parameter type and the part after it gives the element type. With a null default, the list
     * is mandatory.
     */
    public final static InstructionDescriptor addMandatoryPropertyData = 
        new InstructionDescriptor(
            (short)0x8001,
            (byte)1,
            "addMandatoryPropertyData",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "IDs", "DATA_ARRAY:SHORT", 0x20, 0, 4, null)
        });

    public final static InstructionDescriptor addOptionalPropertyData = 
        new InstructionDescriptor(
            (short)0x8002,
            (byte)1,
            "addOptionalPropertyData",
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "IDs", "DATA_ARRAY:SHORT", 0x20, 0, 4, null)
        });

    /**
     * This is the first descriptor built with id 0x8003, so it sits at position 0 of that id's
     * Vector and is the first version getDefaultValue tries. Only pageAddress lacks a default.
     */
    public final static InstructionDescriptor addPageData1 = 
        new InstructionDescriptor(
            (short)0x8003,
            (byte)1,
            "addPageData1",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "pageAddress", "PAGE_ADDRESS", 0, 0, 4, null),
                new ParameterDescriptor((byte)1, "minSfVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)2, "maxSfVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)3, "doCapFilter", "BOOLEAN", 0, 0, 0,
                        ParameterDescriptor.createDefaultValue(1, "false")),
                new ParameterDescriptor((byte)4, "minTime", "LONG", 0, 0, 0,
                    ParameterDescriptor.createDefaultValue(5, "0"))
        });

    /**
     * This shares its id with addPageData1 and appends maxPage at index 5. getDefaultValue(0x8003,
     * 5, ...) skips version 1, whose array holds only 5 entries, so it can find this default only
     * if the pen software supports version 2.
     */
    public final static InstructionDescriptor addPageData2 = 
        new InstructionDescriptor(
            (short)0x8003,
            (byte)2,
            "addPageData2",
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "pageAddress", "PAGE_ADDRESS", 0, 0, 4, null),
                new ParameterDescriptor((byte)1, "minSfVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)2, "maxSfVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)3, "doCapFilter", "BOOLEAN", 0, 0, 0,
                        ParameterDescriptor.createDefaultValue(1, "false")),
                new ParameterDescriptor((byte)4, "minTime", "LONG", 0, 0, 0,
                    ParameterDescriptor.createDefaultValue(5, "0")),
                new ParameterDescriptor((byte)5, "maxPage", "PAGE_ADDRESS", 0, 0, 3, 
                    ParameterDescriptor.createDefaultValue(3, "0x00")),
        });

    /**
     * An empty array gives a zero-length parameters array, so getDefaultValue skips this
     * descriptor for every non-negative parno.
     */
    public final static InstructionDescriptor authenticate = 
        new InstructionDescriptor(
            (short)0x8004,
            (byte)1,
            "authenticate", 
            new ParameterDescriptor[] { 
        });

    /**
     * The type name PAGE_ADDRESS is mapped to type code 5 and sets isPageAddress; the null default
     * makes pageAddress mandatory.
     */
    public final static InstructionDescriptor persistPageData = 
        new InstructionDescriptor(
            (short)0x8005,
            (byte)1,
            "persistPageData", 
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "pageAddress", "PAGE_ADDRESS", 0, 0, 4, null)
        });

    /**
     * Same parameter layout as abortTransaction; only the id and the text for the message default
     * differ.
     */
    public final static InstructionDescriptor commitTransaction = 
        new InstructionDescriptor(
            (short)0x8006,
            (byte)1,
            "commitTransaction",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "message", "UNICODE", 0, 128, 2,  
                    ParameterDescriptor.createDefaultValue(3, "3")),
                new ParameterDescriptor((byte)1, "url", "UNICODE", 0, 128, 0,
                    ParameterDescriptor.createDefaultValue(6, ""))
        });

    /**
     * The only parameter has no default, so it is mandatory, and getDefaultValue for parameter 0
     * of this id finds nothing among the descriptors declared here.
     */
    public final static InstructionDescriptor confirm = 
        new InstructionDescriptor(
            (short)0x8007,
            (byte)1,
            "confirm",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "message", "UNICODE", 0, 128, 4, null),
        });

    /**
     * getDefaultValue(0x8009, 0, ...) returns this scriptId parameter when the pen software
     * supports version 1, since version 1 is registered first.
     */
    public final static InstructionDescriptor restartSession1 = 
        new InstructionDescriptor(
            (short)0x8009,
            (byte)1,
            "restartSession1",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "scriptId", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x2000"))
        });

    /**
     * Index 0 is RESERVED, so the constructor throws away the kind 4 and null passed here and
     * stores kind 0, type 15 and a null Value object. That makes it optional, and
     * getDefaultValue(0x8009, 0, ...) falls back to it when only version 2 is supported. pidgetId
     * exists only in this version.
     */
    public final static InstructionDescriptor restartSession2 = 
        new InstructionDescriptor(
            (short)0x8009,
            (byte)2,
            "restartSession2",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "reserved", "RESERVED", 0, 0, 4, null),
                new ParameterDescriptor((byte)1, "pidgetId", "SHORT", 0, 0, 1, 
                    ParameterDescriptor.createDefaultValue(4, "0"))
        });

    /**
     * Two RESERVED slots at indexes 1 and 2 push the six version bounds to indexes 3 to 8; each
     * bound gets its default by parsing a text literal.
     */
    public final static InstructionDescriptor internetApplicationRequest1 = 
        new InstructionDescriptor(
            (short)0x800B,
            (byte)1,
            "internetApplicationRequest1",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "url", "UNICODE", 0, 128, 4, null), 
                new ParameterDescriptor((byte)1, "reserved1", "RESERVED", 0, 0, 4, null), 
                new ParameterDescriptor((byte)2, "reserved2", "RESERVED", 0, 0, 4, null),
                new ParameterDescriptor((byte)3, "ppMinVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)4, "ppMaxVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)5, "spMinVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)6, "spMaxVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)7, "sfMinVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)8, "sfMaxVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x7F7F"))
        });

    /**
     * The parameter list is identical to version 1, so for any parno getDefaultValue returns the
     * parameter from whichever version the pen software supports first, trying version 1 before
     * version 2.
     */
    public final static InstructionDescriptor internetApplicationRequest2 = 
        new InstructionDescriptor(
            (short)0x800B,
            (byte)2,
            "internetApplicationRequest2",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "url", "UNICODE", 0, 128, 4, null), 
                new ParameterDescriptor((byte)1, "reserved1", "RESERVED", 0, 0, 4, null), 
                new ParameterDescriptor((byte)2, "reserved2", "RESERVED", 0, 0, 4, null),
                new ParameterDescriptor((byte)3, "ppMinVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)4, "ppMaxVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)5, "spMinVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)6, "spMaxVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)7, "sfMinVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)8, "sfMaxVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x7F7F"))
        });

    /**
     * A single mandatory url parameter with the same limits as the other url parameters.
     */
    public final static InstructionDescriptor localApplicationRequest = 
        new InstructionDescriptor(
            (short)0x800C,
            (byte)1,
            "localApplicationRequest",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "url", "UNICODE", 0, 128, 4, null)
        });

    /**
     * No parameter here is mandatory as long as every default literal converts. resource and the
     * eight messages carry defaults, and the reserved slot gets a null Value object rather than
     * null.
     */
    public final static InstructionDescriptor showText = 
        new InstructionDescriptor(
            (short)0x800D,
            (byte)1,
            "showText",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "resource", "SHORT", 0, 0, 2, 
                        ParameterDescriptor.createDefaultValue(3, "11")),
                new ParameterDescriptor((byte)1, "reserved", "RESERVED", 0, 0, 4, null),
                new ParameterDescriptor((byte)2, "message1", "UNICODE", 0, 128, 0, 
                        ParameterDescriptor.createDefaultValue(6, "")),
                new ParameterDescriptor((byte)3, "message2", "UNICODE", 0, 128, 0, 
                    ParameterDescriptor.createDefaultValue(6, "")),
                new ParameterDescriptor((byte)4, "message3", "UNICODE", 0, 128, 0, 
                    ParameterDescriptor.createDefaultValue(6, "")),
                new ParameterDescriptor((byte)5, "message4", "UNICODE", 0, 128, 0, 
                    ParameterDescriptor.createDefaultValue(6, "")),
                new ParameterDescriptor((byte)6, "message5", "UNICODE", 0, 128, 0, 
                    ParameterDescriptor.createDefaultValue(6, "")),
                new ParameterDescriptor((byte)7, "message6", "UNICODE", 0, 128, 0, 
                    ParameterDescriptor.createDefaultValue(6, "")),
                new ParameterDescriptor((byte)8, "message7", "UNICODE", 0, 128, 0, 
                    ParameterDescriptor.createDefaultValue(6, "")),
                new ParameterDescriptor((byte)9, "message8", "UNICODE", 0, 128, 0, 
                    ParameterDescriptor.createDefaultValue(6, "")),
        });

    /**
     * Same single mandatory LONG parameter as setTime, under a different id.
     */
    public final static InstructionDescriptor setTimePublic = 
        new InstructionDescriptor(
            (short)0x800E,
            (byte)1,
            "setTimePublic",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "time", "LONG", 0, 0, 4, null)
        });

    /**
     * The type of value comes from ValueFactory.typeFromString("ANY") because the name has no
     * colon.
     */
    public final static InstructionDescriptor setPublicProperty = 
        new InstructionDescriptor(
            (short)0x800F,
            (byte)1,
            "setPublicProperty",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "propertyId", "SHORT", 0, 0, 4, null),
                new ParameterDescriptor((byte)1, "value", "ANY", 0, 0, 4, null)
        });

    /**
     * The key parameter is BINARY and mandatory, with maxBytes 0xD1 (209) and maxLength 0.
     */
    public final static InstructionDescriptor changeInternetLookupServer = 
        new InstructionDescriptor(
            (short)0x8010,
            (byte)1,
            "changeInternetLookupServer",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "key", "BINARY", 0, 0xD1, 4, null)
        });

    /**
     * Both parameters are mandatory; the file parameter is BINARY with maxBytes 0.
     */
    public final static InstructionDescriptor obexPut = 
        new InstructionDescriptor(
            (short)0x8011,
            (byte)1,
            "obexPut",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "path", "UNICODE", 0, 128, 4, null),
                new ParameterDescriptor((byte)1, "file", "BINARY", 0, 0, 4, null)
        });

    /**
     * Same mandatory path parameter as obexPut, followed by a mandatory SHORT propertyId.
     */
    public final static InstructionDescriptor obexGet = 
        new InstructionDescriptor(
            (short)0x8012,
            (byte)1,
            "obexGet",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "path", "UNICODE", 0, 128, 4, null),
                new ParameterDescriptor((byte)1, "propertyId", "SHORT", 0, 0, 4, null)
        });

    /**
     * A single mandatory name parameter.
     */
    public final static InstructionDescriptor setServiceName = 
        new InstructionDescriptor(
            (short)0x8013,
            (byte)1,
            "setServiceName",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "name", "UNICODE", 0, 128, 4, null)
        });

    /**
     * Ids from here on are non-negative, while the (short) casts above turn 0x8000 and higher into
     * negative shorts. The map key is the signed Short value either way.
     */
    public final static InstructionDescriptor clearTransactionData = 
        new InstructionDescriptor(
            (short)0x0000,
            (byte)1,
            "clearTransactionData",  
            new ParameterDescriptor[] { 
        });

    /**
     * persistenceFlags defaults from the literal "0x00"; only pageAddress must be supplied.
     */
    public final static InstructionDescriptor grantPageDataAccess1 = 
        new InstructionDescriptor(
            (short)0x0001,
            (byte)1,
            "grantPageDataAccess1",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "pageAddress", "PAGE_ADDRESS", 0, 0, 4, null),
                new ParameterDescriptor((byte)1, "persistenceFlags", "BYTE", 0, 0, 0, 
                        ParameterDescriptor.createDefaultValue(2, "0x00"))
        });

    /**
     * Version 2 appends maxPage at index 2, so getDefaultValue(0x0001, 2, ...) skips version 1,
     * whose array holds only two entries.
     */
    public final static InstructionDescriptor grantPageDataAccess2 = 
        new InstructionDescriptor(
            (short)0x0001,
            (byte)2,
            "grantPageDataAccess2",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "pageAddress", "PAGE_ADDRESS", 0, 0, 4, null),
                new ParameterDescriptor((byte)1, "persistenceFlags", "BYTE", 0, 0, 0, 
                        ParameterDescriptor.createDefaultValue(2, "0x00")),
                new ParameterDescriptor((byte)2, "maxPage", "PAGE_ADDRESS", 0, 0, 3, 
                        ParameterDescriptor.createDefaultValue(3, "0x00"))
        });

    /**
     * This is an alias for the same object as version 1, not a new descriptor, so it registers
     * nothing and equals grantPageDataAccess1.
     */
    public final static InstructionDescriptor grantPageDataAccess = grantPageDataAccess1;

    /**
     * The property ID list uses the same DATA_ARRAY:SHORT layout as the property data
     * instructions.
     */
    public final static InstructionDescriptor grantPropertyAccess = 
        new InstructionDescriptor(
            (short)0x0002,
            (byte)1,
            "grantPropertyAccess",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "IDs", "DATA_ARRAY:SHORT", 0x20, 0, 4, null)
        });

    /**
     * Same parameter layout as both versions of 0x800B, registered as a single version under id
     * 0x0003.
     */
    public final static InstructionDescriptor internetInitialApplicationRequest = 
        new InstructionDescriptor(
            (short)0x0003,
            (byte)1,
            "internetInitialApplicationRequest",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "url", "UNICODE", 0, 128, 4, null), 
                new ParameterDescriptor((byte)1, "reserved1", "RESERVED", 0, 0, 4, null), 
                new ParameterDescriptor((byte)2, "reserved2", "RESERVED", 0, 0, 4, null),
                new ParameterDescriptor((byte)3, "ppMinVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)4, "ppMaxVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)5, "spMinVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)6, "spMaxVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x7F7F")),
                new ParameterDescriptor((byte)7, "sfMinVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x0000")),
                new ParameterDescriptor((byte)8, "sfMaxVersion", "SHORT", 0, 0, 0, 
                    ParameterDescriptor.createDefaultValue(3, "0x7F7F"))
        });

    /**
     * Takes no parameters.
     */
    public final static InstructionDescriptor internetLookupRequest = 
        new InstructionDescriptor(
            (short)0x0004,
            (byte)1,
            "internetLookupRequest",  
            new ParameterDescriptor[] { 
        });

    /**
     * Takes no parameters.
     */
    public final static InstructionDescriptor localLookupRequest = 
        new InstructionDescriptor(
            (short)0x0005,
            (byte)1,
            "localLookupRequest",  
            new ParameterDescriptor[] { 
        });

    /**
     * Same layout as setPublicProperty under a different id; value is typed ANY.
     */
    public final static InstructionDescriptor setProperty = 
        new InstructionDescriptor(
            (short)0x0008,
            (byte)1,
            "setProperty",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "propertyId", "SHORT", 0, 0, 4, null),
                new ParameterDescriptor((byte)1, "value", "ANY", 0, 0, 4, null)
        });

    /**
     * A single mandatory LONG time value.
     */
    public final static InstructionDescriptor setTime = 
        new InstructionDescriptor(
            (short)0x0009,
            (byte)1,
            "setTime",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "time", "LONG", 0, 0, 4, null)
        });

    /**
     * The transaction id is a mandatory LONG.
     */
    public final static InstructionDescriptor startTransaction = 
        new InstructionDescriptor(
            (short)0x000A,
            (byte)1,
            "startTransaction",  
            new ParameterDescriptor[] { 
                new ParameterDescriptor((byte)0, "transID", "LONG", 0, 0, 4, null)
        });


    /**
     * Returns an instruction matching the constraints.
     */
    public static final InstructionDescriptor get(short id, byte version) {
        // Scans a fresh copy of the versions registered for id. An unknown id yields an empty
        // array and so null, as does a known id without that version. For example,
        // get((short)0x8003, (byte)2) returns addPageData2, and version 3 returns null.
        InstructionDescriptor[] iarr = get(id);
        for (int i = 0; i < iarr.length; i++) {
            if (iarr[i].getVersion() == version) {
                return iarr[i];
            }
        }
        return null;
    }

    /**
     * Returns all instructions matching the constraints.
     * If no instruction is found, will return an empty array.
     */
    public static final InstructionDescriptor[] get(short id) {
        // The key is boxed as Short to match how the constructor stores it; a key boxed as another
        // number type such as Integer would not match.
        Vector arr = (Vector)instructions.get(new Short(id));
        if (arr != null) {
            // toArray builds a new array on each call, so callers can reorder or overwrite it
            // without touching the registry, but the descriptors inside are shared.
            return (InstructionDescriptor[])arr.toArray(new InstructionDescriptor[0]);
        } else {
            return new InstructionDescriptor[0];
        }
    }

    /**
     * Returns an instruction matching the constraints.
     */
    public static final InstructionDescriptor get(String mnemonic) throws NotSupportedException {
        // Linear search over every version of every id, comparing without regard to case, so
        // "SETTIME" finds setTime. HashMap iteration order is unspecified, but the mnemonics
        // declared here are distinct, so only one of them can match.
        Iterator it = instructions.keySet().iterator();
        while (it.hasNext()) {
            Vector arr = (Vector)instructions.get(it.next());
            for (int i = 0; i < arr.size(); i++) {
                InstructionDescriptor ins = (InstructionDescriptor)arr.elementAt(i);
                if (ins.getMnemonic().equalsIgnoreCase(mnemonic)) {
                    return ins;
                }
            }
        }
        // Reached when no mnemonic matches; a null argument never matches because equalsIgnoreCase
        // returns false for null.
        throw new NotSupportedException("No such instruction '" + mnemonic + "'");
    }
    
    /**
     * Returns default value for the specified parameter of a specfic instruction.
     * @throws NotSupportedException If no default value exist.
     */
    public static final ParameterDefaultValue getDefaultValue(short id, short parno, PenSoftwareVersion penVersion) 
    throws NotSupportedException {
        // Versions are tried in registration order, which for the descriptors here is their
        // declaration order.
        InstructionDescriptor[] iarr = get(id);
        PenSoftware ps = PenSoftware.get(penVersion);

        ParameterDescriptor paramDef = null;
        for (int i = 0; i < iarr.length; i++) {
            // Support is decided per id and version by the PenSoftware instance for penVersion, so
            // an unsupported version is skipped even when it has a default.
            if (ps.supportsInstruction(iarr[i].getId(), iarr[i].getVersion())) {
                ParameterDescriptor[] parr = iarr[i].getParameterDescriptors();
                // A version with fewer than parno + 1 parameters is skipped rather than failing,
                // so parameters appended in a later version are found only through that version.
                if (parno < parr.length) {
                    // A RESERVED parameter passes this check because its constructor stores a null
                    // Value object instead of null.
                    if (parr[parno].getDefaultValue() != null) {
                        paramDef = parr[parno];
                        break;
                    }
                }
            }
        }

        if (paramDef != null) {
            // The ParameterDescriptor itself is returned, since it implements
            // ParameterDefaultValue and supplies both the kind and the Value.
            return paramDef;
        } else {
            // The message names the mnemonic of the first registered version, whichever version
            // was checked.
            throw new NotSupportedException(
                "No default value for parameter '" + parno + "' of instruction '" + iarr[0].getMnemonic() + "'");
        }
    }

    /**
     * Describes one parameter of one instruction version: its position, numeric type codes derived
     * from a type name, size limits and an optional default. The constructor has package access,
     * so instances are built inside this package.
     */
    public static class ParameterDescriptor implements ParameterDefaultValue {
		private String valueName;
        private byte index;
        private String mnemonic;
        private int type;
        private int dataArrayType;
        /**
         * maxLength and maxBytes are stored as given, with no check against each other or against
         * the type.
         */
        private int maxLength;
        private int maxBytes;
        /**
         * Stored as passed except for RESERVED parameters, which always get 0.
         */
        private int defaultValueKind;
        private Value defaultValue;
        /**
         * getType maps PAGE_ADDRESS straight to code 5, so this flag is what records that the type
         * name itself was PAGE_ADDRESS.
         */
        private boolean isPageAddress;
        
        ParameterDescriptor(byte index, String mnemonic, String typeName, int maxLength, int maxBytes, 
                int defaultValueKind, Value defaultValue) {
            this.index = index;
            this.mnemonic = mnemonic;
            this.maxLength = maxLength;
            this.maxBytes = maxBytes;
            this.defaultValueKind = defaultValueKind;

            // Starts as false and is set to true only in the PAGE_ADDRESS branch below.
            isPageAddress = false;
            
            // The RESERVED check comes before getType, so typeFromString is never asked about
            // RESERVED, and the kind and default passed in are discarded.
            if (typeName.equalsIgnoreCase("RESERVED")) {
                // Parameters declared as "RESERVED" get no default value kind and a null value:
                this.defaultValueKind = 0;
                this.type = 15;
                this.defaultValue = ValueFactory.createNull();
                dataArrayType = -1;
            } else {
                if (typeName.equalsIgnoreCase("PAGE_ADDRESS")) {
                    isPageAddress = true;
                }
                type = getType(typeName);
                // Type code 9 triggers element-type parsing. For "DATA_ARRAY:SHORT", getType reads
                // the part before the colon, and here the part after it ("SHORT") is resolved into
                // dataArrayType.
                if (type == 9) {
                    // DATA_ARRAY type
                    int typeIndex = typeName.indexOf(':');
                    if (typeIndex != -1) {
                        dataArrayType = getType(typeName.substring(typeIndex + 1));
                    } else {
                        // Without a colon, the element type falls back to 15, the same code
                        // RESERVED parameters get as their type.
                        dataArrayType = 15;
                    }
                } else {
                    // -1 marks every non-array parameter, RESERVED ones included.
                    dataArrayType = -1;
                }
                // A null default leaves the parameter mandatory, including when createDefaultValue
                // failed and returned null.
                this.defaultValue = defaultValue;
            }
        }
        
        private int getType(String typeName) {
            // PAGE_ADDRESS is mapped here to code 5 before ValueFactory is consulted.
            if (typeName.equalsIgnoreCase("PAGE_ADDRESS")) {
                return 5;
            }
            // Only the text before the first colon decides the type, so "DATA_ARRAY:SHORT" and
            // "DATA_ARRAY" get the same code.
            int typeIndex = typeName.indexOf(':');
            if (typeIndex != -1) {
                return ValueFactory.typeFromString(typeName.substring(0, typeIndex));
            }
            return ValueFactory.typeFromString(typeName);
        }

        public byte getIndex() {
            return index;
        }
        
        public String getMnemonic() {
            return mnemonic;
        }
        
        public int getType() {
            return type;
        }
        
        public int getDataArrayType() {
            return dataArrayType;
        }
        
        public int getMaxLength() {
            return maxLength;
        }
        
        public int getMaxBytes() {
            return maxBytes;
        }

        public boolean isMandatory() {
            // Mandatory means no default object at all, so RESERVED parameters, which hold a null
            // Value object, count as optional.
            return defaultValue == null;
        }
        
        @Override
        public int getDefaultValueKind() {
            return defaultValueKind;
        }

        /**
         * Returns default value for the parameter.
         */
        @Override
        public Value getDefaultValue() {
            return defaultValue; 
        }
        
        public boolean isPageAddress() {
            return isPageAddress;
        }

        private static Value createDefaultValue(int type, String text) {
            try {
                // Any exception from parsing is caught, logged with the name from
                // ValueType.TYPENAME for the type code, and turned into null. A bad literal
                // therefore makes the parameter mandatory instead of propagating out of the static
                // initialisers that call this.
                return ValueFactory.fromString(type, text);
            } catch (Exception exc) {
                Log.logError("InstructionDescriptor: Error converting '" + text + "' " + 
                    "to '" + ValueType.TYPENAME[type] + "'");
                return null;
            }
        }

    }

    /**
     * Describes one version of one instruction. Equality depends only on the id and version pair,
     * and constructing an instance adds it to the shared map.
     */
    public static class InstructionDescriptor {
        /**
         * Public and final, and also exposed through getId.
         */
        public final short id;
        private byte version;
        private String mnemonic;
        private String description;
        private ParameterDescriptor[] parameters;

        InstructionDescriptor(short id, byte version, String mnemonic, ParameterDescriptor[] parameters) {
            this.id = id;
            this.version = version;
            this.mnemonic = mnemonic;
        	this.description = description;

        	// Place each parameter at the position given by its index:
        	this.parameters = new ParameterDescriptor[parameters.length];
        	// Parameters are placed by their declared index, not by their position in the argument
        	// array. An index at or past the array length is dropped, and a repeated index
        	// overwrites the earlier entry; for example, indexes 0 and 2 in a two-element array
        	// drop index 2 and leave slot 1 empty.
        	for (int i = 0; i < parameters.length; i ++) {
        		byte index = parameters[i].getIndex(); 
        		if (index < parameters.length) {
        			this.parameters[index] = parameters[i];
        		}
        	}
        	// Verify:
        	for (int i = 0; i < this.parameters.length; i ++) {
        		// Gaps are only logged; construction continues, and the empty slots stay null in
        		// the stored array.
        		if (this.parameters[i] == null) {
                    Log.logError("InstructionDescriptor: Parameter numbering error for instruction '" + 
                        mnemonic + "'");
        		}
        	}

            // Registration happens on every construction, so a new version of an existing id is
            // appended after the earlier ones, and building the same id and version twice stores
            // two entries.
            Vector arr = (Vector)instructions.get(new Short(id));
            if (arr == null) {
                arr = new Vector();
                instructions.put(new Short(id), arr);
            }
            arr.add(this);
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

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof InstructionDescriptor)) {
                return false;
            }
            
            InstructionDescriptor desc = (InstructionDescriptor)obj;
            // Only id and version are compared; mnemonic and parameters are ignored, so two
            // descriptors built from the same pair are equal.
            return (desc.id == this.id) && (desc.version == this.version);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal descriptors hash alike. For id 0x0001
            // version 2 this gives (1 << 8) + 2 = 258. Ids from 0x8000 up are negative shorts and
            // shift to negative ints, which keeps the same pairing.
            return (id << 8) + version;
        }

        public ParameterDescriptor[] getParameterDescriptors() {
            // Returns the stored array rather than a copy, with entries ordered by parameter
            // index.
            return parameters;
        }

    }

}
