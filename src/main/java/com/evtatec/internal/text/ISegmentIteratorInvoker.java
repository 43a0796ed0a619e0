/*
 * Exposes the native functions of a segment iterator: its candidates, the input range it covers,
 * which candidate is selected, and its resemblance score. The class extends IIteratorInvoker and
 * uses its own function indices 2 to 5 in the segment-iterator interface table. Each method
 * resolves that table on the target, passes the engine handle and target, and calls the function
 * by index. Each call type has its own failure value (zero address, false, -1 or a negative
 * score), and that value leads to Library.getError. getInputRange calls twice with one parameter
 * list, first to learn the element count and then to fill an array of that size.
 */
package com.evtatec.internal.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.IIteratorInvoker;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.text.CandidateIterator;

import java.util.NoSuchElementException;

public final class ISegmentIteratorInvoker extends IIteratorInvoker
{
  /**
   * Interface identifier used to resolve the segment-iterator function table on each target.
   */
  private static final int IFACE = com.evtatec.internal.text.VO_TEXT_I.VO_ISegmentIterator.getValue() ;
  /**
   * Returns an iterator over the current segment's candidates, built from the native address by
   * EngineObjectFactory.
   */
  public final CandidateIterator getCandidates(EngineObject target) throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException, LimitExceededException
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

    long resultAddress = Library.invokePointerInterfaceFunction(engineHandle, methodAddress, GET_CANDIDATES, parameters);

    if (resultAddress == 0)
    {
      Library.getError(engineHandle) ;
    }

    return (CandidateIterator)EngineObjectFactory.create(engine, VO_TEXT_T.VO_CandidateIterator.getValue(), resultAddress);
  }

  /**
   * Returns the elements of the input range that the current segment spans. Both native calls
   * reuse the same parameters object and voInputRange, so the count written by the first call is
   * still in range when the second call runs.
   */
  public final voInputRangeElement[] getInputRange(EngineObject target) throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException
  {
    if (target == null)
    {
      throw new NullPointerException("invalid target: null is not allowed") ;
    }

    long  engineHandle = target.getEngine().getNativeReference();

    long  targetAddress  = target.getNativeReference() ;

    long   methodAddress = Library.getInterface(engineHandle, targetAddress, IFACE) ;

    GetInputRangeParameters parameters = new GetInputRangeParameters() ;

    parameters.engine.set(engineHandle) ;
    parameters.target.set(targetAddress);

    voInputRange range = new voInputRange();
    // For the first call the count starts at zero and range.elements is left unset.
    range.count.set(0) ;
    parameters.range.set(range);

    // first call only queries the element count
    if (!Library.invokeBooleanInterfaceFunction(engineHandle, methodAddress, GET_INPUT_RANGE, parameters))
    {
      Library.getError(engineHandle) ;
    }

    // The count written by the first call sizes the array, so a count of 3 gives three elements
    // for the second call to fill.
    voInputRangeElement[] elements = voInputRangeElement.newArray((int)range.count.get());

    // second call fills the allocated elements
    if(elements.length > 0)
    {
      // Points the native range at the first element of the new array before the second call.
      range.elements.set(elements[0]);
      if (!Library.invokeBooleanInterfaceFunction(engineHandle, methodAddress, GET_INPUT_RANGE, parameters))
      {
        Library.getError(engineHandle) ;
      }
    }

    return elements ;
  }

  /**
   * Returns the index of the selected candidate. The native function signals failure with -1, so
   * that value leads to Library.getError.
   */
  public final int getSelectedCandidateIndex(EngineObject target) throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException
  {
    if (target == null)
    {
      throw new NullPointerException("invalid target: null is not allowed") ;
    }

    long  engineHandle = target.getEngine().getNativeReference();

    long  targetAddress  = target.getNativeReference() ;

    long   methodAddress = Library.getInterface(engineHandle, targetAddress, IFACE) ;

    GetParameters parameters = new GetParameters() ;

    parameters.engine.set(engineHandle) ;
    parameters.target.set(targetAddress);

    int index = Library.invokeIntInterfaceFunction(engineHandle, methodAddress, GET_SELECTED_CANDIDATE_INDEX, parameters);

    if (index == -1)
    {
      Library.getError(engineHandle) ;
    }

    return index ;
  }

  /**
   * Returns the segment's resemblance score, and any negative value is treated as the failure
   * signal.
   */
  public final float getResemblanceScore(EngineObject target) throws NullPointerException, IllegalStateException, InvalidOperationException, NoSuchElementException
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


    float resemblanceScore = Library.invokeFloatInterfaceFunction(engineHandle, methodAddress, GET_RESEMBLANCE_SCORE, parameters);

    if (resemblanceScore < 0)
    {
      Library.getError(engineHandle) ;
    }

    return resemblanceScore ;
  }

  /**
   * Function indices in the segment-iterator interface table, numbered from 2.
   */
  private static final int GET_INPUT_RANGE                 = 2 ;
  private static final int GET_SELECTED_CANDIDATE_INDEX    = 3 ;
  private static final int GET_RESEMBLANCE_SCORE           = 4 ;
  private static final int GET_CANDIDATES                  = 5 ;

  /**
   * Argument list for the calls that take only the engine handle and the target.
   */
  private static final class GetParameters extends ParameterList
  {
    final OpaquePointer engine  = new OpaquePointer() ;
    final OpaquePointer target  = new OpaquePointer() ;

    public GetParameters()
    {
    }
  }

  /**
   * Argument list for GET_INPUT_RANGE: engine handle, target, and a pointer to the voInputRange
   * that both calls share.
   */
  private static final class GetInputRangeParameters extends ParameterList
  {
    final OpaquePointer engine  = new OpaquePointer() ;
    final OpaquePointer target  = new OpaquePointer() ;
    final Pointer range  = new Pointer() ;

    public GetInputRangeParameters()
    {
    }
  }
}
