package com.evtatec.math;

import com.evtatec.engine.Engine;

/** A choice between candidate sub-trees. */
public abstract class MathNonTerminalNode extends MathNode
{
  protected MathNonTerminalNode(Engine engine, long reference)
  {
    super(engine, reference);
  }

  public abstract int getSelectedCandidateIndex();

  public abstract MathNode getCandidateAt(int index);
}
