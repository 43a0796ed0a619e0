/*
 * Converts typed Value objects to and from a tagged binary stream format, in which each value is
 * written as a one-byte type code followed by a type-specific payload. A static initializer fills
 * two tables, indexed by type code, with one anonymous decoder and one encoder per supported type.
 * The public decode, encode and getDataSize methods look up the codec in those tables. Array types
 * recurse back through decode and encode for their elements. The ESCAPED type instead uses byte
 * stuffing and a terminating byte, so its length is not written in advance.
 */
package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * Stateless apart from the two codec tables, which are filled once by the static initializer
 * before any method can run.
 */
public class ValueFormat {
	/**
	 * Charset used both to turn UNICODE payload bytes into a String and back, so both directions
	 * agree on byte lengths.
	 */
	final static String UNICODE_STRING_ENCODING = "UTF-8";
	/**
	 * Bytes of per-value header that the type code itself occupies; decode skips headerSize minus
	 * this many extra header bytes after the type code.
	 */
	static final short VALUE_HEADER_SIZE = 1;
	/** Decoders indexed on type */
	static ValueDecoder[] decoders = new ValueDecoder[ValueFormat.NUM_TYPES];
	/** Encoders indexed on type */
	static ValueEncoder[] encoders;
	/** Maximum size of binary value (2MB) */
	static final int MAX_BINARY_SIZE = 1024 * 1024 * 2;

	/** Escape marker in escaped data */
	public static final byte ESCAPE = (byte) 0xdb;
	/** Escaped form of TERM */
	public static final byte ESCAPED_TERM = (byte) 0xdc;
	/** Escaped form of ESCAPE */
	public static final byte ESCAPED_ESCAPE = (byte) 0xdd;

	/** Signals end of value */
	public static final byte TERM = (byte) 0xc0;

	/** Null value */
	public static final byte NULL = 0x00;
	/** Boolean value (1 byte unsigned) */
	public static final byte BOOLEAN = 0x01;
	/** Byte value (1 byte signed) */
	public static final byte BYTE = 0x02;
	/** Short value (2 bytes signed) */
	public static final byte SHORT = 0x03;
	/** Integer value (4 bytes signed) */
	public static final byte INT = 0x04;
	/** Long value (8 bytes signed) */
	public static final byte LONG = 0x05;
	/** Unicode value (2 bytes size followed by the string value) */
	public static final byte UNICODE = 0x06;
	/**
	 * Binary value (4 bytes size followed by the byte array)
	 */
	public static final byte BINARY = 0x07;
	/** Value array (2 bytes size followed by value list) */
	public static final byte VALUEARRAY = 0x08;
	/** Data array (2 bytes size followed 1 byte type) and data */
	public static final byte DATAARRAY = 0x09;
	/** Term array (A collection of values ending with a Terminator) */
	public static final byte TERMARRAY = 0x0a;
	/** Terminator type */
	public static final byte TERMINATOR = 0x0b;

	/**
	 * This code and the next have no codec installed, so decoding either logs an error and yields
	 * a null value, and encoding either logs and writes nothing.
	 */
	public static final byte NOTUSED1 = 0x0c;
	public static final byte NOTUSED2 = 0x0d;
	/** Escaped type (temporary) */
	public static final byte ESCAPED = 0x0e;

	/** Total number of types. For internal use only. */
	static final int NUM_TYPES = ESCAPED + 1;

	/**
	 * Decode value
	 * 
	 * @param in
	 * @param headerSize
	 * @return Decoded value
	 */
	public static Value decode(DataInputStream in, short headerSize)
			throws IOException, BadDataFormatException {
		// The type code is read as a signed byte, so a code of 0x80 or above arrives negative and
		// is rejected by the range check below.
		byte type = in.readByte();
		// With headerSize equal to VALUE_HEADER_SIZE nothing is skipped; a larger headerSize, such
		// as 3, skips two padding bytes after every type code, including nested ones.
		in.skipBytes(headerSize - VALUE_HEADER_SIZE);
		if (type < 0 || type >= NUM_TYPES)
			throw new BadDataFormatException("Unknown type " + type);

		// Codes inside the range but without a decoder fall through to a logged error and a null
		// value rather than an exception, so the stream is left positioned just after the header.
		ValueDecoder decoder = decoders[type];
		if (decoder == null) {
			Log.logError("No decoder for data type " + type + " installed");
			return ValueFactory.createNull();
		}

		return decoder.decode(in, headerSize);
	}

