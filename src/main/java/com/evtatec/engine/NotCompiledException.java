/*
 * Unchecked exception; each constructor hands its optional message and cause straight to
 * RuntimeException, with no added state.
 */
package com.evtatec.engine;

public final class NotCompiledException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public NotCompiledException()
	{
		super();
	}
	public NotCompiledException(String message)
	{
		super(message);
	}
	public NotCompiledException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public NotCompiledException(Throwable cause)
	{
		super(cause);
	}
}
