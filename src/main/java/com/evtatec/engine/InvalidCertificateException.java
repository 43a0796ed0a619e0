/*
 * Unchecked exception with no fields of its own; all four constructors simply hand an optional
 * message and cause to RuntimeException.
 */
package com.evtatec.engine;

public final class InvalidCertificateException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public InvalidCertificateException()
	{
		super();
	}
	public InvalidCertificateException(String message)
	{
		super(message);
	}
	public InvalidCertificateException(String message, Throwable cause)
	{
		super(message, cause);
	}
	public InvalidCertificateException(Throwable cause)
	{
		super(cause);
	}
}
