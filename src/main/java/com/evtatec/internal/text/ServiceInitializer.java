/*
 * Registers the text module's engine object classes and exception classes with the engine's
 * factories, keyed by integer codes taken from VO_TEXT_T and VO_TEXT_ERR. All the work happens in
 * the static initializer, which the JVM runs once, on the class's first active use, such as a call
 * to initialize(). Each class is looked up by its fully qualified name through classForName,
 * cached in a static field, and then passed to EngineObjectFactory.register or
 * ExceptionFactory.register. If a name cannot be found, the whole initializer stops with
 * NoClassDefFoundError and every later registration is skipped.
 */
package com.evtatec.internal.text;

import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.ExceptionFactory;

public final class ServiceInitializer
{

  // Cached class objects, filled lazily while registering with the engine factories
  static Class handwritingContextClass;
  static Class recognizerClass;
  static Class structuredInputRecognizerClass;
  static Class digitalTextMatcherClass;
  static Class resourceClass;
  static Class alphabetKnowledgeClass;
  static Class cursiveAlphabetKnowledgeClass;
  static Class handPrintedAlphabetKnowledgeClass;
  static Class isolatedAlphabetKnowledgeClass;
  static Class linguisticKnowledgeClass;
  static Class vocabularyClass;
  static Class lexicalUnitClass;
  static Class lexiconClass;
  static Class grammarClass;
  static Class subsetKnowledgeClass;
  static Class archiveClass;
  static Class wordIteratorClass;
  static Class recognitionResultClass;
  static Class candidateIteratorClass;
  static Class segmentIteratorClass;
  static Class digitalInkTaggerClass;
  static Class tagListClass;
  static Class tagIteratorClass;
  /**
   * The fields from here on hold exception classes, which go to ExceptionFactory under VO_TEXT_ERR
   * codes rather than to EngineObjectFactory under VO_TEXT_T codes.
   */
  static Class missingAlphabetKnowledgeExceptionClass;
  static Class missingSourceExceptionClass;
  static Class charStrokeLimitExceededExceptionClass;
  static Class regexSubExpImbalanceExceptionClass;
  static Class regexUnmatchedOpenSetExceptionClass;
  static Class regexUnmatchedOpenRefExceptionClass;
  static Class regexTrailingEscapeExceptionClass;
  static Class regexInvalidCharacterExceptionClass;
  static Class regexInvalidReferenceExceptionClass;
  static Class regexUnmatchedCloseSetExceptionClass;
  static Class regexUnmatchedCloseRefExceptionClass;
  static Class regexUnescapedOperatorExceptionClass;
  static Class inputLimitExceededExceptionClass;

  /**
   * The class holds only static state and code, and the private constructor keeps it from being
   * instantiated.
   */
  private ServiceInitializer()
  {
  }

