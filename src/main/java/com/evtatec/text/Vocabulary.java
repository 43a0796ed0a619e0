package com.evtatec.text;

import com.evtatec.engine.Engine;

public class Vocabulary
  extends LinguisticKnowledge
{
  Vocabulary(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
