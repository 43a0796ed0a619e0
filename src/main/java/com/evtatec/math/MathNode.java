package com.evtatec.math;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.internal.math.IMathNodeInvoker;

/**
 * A node of the parse tree of a recognised mathematical expression. The nodes are
 * made by the math service that recognises the expression, and handed to
 * {@link com.evtatec.edk.java.math.ParseTreeToMathML#format(MathNode)}.
 */
public abstract class MathNode extends EngineObject
{
  static final IMathNodeInvoker iMathNodeInvoker = new IMathNodeInvoker();

  MathNode(Engine engine, long reference)
  {
    super(engine, reference);
  }

  public final String getName()
  {
    return iMathNodeInvoker.getName(this);
  }
}
