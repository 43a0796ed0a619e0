/*
 * Reads the current word from a native word iterator, either decoded from UTF-8 into a String or
 * as raw bytes in a caller-chosen Charset. Both overloads call the same GET function twice with
 * one parameter block. The first call, with byteCount 0, reports the byte length. Then the
 * voString is pointed at an Int8 array of that length, and the second call fills it. Only the
 * charset overload fills the charset slot and runs Library.checkEngine on the target and charset.
 */
package com.evtatec.internal.text;

import com.evtatec.engine.Charset;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.internal.engine.IIteratorInvoker;
import com.evtatec.internal.engine.Int8;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.voString;

import java.io.UnsupportedEncodingException;

public final class IWordIteratorInvoker
extends IIteratorInvoker
{
	private static final int IFACE = VO_TEXT_I.VO_IWordIterator.getValue();

	// Function Ids cache
	private static final int GET = 2;

	// Constructor
	public IWordIteratorInvoker() {
	}

	// Functions
	public final String get(EngineObject target) throws NullPointerException, IllegalStateException, InvalidOperationException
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

		voString vs = new voString();
		// Starting at 0 with no bytes pointer makes the first call a size query, and the length
		// comes back in byteCount.
		vs.byteCount.set(0);

		params.string.set(vs);

		// in the first call we get only the size of the result
		if (!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, GET, params))
			Library.getError(enginePtr);


		// The array is sized from the reported byte count, so a count of 5 gives 5 Int8 slots.
		// bytes points at the first slot for the second call.
		Int8[] int8s = Int8.newArray((int)vs.byteCount.get());
		vs.bytes.set(int8s[0]);

		// in the second call we get the result
		if(!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, GET, params))
			Library.getError(enginePtr);

		String result;
		try {
			// The bytes are decoded as UTF-8, so the 5 bytes of "ab€" yield a 3-char String. The
			// catch only wraps a checked exception for a charset every Java platform supports.
			result = new String(Int8.toByteArray(int8s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError("i hate Java checked exceptions !");
		}

		return result;
	}

	public final byte[] get(EngineObject target, Charset charset) throws NullPointerException, IllegalStateException, InvalidObjectException, InvalidOperationException
	{
		// Check target
		if (target == null)
			throw new NullPointerException("invalid target: null is not allowed");

		// Check charset
		if (charset == null)
			throw new NullPointerException("invalid charset: null is not allowed");

		// Runs after the null checks and before any native reference is read.
		Library.checkEngine(target, charset);

		long enginePtr = target.getEngine().getNativeReference();
		long targetPtr = target.getNativeReference();
		long charsetPtr = charset.getNativeReference();

		long ifacePtr = Library.getInterface(enginePtr, targetPtr, IFACE);

		GetParameters params = new GetParameters();
		params.engine.set(enginePtr);
		params.target.set(targetPtr);
		params.charset.set(charsetPtr);

		voString vs = new voString();
		vs.byteCount.set(0);

		params.string.set(vs);

		// in the first call we get only the size of the result
		if (!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, GET, params))
			Library.getError(enginePtr);

		Int8[] int8s = Int8.newArray((int)vs.byteCount.get());
		vs.bytes.set(int8s[0]);

		// in the second call we get the result
		if(!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, GET, params))
			Library.getError(enginePtr);

		// The bytes come back undecoded, in the encoding of the given charset.
		return Int8.toByteArray(int8s);
	}

	// Parameters block structures
	private static final class GetParameters
	extends ParameterList
		{
	 	final OpaquePointer	engine	= new OpaquePointer();
		final OpaquePointer	target	= new OpaquePointer();
		/**
		 * charset stays unset in the String overload. string carries the same voString for both
		 * the size query and the data call.
		 */
		final OpaquePointer charset = new OpaquePointer();
		final Pointer string = new Pointer();

		public GetParameters()
		{
		}
		}
}
