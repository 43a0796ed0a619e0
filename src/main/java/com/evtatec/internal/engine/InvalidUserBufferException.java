package com.evtatec.internal.engine;

/**
 * Exception raised when an invalid user buffer has been detected.
 */
public final class InvalidUserBufferException extends RuntimeException
{
	/**
	 * Fixed value keeps serialized instances readable after recompiles that would otherwise change
	 * the computed serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Basic constructor without explanation.
	 */
	public InvalidUserBufferException()
	{
		super();
	}
	
	/**
	 * Constructor with a detailed explanation.
	 * 
	 * @param message the detail message
	 */
	public InvalidUserBufferException(String message)
	{
		super(message);
	}
	
	/**
	 * @param message the detail message
	 * @param cause the cause
	 */
	public InvalidUserBufferException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	/**
	 * @param cause the cause
	 */
	public InvalidUserBufferException(Throwable cause)
	{
		super(cause);
	}
}
