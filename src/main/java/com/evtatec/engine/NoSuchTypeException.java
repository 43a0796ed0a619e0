/*
 * Unchecked exception; the four constructors forward an optional message and cause to
 * RuntimeException without storing extra state.
 */
package com.evtatec.engine;

public final class NoSuchTypeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public NoSuchTypeException()
	{
		super();
	}
	public NoSuchTypeException(String message)
	{
		super(message);
	}
	public NoSuchTypeException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public NoSuchTypeException(Throwable cause)
	{
		super(cause);
	}
}
