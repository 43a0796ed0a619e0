package com.evtatec.math;

import com.evtatec.engine.Engine;
import com.evtatec.internal.math.VO_MATH_I;

/** A cell of a table. */
public final class MathCellNode extends MathRuleNode
{
  MathCellNode(Engine engine, long reference)
  {
    super(engine, reference);
  }

  public MathCellData getData()
  {
    final int[] data = iMathNodeInvoker.getData(this, VO_MATH_I.VO_IMathCellNode, 4);
    return new MathCellData(data[0], data[1], data[2], data[3]);
  }
}
