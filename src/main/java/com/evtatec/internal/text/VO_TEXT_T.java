package com.evtatec.internal.text;

import com.evtatec.internal.engine.TypeSafeEnum;

/** Types of the text service; values only need to be distinct from the other services' ones. */
public final class VO_TEXT_T extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;
  public static final VO_TEXT_T VO_HandwritingContext = new VO_TEXT_T(2000);
  public static final VO_TEXT_T VO_Recognizer = new VO_TEXT_T();
  public static final VO_TEXT_T VO_StructuredInputRecognizer = new VO_TEXT_T();
  public static final VO_TEXT_T VO_TextRecognizer = new VO_TEXT_T();
  public static final VO_TEXT_T VO_DigitalTextMatcher = new VO_TEXT_T();
  public static final VO_TEXT_T VO_Resource = new VO_TEXT_T();
  public static final VO_TEXT_T VO_AlphabetKnowledge = new VO_TEXT_T();
  public static final VO_TEXT_T VO_CursiveAlphabetKnowledge = new VO_TEXT_T();
  public static final VO_TEXT_T VO_HandPrintedAlphabetKnowledge = new VO_TEXT_T();
  public static final VO_TEXT_T VO_IsolatedAlphabetKnowledge = new VO_TEXT_T();
  public static final VO_TEXT_T VO_LinguisticKnowledge = new VO_TEXT_T();
  public static final VO_TEXT_T VO_Vocabulary = new VO_TEXT_T();
  public static final VO_TEXT_T VO_LexicalUnit = new VO_TEXT_T();
  public static final VO_TEXT_T VO_Lexicon = new VO_TEXT_T();
  public static final VO_TEXT_T VO_Grammar = new VO_TEXT_T();
  public static final VO_TEXT_T VO_SubsetKnowledge = new VO_TEXT_T();
  public static final VO_TEXT_T VO_Archive = new VO_TEXT_T();
  public static final VO_TEXT_T VO_WordIterator = new VO_TEXT_T();
  public static final VO_TEXT_T VO_RecognitionResult = new VO_TEXT_T();
  public static final VO_TEXT_T VO_CandidateIterator = new VO_TEXT_T();
  public static final VO_TEXT_T VO_SegmentIterator = new VO_TEXT_T();
  public static final VO_TEXT_T VO_DigitalInkTagger = new VO_TEXT_T();
  public static final VO_TEXT_T VO_TagList = new VO_TEXT_T();
  public static final VO_TEXT_T VO_TagIterator = new VO_TEXT_T();

  private VO_TEXT_T()
  {
  }

  private VO_TEXT_T(int i)
  {
    super(i);
  }
}
