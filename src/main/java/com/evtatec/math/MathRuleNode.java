package com.evtatec.math;

import com.evtatec.engine.Engine;
import com.evtatec.internal.math.VO_MATH_I;

/** A grammar rule (named by {@link #getName()}) applied to child nodes. */
public class MathRuleNode extends MathNode
{
  MathRuleNode(Engine engine, long reference)
  {
    super(engine, reference);
  }

  public final int getChildCount()
  {
    return iMathNodeInvoker.getCount(this, VO_MATH_I.VO_IMathRuleNode);
  }

  public final MathNode getChildAt(int index)
  {
    return (MathNode) iMathNodeInvoker.getAt(this, VO_MATH_I.VO_IMathRuleNode, index);
  }
}
