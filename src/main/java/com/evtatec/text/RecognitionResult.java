/*
 * Wraps a native recognition result handle held by an engine and reports its candidate iterator
 * and resemblance score, both fetched through one static invoker shared by all instances.
 */
package com.evtatec.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.text.IRecognitionResultInvoker;

public final class RecognitionResult
  extends EngineObject
{
  private static final IRecognitionResultInvoker iRecognitionResultInvoker = new IRecognitionResultInvoker();
  
  /**
   * Package-private, so results are only wrapped from inside this package.
   */
  RecognitionResult(Engine paramEngine, long paramLong)
    throws NullPointerException, IllegalArgumentException
  {
    super(paramEngine, paramLong);
  }
  
  public final CandidateIterator getCandidates()
    throws IllegalStateException, LimitExceededException
  {
    return iRecognitionResultInvoker.getCandidates(this);
  }
  
  public final float getResemblanceScore()
    throws IllegalStateException
  {
    return iRecognitionResultInvoker.getResemblanceScore(this);
  }
}