  /**
   * When this block runs, every cache field still holds its default null, so each ternary below
   * takes the classForName branch, stores the loaded Class and passes that same object to
   * register.
   */
  static
  {
    // For example, the code from VO_TEXT_T.VO_HandwritingContext.getValue() is paired with the
    // class named com.evtatec.text.HandwritingContext, and handwritingContextClass keeps the
    // loaded Class after the call.
    EngineObjectFactory.register(VO_TEXT_T.VO_HandwritingContext.getValue(), handwritingContextClass == null ? (handwritingContextClass = classForName("com.evtatec.text.HandwritingContext")) : handwritingContextClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_Recognizer.getValue(), recognizerClass == null ? (recognizerClass = classForName("com.evtatec.text.Recognizer")) : recognizerClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_StructuredInputRecognizer.getValue(), structuredInputRecognizerClass == null ? (structuredInputRecognizerClass = classForName("com.evtatec.text.StructuredInputRecognizer")) : structuredInputRecognizerClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_DigitalTextMatcher.getValue(), digitalTextMatcherClass == null ? (digitalTextMatcherClass = classForName("com.evtatec.text.DigitalTextMatcher")) : digitalTextMatcherClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_Resource.getValue(), resourceClass == null ? (resourceClass = classForName("com.evtatec.text.Resource")) : resourceClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_AlphabetKnowledge.getValue(), alphabetKnowledgeClass == null ? (alphabetKnowledgeClass = classForName("com.evtatec.text.AlphabetKnowledge")) : alphabetKnowledgeClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_CursiveAlphabetKnowledge.getValue(), cursiveAlphabetKnowledgeClass == null ? (cursiveAlphabetKnowledgeClass = classForName("com.evtatec.text.CursiveAlphabetKnowledge")) : cursiveAlphabetKnowledgeClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_HandPrintedAlphabetKnowledge.getValue(), handPrintedAlphabetKnowledgeClass == null ? (handPrintedAlphabetKnowledgeClass = classForName("com.evtatec.text.HandPrintedAlphabetKnowledge")) : handPrintedAlphabetKnowledgeClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_IsolatedAlphabetKnowledge.getValue(), isolatedAlphabetKnowledgeClass == null ? (isolatedAlphabetKnowledgeClass = classForName("com.evtatec.text.IsolatedAlphabetKnowledge")) : isolatedAlphabetKnowledgeClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_LinguisticKnowledge.getValue(), linguisticKnowledgeClass == null ? (linguisticKnowledgeClass = classForName("com.evtatec.text.LinguisticKnowledge")) : linguisticKnowledgeClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_Vocabulary.getValue(), vocabularyClass == null ? (vocabularyClass = classForName("com.evtatec.text.Vocabulary")) : vocabularyClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_LexicalUnit.getValue(), lexicalUnitClass == null ? (lexicalUnitClass = classForName("com.evtatec.text.LexicalUnit")) : lexicalUnitClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_Lexicon.getValue(), lexiconClass == null ? (lexiconClass = classForName("com.evtatec.text.Lexicon")) : lexiconClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_Grammar.getValue(), grammarClass == null ? (grammarClass = classForName("com.evtatec.text.Grammar")) : grammarClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_SubsetKnowledge.getValue(), subsetKnowledgeClass == null ? (subsetKnowledgeClass = classForName("com.evtatec.text.SubsetKnowledge")) : subsetKnowledgeClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_Archive.getValue(), archiveClass == null ? (archiveClass = classForName("com.evtatec.text.Archive")) : archiveClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_WordIterator.getValue(), wordIteratorClass == null ? (wordIteratorClass = classForName("com.evtatec.text.WordIterator")) : wordIteratorClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_RecognitionResult.getValue(), recognitionResultClass == null ? (recognitionResultClass = classForName("com.evtatec.text.RecognitionResult")) : recognitionResultClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_CandidateIterator.getValue(), candidateIteratorClass == null ? (candidateIteratorClass = classForName("com.evtatec.text.CandidateIterator")) : candidateIteratorClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_SegmentIterator.getValue(), segmentIteratorClass == null ? (segmentIteratorClass = classForName("com.evtatec.text.SegmentIterator")) : segmentIteratorClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_DigitalInkTagger.getValue(), digitalInkTaggerClass == null ? (digitalInkTaggerClass = classForName("com.evtatec.text.DigitalInkTagger")) : digitalInkTaggerClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_TagList.getValue(), tagListClass == null ? (tagListClass = classForName("com.evtatec.text.TagList")) : tagListClass);
    EngineObjectFactory.register(VO_TEXT_T.VO_TagIterator.getValue(), tagIteratorClass == null ? (tagIteratorClass = classForName("com.evtatec.text.TagIterator")) : tagIteratorClass);
    // From here the codes come from VO_TEXT_ERR and the target is ExceptionFactory, so each object
    // class above is registered before the first exception class.
    ExceptionFactory.register(VO_TEXT_ERR.VO_MISSING_ALPHABET_KNOWLEDGE.getValue(), missingAlphabetKnowledgeExceptionClass == null ? (missingAlphabetKnowledgeExceptionClass = classForName("com.evtatec.text.MissingAlphabetKnowledgeException")) : missingAlphabetKnowledgeExceptionClass);
    ExceptionFactory.register(VO_TEXT_ERR.VO_MISSING_SOURCE.getValue(), missingSourceExceptionClass == null ? (missingSourceExceptionClass = classForName("com.evtatec.text.MissingSourceException")) : missingSourceExceptionClass);
    ExceptionFactory.register(VO_TEXT_ERR.VO_CHAR_STROKE_LIMIT_EXCEEDED.getValue(), charStrokeLimitExceededExceptionClass == null ? (charStrokeLimitExceededExceptionClass = classForName("com.evtatec.text.CharStrokeLimitExceededException")) : charStrokeLimitExceededExceptionClass);
    ExceptionFactory.register(VO_TEXT_ERR.VO_REGEX_SUBEXP_IMBALANCE.getValue(), regexSubExpImbalanceExceptionClass == null ? (regexSubExpImbalanceExceptionClass = classForName("com.evtatec.text.RegexSubExpImbalanceException")) : regexSubExpImbalanceExceptionClass);
    ExceptionFactory.register(VO_TEXT_ERR.VO_REGEX_UNMATCHED_OPEN_SET.getValue(), regexUnmatchedOpenSetExceptionClass == null ? (regexUnmatchedOpenSetExceptionClass = classForName("com.evtatec.text.RegexUnmatchedOpenSetException")) : regexUnmatchedOpenSetExceptionClass);
    ExceptionFactory.register(VO_TEXT_ERR.VO_REGEX_UNMATCHED_OPEN_REF.getValue(), regexUnmatchedOpenRefExceptionClass == null ? (regexUnmatchedOpenRefExceptionClass = classForName("com.evtatec.text.RegexUnmatchedOpenRefException")) : regexUnmatchedOpenRefExceptionClass);
    ExceptionFactory.register(VO_TEXT_ERR.VO_REGEX_TRAILING_ESCAPE.getValue(), regexTrailingEscapeExceptionClass == null ? (regexTrailingEscapeExceptionClass = classForName("com.evtatec.text.RegexTrailingEscapeException")) : regexTrailingEscapeExceptionClass);
    ExceptionFactory.register(VO_TEXT_ERR.VO_REGEX_INVALID_CHARACTER.getValue(), regexInvalidCharacterExceptionClass == null ? (regexInvalidCharacterExceptionClass = classForName("com.evtatec.text.RegexInvalidCharacterException")) : regexInvalidCharacterExceptionClass);
    ExceptionFactory.register(VO_TEXT_ERR.VO_REGEX_INVALID_REFERENCE.getValue(), regexInvalidReferenceExceptionClass == null ? (regexInvalidReferenceExceptionClass = classForName("com.evtatec.text.RegexInvalidReferenceException")) : regexInvalidReferenceExceptionClass);
    ExceptionFactory.register(VO_TEXT_ERR.VO_REGEX_UNMATCHED_CLOSE_SET.getValue(), regexUnmatchedCloseSetExceptionClass == null ? (regexUnmatchedCloseSetExceptionClass = classForName("com.evtatec.text.RegexUnmatchedCloseSetException")) : regexUnmatchedCloseSetExceptionClass);
    ExceptionFactory.register(VO_TEXT_ERR.VO_REGEX_UNMATCHED_CLOSE_REF.getValue(), regexUnmatchedCloseRefExceptionClass == null ? (regexUnmatchedCloseRefExceptionClass = classForName("com.evtatec.text.RegexUnmatchedCloseRefException")) : regexUnmatchedCloseRefExceptionClass);
    ExceptionFactory.register(VO_TEXT_ERR.VO_REGEX_UNESCAPED_OPERATOR.getValue(), regexUnescapedOperatorExceptionClass == null ? (regexUnescapedOperatorExceptionClass = classForName("com.evtatec.text.RegexUnescapedOperatorException")) : regexUnescapedOperatorExceptionClass);
    // If any earlier line threw, this line never runs, because class initialization stops at the
    // first error.
    ExceptionFactory.register(VO_TEXT_ERR.VO_INPUT_LIMIT_EXCEEDED.getValue(), inputLimitExceededExceptionClass == null ? (inputLimitExceededExceptionClass = classForName("com.evtatec.text.InputLimitExceededException")) : inputLimitExceededExceptionClass);
  }

  /**
   * The body is empty, but a call counts as an active use that forces the static block to run;
   * later calls do nothing more because a class is initialized only once.
   */
  public static final void initialize()
  {
  }

  /**
   * Returns the Class for a fully qualified name and turns a failed lookup into an unchecked
   * error, which can be thrown from a static initializer.
   */
  static Class classForName(String s)
  {
    Class<?> class1;
    try
    {
      // Class.forName resolves through the class loader of ServiceInitializer and also initializes
      // the named class, so that class's static code runs before it is registered.
      class1 = Class.forName(s);
    }
    catch(ClassNotFoundException e)
    {
      // NoClassDefFoundError has no constructor that takes a cause, so initCause attaches the
      // original exception, and the cast restores the type that initCause returns as Throwable.
      // Because it is an Error, it leaves the static block without being wrapped and marks this
      // class as failed, so later uses also throw NoClassDefFoundError.
      throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
    }
    return class1;
  }
}
