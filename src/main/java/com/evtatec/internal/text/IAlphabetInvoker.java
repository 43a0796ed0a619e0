/*
 * Calls a native alphabet interface through Library. Each public method reads the engine and
 * target native references, looks up the interface by IFACE, fills a ParameterList subclass and
 * invokes one function by slot index. A return of -1 or false is treated as failure and passed to
 * Library.getError. Symbol reads take two native calls, one for the byte size and one to fill a
 * buffer of that size.
 */
package com.evtatec.internal.text;

import com.evtatec.engine.Charset;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.internal.engine.Int8;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.voString;

import java.io.UnsupportedEncodingException;

@SuppressWarnings("javadoc")
public final class IAlphabetInvoker {
	
	/**
	 * Interface identifier given to Library.getInterface on every call.
	 */
	private static final int IFACE = VO_TEXT_I.VO_IAlphabet.getValue();
	
	/**
	 * Slot indices passed to the invoke calls to select which interface function runs.
	 */
	private static final int GET_SYMBOL_COUNT = 0;
	private static final int GET_SYMBOL_AT = 1;
	private static final int FIND_SYMBOL = 2;
	
	// ///////////////////////////////////////////////////////////////////////////////
	// Parameters structures
	// ///////////////////////////////////////////////////////////////////////////////
	
	private static final class GetSymbolCountParameters extends ParameterList {
		
		final OpaquePointer engine = new OpaquePointer();
		
		final OpaquePointer target = new OpaquePointer();
	}
	
	/**
	 * Used by both getSymbolAt overloads; the UTF-8 overload never sets charset.
	 */
	private static final class GetSymbolAtParameters extends ParameterList {
		
		final OpaquePointer engine = new OpaquePointer();
		
		final OpaquePointer target = new OpaquePointer();
		
		final UInt32 index = new UInt32();
		
		final OpaquePointer charset = new OpaquePointer();
		
		/**
		 * Refers to the voString whose byteCount and bytes fields the native call reads and
		 * writes.
		 */
		final Pointer string = new Pointer();
	}
	
	private static final class FindSymbolParameters extends ParameterList {
		
		final OpaquePointer engine = new OpaquePointer();
		
		final OpaquePointer target = new OpaquePointer();
		
		final OpaquePointer charset = new OpaquePointer();
		
		final Pointer string = new Pointer();
	}
	
	// ///////////////////////////////////////////////////////////////////////////////
	// Public methods
	// ///////////////////////////////////////////////////////////////////////////////
	
	public final int getSymbolCount(EngineObject target) throws NullPointerException,
			IllegalStateException, InvalidOperationException {
		
		if (target == null) {
			throw new NullPointerException("invalid target: null is not allowed");
		}
		
		long iEngine = target.getEngine().getNativeReference();
		long iTarget = target.getNativeReference();
		long iFace = Library.getInterface(iEngine, iTarget, IFACE);
		
		GetSymbolCountParameters parameters = new GetSymbolCountParameters();
		parameters.engine.set(iEngine);
		parameters.target.set(iTarget);
		
		int count = Library.invokeIntInterfaceFunction(iEngine, iFace, GET_SYMBOL_COUNT,
				parameters);
		// -1 is the failure sentinel; after getError the count is returned unchanged.
		if (count == -1) {
			Library.getError(iEngine);
		}
		
		return count;
	}
	
