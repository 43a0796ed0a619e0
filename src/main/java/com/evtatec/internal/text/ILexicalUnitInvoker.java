/*
 * Forwards three native operations on a lexical unit: defining a named regular expression,
 * defining the main regular expression, and importing a `Vocabulary` under a name. Each comes in a
 * `byte[]`-plus-`Charset` form and a `String` form. Every method validates its arguments in Java
 * first, including a weight that must be finite and within -1.0 to 1.0. It then resolves the
 * engine, target and interface handles, fills the parameter block for that operation and invokes
 * its function slot. The `byte[]` forms pass the caller's bytes with the charset handle, while the
 * `String` forms send UTF-8 bytes. A false native result is handed to `Library.getError`.
 */
package com.evtatec.internal.text;

import com.evtatec.engine.Charset;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.ModificationAccessDeniedException;
import com.evtatec.internal.engine.Int8;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.voString;
import com.evtatec.text.RegexInvalidCharacterException;
import com.evtatec.text.RegexInvalidReferenceException;
import com.evtatec.text.RegexSubExpImbalanceException;
import com.evtatec.text.RegexTrailingEscapeException;
import com.evtatec.text.RegexUnmatchedOpenRefException;
import com.evtatec.text.RegexUnmatchedOpenSetException;
import com.evtatec.text.Vocabulary;

import java.io.UnsupportedEncodingException;

public final class ILexicalUnitInvoker
{
   /**
    * Function slot indices within the interface identified by `IFACE`; each method passes one of
    * these to `Library.invokeBooleanInterfaceFunction`.
    */
   private static final int DEFINE_REGEX = 0;
   private static final int DEFINE_MAIN_REGEX = 1;
   private static final int IMPORT_VOCABULARY = 2;
   /**
    * Interface identifier, resolved once at class load and used to look up the interface on the
    * target for every call.
    */
   private static final int IFACE;

   static
   {
      IFACE = VO_TEXT_I.VO_ILexicalUnit.getValue();
   }

   /**
    * Sets the target's main regular expression from bytes in the given charset; unlike
    * `defineRegex`, it takes no name.
    */
   public final void defineMainRegex(EngineObject target, Charset charset, byte[] regex, float weight)
      throws IllegalStateException, NullPointerException, IllegalArgumentException,
         RegexInvalidCharacterException, RegexSubExpImbalanceException, RegexUnmatchedOpenSetException,
         RegexUnmatchedOpenRefException, RegexTrailingEscapeException, RegexInvalidReferenceException,
         ModificationAccessDeniedException, InvalidOperationException
   {
      if (target == null)
      {
         throw new NullPointerException("invalid target: null is not allowed");
      }
      if (charset == null)
      {
         throw new NullPointerException("invaid charset: null is not allowed");
      }
      if (regex == null)
      {
         throw new NullPointerException("invalid regular expression: null is not allowed");
      }
      if (regex.length == 0)
      {
         throw new IllegalArgumentException("invalid regular expression: empty string is not allowed");
      }
      // NaN has to be rejected on its own, because every comparison with NaN is false, so it would
      // pass the range test below.
      if (Float.isNaN(weight))
      {
         throw new IllegalArgumentException("invalid frequency: NaN is not allowed");
      }
      if (Float.isInfinite(weight))
      {
         throw new IllegalArgumentException("invalid frequency: infinitely large magnitude is not allowed");
      }
      // Both ends are inclusive: -1.0f and 1.0f pass, while 1.01f or -1.5f throw. The value is
      // then sent unchanged as the frequency field.
      if (weight < -1.0f || weight > 1.0f)
      {
         throw new IllegalArgumentException("invalid frequency: must lie in the -1.0f ... 1.0f range");
      }
      // The target and charset are checked together before any native handle is read from them.
      Library.checkEngine(target, charset);
      long engineNativeReference = target.getEngine().getNativeReference();
      long targetNativeReference = target.getNativeReference();
      long charsetNativeReference = charset.getNativeReference();
      long iface = Library.getInterface(engineNativeReference, targetNativeReference, IFACE);
      DefineMainRegexParameters parameters = new DefineMainRegexParameters();
      parameters.engine.set(engineNativeReference);
      parameters.target.set(targetNativeReference);
      parameters.charset.set(charsetNativeReference);
      voString voString = new voString();
      // The pattern bytes are passed as given, in the caller's charset; `byteCount` is the array
      // length, e.g. 7 for a 7-byte pattern.
      voString.bytes.set(Int8.newArray(regex)[0]);
      voString.byteCount.set(regex.length);
      parameters.regex.set(voString);
      parameters.frequency.set(weight);
      // A false result is handed to `Library.getError` with the engine handle; on either path
      // nothing is returned to the caller.
      boolean resultCode = Library.invokeBooleanInterfaceFunction(engineNativeReference, iface, DEFINE_MAIN_REGEX, parameters);
      if (!resultCode)
      {
         Library.getError(engineNativeReference);
      }
   }

