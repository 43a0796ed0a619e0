package com.evtatec.engine;

import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.Version;

/** The recognition engine: root of all engine objects. */
public final class Engine
{
	/** Version of this API, checked by the engine. */
	private static final int VERSION = new Version(7, 2, 1).getValue();

	private long reference;

	private Engine(long reference)
	{
		this.reference = reference;
	}

	/**
	 * Creates an engine. The engine checks the licence certificate and refuses an
	 * invalid one with an {@link InvalidCertificateException}.
	 */
	public static final Engine create(byte[] certificate)
		throws java.lang.NullPointerException, InvalidCertificateException, InvalidVersionException
	{
		if (certificate == null)
			throw new java.lang.NullPointerException("invalid certificate: null is not allowed");
		return new Engine(Library.createEngine(VERSION, certificate));
	}

	public final long getNativeReference()
	{
		return reference;
	}

	/** Destroys the engine and the objects it still holds. */
	public final void dispose()
	{
		if (reference != 0)
			Library.destroyEngine(reference);
		reference = 0;
	}
}
