/*
 * Unchecked exception carrying only what RuntimeException holds; its four constructors forward an
 * optional message and cause without further handling.
 */
package com.evtatec.engine;

public final class ModificationAccessDeniedException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public ModificationAccessDeniedException()
	{
		super();
	}
	public ModificationAccessDeniedException(String message)
	{
		super(message);
	}
	public ModificationAccessDeniedException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public ModificationAccessDeniedException(Throwable cause)
	{
		super(cause);
	}
}
