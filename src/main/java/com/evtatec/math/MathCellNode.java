package com.evtatec.math;

import com.evtatec.engine.Engine;

/** A cell of a table. */
public abstract class MathCellNode extends MathRuleNode
{
  protected MathCellNode(Engine engine, long reference)
  {
    super(engine, reference);
  }

  public abstract MathCellData getData();
}
