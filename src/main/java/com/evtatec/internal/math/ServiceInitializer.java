package com.evtatec.internal.math;

import com.evtatec.internal.engine.EngineObjectFactory;

public final class ServiceInitializer
{
  private ServiceInitializer()
  {
  }

  static
  {
    EngineObjectFactory.register(VO_MATH_T.VO_MathTerminalNode.getValue(), classForName("com.evtatec.math.MathTerminalNode"));
    EngineObjectFactory.register(VO_MATH_T.VO_MathNonTerminalNode.getValue(), classForName("com.evtatec.math.MathNonTerminalNode"));
    EngineObjectFactory.register(VO_MATH_T.VO_MathRuleNode.getValue(), classForName("com.evtatec.math.MathRuleNode"));
    EngineObjectFactory.register(VO_MATH_T.VO_MathTableNode.getValue(), classForName("com.evtatec.math.MathTableNode"));
    EngineObjectFactory.register(VO_MATH_T.VO_MathCellNode.getValue(), classForName("com.evtatec.math.MathCellNode"));
    EngineObjectFactory.register(VO_MATH_T.VO_MathBorderNode.getValue(), classForName("com.evtatec.math.MathBorderNode"));
  }

  public static final void initialize()
  {
  }

  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException e)
    {
      throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
    }
  }
}
