/*
 * Unchecked exception; each of its four constructors forwards an optional message and cause to
 * RuntimeException without adding state.
 */
package com.evtatec.engine;

public final class InternalErrorException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public InternalErrorException()
	{
		super();
	}
	public InternalErrorException(String message)
	{
		super(message);
	}
	public InternalErrorException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public InternalErrorException(Throwable cause)
	{
		super(cause);
	}
}