   /**
    * `String` form of `defineMainRegex`: it runs the same checks, but the pattern is sent as UTF-8
    * and no charset handle is set in the block.
    */
   public final void defineMainRegex(EngineObject target, String regex, float weight)
      throws IllegalStateException, NullPointerException, IllegalArgumentException,
         RegexInvalidCharacterException, RegexSubExpImbalanceException, RegexUnmatchedOpenSetException,
         RegexUnmatchedOpenRefException, RegexTrailingEscapeException, RegexInvalidReferenceException,
         ModificationAccessDeniedException, InvalidOperationException
   {
      if (target == null)
      {
         throw new NullPointerException("invalid target: null is not allowed");
      }
      if (regex == null)
      {
         throw new NullPointerException("invalid regular expression: null is not allowed");
      }
      // The empty check counts chars, and any non-empty `String` encodes to at least one UTF-8
      // byte.
      if (regex.length() == 0)
      {
         throw new IllegalArgumentException("invalid regular expression: empty string is not allowed");
      }
      if (Float.isNaN(weight))
      {
         throw new IllegalArgumentException("invalid frequency: NaN is not allowed");
      }
      if (Float.isInfinite(weight))
      {
         throw new IllegalArgumentException("invalid frequency: infinitely large magnitude is not allowed");
      }
      if (weight < -1.0f || weight > 1.0f)
      {
         throw new IllegalArgumentException("invalid frequency: must lie in the -1.0f ... 1.0f range");
      }
      // This form has no `Charset` argument, so no `Library.checkEngine` call is made before the
      // handles are read.
      long engineNativeReference = target.getEngine().getNativeReference();
      long targetNativeReference = target.getNativeReference();
      long iface = Library.getInterface(engineNativeReference, targetNativeReference, IFACE);
      DefineMainRegexParameters parameters = new DefineMainRegexParameters();
      parameters.engine.set(engineNativeReference);
      parameters.target.set(targetNativeReference);
      voString voString = new voString();
      try
      {
         // `byteCount` comes from the encoded array, not the char count: a pattern like \d+é is 4
         // chars but 5 UTF-8 bytes.
         byte[] bytes = regex.getBytes("UTF-8");
         voString.bytes.set(Int8.newArray(bytes)[0]);
         voString.byteCount.set(bytes.length);
      }
      catch (UnsupportedEncodingException e)
      {
         // UTF-8 is a charset every Java platform must support, so this branch is not expected to
         // run.
         throw new AssertionError("i hate Java checked exceptions !");
      }
      parameters.regex.set(voString);
      parameters.frequency.set(weight);
      boolean resultCode = Library.invokeBooleanInterfaceFunction(engineNativeReference, iface, DEFINE_MAIN_REGEX, parameters);
      if (!resultCode)
      {
         Library.getError(engineNativeReference);
      }
   }

