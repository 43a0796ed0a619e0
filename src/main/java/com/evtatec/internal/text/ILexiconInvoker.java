/*
 * Wraps the native lexicon interface of an engine object, so words can be added to it and an
 * iterator over its words obtained. Each method checks its Java arguments, looks up the lexicon
 * function table on the target with Library.getInterface, fills a ParameterList subclass with the
 * call's arguments, and calls the function by its index. When a call fails, returning false or a
 * zero address, the engine handle is passed to Library.getError. One addWord takes raw bytes with
 * a caller-chosen charset and the other encodes a String to UTF-8 bytes.
 */
package com.evtatec.internal.text;

import com.evtatec.engine.Charset;
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.voString;
import com.evtatec.text.WordIterator;

import java.io.UnsupportedEncodingException;

public final class ILexiconInvoker
{
  /**
   * Interface identifier used with the engine handle to find the lexicon function table on each
   * target.
   */
  private static final int IFACE = VO_TEXT_I.VO_ILexicon.getValue();

  /**
   * Indices passed to the invoke calls to choose a function within that table.
   */
  private static final int ADD_WORD  = 0;
  private static final int GET_WORDS = 1;

  /**
   * Adds a word given as raw bytes in the given charset. A null target, charset or word gives
   * NullPointerException, and a zero-length word gives IllegalArgumentException, all before any
   * native call.
   */
  public final void addWord(EngineObject target, Charset charset, byte[] word) throws IllegalStateException, NullPointerException, InvalidObjectException, IllegalArgumentException, InvalidOperationException
  {
    if (target == null)
    {
      throw new NullPointerException("invalid target: null is not allowed") ;
    }
    if (charset == null)
    {
      throw new NullPointerException("invalid charset: null is not allowed") ;
    }
    if (word == null)
    {
      throw new NullPointerException("invalid word: null is not allowed") ;
    }
    if (word.length == 0)
    {
      throw new IllegalArgumentException("invalid word: empty string is not allowed") ;
    }

    // Target and charset are both handed to Library.checkEngine before their native references are
    // read.
    Library.checkEngine(target, charset);

    final long targetAddress  = target.getNativeReference()  ;
    final long charsetAddress = charset.getNativeReference() ;

    Engine engine = target.getEngine() ;
    long  engineHandle = engine.getNativeReference() ;
    // Resolves the address of the lexicon function table for this target, which the invoke call
    // below uses together with the ADD_WORD index.
    long   methodAddress = Library.getInterface(engineHandle, targetAddress, IFACE) ;

    AddWordParameters parameters = new AddWordParameters() ;

    parameters.engine.set(engineHandle) ;
    parameters.target.set(targetAddress);
    parameters.charset.set(charsetAddress);
    // The word reaches native code as a voString: a pointer to its first byte plus an explicit
    // byte count, so a 4-byte word sets byteCount to 4.
    voString string = new voString();
    string.bytes.set(com.evtatec.internal.engine.Int8.newArray(word)[0]);
    string.byteCount.set(word.length);

    parameters.string.set(string);

    // The native function returns false on failure, in which case the engine's error is fetched
    // through Library.getError.
    if (!Library.invokeBooleanInterfaceFunction(engineHandle, methodAddress, ADD_WORD, parameters))
    {
      Library.getError(engineHandle) ;
    }
  }

  /**
   * Adds a word given as a Java String, encoded to UTF-8 here. The emptiness check counts chars,
   * and any non-empty String encodes to at least one byte.
   */
  public final void addWord(EngineObject target, String word) throws IllegalStateException, NullPointerException, IllegalArgumentException, InvalidOperationException
  {
    if (target == null)
    {
      throw new NullPointerException("invalid target: null is not allowed") ;
    }
    if (word == null)
    {
      throw new NullPointerException("invalid word: null is not allowed") ;
    }
    if (word.length() == 0)
    {
      throw new IllegalArgumentException("invalid word: empty string is not allowed") ;
    }

    final long targetAddress  = target.getNativeReference()  ;

    Engine engine = target.getEngine() ;
    long  engineHandle = engine.getNativeReference() ;
    long   methodAddress = Library.getInterface(engineHandle, targetAddress, IFACE) ;

    AddWordParameters parameters = new AddWordParameters() ;

    parameters.engine.set(engineHandle) ;
    parameters.target.set(targetAddress);

    voString string = new voString();
    try
    {
      // byteCount is the UTF-8 length, not the char count: a word of one accented char such as "é"
      // gives a byteCount of 2.
      byte[] utf8 = word.getBytes("UTF-8");
      string.bytes.set(com.evtatec.internal.engine.Int8.newArray(utf8)[0]);
      string.byteCount.set(utf8.length);
    }
    catch(UnsupportedEncodingException e)
    {
      throw new AssertionError("i hate Java checked exceptions !");
    }

    parameters.string.set(string);

    if (!Library.invokeBooleanInterfaceFunction(engineHandle, methodAddress, ADD_WORD, parameters))
    {
      Library.getError(engineHandle) ;
    }
  }
  /**
   * Returns an iterator over the lexicon's words. The native call yields the address of a new
   * object, or zero on failure, which leads to Library.getError.
   */
  public final WordIterator getWords(EngineObject target) throws IllegalStateException, InvalidOperationException, LimitExceededException
  {
    if (target == null)
    {
      throw new NullPointerException("invalid target: null is not allowed") ;
    }

    Engine engine       = target.getEngine() ;
    long  targetAddress = target.getNativeReference() ;
    long  engineHandle = engine.getNativeReference() ;
    long   methodAddress = Library.getInterface(engineHandle, targetAddress, IFACE) ;

    GetWordsParameters parameters = new GetWordsParameters() ;

    parameters.engine.set(engineHandle) ;
    parameters.target.set(targetAddress);


    long returnValue = Library.invokePointerInterfaceFunction(engineHandle, methodAddress, GET_WORDS, parameters);
    if (returnValue == 0)
    {
      Library.getError(engineHandle);
    }

    // The type code given to EngineObjectFactory chooses the Java type built around the native
    // address, and the cast expects a WordIterator.
    return (WordIterator)EngineObjectFactory.create(engine, VO_TEXT_T.VO_WordIterator.getValue(), returnValue) ;
  }

  /**
   * Argument list for GET_WORDS, holding the engine handle and the target.
   */
  private static final class GetWordsParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer() ;
    final OpaquePointer target = new OpaquePointer() ;

    public GetWordsParameters()
    {
    }
  }
  /**
   * Argument list for ADD_WORD: engine handle, target, charset and a pointer to the voString that
   * holds the word.
   */
  private static final class AddWordParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer() ;
    final OpaquePointer target = new OpaquePointer() ;
    final OpaquePointer charset = new OpaquePointer() ;

    final Pointer string = new Pointer() ;

    public AddWordParameters()
    {
    }
  }

}
