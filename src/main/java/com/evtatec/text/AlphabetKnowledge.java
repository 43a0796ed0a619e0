package com.evtatec.text;

import com.evtatec.engine.Engine;

public abstract class AlphabetKnowledge
  extends Resource
{
  AlphabetKnowledge(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
