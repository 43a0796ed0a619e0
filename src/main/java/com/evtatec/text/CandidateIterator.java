package com.evtatec.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.Iterator;
import com.evtatec.internal.text.ICandidateIteratorInvoker;

/** Iterates over the candidates of a recognition result. */
public final class CandidateIterator
  extends Iterator
{
  private static final ICandidateIteratorInvoker iCandidateIteratorInvoker = new ICandidateIteratorInvoker();

  CandidateIterator(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }

  public final String getLabel()
    throws IllegalStateException
  {
    return iCandidateIteratorInvoker.getLabel(this);
  }
}