   /**
    * Defines a named regular expression on the target from bytes in the given charset, weighted
    * the same way as the main expression.
    */
   public final void defineRegex(EngineObject target, Charset charset, byte[] name, byte[] regex, float weight)
      throws IllegalStateException, NullPointerException, IllegalArgumentException,
         RegexInvalidCharacterException, RegexSubExpImbalanceException, RegexUnmatchedOpenSetException,
         RegexUnmatchedOpenRefException, RegexTrailingEscapeException, RegexInvalidReferenceException,
         ModificationAccessDeniedException, InvalidOperationException
   {
      if (target == null)
      {
         throw new NullPointerException("invalid target: null is not allowed");
      }
      if (charset == null)
      {
         throw new NullPointerException("invalid charset: null is not allowed");
      }
      if (name == null)
      {
         throw new NullPointerException("invalid name: null is not allowed");
      }
      // Name and regex are validated separately, name first, so the exception message says which
      // of the two is missing or empty.
      if (name.length == 0)
      {
         throw new IllegalArgumentException("invalid name: empty string is not allowed");
      }
      if (regex == null)
      {
         throw new NullPointerException("invalid regular expression: null is not allowed");
      }
      if (regex.length == 0)
      {
         throw new IllegalArgumentException("invalid regular expression: empty string is not allowed");
      }
      if (Float.isNaN(weight))
      {
         throw new IllegalArgumentException("invalid frequency: NaN is not allowed");
      }
      if (Float.isInfinite(weight))
      {
         throw new IllegalArgumentException("invalid frequency: infinitely large magnitude is not allowed");
      }
      if (weight < -1.0f || weight > 1.0f)
      {
         throw new IllegalArgumentException("invalid frequency: must lie in the -1.0f ... 1.0f range");
      }
      // Only the charset is checked against the target here; the name and regex are plain bytes
      // with no engine of their own.
      Library.checkEngine(target, charset);
      long engineNativeReference = target.getEngine().getNativeReference();
      long targetNativeReference = target.getNativeReference();
      long charsetNativeReference = charset.getNativeReference();
      long iface = Library.getInterface(engineNativeReference, targetNativeReference, IFACE);
      DefineRegexParameters parameters = new DefineRegexParameters();
      parameters.engine.set(engineNativeReference);
      parameters.target.set(targetNativeReference);
      parameters.charset.set(charsetNativeReference);
      // Name and regex each get their own `voString`, set into the separate name and regex fields
      // of the block.
      voString name_voString = new voString();
      voString regex_voString = new voString();
      name_voString.bytes.set(Int8.newArray(name)[0]);
      regex_voString.bytes.set(Int8.newArray(regex)[0]);
      name_voString.byteCount.set(name.length);
      regex_voString.byteCount.set(regex.length);
      parameters.name.set(name_voString);
      parameters.regex.set(regex_voString);
      parameters.frequency.set(weight);
      // Slot `DEFINE_REGEX` receives name, pattern and weight in one call; a false result goes to
      // `Library.getError`.
      boolean resultCode = Library.invokeBooleanInterfaceFunction(engineNativeReference, iface, DEFINE_REGEX, parameters);
      if (!resultCode)
      {
         Library.getError(engineNativeReference);
      }
   }

   /**
    * `String` form of `defineRegex`: both strings are encoded as UTF-8 and no charset handle is
    * set in the block.
    */
   public final void defineRegex(EngineObject target, String name, String regex, float weight)
      throws IllegalStateException, NullPointerException, IllegalArgumentException,
         RegexInvalidCharacterException, RegexSubExpImbalanceException, RegexUnmatchedOpenSetException,
         RegexUnmatchedOpenRefException, RegexTrailingEscapeException, RegexInvalidReferenceException,
         ModificationAccessDeniedException, InvalidOperationException
   {
      if (target == null)
      {
         throw new NullPointerException("invalid target: null is not allowed");
      }
      if (name == null)
      {
         throw new NullPointerException("invalid name: null is not allowed");
      }
      if (name.length() == 0)
      {
         throw new IllegalArgumentException("invalid name: empty string is not allowed");
      }
      if (regex == null)
      {
         throw new NullPointerException("invalid regular expression: null is not allowed");
      }
      if (regex.length() == 0)
      {
         throw new IllegalArgumentException("invalid regular expression: empty string is not allowed");
      }
      if (Float.isNaN(weight))
      {
         throw new IllegalArgumentException("invalid frequency: NaN is not allowed");
      }
      if (Float.isInfinite(weight))
      {
         throw new IllegalArgumentException("invalid frequency: infinitely large magnitude is not allowed");
      }
      // With the checks above, a weight of 0.5f is sent as-is, while NaN, infinities and values
      // such as -2.0f throw before any native call is made.
      if (weight < -1.0f || weight > 1.0f)
      {
         throw new IllegalArgumentException("invalid frequency: must lie in the -1.0f ... 1.0f range");
      }
      long engineNativeReference = target.getEngine().getNativeReference();
      long targetNativeReference = target.getNativeReference();
      long iface = Library.getInterface(engineNativeReference, targetNativeReference, IFACE);
      DefineRegexParameters parameters = new DefineRegexParameters();
      parameters.engine.set(engineNativeReference);
      parameters.target.set(targetNativeReference);
      voString name_voString = new voString();
      voString regex_voString = new voString();
      // Both strings are encoded inside one try, name first and then the pattern, each with its
      // own encoded length as `byteCount`.
      try
      {
         byte[] name_bytes = name.getBytes("UTF-8");
         name_voString.bytes.set(Int8.newArray(name_bytes)[0]);
         name_voString.byteCount.set(name_bytes.length);
         byte[] regex_bytes = regex.getBytes("UTF-8");
         regex_voString.bytes.set(Int8.newArray(regex_bytes)[0]);
         regex_voString.byteCount.set(regex_bytes.length);
      }
      catch (UnsupportedEncodingException e)
      {
         throw new AssertionError("i hate Java checked exceptions !");
      }
      parameters.name.set(name_voString);
      parameters.regex.set(regex_voString);
      parameters.frequency.set(weight);
      boolean resultCode = Library.invokeBooleanInterfaceFunction(engineNativeReference, iface, DEFINE_REGEX, parameters);
      if (!resultCode)
      {
         Library.getError(engineNativeReference);
      }
   }

