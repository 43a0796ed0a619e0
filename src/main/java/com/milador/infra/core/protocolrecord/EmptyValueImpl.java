/*
 * Singleton Value that answers every accessor with a zero or empty result instead of throwing
 * WrongTypeException, so it can be read as any type. Use instance, because the constructor is
 * private.
 */
package com.milador.infra.core.protocolrecord;

import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.WrongTypeException;

/**
 * Empty value; allows promotion to all classes
 */
public class EmptyValueImpl implements Value {
	public static final Value instance = new EmptyValueImpl();

	private EmptyValueImpl() {
	}

	public Object asObject() {
		// Each call returns a new String object, so two results compare equal but are not the same
		// object.
		return new String("0");
	}
	public byte[] binaryValue() throws WrongTypeException {
		return new byte[] {};
	}

	public boolean booleanValue() throws WrongTypeException {
		return false;
	}

	public byte byteValue() throws WrongTypeException {
		return (byte)0;
	}

	public byte getType() {
		return 15;
	}

	public int intValue() throws WrongTypeException {
		return 0;
	}

	public long longValue() throws WrongTypeException {
		return 0L;
	}

	public short shortValue() throws WrongTypeException {
		return (short)0;
	}

	public String unicodeValue() throws WrongTypeException {
		return "";
	}

	public Value[] arrayValue() throws WrongTypeException {
		return new Value[]{};
	}
}
