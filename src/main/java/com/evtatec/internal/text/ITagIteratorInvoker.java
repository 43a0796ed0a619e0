/*
 * Reads the current tag from a native tag iterator, both its input range as an array of elements
 * and its type as a TagType. Both methods look up ITagIterator with the engine and target
 * references and invoke a function by id. getInputRange calls the same function twice with one
 * parameter block. The first call, with a zero count, yields the element count, and the second
 * fills an array of that size.
 */
package com.evtatec.internal.text;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.internal.engine.IIteratorInvoker;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.text.TagType;

import java.util.NoSuchElementException;

public final class ITagIteratorInvoker
extends IIteratorInvoker
{
	// Interface Id
	private static final int IFACE =
		VO_TEXT_I.VO_ITagIterator.getValue();

	// Interface functions Ids cache
	private static final int GET_TYPE = 2;
	/**
	 * Ids 2 and 3 are the function index passed to the Library invoke calls.
	 */
	private static final int GET_INPUT_RANGE = 3;

	// Constructor
	public ITagIteratorInvoker()
	{
	}

	// Functions
	public final voInputRangeElement[] getInputRange(EngineObject target)
	throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException
	{
		// Check target
		if (target == null)
			throw new NullPointerException("invalid target: null is not allowed");

		long enginePtr = target.getEngine().getNativeReference();
		long targetPtr = target.getNativeReference();

		GetInputRangeParameters params = new GetInputRangeParameters();
		params.engine.set(enginePtr);
		params.target.set(targetPtr);

		voInputRange inputRange = new voInputRange();
		// The first call goes out with count 0 and no elements pointer set. The count read back
		// afterwards sizes the result array.
		inputRange.count.set(0);

		long ifacePtr = Library.getInterface(enginePtr, targetPtr, IFACE);

		params.range.set(inputRange);

		// Invoke interface specific ITagIterator function
		if (!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, GET_INPUT_RANGE, params))
		{
			Library.getError(enginePtr);
		}
		// Retrieve array of voInputRangeElements
		voInputRangeElement[] result = voInputRangeElement.newArray((int) inputRange.count.get());

		// Retrieve array content
		if (result.length > 0)
		{
			// The second call reuses the same block with elements pointing at the first array
			// slot. For example, a count of 3 gives three slots filled by that call, while a count
			// of 0 skips it and returns an empty array.
			inputRange.elements.set(result[0]);
			if (!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, GET_INPUT_RANGE, params))
				Library.getError(enginePtr);
		}

		return result;
	}

	public final TagType getType(EngineObject target)
	throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException
	{
		// Check target
		if (target == null)
			throw new NullPointerException("invalid target: null is not allowed");

		long enginePtr = target.getEngine().getNativeReference();
		long targetPtr = target.getNativeReference();
		long ifacePtr = Library.getInterface(enginePtr, targetPtr, IFACE);

		GetParameters params = new GetParameters();
		params.engine.set(enginePtr);
		params.target.set(targetPtr);

		// Invoke interface specific ITagIterator function
		int result = Library.invokeIntInterfaceFunction(enginePtr, ifacePtr, GET_TYPE, params);
		// A result of -1 goes to Library.getError. Any other int is mapped to a TagType through
		// TypeSafeEnum.valueOf, which takes the first entry of the result.
		if (result == -1)
		{
			Library.getError(enginePtr);
		}
		return (TagType) TypeSafeEnum.valueOf(TagType.class, result)[0];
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

	private static final class GetInputRangeParameters
	extends ParameterList
		{
	 	final OpaquePointer	engine	= new OpaquePointer();
		final OpaquePointer	target	= new OpaquePointer();
		final Pointer		range	= new Pointer();

		public GetInputRangeParameters()
		{
		}
		}

}
