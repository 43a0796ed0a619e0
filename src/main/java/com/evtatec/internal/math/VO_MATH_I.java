package com.evtatec.internal.math;

import com.evtatec.internal.engine.TypeSafeEnum;

/** Interfaces of the math service. */
public final class VO_MATH_I extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;
  public static final VO_MATH_I VO_IMathNode = new VO_MATH_I(4100);
  public static final VO_MATH_I VO_IMathTerminalNode = new VO_MATH_I();
  public static final VO_MATH_I VO_IMathNonTerminalNode = new VO_MATH_I();
  public static final VO_MATH_I VO_IMathRuleNode = new VO_MATH_I();
  public static final VO_MATH_I VO_IMathTableNode = new VO_MATH_I();
  public static final VO_MATH_I VO_IMathCellNode = new VO_MATH_I();
  public static final VO_MATH_I VO_IMathBorderNode = new VO_MATH_I();

  private VO_MATH_I()
  {
  }

  private VO_MATH_I(int i)
  {
    super(i);
  }
}
