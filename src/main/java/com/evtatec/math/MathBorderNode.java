package com.evtatec.math;

import com.evtatec.engine.Engine;
import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.internal.math.VO_MATH_I;

/** A border line of a table. */
public final class MathBorderNode extends MathRuleNode
{
  MathBorderNode(Engine engine, long reference)
  {
    super(engine, reference);
  }

  public MathBorderData getData()
  {
    final int[] data = iMathNodeInvoker.getData(this, VO_MATH_I.VO_IMathBorderNode, 4);
    return new MathBorderData((MathBorderType) TypeSafeEnum.valueOf(MathBorderType.class, data[0])[0], data[1], data[2], data[3]);
  }
}
