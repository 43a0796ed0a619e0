package com.evtatec.math;

import com.evtatec.engine.Charset;
import com.evtatec.engine.Engine;
import com.evtatec.internal.math.VO_MATH_I;

/** A leaf: the candidate symbols of one piece of ink. */
public final class MathTerminalNode extends MathNode
{
  MathTerminalNode(Engine engine, long reference)
  {
    super(engine, reference);
  }

  public int getSelectedCandidateIndex()
  {
    return iMathNodeInvoker.getCount(this, VO_MATH_I.VO_IMathTerminalNode);
  }

  public String getCandidateLabelAt(int index)
  {
    return iMathNodeInvoker.getCandidateLabelAt(this, index);
  }

  public byte[] getCandidateLabelAt(int index, Charset charset)
  {
    return iMathNodeInvoker.getCandidateLabelAt(this, index, charset);
  }
}
