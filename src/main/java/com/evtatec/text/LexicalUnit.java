package com.evtatec.text;

import com.evtatec.engine.Engine;

public final class LexicalUnit
  extends Vocabulary
{
  LexicalUnit(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
