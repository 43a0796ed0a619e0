/*
 * Holds one protocol value as a type code from ValueType plus a payload: booleanValue for BOOLEAN,
 * numberValue for the four integer types, and objectValue for strings, byte arrays and Value
 * arrays. Constructors set the type and its matching payload. The typed accessors check the type,
 * through assumeType or their own test, before returning, and throw WrongTypeException on a
 * mismatch. A NULL value with no object passes every type check, so it reads as false, zero or
 * null. equals, hashCode and toString all branch on the same split between object payloads and
 * primitive ones.
 */
package com.milador.infra.core.protocol;

import java.util.Arrays;

class ValueImpl implements Value {
	private static final long serialVersionUID = 9178417818432531337L;
	
	/**
	 * Type code from ValueType; it picks which payload field is meaningful and also indexes
	 * ValueType.TYPENAME in error messages.
	 */
	private byte type;
	
	private boolean booleanValue;
	private long numberValue;
	private Object objectValue;
	
	/**
	 * Creates a value with no payload of the given type code; unboxing means a null Byte throws
	 * NullPointerException.
	 */
	ValueImpl(Byte type) {
		//E.g. Terminator, Any, Null
		this.type = type.byteValue();
		objectValue = null;
	}

	ValueImpl(boolean value) {
		type = ValueType.BOOLEAN;
		booleanValue = value;
	}

	ValueImpl(byte value) {
		type = ValueType.BYTE;
		// Widened to long; byteValue casts it back, so the stored value round-trips unchanged.
		numberValue = value;
	}

	ValueImpl(short value) {
		type = ValueType.SHORT;
		numberValue = value;
	}

	ValueImpl(int value) {
		type = ValueType.INT;
		numberValue = value;
	}

	ValueImpl(long value) {
		type = ValueType.LONG;
		numberValue = value;
	}

	ValueImpl(String value) {
		type = ValueType.UNICODE;
		objectValue = value;
	}

	/**
	 * The caller supplies the type code, which binaryValue only accepts as BINARY or ESCAPED.
	 */
	ValueImpl(byte[] value, Byte valueType) {
		type = valueType.byteValue();
		objectValue = value;
	}

