/*
 * Unchecked exception; its four constructors pass an optional message and cause straight to
 * RuntimeException and add no fields.
 */
package com.evtatec.engine;

public final class UnmatchedInputUnitException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public UnmatchedInputUnitException()
	{
		super();
	}
	public UnmatchedInputUnitException(String message)
	{
		super(message);
	}
	public UnmatchedInputUnitException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public UnmatchedInputUnitException(Throwable cause)
	{
		super(cause);
	}
}
