/*
 * Holds protocol fields and their values in a map ordered by field, filled either by decoding a
 * stream or through the setters. The stream constructor reads one array of mnemonic/value pairs
 * and resolves each mnemonic to a ProtocolField. writeTo reverses this by encoding one term array
 * of key-value pairs. The getSynthetic methods read with fallbacks instead of exceptions,
 * verifyField checks presence and type, and writeHashBase emits the raw bytes of a chosen subset
 * of fields.
 */
package com.milador.infra.core.protocolrecord;

import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.ValueFormat;
import com.milador.infra.core.protocol.ValueType;
import com.milador.infra.core.protocol.WrongTypeException;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class ProtocolRecord {

	/**
	 * Keys are ProtocolField and values are Value; the key order of this TreeMap fixes the order
	 * in which writeTo, writeHashBase and toString visit the fields.
	 */
	TreeMap values = new TreeMap();

	public ProtocolRecord(InputStream in) throws IOException, WrongTypeException, BadDataFormatException {

		// A null stream gives an empty record, the same as the no-argument constructor.
		if (in != null) {
			DataInputStream dIn = new DataInputStream(in);

			// The whole stream is decoded as one array, and each element is read in turn as a
			// two-element array of mnemonic, then value.
			Value[] allValues = ValueFormat.decode(dIn, (short) 1).arrayValue();
			for (int i = 0; i < allValues.length; i++) {
				Value[] pair = allValues[i].arrayValue();
				int mnemonic = pair[0].intValue();
				Value value = pair[1];
				ProtocolField pf = ProtocolField.getProtocolField(mnemonic);

				if (pf != null) {
					values.put(pf, value);
				}
				else {
					// An unknown mnemonic whose upper 16 bits equal the Properties section id is
					// kept under a new field named from its low 16 bits; for example, low bits
					// 0x002A give "Property.0x2a". Any other unknown mnemonic is logged and
					// dropped.
					if ((mnemonic >> 16) == ProtocolFieldSections.Properties.id) {
						int id = mnemonic & 0xFFFF;
						values.put(new ProtocolField(ProtocolFieldSections.Properties, id,
								"Property." + ("0x" + Integer.toHexString(0xFFFF & ((short) id))), (byte) 15), value);
					}
					else {
						Log.logWarning("Ignoring unknown protocol field " + mnemonic);
					}
				}
			}
			Log.trace(this, "Decoded protocol data :", this);
		}
	}

	public ProtocolRecord() {
	}

	public void setValue(ProtocolField pf, Value v) {
		values.put(pf, v);
	}

	public void setValue(ProtocolField pf, boolean v) {
		values.put(pf, ValueFactory.createBoolean(v));
	}

	public void setValue(ProtocolField pf, byte v) {
		values.put(pf, ValueFactory.createByte(v));
	}

	public void setValue(ProtocolField pf, short v) {
		values.put(pf, ValueFactory.createShort(v));
	}

	public void setValue(ProtocolField pf, int v) {
		values.put(pf, ValueFactory.createInteger(v));
	}

	public void setValue(ProtocolField pf, long v) {
		values.put(pf, ValueFactory.createLong(v));
	}

	public void setEscapedValue(ProtocolField pf, byte[] v) {
		values.put(pf, ValueFactory.createEscaped(v));
	}

	public void setBinaryValue(ProtocolField pf, byte[] v) {
		values.put(pf, ValueFactory.createBinary(v));
	}

	public void setDataArrayValue(ProtocolField pf, Value[] v) {
		values.put(pf, ValueFactory.createDataArray(v));
	}

	public void setValueArrayValue(ProtocolField pf, Value[] v) {
		values.put(pf, ValueFactory.createValueArray(v));
	}

	public void setTermArrayValue(ProtocolField pf, Value[] v) {
		values.put(pf, ValueFactory.createTermArray(v));
	}

	public Value getValue(ProtocolField pf) {
		return (Value) values.get(pf);
	}

	/**
	 * Returns the shared EmptyValueImpl instance instead of null when the field is absent.
	 */
	public Value getSyntheticValue(ProtocolField pf) {
		Value v = (Value) values.get(pf);

		if (v == null) {
			v = EmptyValueImpl.instance;
		}

		return v;
	}

	/**
	 * A missing field and a value whose conversion throws both yield defaultValue, so callers
	 * cannot tell the two cases apart.
	 */
	public boolean getSyntheticBooleanValue(ProtocolField pf, boolean defaultValue) {
		try {
			Value v = (Value) values.get(pf);

			return (v == null) ? defaultValue : v.booleanValue();
		}
		catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Returns 0 both when the field is absent and when conversion throws; the short, int and long
	 * getters below follow the same rule.
	 */
	public byte getSyntheticByteValue(ProtocolField pf) {
		try {
			Value v = (Value) values.get(pf);

			return (v == null) ? 0 : v.byteValue();
		}
		catch (Exception e) {
			return 0;
		}
	}

	public short getSyntheticShortValue(ProtocolField pf) {
		try {
			Value v = (Value) values.get(pf);

			return (v == null) ? 0 : v.shortValue();
		}
		catch (Exception e) {
			return 0;
		}
	}

	public int getSyntheticIntValue(ProtocolField pf) {
		try {
			Value v = (Value) values.get(pf);

			return (v == null) ? 0 : v.intValue();
		}
		catch (Exception e) {
			return 0;
		}
	}

	public long getSyntheticLongValue(ProtocolField pf) {
		try {
			Value v = (Value) values.get(pf);

			return (v == null) ? 0 : v.longValue();
		}
		catch (Exception e) {
			return 0;
		}

	}

	/**
	 * Falls back to a new empty array, not null, on absence or on conversion failure;
	 * getSyntheticBinaryValue does the same with an empty byte array.
	 */
	public Value[] getSyntheticArrayValue(ProtocolField pf) {
		try {
			Value v = (Value) values.get(pf);

			return (v == null) ? new Value[0] : v.arrayValue();
		}
		catch (Exception e) {
			return new Value[0];
		}
	}

	public byte[] getSyntheticBinaryValue(ProtocolField pf) {
		try {
			Value v = (Value) values.get(pf);

			return (v == null) ? new byte[0] : v.binaryValue();
		}
		catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * Unlike the synthetic getters, this lets WrongTypeException from a non-binary value
	 * propagate; an absent field counts as size 0.
	 */
	public int getBinarySize(ProtocolField pf) throws WrongTypeException {
		Value v = (Value) values.get(pf);

		return (v == null) ? 0 : v.binaryValue().length;
	}

	/**
	 * Codes below 15 are looked up in ValueType.TYPENAME; other codes print as unknown together
	 * with the number.
	 */
	static private String getTypeName(byte type) {
		if (type < 15) {
			return ValueType.TYPENAME[type];
		}
		else {
			return "unknown(" + type + ")";
		}
	}

	/**
	 * Throws MiladorException when the field is absent or pf.verifyType rejects the stored value;
	 * the message names the mnemonic and both type names.
	 */
	public void verifyField(ProtocolField pf) throws MiladorException {
		Value v = (Value) values.get(pf);

		if (v == null) {
			throw new MiladorException("Field '" + pf.mnemonic + "' missing");
		}
		else if (!pf.verifyType(v)) {
			throw new MiladorException("Field '" + pf.mnemonic + "' has wrong type; " + "Is '" + getTypeName(v.getType()) + "' which does not map to '"
					+ getTypeName(pf.type) + "'");
		}
	}

	/**
	 * Returns the live map, so a caller's changes alter this record directly.
	 */
	public Map getProtocolFields() {
		return values;
	}

	/**
	 * Appends, in key order, each field present both here and in thatFields as untagged big-endian
	 * bytes: a boolean as one byte 1 or 0, a byte as 1, a short as 2, an int as 4, a long as 8 and
	 * binary as its raw bytes. For example, an int 5 followed by a true boolean yields 00 00 00 05
	 * 01. Values of other types are logged and add nothing. Bytes are buffered and copied to out
	 * only at the end, so an exception partway through writes nothing.
	 */
	public void writeHashBase(OutputStream out, Collection thatFields) throws IOException, MiladorException {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		DataOutputStream dOut = new DataOutputStream(bOut);

		// Iterates this record's own keys, so fields listed in thatFields but missing here are
		// skipped without any log entry.
		Iterator i = values.keySet().iterator();

		while (i.hasNext()) {
			ProtocolField pf = (ProtocolField) i.next();

			if (thatFields.contains(pf)) {
				Value v = (Value) values.get(pf);

				Log.trace(this, "Adding ", pf, "=", v, " to hash base");
				// type codes: 1 boolean, 2 byte, 3 short, 4 int, 5 long, 7 binary
				switch (v.getType()) {
				case 1:
					if (v.booleanValue()) {
						dOut.writeByte(1);
					}
					else {
						dOut.writeByte(0);
					}
					break;
				case 2:
					dOut.writeByte(v.byteValue());
					break;

				case 3:
					dOut.writeShort(v.shortValue());
					break;

				case 4:
					dOut.writeInt(v.intValue());
					break;

				case 5:
					dOut.writeLong(v.longValue());
					break;

				case 7:
					dOut.write(v.binaryValue());
					break;

				default:
					Log.logError("Trying to include unsupported type " + v.getType() + " in hash base");
					break;
				}
				if (Log.isTraced(this)) {
					Log.trace(this, "Current hash base: ", ValueFactory.createBinary(bOut.toByteArray()));
				}
			}
			else {
				Log.trace(this, "Skipping field '", pf, "' (should be part of hash base)");
			}
		}

		bOut.writeTo(out);
	}

	public void writeTo(OutputStream out) throws IOException {
		Log.trace(this, "Encoding protocol data :", this);
		DataOutputStream dOut = new DataOutputStream(out);
		Iterator i = values.keySet().iterator();
		Vector kvPairs = new Vector();

		while (i.hasNext()) {
			ProtocolField pf = (ProtocolField) i.next();

			// Each field builds its own key-value pair, so ProtocolField decides how the key is
			// encoded.
			kvPairs.add(pf.createKvPair((Value) values.get(pf)));
		}

		try {
			ValueFormat.encode(dOut, ValueFactory.createTermArray((Value[]) kvPairs.toArray(new Value[0])));
		}
		catch (MiladorException aex) {
			throw new IOException(aex.reason);
		}
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		Iterator i = values.keySet().iterator();

		buf.append("ProtocolRecord\r\n");
        buf.append("{\r\n");

		while (i.hasNext()) {
			Object key = i.next();
			buf.append('\t');
			buf.append(key.toString());
			buf.append("=");
			buf.append(values.get(key).toString());
			buf.append("\r\n");
		}

        buf.append("}\r\n");

		return buf.toString();
	}
}
