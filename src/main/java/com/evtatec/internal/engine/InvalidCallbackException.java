package com.evtatec.internal.engine;

/**
 * Exception raised when an invalid callback has been detected.
 */
public final class InvalidCallbackException extends RuntimeException
{
	/**
	 * Fixed value keeps serialized instances readable after recompiles that would otherwise change
	 * the computed serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Basic constructor without explanation.
	 */
	public InvalidCallbackException()
	{
		super();
	}
	
	/**
	 * Constructor with a detailed explanation.
	 * 
	 * @param message the detail message
	 */
	public InvalidCallbackException(String message)
	{
		super(message);
	}
	
	/**
	 * @param message the detail message
	 * @param cause the cause
	 */
	public InvalidCallbackException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	/**
	 * @param cause the cause
	 */
	public InvalidCallbackException(Throwable cause)
	{
		super(cause);
	}
}
