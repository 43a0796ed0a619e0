/*
 * Forwards requests to enable or disable characters for an engine object to the native
 * ISubsetKnowledge interface. Each method validates its arguments, reads the native references of
 * the engine and target, and looks up the interface with Library.getInterface. It then fills a
 * ParameterList block and invokes a boolean native function chosen by id. Text comes either as a
 * Java String, encoded to UTF-8 with no charset sent, or as raw bytes plus a Charset, which first
 * goes through Library.checkEngine with the target. A false native return goes to
 * Library.getError, and no method returns a value.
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

/**
 * Holds no instance state, because every field is a static constant and each call builds its own
 * parameter block. One instance can therefore serve targets from any engine.
 */
public final class ISubsetKnowledgeInvoker
{
	// Interface Id
	private static final int IFACE =
		VO_TEXT_I.VO_ISubsetKnowledge.getValue();

	// Interface functions Ids cache
	private static final int DISABLE_ALL_CHARACTERS = 0;
	/**
	 * The ids 0 to 5 are the function index passed to Library.invokeBooleanInterfaceFunction. Each
	 * String and byte[] overload pair shares one id, and the pair differs only in the text bytes
	 * and whether the charset slot is filled.
	 */
	private static final int ENABLE_ALL_CHARACTERS = 1;
	private static final int DISABLE_CHARACTERS = 2;
	private static final int ENABLE_CHARACTERS = 3;
	private static final int DISABLE_CHARACTER = 4;
	private static final int ENABLE_CHARACTER = 5;

	// Constructor
	public ISubsetKnowledgeInvoker()
	{
	}

