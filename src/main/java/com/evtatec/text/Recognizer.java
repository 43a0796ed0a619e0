/*
 * Base for handwriting recognizers whose settings live in a native object. Each getter reads a
 * property into a fresh UInt8 or UInt32 buffer. Each setter checks range or null where needed,
 * fills such a buffer and writes it back, and each reset writes the same property with a null
 * pointer. Running recognition, with or without a progress listener, and fetching its
 * RecognitionResult go through static invokers shared by all subclasses. The two scheme getters
 * turn the stored integer into a type-safe enum constant, loading and caching the enum class on
 * first use. Every property call passes both the engine's native reference and this object's own.
 */
package com.evtatec.text;

import com.evtatec.engine.CanceledException;
import com.evtatec.engine.Engine;
import com.evtatec.engine.IProgress;
import com.evtatec.engine.IRunnable;
import com.evtatec.internal.engine.IRunnableInvoker;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.Pointer;
import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.internal.engine.UInt32;
import com.evtatec.internal.engine.UInt8;
import com.evtatec.internal.text.IRecognitionResultProviderInvoker;
import com.evtatec.internal.text.VO_RECOGNIZER_PROP;

public abstract class Recognizer
  extends HandwritingContext
  implements IRunnable, IRecognitionResultProvider
{
  /**
   * Defaults of 2 for the three candidate list sizes; they fall inside the 1 to 20 range that the
   * matching setters enforce.
   */
  public static final int DEFAULT_CHARACTER_LIST_SIZE = 2;
  public static final int DEFAULT_TEXT_LIST_SIZE = 2;
  public static final int DEFAULT_WORD_LIST_SIZE = 2;
  /**
   * Cache for the AccentuationScheme class, filled on the first getOverrideAccentuationScheme
   * call; casingSchemeClass below serves getOverrideCasingScheme the same way. Neither field is
   * synchronized, so concurrent first calls may each do the lookup and store its result.
   */
  static Class accentuationSchemeClass;
  static Class casingSchemeClass;
  /**
   * One invoker for running and one for fetching results, both shared by every Recognizer; each
   * call passes the recognizer itself as its first argument.
   */
  private static final IRunnableInvoker iRunnableInvoker = new IRunnableInvoker();
  private static final IRecognitionResultProviderInvoker iRecognitionResultProviderInvoker = new IRecognitionResultProviderInvoker();
  
  /**
   * Package-private: the long is the native handle, passed along with the engine to
   * HandwritingContext.
   */
  Recognizer(Engine paramEngine, long paramLong)
    throws NullPointerException, IllegalArgumentException
  {
    super(paramEngine, paramLong);
  }
  
  // Looks up a class by name, turning a missing class into a NoClassDefFoundError
  static Class classForName(String paramString)
  {
    try
    {
      // Class.forName with one argument uses the defining loader of this class, so the named class
      // must be visible to that loader.
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      // initCause keeps the ClassNotFoundException as the cause; the cast is needed because
      // initCause is declared to return Throwable.
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(localClassNotFoundException);
    }
  }
  
  public final int getCharacterCandidateListSize()
    throws IllegalStateException
  {
    // The native side writes the current size into this unsigned 32-bit buffer, which is then
    // narrowed to int; the text and word list size getters repeat these steps with their own
    // property codes.
    UInt32 localUInt32 = new UInt32();
    Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_CHAR_CANDIDATE_LIST_SIZE.getValue(), new Pointer(localUInt32));
    return (int)localUInt32.get();
  }
  
  public final boolean getDiscardAccentuationVariations()
    throws IllegalStateException
  {
    // Booleans travel as one unsigned byte, and any nonzero value reads as true, so a stored 2
    // counts as true just like 1; the other boolean getters below decode the same way.
    UInt8 localUInt8 = new UInt8();
    Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_DISCARD_ACCENTUATION_VARIATIONS.getValue(), new Pointer(localUInt8));
    return localUInt8.get() != 0;
  }
  
  public final boolean getDiscardCaseVariations()
    throws IllegalStateException
  {
    UInt8 localUInt8 = new UInt8();
    Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_DISCARD_CASE_VARIATIONS.getValue(), new Pointer(localUInt8));
    return localUInt8.get() != 0;
  }
  
  /**
   * Reads the property that setEnableOutOfLexicon and resetEnableOutOfLexicon write, despite the
   * different capitalization of its name.
   */
  public final boolean getEnableOutOfLExicon()
    throws IllegalStateException
  {
    UInt8 localUInt8 = new UInt8();
    Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_OUT_OF_LEXICON.getValue(), new Pointer(localUInt8));
    return localUInt8.get() != 0;
  }
  
  public final boolean getEnableRotatedText()
    throws IllegalStateException
  {
    UInt8 localUInt8 = new UInt8();
    Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_ROTATED_TEXT.getValue(), new Pointer(localUInt8));
    return localUInt8.get() != 0;
  }
  
  public final boolean getEnableTransliteration()
    throws IllegalStateException
  {
    UInt8 localUInt8 = new UInt8();
    Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_TRANSLITERATION.getValue(), new Pointer(localUInt8));
    return localUInt8.get() != 0;
  }
  
  public final short getGlyphDistortion()
    throws IllegalStateException
  {
    // Read through the same one-byte buffer type that setGlyphDistortion fills; that setter allows
    // only 0 to 255, the range of one unsigned byte, and getSpellingDistortion works alike.
    UInt8 localUInt8 = new UInt8();
    Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_GLYPH_DISTORTION.getValue(), new Pointer(localUInt8));
    return localUInt8.get();
  }
  
  public final AccentuationScheme getOverrideAccentuationScheme()
    throws IllegalStateException
  {
    // The scheme is stored natively as an integer code, which is read here and mapped back to an
    // AccentuationScheme constant below.
    UInt32 localUInt32 = new UInt32();
    Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_OVERRIDE_ACCENTUATION_SCHEME.getValue(), new Pointer(localUInt32));
    Class localClass = accentuationSchemeClass;
    // Loads the enum class once and caches it in the static field; both branches then map the code
    // the same way, taking element 0 of the array that TypeSafeEnum.valueOf returns.
    if (localClass == null)
    {
      localClass = (accentuationSchemeClass = classForName("com.evtatec.text.AccentuationScheme"));
      return (AccentuationScheme)TypeSafeEnum.valueOf(localClass, (int)localUInt32.get())[0];
    }
    return (AccentuationScheme)TypeSafeEnum.valueOf(localClass, (int)localUInt32.get())[0];
  }
  
  public final CasingScheme getOverrideCasingScheme()
    throws IllegalStateException
  {
    UInt32 localUInt32 = new UInt32();
    Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_OVERRIDE_CASING_SCHEME.getValue(), new Pointer(localUInt32));
    // Same steps as getOverrideAccentuationScheme, using the casing property and the
    // casingSchemeClass cache.
    Class localClass = casingSchemeClass;
    if (localClass == null)
    {
      localClass = (casingSchemeClass = classForName("com.evtatec.text.CasingScheme"));
      return (CasingScheme)TypeSafeEnum.valueOf(localClass, (int)localUInt32.get())[0];
    }
    return (CasingScheme)TypeSafeEnum.valueOf(localClass, (int)localUInt32.get())[0];
  }
  
  public final RecognitionResult getResult()
    throws IllegalStateException
  {
    // Delegates to the provider invoker; the boolean overload below calls its getResultEx method
    // instead and forwards the flag unchanged.
    return iRecognitionResultProviderInvoker.getResult(this);
  }
  
  public final RecognitionResult getResult(boolean paramBoolean)
    throws IllegalStateException
  {
    return iRecognitionResultProviderInvoker.getResultEx(this, paramBoolean);
  }
  
  public final short getSpellingDistortion()
    throws IllegalStateException
  {
    UInt8 localUInt8 = new UInt8();
    Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_SPELLING_DISTORTION.getValue(), new Pointer(localUInt8));
    return localUInt8.get();
  }
  
  public final int getTextCandidateListSize()
    throws IllegalStateException
  {
    UInt32 localUInt32 = new UInt32();
    Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_TEXT_CANDIDATE_LIST_SIZE.getValue(), new Pointer(localUInt32));
    return (int)localUInt32.get();
  }
  
  public final int getWordCandidateListSize()
    throws IllegalStateException
  {
    UInt32 localUInt32 = new UInt32();
    Library.getProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_WORD_CANDIDATE_LIST_SIZE.getValue(), new Pointer(localUInt32));
    return (int)localUInt32.get();
  }
  
  public final void resetCharacterCandidateListSize()
    throws IllegalStateException
  {
    // Every reset method in this class writes Pointer.NULL in place of a filled buffer, while the
    // setter for the same property always passes a real one.
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_CHAR_CANDIDATE_LIST_SIZE.getValue(), Pointer.NULL);
  }
  
  public final void resetDiscardAccentuationVariations()
    throws IllegalStateException
  {
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_DISCARD_ACCENTUATION_VARIATIONS.getValue(), Pointer.NULL);
  }
  
  public final void resetDiscardCaseVariations()
    throws IllegalStateException
  {
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_DISCARD_CASE_VARIATIONS.getValue(), Pointer.NULL);
  }
  
  public final void resetEnableOutOfLexicon()
    throws IllegalStateException
  {
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_OUT_OF_LEXICON.getValue(), Pointer.NULL);
  }
  
  public final void resetEnableRotatedText()
    throws IllegalStateException
  {
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_ROTATED_TEXT.getValue(), Pointer.NULL);
  }
  
  public final void resetEnableTransliteration()
    throws IllegalStateException
  {
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_TRANSLITERATION.getValue(), Pointer.NULL);
  }
  
  public final void resetGlyphDistortion()
    throws IllegalStateException
  {
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_GLYPH_DISTORTION.getValue(), Pointer.NULL);
  }
  
  public final void resetOverrideAccentuationScheme()
    throws IllegalStateException
  {
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_OVERRIDE_ACCENTUATION_SCHEME.getValue(), Pointer.NULL);
  }
  
  public final void resetOverrideCasingScheme()
    throws IllegalStateException
  {
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_OVERRIDE_CASING_SCHEME.getValue(), Pointer.NULL);
  }
  
  public final void resetSpellingDistortion()
    throws IllegalStateException
  {
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_SPELLING_DISTORTION.getValue(), Pointer.NULL);
  }
  
  public final void resetTextCandidateListSize()
    throws IllegalStateException
  {
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_TEXT_CANDIDATE_LIST_SIZE.getValue(), Pointer.NULL);
  }
  
  public final void resetWordCandidateListSize()
    throws IllegalStateException
  {
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_WORD_CANDIDATE_LIST_SIZE.getValue(), Pointer.NULL);
  }
  
  public final void run()
    throws IllegalStateException, MissingAlphabetKnowledgeException, MissingSourceException, CharStrokeLimitExceededException, InputLimitExceededException
  {
    // Runs recognition with no progress listener. This throws clause names
    // CharStrokeLimitExceededException where the overload below names CanceledException; both end
    // in the same invoker call and differ only in the listener.
    iRunnableInvoker.run(this, null);
  }
  
  public final void run(IProgress paramIProgress)
    throws IllegalStateException, MissingAlphabetKnowledgeException, MissingSourceException, CanceledException, InputLimitExceededException
  {
    // The listener goes to the invoker unchanged, and only this overload lists CanceledException.
    iRunnableInvoker.run(this, paramIProgress);
  }
  
  public final void setCharacterCandidateListSize(int paramInt)
    throws IllegalStateException, IllegalArgumentException
  {
    // Accepts 1 to 20 inclusive: 0 fails this check and 21 fails the next, while 5 is stored as an
    // unsigned 32-bit value. The text and word list setters apply the same bounds.
    if (paramInt < 1) {
      throw new IllegalArgumentException("invalid size: must be >= 1");
    }
    if (paramInt > 20) {
      throw new IllegalArgumentException("invalid size: must be <= 20");
    }
    UInt32 localUInt32 = new UInt32();
    localUInt32.set(paramInt);
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_CHAR_CANDIDATE_LIST_SIZE.getValue(), new Pointer(localUInt32));
  }
  
  public final void setDiscardAccentuationVariations(boolean paramBoolean)
    throws IllegalStateException
  {
    UInt8 localUInt8 = new UInt8();
    // Only true sets the byte to 1; for false the buffer is passed as freshly constructed, without
    // an explicit set. The other boolean setters follow this pattern.
    if (paramBoolean) {
      localUInt8.set(1);
    }
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_DISCARD_ACCENTUATION_VARIATIONS.getValue(), new Pointer(localUInt8));
  }
  
  public final void setDiscardCaseVariations(boolean paramBoolean)
    throws IllegalStateException
  {
    UInt8 localUInt8 = new UInt8();
    if (paramBoolean) {
      localUInt8.set(1);
    }
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_DISCARD_CASE_VARIATIONS.getValue(), new Pointer(localUInt8));
  }
  
  public final void setEnableOutOfLexicon(boolean paramBoolean)
    throws IllegalStateException
  {
    UInt8 localUInt8 = new UInt8();
    if (paramBoolean) {
      localUInt8.set(1);
    }
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_OUT_OF_LEXICON.getValue(), new Pointer(localUInt8));
  }
  
  public final void setEnableRotatedText(boolean paramBoolean)
    throws IllegalStateException
  {
    UInt8 localUInt8 = new UInt8();
    if (paramBoolean) {
      localUInt8.set(1);
    }
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_ROTATED_TEXT.getValue(), new Pointer(localUInt8));
  }
  
  public final void setEnableTransliteration(boolean paramBoolean)
    throws IllegalStateException
  {
    UInt8 localUInt8 = new UInt8();
    if (paramBoolean) {
      localUInt8.set(1);
    }
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_ENABLE_TRANSLITERATION.getValue(), new Pointer(localUInt8));
  }
  
  public final void setGlyphDistortion(short paramShort)
    throws IllegalStateException, IllegalArgumentException
  {
    // A short leaves room to check the full unsigned-byte range: 255 passes, while 256 or -1
    // throws before any native call.
    if ((paramShort < 0) || (paramShort > 255)) {
      throw new IllegalArgumentException("invalid distortion: must lie in the 0 ... 255 range");
    }
    UInt8 localUInt8 = new UInt8();
    localUInt8.set(paramShort);
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_GLYPH_DISTORTION.getValue(), new Pointer(localUInt8));
  }
  
  public final void setOverrideAccentuationScheme(AccentuationScheme paramAccentuationScheme)
    throws IllegalStateException, NullPointerException
  {
    // Rejected here with a message; otherwise the getValue call below would fail.
    if (paramAccentuationScheme == null) {
      throw new NullPointerException("invalid accentuation scheme: null is not allowed");
    }
    UInt32 localUInt32 = new UInt32();
    // Stores the enum's integer code, the same code that getOverrideAccentuationScheme maps back
    // to a constant.
    localUInt32.set(paramAccentuationScheme.getValue());
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_OVERRIDE_ACCENTUATION_SCHEME.getValue(), new Pointer(localUInt32));
  }
  
  public final void setOverrideCasingScheme(CasingScheme paramCasingScheme)
    throws IllegalStateException, NullPointerException
  {
    if (paramCasingScheme == null) {
      // Same null check and integer-code encoding as the accentuation setter.
      throw new NullPointerException("invalid casing scheme: null is not allowed");
    }
    UInt32 localUInt32 = new UInt32();
    localUInt32.set(paramCasingScheme.getValue());
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_OVERRIDE_CASING_SCHEME.getValue(), new Pointer(localUInt32));
  }
  
  public final void setSpellingDistortion(short paramShort)
    throws IllegalStateException, IllegalArgumentException
  {
    // Same 0 to 255 bound as setGlyphDistortion: for example, 128 passes and 300 throws.
    if ((paramShort < 0) || (paramShort > 255)) {
      throw new IllegalArgumentException("invalid distortion: must lie in the 0 ... 255 range");
    }
    UInt8 localUInt8 = new UInt8();
    localUInt8.set(paramShort);
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_SPELLING_DISTORTION.getValue(), new Pointer(localUInt8));
  }
  
  public final void setTextCandidateListSize(int paramInt)
    throws IllegalStateException, IllegalArgumentException
  {
    // Same 1 to 20 bound as the character list size.
    if (paramInt < 1) {
      throw new IllegalArgumentException("invalid size: must be >= 1");
    }
    if (paramInt > 20) {
      throw new IllegalArgumentException("invalid size: must be <= 20");
    }
    UInt32 localUInt32 = new UInt32();
    localUInt32.set(paramInt);
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_TEXT_CANDIDATE_LIST_SIZE.getValue(), new Pointer(localUInt32));
  }
  
  public final void setWordCandidateListSize(int paramInt)
    throws IllegalStateException, IllegalArgumentException
  {
    // Same 1 to 20 bound; the checks run before the buffer is built, so a rejected size never
    // reaches the native object.
    if (paramInt < 1) {
      throw new IllegalArgumentException("invalid size: must be >= 1");
    }
    if (paramInt > 20) {
      throw new IllegalArgumentException("invalid size: must be <= 20");
    }
    UInt32 localUInt32 = new UInt32();
    localUInt32.set(paramInt);
    Library.setProperty(getEngine().getNativeReference(), getNativeReference(), VO_RECOGNIZER_PROP.VO_WORD_CANDIDATE_LIST_SIZE.getValue(), new Pointer(localUInt32));
  }
}
