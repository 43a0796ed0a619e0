/*
 * Unchecked exception holding nothing beyond RuntimeException's message and cause, which its four
 * constructors forward as given.
 */
package com.evtatec.engine;

public final class UnsupportedSerializationException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public UnsupportedSerializationException()
	{
		super();
	}
	public UnsupportedSerializationException(String message)
	{
		super(message);
	}
	public UnsupportedSerializationException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public UnsupportedSerializationException(Throwable cause)
	{
		super(cause);
	}
}
