package com.evtatec.engine;

import com.evtatec.internal.engine.IFloatStructuredInputInvoker;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.VO_ENGINE_T;

/** Structured input whose strokes have float coordinates. */
public final class FloatStructuredInput extends StructuredInput
{
	private static final IFloatStructuredInputInvoker iFloatStructuredInputInvoker = new IFloatStructuredInputInvoker();

	FloatStructuredInput(Engine engine, long reference)
	{
		super(engine, reference);
	}

	public static final FloatStructuredInput create(Engine engine)
		throws java.lang.NullPointerException, java.lang.IllegalStateException
	{
		if (engine == null)
			throw new java.lang.NullPointerException("invalid parent engine: null is not allowed");
		return new FloatStructuredInput(engine, Library.createObject(engine.getNativeReference(),
			VO_ENGINE_T.VO_FloatStructuredInput.getValue()));
	}

	public final void addStroke(float[] x, float[] y)
		throws java.lang.IllegalStateException, java.lang.NullPointerException, java.lang.IllegalArgumentException
	{
		iFloatStructuredInputInvoker.addStroke(this, x, y);
	}
}
