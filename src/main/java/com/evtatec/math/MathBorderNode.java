package com.evtatec.math;

import com.evtatec.engine.Engine;

/** A border line of a table. */
public abstract class MathBorderNode extends MathRuleNode
{
  protected MathBorderNode(Engine engine, long reference)
  {
    super(engine, reference);
  }

  public abstract MathBorderData getData();
}
