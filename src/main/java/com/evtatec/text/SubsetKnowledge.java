package com.evtatec.text;

import com.evtatec.engine.Engine;

public final class SubsetKnowledge
  extends Resource
{
  SubsetKnowledge(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
