/*
 * Unchecked exception type whose four constructors pass an optional message and cause straight to
 * RuntimeException, adding no state of its own.
 */
package com.evtatec.engine;

public final class IOFailureException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public IOFailureException()
	{
		super();
	}
	public IOFailureException(String message)
	{
		super(message);
	}
	public IOFailureException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public IOFailureException(Throwable cause)
	{
		super(cause);
	}
}
