/*
 * Unchecked exception; its four constructors pass an optional message and cause to
 * RuntimeException and add nothing else.
 */
package com.evtatec.engine;

public final class NoSuchFileException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public NoSuchFileException()
	{
		super();
	}
	public NoSuchFileException(String message)
	{
		super(message);
	}
	public NoSuchFileException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public NoSuchFileException(Throwable cause)
	{
		super(cause);
	}
}
