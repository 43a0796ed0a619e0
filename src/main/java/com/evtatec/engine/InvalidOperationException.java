/*
 * Unchecked exception; the four constructors pass an optional message and cause unchanged to
 * RuntimeException and store nothing else.
 */
package com.evtatec.engine;

public final class InvalidOperationException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public InvalidOperationException()
	{
		super();
	}
	public InvalidOperationException(String message)
	{
		super(message);
	}
	public InvalidOperationException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public InvalidOperationException(Throwable cause)
	{
		super(cause);
	}
}
