package com.evtatec.text;

import com.evtatec.engine.Engine;

public final class CursiveAlphabetKnowledge
  extends AlphabetKnowledge
{
  CursiveAlphabetKnowledge(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
