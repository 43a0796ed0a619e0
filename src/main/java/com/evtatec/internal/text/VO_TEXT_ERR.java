package com.evtatec.internal.text;

import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.internal.engine.VO_ENGINE_ERR;

/** Error codes of the text service, within the categories of VO_ENGINE_ERR. */
public final class VO_TEXT_ERR extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;
  public static final VO_TEXT_ERR VO_MISSING_ALPHABET_KNOWLEDGE = new VO_TEXT_ERR(VO_ENGINE_ERR.VO_INVALID_STATE.getValue() | 0x00100000);
  public static final VO_TEXT_ERR VO_MISSING_SOURCE = new VO_TEXT_ERR();
  public static final VO_TEXT_ERR VO_CHAR_STROKE_LIMIT_EXCEEDED = new VO_TEXT_ERR();
  public static final VO_TEXT_ERR VO_INPUT_LIMIT_EXCEEDED = new VO_TEXT_ERR();
  public static final VO_TEXT_ERR VO_REGEX_INVALID_CHARACTER = new VO_TEXT_ERR(VO_ENGINE_ERR.VO_INVALID_ARGUMENT.getValue() | 0x00100000);
  public static final VO_TEXT_ERR VO_REGEX_INVALID_REFERENCE = new VO_TEXT_ERR();
  public static final VO_TEXT_ERR VO_REGEX_SUBEXP_IMBALANCE = new VO_TEXT_ERR();
  public static final VO_TEXT_ERR VO_REGEX_TRAILING_ESCAPE = new VO_TEXT_ERR();
  public static final VO_TEXT_ERR VO_REGEX_UNESCAPED_OPERATOR = new VO_TEXT_ERR();
  public static final VO_TEXT_ERR VO_REGEX_UNMATCHED_CLOSE_REF = new VO_TEXT_ERR();
  public static final VO_TEXT_ERR VO_REGEX_UNMATCHED_CLOSE_SET = new VO_TEXT_ERR();
  public static final VO_TEXT_ERR VO_REGEX_UNMATCHED_OPEN_REF = new VO_TEXT_ERR();
  public static final VO_TEXT_ERR VO_REGEX_UNMATCHED_OPEN_SET = new VO_TEXT_ERR();

  private VO_TEXT_ERR()
  {
  }

  private VO_TEXT_ERR(int i)
  {
    super(i);
  }
}
