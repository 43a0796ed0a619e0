/*
 * Defines two handwriting context constants, a limit and a count, through the no-argument
 * constructor, so unlike VO_HANDWRITINGCONTEXT_PROP they pass no explicit value to TypeSafeEnum.
 */
package com.evtatec.internal.text;

import com.evtatec.internal.engine.TypeSafeEnum;

public final class VO_HANDWRITINGCONTEXT_TPROP extends TypeSafeEnum
{

  private VO_HANDWRITINGCONTEXT_TPROP()
  {
  }

  private static final long serialVersionUID = 1L;
  public static final VO_HANDWRITINGCONTEXT_TPROP VO_USER_HWCTX_LIMIT = new VO_HANDWRITINGCONTEXT_TPROP();
  public static final VO_HANDWRITINGCONTEXT_TPROP VO_USER_HWCTX_COUNT = new VO_HANDWRITINGCONTEXT_TPROP();

}