	/**
	 * Get encoded data size of Value
	 * 
	 * @param data
	 *            Value
	 * @return Number of bytes of plain data part of encoded data
	 */
	public static int getDataSize(Value data) throws BadDataFormatException,
			IOException {
		// The value is measured by fully encoding it into memory and subtracting the framing. For
		// the string "abc" the encoding is 1 type byte + 2 length bytes + 3 chars + 1 null = 7,
		// and 7 - 1 - 2 gives 4, so the trailing null counts as data.
		try {
            byte type = data.getType();
			if (type < 0 || type >= NUM_TYPES)
				throw new BadDataFormatException("Unknown type " + type);

			// The encoder is fetched here only for its overhead figure; the actual encoding below
			// performs its own lookup.
			ValueEncoder encoder = encoders[type];
			if (encoder == null) {
				Log.logError("No encoder for data type " + type + " installed");
				return -1;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ValueFormat.encode(new DataOutputStream(baos), data);

			// The subtracted 1 is the type byte written by encode; for an INT this gives 5 - 1 - 0
			// = 4.
			return baos.toByteArray().length - 1 - encoder.getOverhead();
		}catch (MiladorException ex){
			Log.logError("Exception when encoding value: " + data.toString(), ex);
			return -1;
		}
	}

	/**
	 * Encode value
	 * 
	 * @param out
	 * @param data
	 */
	public static void encode(DataOutputStream out, Value data)
			throws IOException, BadDataFormatException, WrongTypeException {
		// Each encoded value begins with the encoder's type code and then its payload. Nested
		// arrays call back into this method, so every element also carries its own type code.
		try {
			byte type = data.getType();
			if (type < 0 || type >= NUM_TYPES)
				throw new BadDataFormatException("Unknown type " + type);

			ValueEncoder encoder = encoders[type];
			if (encoder == null) {
				Log.logError("No encoder for data type " + type + " installed");
				// A missing encoder writes nothing at all, not even a type byte, so the caller's
				// stream simply lacks that value.
				return;
			}

			out.writeByte(encoder.getPpdfType());
			encoder.encode(out, data);
		}catch (MiladorException e){
			Log.logError("Exception when encoding value: " + data.toString(), e);
			// The exception is logged here and then rethrown, so callers still see it.
			throw e;
		}
	}

	static {
		// NULL and TERMINATOR carry no payload; the type code alone is the whole value.
		decoders[NULL] = new ValueDecoder() {
			public final Value decode(DataInputStream in, short headerSize)
					throws IOException, BadDataFormatException {
				return ValueFactory.createNull();
			}
		};
		decoders[BOOLEAN] = new ValueDecoder() {
			public final Value decode(DataInputStream in, short headerSize)
					throws IOException, BadDataFormatException {
				// Only 0 and 1 are accepted, matching what the BOOLEAN encoder writes.
				int b = in.readByte();
				if (b == 1)
					return ValueFactory.createBoolean(true);
				else if (b == 0)
					return ValueFactory.createBoolean(false);
				else
					throw new BadDataFormatException(
							"Booleans should be encoded as 0x00 or 0x01");

			}
		};
		decoders[BYTE] = new ValueDecoder() {
			public final Value decode(DataInputStream in, short headerSize)
					throws IOException, BadDataFormatException {
				byte b = in.readByte();
				return ValueFactory.createByte(b);
			}
		};

		decoders[SHORT] = new ValueDecoder() {
			public final Value decode(DataInputStream in, short headerSize)
					throws IOException, BadDataFormatException {
				short s = in.readShort();
				return ValueFactory.createShort(s);
			}

		};
		decoders[INT] = new ValueDecoder() {
			public final Value decode(DataInputStream in, short headerSize)
					throws IOException, BadDataFormatException {
				int i = in.readInt();
				return ValueFactory.createInteger(i);
			}

		};
		decoders[LONG] = new ValueDecoder() {
			public final Value decode(DataInputStream in, short headerSize)
					throws IOException, BadDataFormatException {
				long i = in.readLong();
				return ValueFactory.createLong(i);
			}

		};
		decoders[UNICODE] = new ValueDecoder() {
			public final Value decode(DataInputStream in, short headerSize)
					throws IOException, BadDataFormatException {
				// The length counts the UTF-8 bytes plus one null terminator, so "hi" arrives as
				// length 3, two data bytes and a zero byte.
				short len = in.readShort();

				// A length of 0 lacks even the terminator; it is tolerated as an empty string,
				// while a negative length throws.
				if (len < 1) {
					if (len != 0)
						throw new IOException(
								"ValueFormat: Got negative Unicode size (" + len
										+ ")");

					Log
							.logWarning("ValueFormat: Empty Unicodes should be null-terminated");
					return ValueFactory.createUnicode("");
				}

				byte[] b = new byte[len - 1]; // Len is actually length + 1
												// (null termination)

				in.readFully(b, 0, len - 1);
				// The terminator byte is consumed without checking its value.
				in.skipBytes(1); // Skip null termination
				return ValueFactory.createUnicode(new String(b,
						UNICODE_STRING_ENCODING));
			}

		};
		decoders[BINARY] = new ValueDecoder() {
			public final Value decode(DataInputStream in, short headerSize)
					throws IOException, BadDataFormatException {
				int len = in.readInt();
				// An oversized payload is skipped rather than read, which keeps the stream aligned
				// on the next value, and a null value takes its place.
				if (len > MAX_BINARY_SIZE) {
					Log
							.logError("ValueFormat: Binary value > "
									+ MAX_BINARY_SIZE + " bytes (" + len
									+ " bytes). Skipping");
					in.skipBytes(len);
					return ValueFactory.createNull();
				}

				byte[] b = new byte[len];
				in.readFully(b, 0, len);

				return ValueFactory.createBinary(b);
			}

		};
		decoders[VALUEARRAY] = new ValueDecoder() {
			public final Value decode(DataInputStream in, short headerSize)
					throws IOException, BadDataFormatException {
				// Each element is a complete value with its own type code, so the elements may be
				// of mixed types.
				short len = in.readShort();
				Value[] vix = new Value[len];

				for (int ix = 0; ix < len; ix++)
					vix[ix] = ValueFormat.decode(in, headerSize);

				return ValueFactory.createValueArray(vix);
			}

		};
		decoders[DATAARRAY] = new ValueDecoder() {
			public final Value decode(DataInputStream in, short headerSize)
					throws IOException, BadDataFormatException {
				// A data array stores one shared type code after the count, and then the elements'
				// payloads without their own type codes.
				short numdata = in.readShort();
				byte type = in.readByte();
				// Extra header bytes follow the shared type code just as they follow an ordinary
				// one.
				in.skip(headerSize - VALUE_HEADER_SIZE);

				// The type is only validated when there are elements; an empty array may carry any
				// type byte.
				if (numdata > 0 && (type < 0 || type >= NUM_TYPES))
					throw new BadDataFormatException("Unknown type " + type);

				Value[] vix = new Value[numdata];
				for (int ix = 0; ix < numdata; ix++)
					vix[ix] = decoders[type].decode(in, headerSize);

				return ValueFactory.createDataArray(vix);
			}

		};
		decoders[TERMARRAY] = new ValueDecoder() {
			public final Value decode(DataInputStream in, short headerSize)
					throws IOException, BadDataFormatException {
				Vector<Value> values = new Vector<Value>();
				// Values are read until a TERMINATOR value appears, which ends the loop and is not
				// kept in the result.
				do {
					Value p = ValueFormat.decode(in, headerSize);
					if (p.getType() == TERMINATOR)
						break;

					values.add(p);

				} while (true);

				Value[] vix = new Value[values.size()];
				vix = values.toArray(vix);
				return ValueFactory.createTermArray(vix);
			}
		};
		decoders[TERMINATOR] = new ValueDecoder() {
			public final Value decode(DataInputStream in, short headerSize)
					throws IOException, BadDataFormatException {
				return ValueFactory.createTerminator();
			}
		};
		decoders[ESCAPED] = new ValueDecoder() {
			public final Value decode(DataInputStream in, short headerSize)
					throws IOException, BadDataFormatException {
				// Bytes are read one at a time until an unescaped TERM. An ESCAPE byte sets a flag
				// that translates the next byte: ESCAPED_TERM becomes TERM, ESCAPED_ESCAPE becomes
				// ESCAPE, and any other byte is kept as is.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				boolean escaped = false;
				do {
					// Read until TERM, translating escape sequences
					int resByte = in.read();
					// End of stream before TERM is an error, because the value has no stated
					// length to fall back on.
					if (resByte < 0)
						throw new EOFException("Premature end of stream");

					byte b = (byte) resByte;

					if (b == ValueFormat.TERM)
						return ValueFactory.createEscaped(baos.toByteArray());
					else if (b == ValueFormat.ESCAPE)
						escaped = true;
					else {
						if (escaped) {
							if (b == ValueFormat.ESCAPED_TERM)
								baos.write(ValueFormat.TERM);
							else if (b == ValueFormat.ESCAPED_ESCAPE)
								baos.write(ValueFormat.ESCAPE);
							else
								baos.write(b);

							escaped = false;
						} else
							baos.write(b);
					}

				} while (true);
			}
		};

		// Encoders are created in the same slots as the decoders, so every installed type can be
		// written and read back.
		encoders = new ValueEncoder[NUM_TYPES];

		encoders[NULL] = new ValueEncoder() {
			public final byte getPpdfType() {
				return ValueFormat.NULL;
			}

			public final int getOverhead() {
				return 0;
			}

			public final void encode(DataOutputStream out, Value data)
					throws IOException, WrongTypeException {
			}
		};

		encoders[BOOLEAN] = new ValueEncoder() {
			public final byte getPpdfType() {
				return ValueFormat.BOOLEAN;
			}

			public final int getOverhead() {
				return 0;
			}

			public final void encode(DataOutputStream out, Value data)
					throws IOException, WrongTypeException {
				if (data.booleanValue() == true)
					out.writeByte(0x01);
				else
					out.writeByte(0x00);
			}
		};

		encoders[BYTE] = new ValueEncoder() {
			public final byte getPpdfType() {
				return ValueFormat.BYTE;
			}

			public final int getOverhead() {
				return 0;
			}

			public final void encode(DataOutputStream out, Value data)
					throws IOException, WrongTypeException {
				byte b = data.byteValue();
				out.writeByte(b);
			}
		};

		encoders[SHORT] = new ValueEncoder() {
			public final byte getPpdfType() {
				return ValueFormat.SHORT;
			}

			public final int getOverhead() {
				return 0;
			}

			public final void encode(DataOutputStream out, Value data)
					throws IOException, WrongTypeException {
				short s = data.shortValue();
				out.writeShort(s);
			}
		};

		encoders[INT] = new ValueEncoder() {
			public final byte getPpdfType() {
				return ValueFormat.INT;
			}

			public final int getOverhead() {
				return 0;
			}

			public void encode(DataOutputStream out, Value data)
					throws IOException, WrongTypeException {
				int i = data.intValue();
				out.writeInt(i);
			}
		};

		encoders[LONG] = new ValueEncoder() {
			public final byte getPpdfType() {
				return ValueFormat.LONG;
			}

			public final int getOverhead() {
				return 0;
			}

			public final void encode(DataOutputStream out, Value data)
					throws IOException, WrongTypeException {
				long l = data.longValue();
				out.writeLong(l);
			}
		};

		encoders[UNICODE] = new ValueEncoder() {
			public final byte getPpdfType() {
				return ValueFormat.UNICODE;
			}

			public final int getOverhead() {
				// Overhead is the two-byte length prefix; the null terminator is not counted, so
				// getDataSize includes it.
				return Short.SIZE / 8;
			}

			public final void encode(DataOutputStream out, Value data)
					throws IOException, WrongTypeException {
				byte[] chars = data.unicodeValue().getBytes(
						UNICODE_STRING_ENCODING);
				// Length plus terminator must fit a positive signed short, which caps the UTF-8
				// form at 32766 bytes.
				if (chars.length + 1 > Short.MAX_VALUE)
					throw new IOException("ValueFormat: Unicode value too long ("
							+ chars.length + " bytes)");
				out.writeShort(chars.length + 1);
				out.write(chars);
				out.writeByte(0x00);
			}
		};

		encoders[BINARY] = new ValueEncoder() {
			public final byte getPpdfType() {
				return ValueFormat.BINARY;
			}

			public final int getOverhead() {
				// Overhead is the four-byte length prefix.
				return Integer.SIZE / 8;
			}

			public final void encode(DataOutputStream out, Value data)
					throws IOException, WrongTypeException {
				byte[] b = data.binaryValue();
				out.writeInt(b.length);
				out.write(b);
			}
		};

		encoders[VALUEARRAY] = new ValueEncoder() {
			public final byte getPpdfType() {
				return ValueFormat.VALUEARRAY;
			}

			public final int getOverhead() {
				return Short.SIZE / 8;
			}

			public final void encode(DataOutputStream out, Value data)
					throws IOException, WrongTypeException {
				Value[] arr = data.arrayValue();
				// The count is written as a short, so the decoder reads it back signed.
				out.writeShort(arr.length);
				try {
					for (int ix = 0; ix < arr.length; ix++)
						ValueFormat.encode(out, arr[ix]);
				} catch (BadDataFormatException e) {
					Log.logError("Can not happen");
					throw new IOException();
				}

			}
		};

		encoders[DATAARRAY] = new ValueEncoder() {
			public final byte getPpdfType() {
				return ValueFormat.DATAARRAY;
			}

			public final int getOverhead() {
				return Short.SIZE / 8;
			}

			public void encode(DataOutputStream out, Value data)
					throws IOException, WrongTypeException {
				Value[] arr = data.arrayValue();

				// The first element fixes the shared type; an empty array is written with type 0
				// (NULL) and count 0.
				byte type = 0;
				if (arr.length > 0)
					type = arr[0].getType();

				if (type < 0 || type >= NUM_TYPES)
					throw new WrongTypeException("Unknown type " + type);

				out.writeShort(arr.length);
				out.writeByte(type);
				for (int ix = 0; ix < arr.length; ix++) {
					// Every element must match the first element's type, because only one type
					// code is written for the whole array.
					if (arr[ix].getType() != type)
						throw new WrongTypeException(
								"Data arrays must contains the same type");

					// The element encoder is called directly, so no per-element type code is
					// written, which matches the DATAARRAY decoder.
					encoders[type].encode(out, arr[ix]);

				}
			}
		};

		encoders[TERMARRAY] = new ValueEncoder() {
			public final byte getPpdfType() {
				return ValueFormat.TERMARRAY;
			}

			public final int getOverhead() {
				// Overhead of 1 is the type byte of the trailing terminator value, whose own
				// encoder writes no payload.
				return 1;
			}

			public void encode(DataOutputStream out, Value data)
					throws IOException, WrongTypeException {
				Value[] arr = data.arrayValue();
				try {
					for (int ix = 0; ix < arr.length; ix++)
						ValueFormat.encode(out, arr[ix]);

					// Insert terminator at the end
					ValueFormat.encode(out, ValueFactory.createTerminator());
				} catch (BadDataFormatException e) {
					// Nested format errors are reported as WrongTypeException carrying the same
					// reason.
					throw new WrongTypeException(e.reason);
				}
			}
		};

		encoders[TERMINATOR] = new ValueEncoder() {
			public final byte getPpdfType() {
				return ValueFormat.TERMINATOR;
			}

			public final int getOverhead() {
				return 0;
			}

			public void encode(DataOutputStream out, Value data)
					throws IOException, WrongTypeException {
			}
		};

		encoders[ESCAPED] = new ValueEncoder() {
			public final byte getPpdfType() {
				return ValueFormat.ESCAPED;
			}

			public final int getOverhead() {
				return 0;
			}

			public void encode(DataOutputStream out, Value data)
					throws IOException, WrongTypeException {
				// Byte stuffing: ESCAPE becomes ESCAPE ESCAPED_ESCAPE, and TERM becomes ESCAPE
				// ESCAPED_TERM. The bytes {0xc0, 0x41} are written as 0xdb 0xdc 0x41 followed by
				// the final TERM 0xc0.
				byte[] b = data.binaryValue();
				for (int ix = 0; ix < b.length; ix++) {
					if (b[ix] == ValueFormat.ESCAPE) {
						out.write(ValueFormat.ESCAPE);
						out.write(ValueFormat.ESCAPED_ESCAPE);
					} else if (b[ix] == ValueFormat.TERM) {
						out.write(ValueFormat.ESCAPE);
						out.write(ValueFormat.ESCAPED_TERM);
					} else
						out.write(b[ix]);
				}

				// This unescaped TERM is the only way the decoder finds the end of the value.
				out.write(ValueFormat.TERM);
			}

		};
	}

	/**
	 * Contract for one type's writer: the type code placed before the payload, the framing bytes
	 * that getDataSize subtracts, and the payload writer itself.
	 */
	interface ValueEncoder {
		byte getPpdfType();

		int getOverhead();

		void encode(DataOutputStream out, Value value) throws IOException,
				WrongTypeException;
	}

	/**
	 * Contract for one type's reader, called after the type code and any extra header bytes have
	 * already been consumed.
	 */
	interface ValueDecoder {
		Value decode(DataInputStream in, short headerSize) throws IOException,
				BadDataFormatException;
	}
}
