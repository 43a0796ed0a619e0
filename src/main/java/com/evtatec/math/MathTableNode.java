package com.evtatec.math;

import com.evtatec.engine.Engine;
import com.evtatec.internal.math.VO_MATH_I;

/** A table, whose children are its cells and borders. */
public final class MathTableNode extends MathRuleNode
{
  MathTableNode(Engine engine, long reference)
  {
    super(engine, reference);
  }

  public MathTableData getData()
  {
    final int[] data = iMathNodeInvoker.getData(this, VO_MATH_I.VO_IMathTableNode, 2);
    return new MathTableData(data[0], data[1]);
  }
}
