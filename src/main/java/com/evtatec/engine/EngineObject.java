package com.evtatec.engine;

import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.Library;

/** Proxy of an object held by the engine, released on {@link #dispose()}. */
public abstract class EngineObject
{
	protected Engine engine;
	protected long reference;

	protected EngineObject(Engine engine) throws java.lang.NullPointerException
	{
		if (engine == null)
			throw new java.lang.NullPointerException("invalid engine: null is not allowed");
		this.engine = engine;
	}

	protected EngineObject(Engine engine, long reference)
		throws java.lang.NullPointerException, java.lang.IllegalArgumentException
	{
		this(engine);
		this.reference = reference;
	}

	/** Loads an engine object, such as a resource, from a file. */
	public static EngineObject load(Engine engine, String fileName)
		throws java.lang.NullPointerException, NoSuchFileException, IOFailureException
	{
		if (engine == null)
			throw new java.lang.NullPointerException("invalid engine: null is not allowed");
		if (fileName == null)
			throw new java.lang.NullPointerException("invalid file name: null is not allowed");
		return EngineObjectFactory.create(engine, Library.loadObject(engine.getNativeReference(), fileName));
	}

	public final Engine getEngine()
	{
		return engine;
	}

	public final long getNativeReference()
	{
		return reference;
	}

	/** Returns a new proxy that holds its own reference to the same object. */
	public EngineObject acquire() throws java.lang.IllegalStateException
	{
		Library.acquireObject(engine.getNativeReference(), reference);
		return EngineObjectFactory.create(engine, reference);
	}

	/** Releases the reference this proxy holds. */
	public void dispose()
	{
		if (reference != 0)
			Library.releaseObject(engine.getNativeReference(), reference);
		reference = 0;
	}
}
