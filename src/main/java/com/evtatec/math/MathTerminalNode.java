package com.evtatec.math;

import com.evtatec.engine.Charset;
import com.evtatec.engine.Engine;

/** A leaf: the candidate symbols of one piece of ink. */
public abstract class MathTerminalNode extends MathNode
{
  protected MathTerminalNode(Engine engine, long reference)
  {
    super(engine, reference);
  }

  public abstract int getSelectedCandidateIndex();

  public abstract String getCandidateLabelAt(int index);

  public abstract byte[] getCandidateLabelAt(int index, Charset charset);
}
