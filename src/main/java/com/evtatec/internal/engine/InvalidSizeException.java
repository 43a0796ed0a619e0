package com.evtatec.internal.engine;

/**
 * Exception raised when an invalid size has been detected.
 * 
 * @see RuntimeException
 */
public final class InvalidSizeException extends RuntimeException
{
	/**
	 * Fixed value keeps serialized instances readable after recompiles that would otherwise change
	 * the computed serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Basic constructor without explanation.
	 */
	public InvalidSizeException()
	{
		super();
	}
	
	/**
	 * Constructor with a detailed explanation.
	 * 
	 * @param message the detail message
	 */
	public InvalidSizeException(String message)
	{
		super(message);
	}
	
	/**
	 * @param message the detail message
	 * @param cause the cause
	 */
	public InvalidSizeException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	/**
	 * @param cause the cause
	 */
	public InvalidSizeException(Throwable cause)
	{
		super(cause);
	}
}
