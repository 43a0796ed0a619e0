package com.evtatec.math;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;

/**
 * A node of the parse tree of a recognised mathematical expression. The nodes are
 * made by the math service that recognises the expression, and handed to
 * {@link com.evtatec.edk.java.math.ParseTreeToMathML#format(MathNode)}.
 */
public abstract class MathNode extends EngineObject
{
  protected MathNode(Engine engine, long reference)
  {
    super(engine, reference);
  }

  public abstract String getName();
}
