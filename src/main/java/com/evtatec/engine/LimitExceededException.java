/*
 * Unchecked exception; each of the four constructors hands an optional message and cause to
 * RuntimeException and adds no state.
 */
package com.evtatec.engine;

public final class LimitExceededException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public LimitExceededException()
	{
		super();
	}
	public LimitExceededException(String message)
	{
		super(message);
	}
	public LimitExceededException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public LimitExceededException(Throwable cause)
	{
		super(cause);
	}
}