	/**
	 * The caller supplies the type code, which arrayValue only accepts as VALUEARRAY, DATAARRAY or
	 * TERMARRAY.
	 */
	ValueImpl(Value[] value, Byte valueType) {
		type = valueType.byteValue();
		objectValue = value;
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.protocol.Value#getType()
	 */
	public byte getType() {
		return type;
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.protocol.Value#booleanValue()
	 */
	public boolean booleanValue() throws WrongTypeException  {
		assumeType(ValueType.BOOLEAN);
		return booleanValue;
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.protocol.Value#byteValue()
	 */
	public byte byteValue() throws WrongTypeException  {
		assumeType(ValueType.BYTE);
		// A NULL value with no payload passes assumeType and yields 0 here, since numberValue was
		// never set.
		return (byte)numberValue;
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.protocol.Value#shortValue()
	 */
	public short shortValue() throws WrongTypeException  {
		assumeType(ValueType.SHORT);
		return (short)numberValue;
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.protocol.Value#intValue()
	 */
	public int intValue() throws WrongTypeException  {
		assumeType(ValueType.INT);
		return (int)numberValue;
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.protocol.Value#longValue()
	 */
	public long longValue() throws WrongTypeException  {
		assumeType(ValueType.LONG);
		return (long)numberValue;
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.protocol.Value#unicodeValue()
	 */
	public String unicodeValue() throws WrongTypeException  {
		assumeType(ValueType.UNICODE);
		return (String)objectValue;
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.protocol.Value#arrayValue()
	 */
	public Value[] arrayValue() throws WrongTypeException  {
		// Accepts any of the three array type codes; a NULL value with no payload returns null.
		if (type != ValueType.DATAARRAY &&
			type != ValueType.VALUEARRAY &&
			type != ValueType.TERMARRAY && 
			!(objectValue == null && type == ValueType.NULL)){
			throw new WrongTypeException("Requested array - is '"+ValueType.TYPENAME[type]+"'");
		}
			
		return (Value[])objectValue;
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.protocol.Value#binaryValue()
	 */
	public byte[] binaryValue() throws WrongTypeException  {
		// Accepts BINARY or ESCAPED; a NULL value with no payload returns null.
		if (type != ValueType.BINARY &&
			type != ValueType.ESCAPED &&
			!(objectValue == null && type == ValueType.NULL)){
			throw new WrongTypeException("Requested binary - is '"+ValueType.TYPENAME[type]+"'");
		}
			
		return (byte[])objectValue;
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.protocol.Value#asObject()
	 */
	public Object asObject() {
		Object ret;

		// Primitive payloads are boxed into new wrapper objects; every other type returns
		// objectValue as it is, which is null for values built without a payload.
		switch(type){
		case ValueType.BOOLEAN:
			ret = new Boolean(booleanValue);
			break;
			
		case ValueType.BYTE:
			ret = new Byte((byte)numberValue);
			break;
			
		case ValueType.SHORT:
			ret = new Short((short)numberValue);
			break;
			
		case ValueType.INT:
			ret = new Integer((int)numberValue);
			break;
			
		case ValueType.LONG:
			ret = new Long(numberValue);
			break;
			
		default:
			ret = objectValue;
			//TODO: We may need to handle NULL, UNICODE and BINARY 
			//specially to make client code coherent
			break;
		}
		
		return ret;
	}
	
	/**
	 * Passes when the stored type matches, or when this is a NULL value with no object payload, so
	 * NULL acts as a wildcard for every typed accessor.
	 */
	private void assumeType(byte type) throws WrongTypeException{
		if (this.type != type && 
			!(objectValue == null && this.type == ValueType.NULL)){
			throw new WrongTypeException(ValueType.TYPENAME[type],ValueType.TYPENAME[this.type]);
		}
	}
	
	public final boolean equals(Object obj){

		try{
			// Only exact ValueImpl instances can compare equal, so subclasses are rejected; a null
			// obj throws here and the catch returns false.
			if(!obj.getClass().equals(ValueImpl.class)){
				return false;
			}
		
			ValueImpl otherValue = (ValueImpl)obj;
		
			if(this.type != otherValue.type){
				return false;
			}
		
			// The branch is chosen by this side's payload: object payloads compare by content, and
			// otherwise the primitive field that belongs to the type is compared.
			if(this.objectValue != null){
				/**
				 * At least one instructionParam type is not a Boolean or a number.
				 */
				
				if(this.objectValue == null || otherValue.objectValue == null){
					/**
					 * At least one of them is null
					 */
					return this.objectValue == otherValue.objectValue;
				}else if(this.type == ValueType.BINARY || this.type == ValueType.ESCAPED){
					// Byte arrays need Arrays.equals because array equals would compare
					// references.
					return Arrays.equals((byte[])this.objectValue,(byte[])otherValue.objectValue);
				}else if(this.type == ValueType.DATAARRAY || this.type == ValueType.VALUEARRAY ||
									this.type == ValueType.TERMARRAY	){
					// Arrays.equals calls equals on each element, so nested arrays compare
					// recursively.
					return Arrays.equals((Value[])this.objectValue,(Value[])otherValue.objectValue);
				}else{
					return this.objectValue.equals(otherValue.objectValue);
				}
			}else if(this.type == ValueType.BOOLEAN){
				/**
				 * Both instructionParam types is Boolean
				 */
				return this.booleanValue == otherValue.booleanValue;
			}else{
				/**
				 * Both instructionParam types is a number
				 */
				return this.numberValue == otherValue.numberValue;				
			}
		}catch(Exception e){
			/**
			 * E.g. null argument
			 */
			return false;
		}
	}
	
	public final int hashCode(){
		
		// Mirrors equals: arrays hash by content, so equal payloads give equal hashes; numbers are
		// truncated to int, e.g. a long 0x100000001 hashes to 1.
		if(objectValue instanceof byte[]){
			return Arrays.hashCode((byte[])objectValue);
		}else if(objectValue instanceof Value[]){
			return Arrays.hashCode((Value[])objectValue);
		}else if(objectValue != null){
			return objectValue.hashCode();
		}else if(getType() == ValueType.BOOLEAN){
			return booleanValue == true ? 1 : 0;
		}else{
			return (int)numberValue;
		}
	}
	
	public String toString() {
		
		String retVal = null;
		
		if (objectValue!= null) {
			if (type == ValueType.VALUEARRAY || type == ValueType.TERMARRAY){
				StringBuffer b = new StringBuffer();
				b.append("{");
				Value[] val = (Value[])objectValue;
				
				for(int i = 0; i < val.length; ++i){					
					if (i != 0)
						b.append(", ");

					b.append(val[i].toString());
				}
		
				// TERMARRAY output ends with a terminator marker after the elements, e.g. {0x1,
				// 0x2, \0}.
				if (this.type == ValueType.TERMARRAY)
					b.append(", \\0");
					
				b.append("}");
				retVal = b.toString();

			} else if (type == ValueType.DATAARRAY) {
				StringBuffer b = new StringBuffer();
				b.append("[");
				Value[] val = (Value[])objectValue;
				
				for(int i = 0; i < val.length; ++i){
					if(i != 0) b.append(", ");
					b.append(val[i].toString());
				}
				
				b.append("]");
				retVal = b.toString();
			} else if (type == ValueType.BINARY || type == ValueType.ESCAPED) {
				/*
				 * We don't want to print long arrays to log.
				 */
				byte val[] = (byte[])objectValue;

				// Arrays under 10 bytes are printed whole; longer ones show the first 6 and last 4
				// bytes, e.g. 12 bytes print six, then an ellipsis, then the last four, while
				// exactly 10 bytes print all ten with no ellipsis.
				if (val.length < 0x0a) {
					StringBuffer b = new StringBuffer("byte{");
					for (int i =0; i < val.length; i++) {
						if (i > 0) b.append(", ");
							// Masking with 0xff prints each byte as unsigned lowercase hex, e.g.
							// -1 becomes 0xff.
							b.append("0x" + Integer.toString((((int)(val[i] & 0xff)) ), 16));
					}
					// ESC marks an ESCAPED payload and is placed after the bytes.
					if (type == ValueType.ESCAPED) {
						if (val.length > 0) b.append(", ");
						b.append("ESC");
					}      
					b.append("}");
					retVal = b.toString();
				} else {
					StringBuffer b;

					b = new StringBuffer("byte[" + ((byte[])objectValue).length +"] {");
					for (int i = 0; i < 6; i++) {
						if (i > 0) b.append(", ");
						b.append("0x" + Integer.toString((((int)(val[i] & 0xff)) ), 16));
					}
					if (val.length > 0x0a) b.append(", ...");
					for (int i = 4; i>0 ; i--) {
						b.append(", 0x" +Integer.toString((((int)(val[val.length - i] & 0xff))), 16));
					}
					b.append("}");
					retVal = b.toString();
				}
			} else if (type == ValueType.UNICODE)  {
				retVal = new StringBuffer().append("'").append(objectValue.toString()).append("'").toString();
			} else { /* Value has not recognized prim type */
				retVal =  objectValue.toString();
			}
		}
		else
		{
			/* Value is of real type number or boolean or null */
			
			if (type == ValueType.BOOLEAN ) {
				if (booleanValue )
					retVal = "true";
				else 
					retVal = "false";
			} else if (type == ValueType.NULL) { 
				retVal = "null";
			} else if (type == ValueType.TERMINATOR) { 
				retVal = "term";

			} else if (numberValue >= 0) {
					// Integer types print as uppercase hex with a 0x prefix; negatives print their
					// magnitude after -0x, e.g. -255 becomes -0xFF.
					retVal = new StringBuffer().append("0x").append(Long.toString(numberValue, 16).toUpperCase()).toString();
			} else  {
					retVal = new StringBuffer().append("-0x").append(Long.toString(-numberValue, 16).toUpperCase()).toString();
			}
		}
		
		return retVal;
	}
}
