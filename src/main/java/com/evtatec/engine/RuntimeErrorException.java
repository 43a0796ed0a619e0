/*
 * Unchecked exception; the four constructors forward an optional message and cause to
 * RuntimeException, so it needs no throws declaration.
 */
package com.evtatec.engine;

public final class RuntimeErrorException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public RuntimeErrorException()
	{
		super();
	}
	public RuntimeErrorException(String message)
	{
		super(message);
	}
	public RuntimeErrorException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public RuntimeErrorException(Throwable cause)
	{
		super(cause);
	}
}
