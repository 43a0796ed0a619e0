/*
 * Unchecked exception with no state of its own; its four constructors forward an optional message
 * and cause to RuntimeException unchanged.
 */
package com.evtatec.engine;

public final class PrematureEndOfDataException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public PrematureEndOfDataException()
	{
		super();
	}
	public PrematureEndOfDataException(String message)
	{
		super(message);
	}
	public PrematureEndOfDataException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public PrematureEndOfDataException(Throwable cause)
	{
		super(cause);
	}
}
