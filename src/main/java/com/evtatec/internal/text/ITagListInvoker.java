/*
 * Obtains a new tag iterator from a native tag list. It looks up ITagList with the engine and
 * target references and calls GET_ITERATOR, which returns a raw native pointer.
 * EngineObjectFactory then wraps that pointer as a TagIterator of the same engine.
 */
package com.evtatec.internal.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.text.TagIterator;

public final class ITagListInvoker
{
	private static final int IFACE = VO_TEXT_I.VO_ITagList.getValue();

	// Function Ids cache
	private static final int GET_ITERATOR = 0;

	// Constructor
	public ITagListInvoker()
	{
	}

	// Interface functions
	public final TagIterator getIterator(EngineObject target) throws IllegalStateException, InvalidOperationException, LimitExceededException
	{
		// Check target
		if (target == null)
			throw new NullPointerException("invalid target: null is not allowed");

		// The Engine object is kept, not just its reference, because the factory needs it to wrap
		// the returned pointer.
		Engine engine = target.getEngine();
		long enginePtr = engine.getNativeReference();
		long targetPtr = target.getNativeReference();

		long ifacePtr = Library.getInterface(enginePtr, targetPtr, IFACE);

		GetParameters params = new GetParameters();
		params.engine.set(enginePtr);
		params.target.set(targetPtr);

		// Invoke interface specific ITagList function
		long value = Library.invokePointerInterfaceFunction(enginePtr, ifacePtr, GET_ITERATOR, params);
		// A zero pointer means no iterator came back, and it is passed to Library.getError.
		if (value == 0)
		{
			Library.getError(enginePtr);
		}
		// Return iterator object wrapping newly created VO object
		return (TagIterator) EngineObjectFactory.create(engine, VO_TEXT_T.VO_TagIterator.getValue(), value);
	}


	// Parameters block structures
	private static final class GetParameters
	extends ParameterList
		{
	 	final OpaquePointer	engine	= new OpaquePointer();
		final OpaquePointer	target	= new OpaquePointer();

		public GetParameters()
		{
		}
		}
}
