/*
 * Declares two lexicon property constants: VO_WORD_COUNT gets an explicit value, the Lexicon type
 * code shifted left by 16 bits, while VO_MAX_WORD_LENGTH uses the no-argument constructor.
 */
package com.evtatec.internal.text;

import com.evtatec.internal.engine.TypeSafeEnum;

public final class VO_LEX_PROP extends TypeSafeEnum
{

  private VO_LEX_PROP()
  {
  }

  private static final long serialVersionUID = 1L;
  /**
   * This constant is initialized before VO_MAX_WORD_LENGTH, because static fields are set in
   * declaration order.
   */
  public static final VO_LEX_PROP VO_WORD_COUNT = new VO_LEX_PROP(VO_TEXT_T.VO_Lexicon.getValue() << 16);
  public static final VO_LEX_PROP VO_MAX_WORD_LENGTH = new VO_LEX_PROP();

  private VO_LEX_PROP(int i)
  {
    super(i);
  }
}
