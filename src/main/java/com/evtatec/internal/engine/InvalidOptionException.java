package com.evtatec.internal.engine;

/**
 * Exception raised when an invalid option has been detected.
 */
public final class InvalidOptionException extends RuntimeException
{
	/**
	 * Fixed value keeps serialized instances readable after recompiles that would otherwise change
	 * the computed serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Basic constructor without explanation.
	 */
	public InvalidOptionException()
	{
		super();
	}
	
	/**
	 * Constructor with a detailed explanation.
	 * 
	 * @param message the detail message
	 */
	public InvalidOptionException(String message)
	{
		super(message);
	}
	
	/**
	 * @param message the detail message
	 * @param cause the cause
	 */
	public InvalidOptionException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	/**
	 * @param cause the cause
	 */
	public InvalidOptionException(Throwable cause)
	{
		super(cause);
	}
}
