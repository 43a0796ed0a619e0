package com.evtatec.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.Iterator;

public final class TagIterator
  extends Iterator
{
  TagIterator(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
