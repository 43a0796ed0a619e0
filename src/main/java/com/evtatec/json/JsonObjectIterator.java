package com.evtatec.json;

import com.evtatec.engine.Engine;
import com.evtatec.engine.Iterator;

public final class JsonObjectIterator extends Iterator
{
  JsonObjectIterator(Engine engine, long reference)
  {
    super(engine, reference);
  }
}
