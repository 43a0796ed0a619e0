/*
 * Gets the recognition result from a native object that offers the recognition-result-provider
 * interface, either plainly or with a flag that allows a partial result. Both methods resolve the
 * interface table on the target, fill a parameter list that starts with the engine handle and
 * target, and call the function by index. The returned native address is wrapped as a
 * RecognitionResult through EngineObjectFactory, and a zero address counts as failure and goes to
 * Library.getError.
 */
package com.evtatec.internal.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.text.RecognitionResult;

public final class IRecognitionResultProviderInvoker
{
  /**
   * Interface identifier used to resolve the provider's function table on each target.
   */
  private static final int IFACE = VO_TEXT_I.VO_IRecognitionResultProvider.getValue() ;
  /**
   * Returns the target's result through the plain GET_RESULT call, which takes only the engine
   * handle and the target.
   */
  public final RecognitionResult getResult(EngineObject target) throws NullPointerException, IllegalStateException, InvalidOperationException, LimitExceededException
  {
    if (target == null)
    {
      throw new NullPointerException("invalid target: null is not allowed") ;
    }

    Engine engine       = target.getEngine() ;
    long  targetAddress = target.getNativeReference() ;
    long  engineHandle = engine.getNativeReference() ;
    long   methodAddress = Library.getInterface(engineHandle, targetAddress, IFACE) ;

    GetResultParameters parameters = new GetResultParameters() ;

    parameters.engine.set(engineHandle) ;
    parameters.target.set(targetAddress);


    long returnValue = Library.invokePointerInterfaceFunction(engineHandle, methodAddress, GET_RESULT, parameters);

    if (returnValue == 0)
    {
      Library.getError(engineHandle);
    }

    // The type code given to the factory decides which Java type is built for this address, and
    // the cast expects a RecognitionResult.
    return (RecognitionResult)EngineObjectFactory.create(engine, VO_TEXT_T.VO_RecognitionResult.getValue(), returnValue);
  }


  /**
   * Works like getResult but calls GET_RESULT_EX with one more argument, the flag that says
   * whether a partial result is allowed.
   */
  public final RecognitionResult getResultEx(EngineObject target, boolean allowPartialResult) throws NullPointerException, IllegalStateException, InvalidOperationException, LimitExceededException
  {
    if (target == null)
    {
      throw new NullPointerException("invalid target: null is not allowed") ;
    }

    Engine engine       = target.getEngine() ;
    long  targetAddress = target.getNativeReference() ;
    long  engineHandle = engine.getNativeReference() ;
    long   methodAddress = Library.getInterface(engineHandle, targetAddress, IFACE) ;

    GetResultExParameters parameters = new GetResultExParameters() ;

    parameters.engine.set(engineHandle) ;
    parameters.target.set(targetAddress);
    // The native flag is a single Int8, so true is sent as 1 and false as 0.
    parameters.enablePartialMatches.set(allowPartialResult ? 1 :0);

    long returnValue = Library.invokePointerInterfaceFunction(engineHandle, methodAddress, GET_RESULT_EX, parameters);

    if (returnValue == 0)
    {
      Library.getError(engineHandle);
    }

    return (RecognitionResult)EngineObjectFactory.create(engine, VO_TEXT_T.VO_RecognitionResult.getValue(), returnValue);
  }

  /**
   * Indices choosing the plain and extended functions within the provider table.
   */
  private static final int GET_RESULT    = 0;
  private static final int GET_RESULT_EX = 1;

  /**
   * Argument list for GET_RESULT, holding the engine handle and the target.
   */
  private static final class GetResultParameters extends ParameterList
  {
    final OpaquePointer engine  = new OpaquePointer() ;
    final OpaquePointer target  = new OpaquePointer() ;

    public GetResultParameters()
    {
    }
  }
  /**
   * Argument list for GET_RESULT_EX: the two pointers followed by the one-byte partial-match flag.
   */
  private static final class GetResultExParameters extends ParameterList
  {
    final OpaquePointer engine  = new OpaquePointer() ;
    final OpaquePointer target  = new OpaquePointer() ;
    final Int8 enablePartialMatches = new Int8() ;


    public GetResultExParameters()
    {
    }
  }



}
