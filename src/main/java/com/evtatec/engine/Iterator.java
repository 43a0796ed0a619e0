/*
 * Abstract base for native iterators that passes both calls to one shared invoker with itself as
 * target. next declares NoSuchElementException, so a loop typically checks isAtEnd before each
 * advance.
 */
package com.evtatec.engine;

import com.evtatec.internal.engine.IIteratorInvoker;

public abstract class Iterator extends EngineObject
{
	private static final IIteratorInvoker iIteratorInvoker = new IIteratorInvoker();
	
	protected Iterator(Engine engine, long reference)
		throws java.lang.NullPointerException, java.lang.IllegalArgumentException
	{
		super(engine, reference);
	}

	public boolean isAtEnd() throws java.lang.IllegalStateException
	{
		return iIteratorInvoker.isAtEnd(this);
	}
	
	public void next() throws java.lang.IllegalStateException, java.util.NoSuchElementException
	{
		iIteratorInvoker.next(this);
	}
}
