/*
 * Unchecked exception; all four constructors pass an optional message and cause directly to
 * RuntimeException and keep nothing more.
 */
package com.evtatec.engine;

public final class OutOfMemoryException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public OutOfMemoryException()
	{
		super();
	}
	public OutOfMemoryException(String message)
	{
		super(message);
	}
	public OutOfMemoryException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public OutOfMemoryException(Throwable cause)
	{
		super(cause);
	}
}
