/*
 * Unchecked exception; its four constructors only forward an optional message and cause to
 * RuntimeException, so callers need not declare it.
 */
package com.evtatec.engine;

public final class InvalidObjectException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public InvalidObjectException()
	{
		super();
	}
	public InvalidObjectException(String message)
	{
		super(message);
	}
	public InvalidObjectException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public InvalidObjectException(Throwable cause)
	{
		super(cause);
	}
}