	// Functions
	public final void disableAllCharacters(EngineObject target) throws IllegalStateException, InvalidOperationException
	{
		// Check target
		if (target == null)
			throw new NullPointerException("invalid target: null is not allowed");

		// The engine reference is taken from the target itself, so the native call always goes
		// through the engine that owns the target.
		long enginePtr = target.getEngine().getNativeReference();
		long targetPtr = target.getNativeReference();
		// The lookup here uses only the engine reference and interface id, unlike the iterator
		// invokers, which also pass the target.
		long ifacePtr = Library.getInterface(enginePtr, IFACE);

		// The all-characters functions need only engine and target; no text or charset is sent.
		EnableDisableAllCharactersParameters params = new EnableDisableAllCharactersParameters();
		params.engine.set(enginePtr);
		params.target.set(targetPtr);

		// Invoke interface specific ISubsetKnowledge function
		if(!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, DISABLE_ALL_CHARACTERS, params))
			Library.getError(enginePtr);
	}

	/**
	 * Takes one character as a String and sends it as UTF-8 bytes. The empty check counts UTF-16
	 * units, but the native side receives a byte count.
	 */
	public final void disableCharacter(EngineObject target, String character) throws IllegalStateException, NullPointerException, IllegalArgumentException, InvalidOperationException
	{
		// Check target
		if (target == null)
			throw new NullPointerException("invalid target: null is not allowed");

		// Check character
		if (character == null)
			throw new NullPointerException("invalid character: null is not allowed");
		// Check character is not empty
		if (character.length() == 0)
				throw new IllegalArgumentException("invalid character: empty string is not allowed");

		// The target's native reference goes into the block as-is. Only the interface pointer is
		// looked up, once per call.
		long enginePtr = target.getEngine().getNativeReference();
		long targetPtr = target.getNativeReference();

		long ifacePtr = Library.getInterface(enginePtr, IFACE);

		EnableDisableParameters params = new EnableDisableParameters();
		params.engine.set(enginePtr);
		params.target.set(targetPtr);

		// The voString describes the text as a pointer plus a byte count.
		voString vs = new voString();
		byte[] utf8 = null;
		try {
			// Every Java platform must support UTF-8, so the catch below only wraps the checked
			// exception in an AssertionError.
			utf8 = character.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError("I hate Java checked exceptions !");
		}
		// The voString points at the first element of an Int8 array built from the bytes, and
		// byteCount is the byte length. For example, "é" is 1 char but 2 UTF-8 bytes, so byteCount
		// is 2.
		vs.bytes.set( Int8.newArray(utf8)[0]);
		vs.byteCount.set(utf8.length);

		// This overload never sets charset, so only engine, target and string are filled.
		params.string.set(vs);

		// Invoke interface specific ISubsetKnowledge function
		if(!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, DISABLE_CHARACTER, params))
			Library.getError(enginePtr);
	}

	/**
	 * The caller passes bytes already encoded in the given Charset. The array length is sent
	 * unchanged as byteCount.
	 */
	public final void disableCharacter(EngineObject target, Charset charset, byte[] character) throws IllegalStateException, NullPointerException, InvalidObjectException, IllegalArgumentException, InvalidOperationException
	{
		// Check target
		if (target == null)
			throw new NullPointerException("invalid target: null is not allowed");

		// Check charset
		if (charset == null)
			throw new NullPointerException("invalid charset: null is not allowed");

		// Check character
		if (character == null)
			throw new NullPointerException("invalid character: null is not allowed");
		// Check character is not empty
		if (character.length == 0)
				throw new IllegalArgumentException("invalid character: empty string is not allowed");

		// Runs after all null and empty checks and before any native reference is read or block
		// built.
		Library.checkEngine(target, charset);

		long enginePtr = target.getEngine().getNativeReference();
		long targetPtr = target.getNativeReference();
		long charsetPtr = charset.getNativeReference();

		long ifacePtr = Library.getInterface(enginePtr, IFACE);

		EnableDisableParameters params = new EnableDisableParameters();
		params.engine.set(enginePtr);
		params.target.set(targetPtr);
		// Unlike the String overload, the charset reference is sent alongside the bytes.
		params.charset.set(charsetPtr);

		voString vs = new voString();
		// This uses the same first-element pointer layout as the String overload. The empty array
		// was rejected above, so index 0 exists.
		vs.bytes.set(Int8.newArray(character)[0]);
		vs.byteCount.set(character.length);

		params.string.set(vs);

		// Invoke interface specific ISubsetKnowledge function
		if(!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, DISABLE_CHARACTER, params))
			Library.getError(enginePtr);
	}

	/**
	 * Follows the same flow as disableCharacter but uses DISABLE_CHARACTERS. The whole string goes
	 * in one voString, so "abc" is 3 bytes in a single native call.
	 */
	public final void disableCharacters(EngineObject target, String characters) throws IllegalStateException, NullPointerException, IllegalArgumentException, InvalidOperationException
	{
		// Check target
		if (target == null)
			throw new NullPointerException("invalid target: null is not allowed");

		// Check character
		if (characters == null)
			throw new NullPointerException("invalid characters: null is not allowed");
		// Check character is not empty
		if (characters.length() == 0)
				throw new IllegalArgumentException("invalid characters: empty string is not allowed");

		long enginePtr = target.getEngine().getNativeReference();
		long targetPtr = target.getNativeReference();

		long ifacePtr = Library.getInterface(enginePtr, IFACE);

		EnableDisableParameters params = new EnableDisableParameters();
		params.engine.set(enginePtr);
		params.target.set(targetPtr);

		voString vs = new voString();
		byte[] utf8 = null;
		try {
			utf8 = characters.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError("i hate Java checked exceptions !");
		}
		vs.bytes.set( Int8.newArray(utf8)[0]);
		vs.byteCount.set(utf8.length);

		params.string.set(vs);

		// Invoke interface specific ISubsetKnowledge function
		if(!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, DISABLE_CHARACTERS, params))
			Library.getError(enginePtr);
	}

	/**
	 * This is the byte counterpart of disableCharacters(String). The bytes are sent unchanged with
	 * the charset reference, and checkEngine runs first.
	 */
	public final void disableCharacters(EngineObject target, Charset charset, byte[] characters) throws IllegalStateException, NullPointerException, InvalidObjectException, IllegalArgumentException, InvalidOperationException
	{
		// Check target
		if (target == null)
			throw new NullPointerException("invalid target: null is not allowed");

		// Check charset
		if (charset == null)
			throw new NullPointerException("invalid charset: null is not allowed");

		// Check characters
		if (characters == null)
			throw new NullPointerException("invalid characters: null is not allowed");
		// Check character is not empty
		if (characters.length == 0)
				throw new IllegalArgumentException("invalid characters: empty string is not allowed");

		Library.checkEngine(target, charset);

		long enginePtr = target.getEngine().getNativeReference();
		long targetPtr = target.getNativeReference();
		long charsetPtr = charset.getNativeReference();

		long ifacePtr = Library.getInterface(enginePtr, IFACE);

		EnableDisableParameters params = new EnableDisableParameters();
		params.engine.set(enginePtr);
		params.target.set(targetPtr);
		params.charset.set(charsetPtr);

		voString vs = new voString();
		vs.bytes.set(Int8.newArray(characters)[0]);
		vs.byteCount.set(characters.length);

		params.string.set(vs);

		// Invoke interface specific ISubsetKnowledge function
		if(!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, DISABLE_CHARACTERS, params))
			Library.getError(enginePtr);
	}

	/**
	 * Mirrors disableAllCharacters with ENABLE_ALL_CHARACTERS and the same two-pointer block.
	 */
	public final void enableAllCharacters(EngineObject target) throws NullPointerException, IllegalStateException, InvalidOperationException
	{
		// Check target
		if (target == null)
			throw new NullPointerException("invalid target: null is not allowed");

		long enginePtr = target.getEngine().getNativeReference();
		long targetPtr = target.getNativeReference();
		long ifacePtr = Library.getInterface(enginePtr, IFACE);

		EnableDisableAllCharactersParameters params = new EnableDisableAllCharactersParameters();
		params.engine.set(enginePtr);
		params.target.set(targetPtr);

		// Invoke interface specific ISubsetKnowledge function
		if(!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, ENABLE_ALL_CHARACTERS, params))
			Library.getError(enginePtr);
	}

	/**
	 * Enables one character given as a String, encoded to UTF-8 as in disableCharacter.
	 */
	public final void enableCharacter(EngineObject target, String character) throws IllegalStateException, NullPointerException, IllegalArgumentException, InvalidOperationException
	{
		// Check target
		if (target == null)
			throw new NullPointerException("invalid target: null is not allowed");

		// Check character
		if (character == null)
			throw new NullPointerException("invalid character: null is not allowed");
		// Check character is not empty
		if (character.length() == 0)
				throw new IllegalArgumentException("invalid character: empty string is not allowed");

		long enginePtr = target.getEngine().getNativeReference();
		long targetPtr = target.getNativeReference();

		// Among these methods, only this overload calls Library.checkImplements with the engine,
		// target and interface id before fetching the interface.
		Library.checkImplements(enginePtr, targetPtr, IFACE);
		long ifacePtr = Library.getInterface(enginePtr, IFACE);

		EnableDisableParameters params = new EnableDisableParameters();
		params.engine.set(enginePtr);
		params.target.set(targetPtr);

		voString vs = new voString();
		byte[] utf8 = null;
		try {
			utf8 = character.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError("i hate Java checked exceptions !");
		}
		vs.bytes.set( Int8.newArray(utf8)[0]);
		vs.byteCount.set(utf8.length);

		params.string.set(vs);

		// Invoke interface specific ISubsetKnowledge function
		if(!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, ENABLE_CHARACTER, params))
			Library.getError(enginePtr);
	}

	/**
	 * Same steps as the byte disableCharacter overload, but with ENABLE_CHARACTER as the function
	 * id.
	 */
	public final void enableCharacter(EngineObject target, Charset charset, byte[] character) throws IllegalStateException, NullPointerException, InvalidObjectException, IllegalArgumentException, InvalidOperationException
	{
		// Check target
		if (target == null)
			throw new NullPointerException("invalid target: null is not allowed");

		// Check charset
		if (charset == null)
			throw new NullPointerException("invalid charset: null is not allowed");

		// Check character
		if (character == null)
			throw new NullPointerException("invalid character: null is not allowed");
		// Check character is not empty
		if (character.length == 0)
				throw new IllegalArgumentException("invalid character: empty string is not allowed");

		Library.checkEngine(target, charset);

		long enginePtr = target.getEngine().getNativeReference();
		long targetPtr = target.getNativeReference();
		long charsetPtr = charset.getNativeReference();

		long ifacePtr = Library.getInterface(enginePtr, IFACE);

		EnableDisableParameters params = new EnableDisableParameters();
		params.engine.set(enginePtr);
		params.target.set(targetPtr);
		params.charset.set(charsetPtr);

		voString vs = new voString();
		vs.bytes.set(Int8.newArray(character)[0]);
		vs.byteCount.set(character.length);

		params.string.set(vs);

		// Invoke interface specific ISubsetKnowledge function
		if(!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, ENABLE_CHARACTER, params))
			Library.getError(enginePtr);
	}

	/**
	 * ENABLE_CHARACTERS receives the full UTF-8 string. For example, "a€" is 2 chars but 1 + 3 = 4
	 * bytes, so byteCount is 4.
	 */
	public final void enableCharacters(EngineObject target, String characters) throws IllegalStateException, NullPointerException, IllegalArgumentException, InvalidOperationException
	{
		// Check target
		if (target == null)
			throw new NullPointerException("invalid target: null is not allowed");

		// Check character
		if (characters == null)
			throw new NullPointerException("invalid characters: null is not allowed");
		// Check character is not empty
		if (characters.length() == 0)
				throw new IllegalArgumentException("invalid characters: empty string is not allowed");

		long enginePtr = target.getEngine().getNativeReference();
		long targetPtr = target.getNativeReference();

		long ifacePtr = Library.getInterface(enginePtr, IFACE);

		EnableDisableParameters params = new EnableDisableParameters();
		params.engine.set(enginePtr);
		params.target.set(targetPtr);

		voString vs = new voString();
		byte[] utf8 = null;
		try {
			utf8 = characters.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError("i hate Java checked exceptions !");
		}
		vs.bytes.set( Int8.newArray(utf8)[0]);
		vs.byteCount.set(utf8.length);

		params.string.set(vs);

		// Invoke interface specific ISubsetKnowledge function
		if(!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, ENABLE_CHARACTERS, params))
			Library.getError(enginePtr);
	}

	/**
	 * The bytes are passed as given, with the charset reference, after checkEngine. An empty array
	 * never reaches the Int8 array step.
	 */
	public final void enableCharacters(EngineObject target, Charset charset, byte[] characters) throws IllegalStateException, NullPointerException, InvalidObjectException, IllegalArgumentException, InvalidOperationException
	{
		// Check target
		if (target == null)
			throw new NullPointerException("invalid target: null is not allowed");

		// Check charset
		if (charset == null)
			throw new NullPointerException("invalid charset: null is not allowed");

		// Check character
		if (characters == null)
			throw new NullPointerException("invalid characters: null is not allowed");
		// Check character is not empty
		if (characters.length == 0)
				throw new IllegalArgumentException("invalid characters: empty string is not allowed");

		Library.checkEngine(target, charset);

		long enginePtr = target.getEngine().getNativeReference();
		long targetPtr = target.getNativeReference();
		long charsetPtr = charset.getNativeReference();

		long ifacePtr = Library.getInterface(enginePtr, IFACE);

		EnableDisableParameters params = new EnableDisableParameters();
		params.engine.set(enginePtr);
		params.target.set(targetPtr);
		params.charset.set(charsetPtr);

		voString vs = new voString();
		vs.bytes.set(Int8.newArray(characters)[0]);
		vs.byteCount.set(characters.length);

		params.string.set(vs);

		// Invoke interface specific ISubsetKnowledge function
		if(!Library.invokeBooleanInterfaceFunction(enginePtr, ifacePtr, ENABLE_CHARACTERS, params))
			Library.getError(enginePtr);
	}

	// Parameters block structures
	private static final class EnableDisableAllCharactersParameters
	extends ParameterList
		{
			/**
			 * Block for the all-characters functions, which carries only the engine and target
			 * references.
			 */
			final OpaquePointer	engine	= new OpaquePointer();
			final OpaquePointer	target	= new OpaquePointer();

			public EnableDisableAllCharactersParameters()
			{
			}
		}

	private static final class EnableDisableParameters
	extends ParameterList
		{
			final OpaquePointer	engine	= new OpaquePointer();
			final OpaquePointer	target	= new OpaquePointer();
			final OpaquePointer	charset	= new OpaquePointer();
			/**
			 * Points at the voString for the text. In the String overloads charset is never set,
			 * so only this and the two references are filled.
			 */
			final Pointer		string		= new Pointer();

			public EnableDisableParameters()
			{
			}
		}

}
