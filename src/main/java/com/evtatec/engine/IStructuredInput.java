/*
 * Extends IInput with calls that append text, either as raw bytes in a given charset or as a Java
 * String, and that open and close input units of a chosen InputUnit kind. endInputUnit declares
 * UnmatchedInputUnitException for an end that does not match an open unit.
 */
package com.evtatec.engine;

public interface IStructuredInput extends IInput
{
    public void addString(Charset encoding, byte[] data)
		throws java.lang.NullPointerException, InvalidObjectException, java.lang.IllegalArgumentException,
               java.lang.IllegalStateException;
    public void addString(java.lang.String string)
		throws java.lang.NullPointerException, java.lang.IllegalArgumentException, java.lang.IllegalStateException;
    public void endInputUnit(InputUnit unitType)
		throws java.lang.NullPointerException, UnmatchedInputUnitException, java.lang.IllegalStateException;
    public void startInputUnit(InputUnit unitType)
		throws java.lang.NullPointerException, java.lang.IllegalStateException;
}
