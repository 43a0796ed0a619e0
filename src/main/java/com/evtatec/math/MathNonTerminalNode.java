package com.evtatec.math;

import com.evtatec.engine.Engine;
import com.evtatec.internal.math.VO_MATH_I;

/** A choice between candidate sub-trees. */
public final class MathNonTerminalNode extends MathNode
{
  MathNonTerminalNode(Engine engine, long reference)
  {
    super(engine, reference);
  }

  public int getSelectedCandidateIndex()
  {
    return iMathNodeInvoker.getCount(this, VO_MATH_I.VO_IMathNonTerminalNode);
  }

  public MathNode getCandidateAt(int index)
  {
    return (MathNode) iMathNodeInvoker.getAt(this, VO_MATH_I.VO_IMathNonTerminalNode, index);
  }
}
