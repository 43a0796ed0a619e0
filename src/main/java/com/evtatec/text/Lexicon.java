/*
 * Wraps a native lexicon object that belongs to an engine. create fills an initializer, asks the
 * native library to allocate the object, and wraps the handle it returns. Words are then added and
 * the object is compiled. Afterwards the word count, the longest word length and a word iterator
 * can be read back. Adding words, compiling and iterating go through two static invokers shared by
 * every instance. The two numeric queries read native properties straight into a 32-bit buffer.
 */
package com.evtatec.text;

import com.evtatec.engine.CanceledException;
import com.evtatec.engine.Charset;
import com.evtatec.engine.Engine;
import com.evtatec.engine.ICompilable;
import com.evtatec.engine.IProgress;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.engine.ModificationAccessDeniedException;
import com.evtatec.engine.NotCompiledException;
import com.evtatec.engine.OutOfMemoryException;
import com.evtatec.internal.engine.ICompilableInvoker;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.Pointer;
import com.evtatec.internal.engine.UInt32;
import com.evtatec.internal.text.ILexiconInvoker;
import com.evtatec.internal.text.VO_LEX_PROP;
import com.evtatec.internal.text.VO_TEXT_T;
import com.evtatec.internal.text.voLexiconInitializer;

public final class Lexicon
  extends Vocabulary
  implements ICompilable
{
  /**
   * One invoker serves all Lexicon instances; each call passes this lexicon as its first argument,
   * and iCompilableInvoker below is used the same way.
   */
  private static final ILexiconInvoker iLexiconInvoker = new ILexiconInvoker();
  private static final ICompilableInvoker iCompilableInvoker = new ICompilableInvoker();
  
  /**
   * Package-private, so code outside the package obtains instances through create; the long is the
   * native handle, handed unchanged with the engine to Vocabulary.
   */
  Lexicon(Engine paramEngine, long paramLong)
    throws NullPointerException, IllegalArgumentException
  {
    super(paramEngine, paramLong);
  }
  
  /**
   * Same as create(engine, false), which leaves word retrieval switched off in the initializer.
   */
  public static final Lexicon create(Engine paramEngine)
    throws NullPointerException, IllegalStateException, LimitExceededException, OutOfMemoryException
  {
    return create(paramEngine, false);
  }
  
  public static final Lexicon create(Engine paramEngine, boolean paramBoolean)
    throws NullPointerException, IllegalStateException, LimitExceededException, OutOfMemoryException
  {
    // Checked up front so a null engine fails with this message instead of at the
    // getNativeReference call below.
    if (paramEngine == null) {
      throw new NullPointerException("invalid parent engine: null is not allowed");
    }
    voLexiconInitializer localvoLexiconInitializer = new voLexiconInitializer();
    // The native initializer holds an integer flag, so true becomes 1 and false becomes 0.
    localvoLexiconInitializer.enableWordRetrieval.set(paramBoolean ? 1 : 0);
    // createObject receives the engine's native reference, the lexicon type code and a pointer to
    // the initializer; the handle it returns becomes the new wrapper.
    return new Lexicon(paramEngine, Library.createObject(paramEngine.getNativeReference(), VO_TEXT_T.VO_Lexicon.getValue(), new Pointer(localvoLexiconInitializer)));
  }
  
  public final void addWord(Charset paramCharset, byte[] paramArrayOfByte)
    throws IllegalStateException, NullPointerException, InvalidObjectException, IllegalArgumentException
  {
    iLexiconInvoker.addWord(this, paramCharset, paramArrayOfByte);
  }
  
  public final void addWord(String paramString)
    throws IllegalStateException, NullPointerException, IllegalArgumentException
  {
    iLexiconInvoker.addWord(this, paramString);
  }
  
  public final void compile()
    throws IllegalStateException
  {
    iCompilableInvoker.compile(this, null);
  }
  
  public final void compile(IProgress paramIProgress)
    throws IllegalStateException, CanceledException
  {
    iCompilableInvoker.compile(this, paramIProgress);
  }
  
  public final void decompile()
    throws InvalidOperationException, IllegalStateException, NotCompiledException, ModificationAccessDeniedException
  {
    iCompilableInvoker.decompile(this, null);
  }
  
  public final void decompile(IProgress paramIProgress)
    throws InvalidOperationException, IllegalStateException, NotCompiledException, ModificationAccessDeniedException, CanceledException
  {
    iCompilableInvoker.decompile(this, paramIProgress);
  }
  
  /**
   * Reads the property into a fresh unsigned 32-bit buffer and narrows it to int; getWordCount
   * below follows the same steps with a different property code.
   */
  public final int getMaxWordLength()
    throws IllegalStateException
  {
    UInt32 localUInt32 = new UInt32();
    Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_LEX_PROP.VO_MAX_WORD_LENGTH.getValue(), new Pointer(localUInt32));
    return (int)localUInt32.get();
  }
  
  public final int getWordCount()
    throws IllegalStateException
  {
    UInt32 localUInt32 = new UInt32();
    Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_LEX_PROP.VO_WORD_COUNT.getValue(), new Pointer(localUInt32));
    return (int)localUInt32.get();
  }
  
  public final WordIterator getWords()
    throws IllegalStateException, InvalidOperationException, LimitExceededException
  {
    return iLexiconInvoker.getWords(this);
  }
  
  public final boolean isCompiled()
    throws IllegalStateException
  {
    return iCompilableInvoker.isCompiled(this);
  }
}
