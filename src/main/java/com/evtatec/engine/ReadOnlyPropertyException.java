/*
 * Unchecked exception; each of its four constructors hands an optional message and cause to
 * RuntimeException and defines nothing else.
 */
package com.evtatec.engine;

public final class ReadOnlyPropertyException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public ReadOnlyPropertyException()
	{
		super();
	}
	public ReadOnlyPropertyException(String message)
	{
		super(message);
	}
	public ReadOnlyPropertyException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public ReadOnlyPropertyException(Throwable cause)
	{
		super(cause);
	}
}