	public final String getSymbolAt(EngineObject target, int index) throws NullPointerException,
			IllegalStateException, InvalidOperationException, IndexOutOfBoundsException {
		
		if (target == null) {
			throw new NullPointerException("invalid target: null is not allowed");
		}
		// Only a negative index is rejected here; any upper bound is left to the native call.
		if (index < 0) {
			throw new IndexOutOfBoundsException("invalid index: must be >= 0");
		}
		
		long iEngine = target.getEngine().getNativeReference();
		long iTarget = target.getNativeReference();
		long iFace = Library.getInterface(iEngine, iTarget, IFACE);
		
		GetSymbolAtParameters parameters = new GetSymbolAtParameters();
		parameters.engine.set(iEngine);
		parameters.target.set(iTarget);
		parameters.index.set(index);
		
		// One voString is reused by both calls, and parameters.string refers to it, so the size
		// written by the first call is read back below.
		voString string = new voString();
		
		// get symbol size
		string.byteCount.set(0);
		// First pass: byteCount is 0 and bytes is unset, so this call reports the symbol's byte
		// size in byteCount.
		parameters.string.set(string);
		if (!Library.invokeBooleanInterfaceFunction(iEngine, iFace, GET_SYMBOL_AT, parameters)) {
			Library.getError(iEngine);
		}
		
		// get symbol
		Int8[] symbol = Int8.newArray((int) string.byteCount.get());
		// Second pass: bytes points at the first element of a buffer of exactly byteCount entries,
		// and the same call fills it.
		string.bytes.set(symbol[0]);
		if (!Library.invokeBooleanInterfaceFunction(iEngine, iFace, GET_SYMBOL_AT, parameters)) {
			Library.getError(iEngine);
		}
		
		try {
			// The native bytes are decoded as UTF-8, not with the platform default charset.
			return new String(Int8.toByteArray(symbol), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every JVM must support UTF-8, so this branch cannot run.
			throw new AssertionError("unreachable code");
		}
	}
	
	public final byte[] getSymbolAt(EngineObject target, int index, Charset charset)
			throws IllegalStateException, NullPointerException, InvalidObjectException,
			IndexOutOfBoundsException, InvalidOperationException {
		
		if (target == null) {
			throw new NullPointerException("invalid target: null is not allowed");
		}
		if (charset == null) {
			throw new NullPointerException("invalid charset: null is not allowed");
		}
		if (index < 0) {
			throw new IndexOutOfBoundsException("invalid index: must be >= 0");
		}
		
		// Library.checkEngine checks the target and charset before any native reference is read.
		Library.checkEngine(target, charset);
		
		long iEngine = target.getEngine().getNativeReference();
		long iTarget = target.getNativeReference();
		long iCharset = charset.getNativeReference();
		long iFace = Library.getInterface(iEngine, iTarget, IFACE);
		
		GetSymbolAtParameters parameters = new GetSymbolAtParameters();
		parameters.engine.set(iEngine);
		parameters.target.set(iTarget);
		parameters.index.set(index);
		// Unlike the String overload, the caller's charset reference is passed to the native call.
		parameters.charset.set(iCharset);
		
		voString string = new voString();
		
		// get symbol size
		string.byteCount.set(0);
		parameters.string.set(string);
		if (!Library.invokeBooleanInterfaceFunction(iEngine, iFace, GET_SYMBOL_AT, parameters)) {
			Library.getError(iEngine);
		}
		
		// get symbol
		Int8[] symbol = Int8.newArray((int) string.byteCount.get());
		string.bytes.set(symbol[0]);
		if (!Library.invokeBooleanInterfaceFunction(iEngine, iFace, GET_SYMBOL_AT, parameters)) {
			Library.getError(iEngine);
		}
		
		// The bytes are returned as filled by the native call, without decoding.
		return Int8.toByteArray(symbol);
	}
	
	public final int findSymbol(EngineObject target, String symbol) {
		
		if (target == null) {
			throw new NullPointerException("invalid target: null is not allowed");
		}
		if (symbol == null) {
			throw new NullPointerException("invalid symbol: null is not allowed");
		}
		
		long iEngine = target.getEngine().getNativeReference();
		long iTarget = target.getNativeReference();
		long iFace = Library.getInterface(iEngine, iTarget, IFACE);
		
		// make parameter list
		
		voString string = new voString();
		
		try {
			// The symbol is encoded as UTF-8 and copied into an Int8 array; bytes points at its
			// first element. For example, a one-character symbol "é" becomes 2 bytes, so byteCount
			// is 2.
			byte[] symbolBytes = symbol.getBytes("UTF-8");
			string.bytes.set(Int8.newArray(symbolBytes)[0]);
			string.byteCount.set(symbolBytes.length);
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError("Non conforming JVM");
		}
		
		FindSymbolParameters parameters = new FindSymbolParameters();
		parameters.engine.set(iEngine);
		parameters.target.set(iTarget);
		// Charset 0 passes no Charset reference; the bytes set above are UTF-8.
		parameters.charset.set(0);
		parameters.string.set(string);
		
		// One native call suffices because the input length is already known.
		int codePoint = Library.invokeIntInterfaceFunction(iEngine, iFace, FIND_SYMBOL, parameters);
		if (codePoint == -1) {
			// -1 marks failure; getError is called with false here, unlike the other methods. The
			// -1 is still returned.
			Library.getError(iEngine, false);
		}
		
		return codePoint;
	}
}
