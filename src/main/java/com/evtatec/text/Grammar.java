package com.evtatec.text;

import com.evtatec.engine.Engine;

public final class Grammar
  extends LinguisticKnowledge
{
  Grammar(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
