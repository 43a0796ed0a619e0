package com.evtatec.text;

import com.evtatec.engine.Engine;

public final class HandPrintedAlphabetKnowledge
  extends AlphabetKnowledge
{
  HandPrintedAlphabetKnowledge(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
