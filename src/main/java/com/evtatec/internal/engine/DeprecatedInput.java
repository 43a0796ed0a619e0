package com.evtatec.internal.engine;

import com.evtatec.engine.Engine;
import com.evtatec.engine.Input;

/** An input of a type the API no longer offers. */
public final class DeprecatedInput extends Input
{
  DeprecatedInput(final Engine engine, final long reference)
  {
    super(engine, reference);
  }
}
