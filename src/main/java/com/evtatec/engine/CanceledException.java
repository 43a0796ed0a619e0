package com.evtatec.engine;

public final class CanceledException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public CanceledException()
	{
		super();
	}
	public CanceledException(String message)
	{
		super(message);
	}
}