   /**
    * Imports a `Vocabulary` into the target under a name given as bytes in the charset, with the
    * same weight rules as the regex definitions.
    */
   public final void importVocabulary(EngineObject target, Charset charset, byte[] name, Vocabulary vocabulary, float weight)
      throws IllegalStateException, NullPointerException, InvalidObjectException, IllegalArgumentException,
         ModificationAccessDeniedException, InvalidOperationException
   {
      if (target == null)
      {
         throw new NullPointerException("invalid target: null is not allowed");
      }
      if (charset == null)
      {
         throw new NullPointerException("invalid charset: null is not alloxed");
      }
      if (name == null)
      {
         throw new NullPointerException("invalid name: null is not allowed");
      }
      if (name.length == 0)
      {
         throw new IllegalArgumentException("invalid name: empty string is not allowed");
      }
      if (vocabulary == null)
      {
         throw new NullPointerException("invalid vocabulary resource: null is not allowed");
      }
      if (Float.isNaN(weight))
      {
         throw new IllegalArgumentException("invalid frequency: NaN is not allowed");
      }
      if (Float.isInfinite(weight))
      {
         throw new IllegalArgumentException("invalid frequency: infinitely large magnitude is not allowed");
      }
      if (weight < -1.0f || weight > 1.0f)
      {
         throw new IllegalArgumentException("invalid frequency: must lie in the -1.0f ... 1.0f range");
      }
      // The block is created before the engine checks, but nothing is written into it until both
      // checks have passed.
      ImportVocabularyParameters parameters = new ImportVocabularyParameters();
      // The charset and the vocabulary are each checked against the target before their handles
      // are read, as all three handles go into one native call.
      Library.checkEngine(target, charset);
      Library.checkEngine(target, vocabulary);
      long engineNativeReference = target.getEngine().getNativeReference();
      long targetNativeReference = target.getNativeReference();
      long vocabularyNativeReference = vocabulary.getNativeReference();
      long charsetNativeReference = charset.getNativeReference();
      long iface = Library.getInterface(engineNativeReference, targetNativeReference, IFACE);
      parameters.engine.set(engineNativeReference);
      parameters.target.set(targetNativeReference);
      parameters.charset.set(charsetNativeReference);
      // Only the vocabulary's native handle goes into the block.
      parameters.vocabulary.set(vocabularyNativeReference);
      voString voString = new voString();
      // The name bytes are sent in the caller's charset, with `byteCount` equal to the array
      // length.
      voString.bytes.set(Int8.newArray(name)[0]);
      voString.byteCount.set(name.length);
      parameters.name.set(voString);
      parameters.frequency.set(weight);
      // Slot `IMPORT_VOCABULARY` receives name, vocabulary handle and weight together; a false
      // result goes to `Library.getError`.
      boolean resultCode = Library.invokeBooleanInterfaceFunction(engineNativeReference, iface, IMPORT_VOCABULARY, parameters);
      if (!resultCode)
      {
         Library.getError(engineNativeReference);
      }
   }

