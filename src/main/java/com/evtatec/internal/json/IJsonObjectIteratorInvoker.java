/*
 * Reads the key and value from a native object-iterator interface of the engine for a given
 * EngineObject. Both methods resolve the interface from the engine and target peers, fill a
 * ParameterList subclass, and invoke one function-table entry. getKey uses the same two-call
 * string protocol as IJsonInvoker.getStringValue: the first call reports the UTF-8 byte count into
 * a voString, and the second fills a buffer of that size. getValue returns a native pointer,
 * treating -1 as the failure sentinel, on which Library.getError is called with the engine peer.
 */
package com.evtatec.internal.json;

import com.evtatec.engine.EngineObject;
import com.evtatec.internal.engine.Int8;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.voString;

import java.io.UnsupportedEncodingException;

public class IJsonObjectIteratorInvoker
{
  /**
   * Interface id of the iterator interface, taken from the VO_JSON_I enum.
   */
  private static final int IFACE = VO_JSON_I.VO_IJsonObjectIterator.getValue();
  
  public final String getKey(EngineObject object)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    final voString string = new voString();
    // Zero byteCount with no buffer makes the first call only report the key's size.
    string.byteCount.set(0);
    GetKeyParameters parameters = new GetKeyParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = GET_KEY;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    parameters.charset.set(0);
    parameters.key.set(string);
    {
      final boolean no_size_result = Library.invokeBooleanInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (!no_size_result)
        Library.getError(engine_peer);
    }
    final int size = (int)string.byteCount.get();
    // An empty key returns "" without the second call; otherwise a buffer of exactly size bytes is
    // attached and filled.
    if (size == 0)
      return "";
    final Int8[] native_buffer = Int8.newArray(size);
    string.bytes.set(native_buffer[0]);
    {
      final boolean result = Library.invokeBooleanInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (!result)
        Library.getError(engine_peer);
      try
      {
        return new String(Int8.toByteArray(native_buffer), "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        throw new AssertionError("Non conforming JVM");
      }
    }
  }

  

  /**
   * Returns the native pointer of the current value. Only -1 leads to Library.getError, so a 0
   * result is returned without that call.
   */
  public long getValue(EngineObject object)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    GetValueParameters parameters = new GetValueParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = GET_VALUE;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    {
      final long result = Library.invokePointerInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (result == -1)
        Library.getError(engine_peer);
      return result;
    }
  }

  

  /**
   * The key field points at the voString that receives the size and then the bytes.
   */
  private static final class GetKeyParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer charset = new OpaquePointer();
    final Pointer key = new Pointer();
  }
  
  private static final class GetValueParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
  }
  
  /**
   * Function-table indices for this interface, passed as jtable_index; they select which native
   * entry each method calls.
   */
  private static final int GET_KEY        = 2;
  private static final int GET_VALUE      = 3;
}
