package com.evtatec.math;

import com.evtatec.engine.Engine;

/** A grammar rule (named by {@link #getName()}) applied to child nodes. */
public abstract class MathRuleNode extends MathNode
{
  protected MathRuleNode(Engine engine, long reference)
  {
    super(engine, reference);
  }

  public abstract int getChildCount();

  public abstract MathNode getChildAt(int index);
}
