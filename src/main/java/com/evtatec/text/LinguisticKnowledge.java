/*
 * Abstract resource type that only forwards its engine and native handle to Resource.
 */
package com.evtatec.text;

import com.evtatec.engine.Engine;

public abstract class LinguisticKnowledge
  extends Resource
{
  LinguisticKnowledge(Engine paramEngine, long paramLong)
    throws NullPointerException, IllegalArgumentException
  {
    super(paramEngine, paramLong);
  }
}
