/*
 * Abstract input that implements the structured-input interface by forwarding each call to one
 * shared invoker with itself as target. Strings go in either as encoded bytes plus charset or as a
 * Java String, and input units are opened with startInputUnit and closed with endInputUnit. clear
 * is inherited from Input, and all four methods here are final, so subclasses cannot change how
 * calls reach the invoker.
 */
package com.evtatec.engine;

import com.evtatec.internal.engine.IStructuredInputInvoker;

public abstract class StructuredInput extends Input implements IStructuredInput
{
    private static final IStructuredInputInvoker iStructuredInputInvoker = new IStructuredInputInvoker();

	/**
	 * Package-private, so only classes in this package can subclass it.
	 */
	StructuredInput(Engine engine, long reference) throws java.lang.NullPointerException, java.lang.IllegalArgumentException
	{
		super(engine, reference);
	}
	
    /**
     * The byte form also declares InvalidObjectException, which the String form does not.
     */
    public final void addString(Charset encoding, byte[] data)
		throws java.lang.IllegalStateException, java.lang.NullPointerException,
			   InvalidObjectException, java.lang.IllegalArgumentException
	{
		iStructuredInputInvoker.addString(this, encoding, data);
	}
	
    public final void addString(java.lang.String string)
		throws java.lang.IllegalStateException, java.lang.NullPointerException,
			   java.lang.IllegalArgumentException
	{
		iStructuredInputInvoker.addString(this, string);
	}
	
    public final void endInputUnit(InputUnit unitType)
		throws java.lang.IllegalStateException, java.lang.NullPointerException,
			   UnmatchedInputUnitException
	{
		iStructuredInputInvoker.endInputUnit(this, unitType);
	}
	
    public final void startInputUnit(InputUnit unitType)
		throws java.lang.IllegalStateException, java.lang.NullPointerException
	{
		iStructuredInputInvoker.startInputUnit(this, unitType);
	}
}
