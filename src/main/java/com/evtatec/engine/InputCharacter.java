/*
 * Wraps a native input-character object owned by an engine. create asks the native library for a
 * new object of the InputCharacter type under the engine's native reference and wraps the returned
 * handle. The instance methods hand themselves to one shared invoker, either to add a weighted
 * alternate, given as encoded bytes or as a String, or to clear the object.
 */
package com.evtatec.engine;

import com.evtatec.internal.engine.IInputCharacterInvoker;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.VO_ENGINE_T;

public final class InputCharacter extends EngineObject
{
    private static final IInputCharacterInvoker iInputCharacterInvoker = new IInputCharacterInvoker();

    /**
     * Package-private, so code outside this package obtains instances only through create.
     */
    InputCharacter(Engine engine, long reference) throws java.lang.NullPointerException, java.lang.IllegalArgumentException
    {
		super(engine, reference);
	}

    public static final InputCharacter create(Engine engine) throws java.lang.NullPointerException,
		java.lang.IllegalStateException, LimitExceededException, OutOfMemoryException
    {
		// Checked up front so a null engine fails with a clear message instead of at the
		// getNativeReference call below.
		if (engine == null)
			throw new java.lang.NullPointerException("invalid parent engine: null is not allowed");
        // The handle returned by Library.createObject becomes the reference stored by
        // EngineObject.
        return new InputCharacter(engine, Library.createObject(
			engine.getNativeReference(), VO_ENGINE_T.VO_InputCharacter.getValue()));
    }

    /**
     * The byte form takes the charset that decodes data; both overloads pair the alternate with a
     * float weight.
     */
    public final void addAlternate(
		Charset encoding, byte[] data, float weight)
		throws java.lang.IllegalStateException, java.lang.NullPointerException,
			   java.lang.IllegalArgumentException, InvalidOperationException
	{
		iInputCharacterInvoker.addAlternate(this, encoding, data, weight);
	}
        public final void addAlternate(java.lang.String string, float weight) throws java.lang.IllegalStateException,
		java.lang.NullPointerException, java.lang.IllegalArgumentException, InvalidOperationException
	{
		iInputCharacterInvoker.addAlternate(this, string, weight);
	}
    public final void clear() throws java.lang.IllegalStateException
	{
		iInputCharacterInvoker.clear(this);
	}
}
