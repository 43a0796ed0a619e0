package com.evtatec.math;

import com.evtatec.internal.engine.TypeSafeEnum;

public final class MathBorderType extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;

  public static final MathBorderType HORIZONTAL = new MathBorderType();
  public static final MathBorderType VERTICAL = new MathBorderType();

  private MathBorderType()
  {
  }
}
