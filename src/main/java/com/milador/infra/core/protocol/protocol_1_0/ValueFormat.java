/*
 * Converts protocol values to and from a binary stream using two tables, decoders and encoders,
 * indexed by a one-byte type code and filled once by the static initializer. Decoding reads a type
 * byte, skips size-1 padding bytes, then hands the rest of the value to the decoder for that code;
 * encoding writes the encoder's type byte and then its payload. Mixed arrays recurse through the
 * top-level decode and encode, so each element carries its own type byte, while data arrays write
 * one shared type byte and then bare payloads. getDataSize measures a value by encoding it into a
 * memory buffer.
 */
package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.WrongTypeException;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ValueFormat
{
    /**
     * Reads only the payload; the type byte and padding are already consumed, and size is passed
     * through so nested decodes skip the same padding width.
     */
    interface ValueDecoder
    {
        public Value decode(DataInputStream in, short size) throws IOException, BadDataFormatException;
    }

    /**
     * getPpdfType is the byte written before the payload, and getOverhead is the number of
     * length-prefix bytes that getDataSize subtracts from the encoded length.
     */
    interface ValueEncoder
    {
        byte getPpdfType();

        int getOverhead();

        void encode(DataOutputStream out, Value value) throws IOException, WrongTypeException;
    }

    // Both tables are indexed by the value's type code
    static ValueDecoder decoders[] = new ValueDecoder[10];
    /**
     * Has 15 slots, but the static block fills only indexes 0 to 9; encode and getDataSize accept
     * codes up to 14 and log an error when a slot is empty.
     */
    static ValueEncoder encoders[] = new ValueEncoder[15];

    /**
     * Runs once at class load, so both tables are filled before any decode, encode or getDataSize
     * call can use them.
     */
    static
    {
        // Type 0 has no payload, so nothing is read from the stream.
        decoders[0] = new ValueDecoder()
        {
            public final Value decode(DataInputStream in, short size) throws IOException, BadDataFormatException
            {
                return ValueFactory.createNull();
            }
        };

        decoders[1] = new ValueDecoder()
        {
            public final Value decode(DataInputStream in, short size) throws IOException, BadDataFormatException
            {
                byte value = in.readByte();
                // Only 0x00 and 0x01 are accepted; any other byte, for example 0x02, throws
                // BadDataFormatException.
                if (value == 0x01)
                    return ValueFactory.createBoolean(true);
                else if (value == 0x00)
                    return ValueFactory.createBoolean(false);
                else
                    throw new BadDataFormatException("Booleans should be encoded as 0x00 or 0x01");
            }
        };

        decoders[2] = new ValueDecoder()
        {
            public final Value decode(DataInputStream in, short size) throws IOException, BadDataFormatException
            {
                byte value = in.readByte();
                return (ValueFactory.createByte(value));
            }
        };

        decoders[3]= new ValueDecoder()
        {
            public final Value decode(DataInputStream in, short size) throws IOException, BadDataFormatException
            {
                // DataInputStream reads big-endian, so the short takes two bytes, the int four and
                // the long eight, matching the write calls in the encoders.
                short value = in.readShort();
                return (ValueFactory.createShort(value));
            }
        };

        decoders[4]= new ValueDecoder()
        {
            public final Value decode(DataInputStream in, short size) throws IOException, BadDataFormatException
            {
                int value = in.readInt();
                return (ValueFactory.createInteger(value));
            }
        };

        decoders[5]= new ValueDecoder()
        {
            public final Value decode(DataInputStream in, short size) throws IOException, BadDataFormatException
            {
                long value = in.readLong();
                return (ValueFactory.createLong(value));
            }
        };

        decoders[6] = new ValueDecoder()
        {
            public final Value decode(DataInputStream in, short size) throws IOException, BadDataFormatException
            {
                // The length prefix counts the terminating null, so "ab" arrives as 0x0003 'a' 'b'
                // 0x00: rawSize drops to 2, two text bytes are read and the null is skipped.
                short rawSize = in.readShort();
                if (rawSize >= 1)
                {
                    rawSize--;
                    byte[] byteString = new byte[rawSize];
                    in.readFully(byteString, 0, rawSize);
                    in.skipBytes(1); // Skip terminating null character
                    String utfString = new String(byteString, "UTF-8");
                    return (ValueFactory.createUnicode(utfString));
                }
                else if (rawSize == 0)
                {
                    // A zero prefix means not even the terminator was sent; this is tolerated with
                    // a warning and gives an empty string.
                    Log.logWarning("ValueFormat: Empty Unicodes should be null-terminated");
                    return(ValueFactory.createUnicode(""));
                }
                else
                    throw new IOException("ValueFormat: Got negative Unicode size (" + rawSize + ")");
            }
        };

        decoders[7] = new ValueDecoder()
        {
            public final Value decode(DataInputStream in, short size) throws IOException, BadDataFormatException
            {
                // The four-byte length prefix is checked against 2 MiB; a larger value is read
                // past and replaced by a null value, so the stream stays positioned at the next
                // value.
                int rawSize = in.readInt();
                if (rawSize > 2*1024*1024) // 2 Mb
                {
                    Log.logError("ValueFormat: Binary value > 2097152 bytes (" + rawSize + " bytes). Skipping");
                    in.skipBytes(rawSize);
                    return ValueFactory.createNull();
                }
                else
                {
                    byte[] binary = new byte[rawSize];
                    in.readFully(binary, 0, rawSize);
                    return(ValueFactory.createBinary(binary));
                }
            }
        };

        decoders[8] = new ValueDecoder()
        {
            public final Value decode(DataInputStream in, short size) throws IOException, BadDataFormatException
            {
                short rawSize = in.readShort();
                // Each element is decoded through ValueFormat.decode, so it reads its own type
                // byte and padding and elements may differ in type.
                Value array[] = new Value[rawSize];
                for (int i = 0; i < rawSize; i++)
                    array[i] = ValueFormat.decode(in, size);

                return (ValueFactory.createValueArray(array));
            }
        };

        decoders[9] = new ValueDecoder()
        {
            public final Value decode(DataInputStream in, short size) throws IOException, BadDataFormatException
            {
                // Header is the element count, one shared type byte and size-1 padding bytes;
                // elements follow as bare payloads with no per-element type byte.
                short rawSize = in.readShort();
                byte dataType = in.readByte();
                in.skip(size - 1);

                // The type is checked only when the count is positive, so an empty data array
                // decodes whatever its type byte holds.
                if (rawSize > 0 && (dataType < 0 || dataType >= 10))
                    throw new BadDataFormatException("Unknown type " + dataType);

                // Elements go straight to the shared type's decoder, skipping the per-element type
                // byte and padding that ValueFormat.decode would read.
                Value array[] = new Value[rawSize];
                for (int i = 0; i < rawSize; i++)
                    array[i] = ValueFormat.decoders[dataType].decode(in, size);

                return (ValueFactory.createDataArray(array));
            }
        };

        // ============================== Encoders =====================================

        encoders[0] = new ValueEncoder()
        {
            // Encoding a null writes only the type byte that ValueFormat.encode emits, giving a
            // one-byte value.
            public final int getOverhead() { return 0; }
            public final byte getPpdfType() { return 0x00; }
            public final void encode(DataOutputStream out, Value value) throws IOException, WrongTypeException
            {
            }
        };

        encoders[1] = new ValueEncoder()
        {
            public final int getOverhead() { return 0; }
            public final byte getPpdfType() { return 0x01; }
            public final void encode(DataOutputStream out, Value value) throws IOException, WrongTypeException
            {
                // Written as 0x01 or 0x00, the only bytes the boolean decoder accepts.
                if (value.booleanValue())
                    out.writeByte(0x01);
                else
                    out.writeByte(0x00);
            }
        };

        encoders[2] = new ValueEncoder()
        {
            public final int getOverhead() { return 0; }
            public final byte getPpdfType() { return 0x02; }
            public final void encode(DataOutputStream out, Value value) throws IOException, WrongTypeException
            {
                out.writeByte(value.byteValue());
            }
        };

        encoders[3]= new ValueEncoder()
        {
            public final int getOverhead() { return 0; }
            public final byte getPpdfType() { return 0x03; }
            public final void encode(DataOutputStream out, Value value) throws IOException, WrongTypeException
            {
                out.writeShort(value.shortValue());
            }
        };

        encoders[4]= new ValueEncoder()
        {
            public final int getOverhead() { return 0; }
            public final byte getPpdfType() { return 0x04; }
            public void encode(DataOutputStream out, Value value) throws IOException, WrongTypeException
            {
                out.writeInt(value.intValue());
            }
        };

        encoders[5]= new ValueEncoder()
        {
            public final int getOverhead() { return 0; }
            public final byte getPpdfType() { return 0x05; }
            public final void encode(DataOutputStream out, Value value) throws IOException, WrongTypeException
            {
                out.writeLong(value.longValue());
            }
        };

        encoders[6] = new ValueEncoder()
        {
            // Overhead 2 is the short length prefix, which getDataSize removes so the reported
            // size is text bytes plus the terminator.
            public final int getOverhead() { return 2; }
            public final byte getPpdfType() { return 0x06; }
            public final void encode(DataOutputStream out, Value value) throws IOException, WrongTypeException
            {
                byte[] utfString = value.unicodeValue().getBytes("UTF-8");
                // The prefix includes the trailing null, so the byte length plus one must fit in a
                // short: 32766 bytes of text pass, 32767 are rejected.
                if (utfString.length + 1 > Short.MAX_VALUE)
                    throw new IOException("ValueFormat: Unicode value too long (" + utfString.length + " bytes)");
                out.writeShort(utfString.length + 1);
                out.write(utfString);
                out.writeByte(0x00); // null-terminate
            }
        };

        encoders[7] = new ValueEncoder()
        {
            public final int getOverhead() { return 4; }
            public final byte getPpdfType() { return 0x07; }
            public final void encode(DataOutputStream out, Value value) throws IOException, WrongTypeException
            {
                // Written as an int length followed by the raw bytes, the layout decoders[7] reads
                // back.
                byte[] valueBin = value.binaryValue();
                out.writeInt(valueBin.length);
                out.write(valueBin);
            }
        };

        encoders[8] = new ValueEncoder()
        {
            public final int getOverhead() { return 2; }
            public final byte getPpdfType() { return 0x08; }
            public final void encode(DataOutputStream out, Value value) throws IOException, WrongTypeException
            {
                // Each element goes through ValueFormat.encode, so it gets its own type byte,
                // matching how decoders[8] reads elements through ValueFormat.decode.
                Value[] array = value.arrayValue();
                out.writeShort(array.length);
                try
                {
                    for (int i = 0; i < array.length; i++)
                    {
                        ValueFormat.encode(out, array[i]);
                    }
                }
                catch (BadDataFormatException e)
                {
                    // A BadDataFormatException from a nested element is logged and reported to the
                    // caller as a plain IOException.
                    Log.logError("Can not happen");
                    throw new IOException();
                }
            }
        };

        encoders[9] = new ValueEncoder()
        {
            public final int getOverhead() { return 2; }
            public final byte getPpdfType() { return 0x09; }
            public void encode(DataOutputStream out, Value value) throws IOException, WrongTypeException
            {
                // The shared element type comes from the first element; an empty array is written
                // with type 0.
                Value[] array = value.arrayValue();
                byte type = 0;

                if (array.length > 0)
                    type = array[0].getType();

                if (type < 0 || type >= 10)
                    throw new WrongTypeException("Unknown type " + type);

                out.writeShort(array.length);
                out.writeByte(type);

                for (int i = 0; i < array.length; i++)
                {
                    // Every element must have the first element's type, else WrongTypeException;
                    // elements are written by encoders[type] directly, so no per-element type byte
                    // appears.
                    if (array[i].getType() != type)
                        throw new WrongTypeException("Data arrays must contains the same type");

                    encoders[type].encode(out, array[i]);
                }
            }
        };
    }

    /**
     * size is the width of the type field: size-1 padding bytes follow the type byte, so size 1
     * means no padding. Codes outside 0 to 9 throw, and a code with no decoder is logged and
     * yields a null value.
     */
    public static Value decode(DataInputStream in, short size) throws IOException, BadDataFormatException
    {
        byte type = in.readByte();
        in.skipBytes(size - 1);

        if (type < 0 || type >= 10)
            throw new BadDataFormatException("Unknown type " + type);

        ValueDecoder decoder = decoders[type];

        if (decoder != null)
        {
            return (decoder.decode(in, size));
        }
        else
        {
            Log.logError("No decoder for data type " + type + " installed");
            return (ValueFactory.createNull());
        }
    }

    /**
     * Returns the payload size: encoded length minus one type byte minus the encoder's length
     * prefix. For an integer that is 5-1-0 = 4; for "ab" it is 6-1-2 = 3, the text plus
     * terminator. Returns -1 when the slot has no encoder or when a MiladorException is caught and
     * logged.
     */
    public static int getDataSize(Value element) throws BadDataFormatException, IOException
    {
        try
        {
            byte type = element.getType();

            if (type < 0 || type >= 15)
                throw new BadDataFormatException("Unknown type " + type);

            ValueEncoder encoder = encoders[type];

            if (encoder != null)
            {
                // The value is encoded into a throwaway memory buffer only to count its bytes;
                // nothing reaches the caller's stream.
                ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(arrayOut);
                encode(out, element);
                byte[] dataValue = arrayOut.toByteArray();

                return (dataValue.length - 1 - encoder.getOverhead());
            }
            else
            {
                Log.logError("No encoder for data type " + type + " installed");
                return (-1);
            }
        }
        catch (MiladorException e)
        {
            Log.logError("Exception when encoding value: " + element.toString(), e);
        }

        return -1;
    }

    /**
     * Writes the encoder's type byte and then its payload; codes 0 to 14 pass the range check, but
     * only filled slots produce output.
     */
    public static void encode(DataOutputStream out, Value element) throws IOException, BadDataFormatException, WrongTypeException
    {
        try
        {
            byte type = element.getType();

            if (type < 0 || type >= 15)
                throw new BadDataFormatException("Unknown type " + type);

            ValueEncoder encoder = encoders[type];

            if (encoder != null)
            {
                out.writeByte(encoder.getPpdfType());
                encoder.encode(out, element);
            }
            else
            {
                // With no encoder, nothing is written, not even the type byte, and no exception is
                // raised to the caller.
                Log.logError("No encoder for data type " + type + " installed");
            }
        }
        catch (MiladorException e)
        {
            Log.logError("Exception when encoding value: " + element.toString(), e);
            // After logging, the exception is rethrown unchanged so the caller sees the original
            // failure.
            throw e;
        }
    }
}
