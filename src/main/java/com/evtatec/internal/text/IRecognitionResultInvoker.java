/*
 * Reads a recognition result through its native interface, giving an overall resemblance score and
 * an iterator over its candidates. Both methods look up the interface table on the target, put the
 * engine handle and target in a GetParameters, and call the function by index. A zero address or a
 * negative score counts as failure and is passed on to Library.getError.
 */
package com.evtatec.internal.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.text.CandidateIterator;

public final class IRecognitionResultInvoker
{
  /**
   * Interface identifier used to resolve the function table on each target.
   */
  private static final int IFACE = VO_TEXT_I.VO_IRecognitionResult.getValue() ;
  /**
   * Returns an iterator over the result's candidates, built by EngineObjectFactory from the
   * address the native call returns.
   */
  public final CandidateIterator getCandidates(EngineObject target) throws IllegalStateException, InvalidOperationException, LimitExceededException
  {
    if (target == null)
    {
      throw new NullPointerException("invalid target: null is not allowed") ;
    }

    Engine engine       = target.getEngine() ;
    long  targetAddress = target.getNativeReference() ;
    long  engineHandle = engine.getNativeReference() ;
    long   methodAddress = Library.getInterface(engineHandle, targetAddress, IFACE) ;

    GetParameters parameters = new GetParameters() ;

    parameters.engine.set(engineHandle) ;
    parameters.target.set(targetAddress);


    long returnValue = Library.invokePointerInterfaceFunction(engineHandle, methodAddress, GET_CANDIDATES, parameters);

    // A zero address means the native call failed.
    if (returnValue == 0)
    {
      Library.getError(engineHandle);
    }

    return (CandidateIterator)EngineObjectFactory.create(engine, VO_TEXT_T.VO_CandidateIterator.getValue(), returnValue);
  }


  /**
   * Returns the result's resemblance score, read as a float from the native function.
   */
  public final float getResemblanceScore(EngineObject target) throws NullPointerException, IllegalStateException, InvalidOperationException
  {
    if (target == null)
    {
      throw new NullPointerException("invalid target: null is not allowed") ;
    }

    long  engineHandle = target.getEngine().getNativeReference() ;
    long targetAddress  = target.getNativeReference() ;
    long   methodAddress = Library.getInterface(engineHandle, targetAddress, IFACE) ;

    GetParameters parameters = new GetParameters() ;

    parameters.engine.set(engineHandle) ;
    parameters.target.set(targetAddress);


    float returnValue = Library.invokeFloatInterfaceFunction(engineHandle, methodAddress, GET_RESEMBLANCE_SCORE, parameters);

    // Any negative value is taken as the failure signal.
    if (returnValue < 0)
    {
      Library.getError(engineHandle);
    }

    return returnValue ;
  }

  /**
   * Function indices within the interface table; being static constants, they can be declared
   * after the methods that use them.
   */
  private static final int GET_RESEMBLANCE_SCORE  = 0 ;
  private static final int GET_CANDIDATES         = 1 ;

  /**
   * Two-pointer argument list shared by both calls.
   */
  private static final class GetParameters extends ParameterList
  {
    final OpaquePointer engine  = new OpaquePointer() ;
    final OpaquePointer target  = new OpaquePointer() ;

    public GetParameters()
    {
    }
  }

}
