package com.evtatec.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.Iterator;

public final class SegmentIterator
  extends Iterator
{
  SegmentIterator(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
