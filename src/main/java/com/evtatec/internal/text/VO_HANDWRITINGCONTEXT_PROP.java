/*
 * Declares one handwriting context property whose integer value is the HandwritingContext type
 * code shifted left by 16 bits, which leaves the low 16 bits zero.
 */
package com.evtatec.internal.text;

import com.evtatec.internal.engine.TypeSafeEnum;

public final class VO_HANDWRITINGCONTEXT_PROP extends TypeSafeEnum
{

  private VO_HANDWRITINGCONTEXT_PROP()
  {
  }

  private static final long serialVersionUID = 1L;
  /**
   * The shift moves the type code above the low 16 bits; a type code of 3, for instance, would
   * give 3 << 16 = 196608.
   */
  public static final VO_HANDWRITINGCONTEXT_PROP VO_SPEED_QUALITY_COMPROMISE = new VO_HANDWRITINGCONTEXT_PROP(VO_TEXT_T.VO_HandwritingContext.getValue() << 16);

  private VO_HANDWRITINGCONTEXT_PROP(int i)
  {
    super(i);
  }
}
