package com.evtatec.text;

import com.evtatec.engine.Engine;

public final class IsolatedAlphabetKnowledge
  extends AlphabetKnowledge
{
  IsolatedAlphabetKnowledge(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
