package com.evtatec.math;

import com.evtatec.engine.Engine;

/** A table, whose children are its cells and borders. */
public abstract class MathTableNode extends MathRuleNode
{
  protected MathTableNode(Engine engine, long reference)
  {
    super(engine, reference);
  }

  public abstract MathTableData getData();
}
