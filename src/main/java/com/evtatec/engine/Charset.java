package com.evtatec.engine;

import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.NativeUtils;
import com.evtatec.internal.engine.Pointer;
import com.evtatec.internal.engine.VO_ENGINE_T;

/** A character encoding known to the engine, by name (e.g. "UTF-32"). */
public final class Charset extends EngineObject
{
	Charset(Engine engine, long reference)
	{
		super(engine, reference);
	}

	public static final Charset create(Engine engine, String name)
		throws java.lang.NullPointerException, java.lang.IllegalStateException
	{
		if (engine == null)
			throw new java.lang.NullPointerException("invalid parent engine: null is not allowed");
		if (name == null)
			throw new java.lang.NullPointerException("invalid name: null is not allowed");
		return new Charset(engine, Library.createObject(engine.getNativeReference(),
			VO_ENGINE_T.VO_Charset.getValue(), new Pointer(NativeUtils.toCStr(name)[0])));
	}
}
