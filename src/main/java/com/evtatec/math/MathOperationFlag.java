package com.evtatec.math;

import com.evtatec.internal.engine.TypeSafeEnum;

/** Layouts of a columnar division. */
public final class MathOperationFlag extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;

  public static final MathOperationFlag DIVISION_ENGLISH = new MathOperationFlag();
  public static final MathOperationFlag DIVISION_FRENCH = new MathOperationFlag();
  public static final MathOperationFlag DIVISION_DUTCH = new MathOperationFlag();
  public static final MathOperationFlag DIVISION_INDIAN = new MathOperationFlag();
  public static final MathOperationFlag DIVISION_GERMAN = new MathOperationFlag();

  private MathOperationFlag()
  {
  }
}
