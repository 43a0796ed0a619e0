package com.milador.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * This is the topmost exception class for all
 * Milador exceptions.
 */
public class MiladorException extends Exception
{
	/**
	 * With a cause, this also holds the cause text, so it differs from getMessage().
	 */
	public String reason;	//	Reason for the exception.

	/**
	 * Constructs an exception object.
	 */
	public MiladorException(String reason)
	{
		super(reason);
		this.reason = reason;
		// Traced in the constructor, so the stack trace is recorded when the exception is created,
		// even if it is never thrown.
		if (Log.isTraced(this))
		{
			traceThrowable(this);
		}
	}

	/**
	 * Constructs an exception object.
	 */
	public MiladorException(String message, Exception e)
	{
		super(message, e);
		// e must not be null, since e.toString() is called. "load failed" with IOException("x")
		// gives "load failed (java.io.IOException: x)".
		reason = new StringBuffer().append(message).append(" (").append(
			e.toString()).append(")").toString();
		if (Log.isTraced(this))
		{
			traceThrowable(this);
		}
	}

	/**
	 * Puts an exceptions stack trace in a trace logger.
	 * @param pThrowable A reference to an object implementing the
	 *                   Throwable interface.
	 */
	public static void traceThrowable(Throwable pThrowable)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		pThrowable.printStackTrace(ps);
		ps.flush();
		// The class is looked up by name once and cached. Traces are always logged under
		// MiladorException, whatever the subclass.
		Log.trace(cachedMiladorExceptionClass == null
				? (cachedMiladorExceptionClass = classForName("com.milador.util.MiladorException"))
				: cachedMiladorExceptionClass, baos);
	}

	/**
	 * Returns the exception that triggered this exception.
	 * @return Returns the exception that triggered this exception, or null if
	 * no origining exception has been given.
	 */
	public Exception getOriginator()
	{
		try
		{
			// The cause may be a Throwable that is not an Exception, such as an Error; null is
			// returned then.
			return (Exception)getCause();
		}
		catch (ClassCastException e)
		{
			return null;
		}
	}
	
	static Class cachedMiladorExceptionClass;
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
			
		}
		
		catch (ClassNotFoundException e) {
			// Rethrown as an Error with the original as cause, so callers need no checked
			// handling.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
			
		}
		
	}
	
}
