package com.milador.infra.core.protocol;

public class ValueFactory
{
    /**
     * Null, true, false and the terminator are shared instances. Their create methods hand out the
     * same object on every call.
     */
    private final static Value nullObject = new ValueImpl(new Byte((byte)0));
    private final static Value trueObject = new ValueImpl(new Boolean(true));
    private final static Value falseObject = new ValueImpl(new Boolean(false));
    private final static Value termObject = new ValueImpl(new Byte((byte)11));

    /**
     * Factory method to create a boolean value.
     */
    public static Value createBoolean(boolean value)
    {
        return (value) ? trueObject : falseObject;
    }

    /**
     * Factory method to create a short value.
     */
    public static Value createShort(short value)
    {
        return new ValueImpl(new Short(value));
    }

    /**
     * Factory method to create a int value.
     */
    public static Value createInteger(int value)
    {
        return new ValueImpl(new Integer(value));
    }

    /**
     * Factory method to create a long value.
     */
    public static Value createLong(long value)
    {
        return new ValueImpl(new Long(value));
    }

    /**
     * Factory method to create a byte value.
     */
    public static Value createByte(byte value)
    {
        return new ValueImpl(new Byte(value));
    }

    /**
     * Factory method to create a unicode value.
     */
    public static Value createUnicode(String value)
    {
        return new ValueImpl(value);
    }

    /**
     * Factory method to create a value array. If a zero size array or a null
     * parameter is provided, an empty array will be returned.
     */
    public static Value createValueArray(Value values[])
    {
        // A null array becomes an empty one, so callers never need a null check on the result.
        return new ValueImpl((values == null) ? new Value[0] : values,
                             new Byte((byte)8)
                            );
    }

    /**
     * Factory method to create a binary value. If a zero size array or a null
     * parameter is provided, an empty array will be returned.
     */
    public static Value createBinary(byte[] value)
    {
        return new ValueImpl((value == null) ? new byte[0] : value,
                             new Byte((byte)7)
                            );
    }

    /**
     * Factory method to create a escaped value. If a zero size array or a null
     * parameter is provided, an empty array will be returned.
     */
    public static Value createEscaped(byte[] value)
    {
        return new ValueImpl((value == null) ? new byte[0] : value,
                             new Byte((byte)14)
                            );
    }

    /**
     * Factory method to create an array of Value Objects where each
     * Value must be of the type Terminator. If a zero size array or a null
     * parameter is provided, an empty array will be returned.
     */
    public static Value createDataArray(Value values[])
    {
        return new ValueImpl((values == null) ? new Value[0] : values,
                             new Byte((byte)9)
                            );
    }

    /**
     * Factory method to create an array of ValueArray objects where
     * each component ValueArray must consists of exactly three components
     * of types unicode, short, and binary. If a zero size array or a null
     * parameter is provided, an empty array will be returned.
     */
    public static Value createTermArray(Value values[])
    {
        return new ValueImpl((values == null) ? new Value[0] : values,
                             new Byte((byte)10)
                            );
    }

    /**
     * Factory method to create a NULL object.
     */
    public static Value createNull()
    {
        return nullObject;
    }

    /**
     * Factory method to create a terminator object.
     */
    public static Value createTerminator()
    {
        return termObject;
    }

    /**
     * Retrieve a type based on the string representation of a pen TLV
     * data type.
     */
    public final static int typeFromString(String aTypeName)
    {
        // The index in ValueType.TYPENAME is the type code that fromString takes. The match
        // ignores case, and -1 is returned when no name matches.
        for (int i = 0; i < ValueType.TYPENAME.length; i++)
        {
            if (aTypeName.equalsIgnoreCase(ValueType.TYPENAME[i]) )
            {
                return i;
            }
        }

        return -1;
    }


    /**
     * A "0x" or "0X" prefix selects hex, e.g. "0x1F" parses as 31. Anything else is parsed as
     * decimal.
     */
    private final static int getRadix(String argument)
    {
        if (argument.toLowerCase().startsWith("0x"))
        {
            return (16);
        }
        return (10);
    }

    private final static String getNumber(String argument)
    {
        if (argument.toLowerCase().startsWith("0x"))
        {
            return argument.substring(2);
        }
        return argument;
    }

    public static final Value fromString(int type, String value) throws BadDataFormatException
    {
        Value tmpValue = null;
        // Every parse failure, including a null string for the numeric, boolean or binary types,
        // is rethrown as BadDataFormatException.
        try
        {
            switch (type)
            {
            case 1: // boolean
                // Only "true" in any case gives true. Any other text, including "yes" or "1",
                // gives false.
                tmpValue = createBoolean(Boolean.valueOf(value.toLowerCase()).booleanValue());
                break;
            case 2: // byte
                // Range is -128 to 127, so "0x80" or "200" is rejected rather than wrapped.
                tmpValue = createByte( Byte.parseByte(getNumber(value), getRadix(value)) );
                break;
            case 3: // short
                tmpValue = createShort( Short.parseShort(getNumber(value), getRadix(value)) );
                break;
            case 4: // int
                tmpValue = createInteger( Integer.parseInt(getNumber(value), getRadix(value)) );
                break;
            case 5: // long
                tmpValue = createLong( Long.parseLong(getNumber(value), getRadix(value)) );
                break;
            case 6: // unicode
                tmpValue = createUnicode( value );
                break;
            case 7: // binary
                // Convert hex representation to byte array
                String strValue = getNumber(value);
                // Two hex digits per byte, with the "0x" prefix optional. For example, "0x0aff"
                // gives the bytes 0x0A and 0xFF.
                if (strValue.length() % 2 != 0)
                {
                    throw new BadDataFormatException("Binary strings are encoded with two hex characters per byte");
                }
                byte[] arrValue = new byte[strValue.length()/2];
                for (int i = 0, j = 0; i < strValue.length(); i += 2, j++)
                {
                    arrValue[j] = (byte)Integer.parseInt(strValue.substring(i, i+2), 16);
                }
                tmpValue = createBinary(arrValue);
                break;
            case 8:  // value array
            case 9:  // data array
            case 10: // term array
                throw new BadDataFormatException("Arrays are not supported");
            case 0: // null
                tmpValue = createNull();
                break;
            default:
                // Unknown codes, including the -1 from typeFromString, fall through to the
                // "Unknown type" error below.
                tmpValue = null;
                break;
            }
        }
        catch (Exception ex)
        {
            throw new BadDataFormatException(ex.getMessage());
        }

        if (tmpValue == null)
        {
            throw new BadDataFormatException("Unknown type");
        }

        return tmpValue;
    }
}
