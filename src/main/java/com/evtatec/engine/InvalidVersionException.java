/*
 * Unchecked exception; all four constructors delegate an optional message and cause to
 * RuntimeException, with no extra state or behavior.
 */
package com.evtatec.engine;

public final class InvalidVersionException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public InvalidVersionException()
	{
		super();
	}
	public InvalidVersionException(String message)
	{
		super(message);
	}
	public InvalidVersionException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public InvalidVersionException(Throwable cause)
	{
		super(cause);
	}
}
