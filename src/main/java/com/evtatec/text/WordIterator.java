package com.evtatec.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.Iterator;

public final class WordIterator
  extends Iterator
{
  WordIterator(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