   /**
    * `String` form of `importVocabulary`: the name is sent as UTF-8, and no charset handle is set
    * in the block.
    */
   public final void importVocabulary(EngineObject target, String name, Vocabulary vocabulary, float weight)
      throws IllegalStateException, NullPointerException, InvalidObjectException, IllegalArgumentException,
         ModificationAccessDeniedException, InvalidOperationException
   {
      if (target == null)
      {
         throw new NullPointerException("invalid target: null is not allowed");
      }
      if (name == null)
      {
         throw new NullPointerException("invalid name: null is not allowed");
      }
      if (name.length() == 0)
      {
         throw new IllegalArgumentException("invalid name: empty string is not allowed");
      }
      if (vocabulary == null)
      {
         throw new NullPointerException("invalid vocabulary resource: null is not allowed");
      }
      if (Float.isNaN(weight))
      {
         throw new IllegalArgumentException("invalid frequency: NaN is not allowed");
      }
      if (Float.isInfinite(weight))
      {
         throw new IllegalArgumentException("invalid frequency: infinitely large magnitude is not allowed");
      }
      if (weight < -1.0f || weight > 1.0f)
      {
         throw new IllegalArgumentException("invalid frequency: must lie in the -1.0f ... 1.0f range");
      }
      // Only the vocabulary is checked against the target here, as this form takes no `Charset`.
      Library.checkEngine(target, vocabulary);
      long engineNativeReference = target.getEngine().getNativeReference();
      long targetNativeReference = target.getNativeReference();
      long vocabularyNativeReference = vocabulary.getNativeReference();
      long iface = Library.getInterface(engineNativeReference, targetNativeReference, IFACE);
      ImportVocabularyParameters parameters = new ImportVocabularyParameters();
      parameters.engine.set(engineNativeReference);
      parameters.target.set(targetNativeReference);
      parameters.vocabulary.set(vocabularyNativeReference);
      voString voString = new voString();
      try
      {
         // The name is sent as UTF-8 bytes: "Größe" is 5 chars but 7 bytes, so `byteCount` is 7.
         byte[] bytes = name.getBytes("UTF-8");
         voString.bytes.set(Int8.newArray(bytes)[0]);
         voString.byteCount.set(bytes.length);
      }
      catch (UnsupportedEncodingException e)
      {
         // UTF-8 is a charset every Java platform must support, so this branch is not expected to
         // run.
         throw new AssertionError("i hate Java checked exceptions !");
      }
      parameters.name.set(voString);
      parameters.frequency.set(weight);
      boolean resultCode = Library.invokeBooleanInterfaceFunction(engineNativeReference, iface, IMPORT_VOCABULARY, parameters);
      if (!resultCode)
      {
         Library.getError(engineNativeReference);
      }
   }

   /**
    * Argument block for `IMPORT_VOCABULARY`. It holds the engine, target and charset handles, the
    * name string, the vocabulary handle and the weight stored as frequency.
    */
   private static final class ImportVocabularyParameters extends ParameterList
   {
      final OpaquePointer engine;
      final OpaquePointer target;
      final OpaquePointer charset;
      final Pointer name;
      final OpaquePointer vocabulary;
      final Float32 frequency;

      ImportVocabularyParameters()
      {
         engine = new OpaquePointer();
         target = new OpaquePointer();
         charset = new OpaquePointer();
         name = new Pointer();
         vocabulary = new OpaquePointer();
         frequency = new Float32();
      }
   }

   /**
    * Argument block for `DEFINE_MAIN_REGEX`: the same handles and weight as the define-regex
    * block, but with a single regex string and no name.
    */
   private static final class DefineMainRegexParameters extends ParameterList
   {
      final OpaquePointer engine;
      final OpaquePointer target;
      final OpaquePointer charset;
      final Pointer regex;
      final Float32 frequency;

      DefineMainRegexParameters()
      {
         engine = new OpaquePointer();
         target = new OpaquePointer();
         charset = new OpaquePointer();
         regex = new Pointer();
         frequency = new Float32();
      }
   }

   /**
    * Argument block for `DEFINE_REGEX`, carrying separate name and regex strings plus the weight
    * as frequency.
    */
   private static final class DefineRegexParameters extends ParameterList
   {
      final OpaquePointer engine;
      final OpaquePointer target;
      final OpaquePointer charset;
      final Pointer name;
      final Pointer regex;
      final Float32 frequency;

      DefineRegexParameters()
      {
         engine = new OpaquePointer();
         target = new OpaquePointer();
         charset = new OpaquePointer();
         name = new Pointer();
         regex = new Pointer();
         frequency = new Float32();
      }
   }
}
