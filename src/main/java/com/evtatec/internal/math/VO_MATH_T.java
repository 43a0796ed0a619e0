package com.evtatec.internal.math;

import com.evtatec.internal.engine.TypeSafeEnum;

/** Types of the math service: the nodes of a parse tree. */
public final class VO_MATH_T extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;
  public static final VO_MATH_T VO_MathNode = new VO_MATH_T(4000);
  public static final VO_MATH_T VO_MathTerminalNode = new VO_MATH_T();
  public static final VO_MATH_T VO_MathNonTerminalNode = new VO_MATH_T();
  public static final VO_MATH_T VO_MathRuleNode = new VO_MATH_T();
  public static final VO_MATH_T VO_MathTableNode = new VO_MATH_T();
  public static final VO_MATH_T VO_MathCellNode = new VO_MATH_T();
  public static final VO_MATH_T VO_MathBorderNode = new VO_MATH_T();

  private VO_MATH_T()
  {
  }

  private VO_MATH_T(int i)
  {
    super(i);
  }
}
