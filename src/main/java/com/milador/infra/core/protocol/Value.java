/*
 * A typed pod protocol value: getType gives its type code, and the typed accessors are declared to
 * throw WrongTypeException when asked for another type. ValueFactory builds instances and shares
 * single objects for null, true, false and terminator.
 */
package com.milador.infra.core.protocol;

import java.io.Serializable;

public interface Value extends Serializable
{
    public byte getType();

    public byte byteValue()    throws WrongTypeException;
    public short shortValue()  throws WrongTypeException;
    public int intValue()      throws WrongTypeException;
    public long longValue()    throws WrongTypeException;
    public boolean booleanValue() throws WrongTypeException;
    public String unicodeValue()  throws WrongTypeException;
    public byte[] binaryValue()   throws WrongTypeException;
    public Value[] arrayValue()    throws WrongTypeException;

    public Object asObject();

    public String toString();

    public boolean equals(Object o);
    public int hashCode();
}
