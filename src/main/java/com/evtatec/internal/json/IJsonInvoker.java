/*
 * Wraps the engine's native JSON interface so Java code can create, inspect and change JSON values
 * held by the engine. Each public method resolves the interface peer with Library.getInterface,
 * fills a ParameterList subclass with the engine peer (plus the target value's peer for per-value
 * calls), and invokes the function-table entry picked by one of the constants at the end. Methods
 * that take only an Engine return a new value's native pointer as a long, while methods taking an
 * EngineObject read or change that existing value. Failures show up as sentinels (0 for pointers,
 * -1 for ints, false for booleans), on which Library.getError is called with the engine peer. Java
 * strings cross the boundary as UTF-8 bytes in a voString, and string results are fetched in two
 * calls: one for the size, one for the bytes.
 */
package com.evtatec.internal.json;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.internal.engine.Float64;
import com.evtatec.internal.engine.Int64;
import com.evtatec.internal.engine.Int8;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.UInt8;
import com.evtatec.internal.engine.voString;
import com.evtatec.json.Json;

import java.io.UnsupportedEncodingException;

public class IJsonInvoker
{
  /**
   * Interface id taken from the VO_JSON_I enum; every Library.getInterface call in this class
   * passes it to select the JSON interface.
   */
  private static final int IFACE = VO_JSON_I.VO_IJson.getValue();
  
  /**
   * Returns the native pointer of a new array value. Only the engine peer is sent, so the
   * interface is resolved from the engine alone, not from a target value.
   */
  public long createArray(Engine engine)
  {
    long engine_peer = engine.getNativeReference();
    DefaultStaticParameters parameters = new DefaultStaticParameters();
    final long interface_peer = Library.getInterface(engine_peer, IFACE);
    final int jtable_index = CREATE_ARRAY;
    parameters.engine.set(engine_peer);
    {
      final long result = Library.invokePointerInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      // Zero is the failure sentinel for pointer results. If Library.getError returns normally,
      // the zero is still handed back, so callers may see 0.
      if (result == 0)
        Library.getError(engine_peer);
      return result;
    }
  }

  

  /**
   * Returns the native pointer of a new boolean value built from the given flag.
   */
  public long createBoolean(Engine engine, boolean value)
  {
    long engine_peer = engine.getNativeReference();
    CreateBooleanParameters parameters = new CreateBooleanParameters();
    final long interface_peer = Library.getInterface(engine_peer, IFACE);
    final int jtable_index = CREATE_BOOLEAN;
    parameters.engine.set(engine_peer);
    // The flag crosses as a UInt8, 1 for true and 0 for false.
    parameters.value.set(value ? 1 : 0);
    {
      final long result = Library.invokePointerInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (result == 0)
        Library.getError(engine_peer);
      return result;
    }
  }

  

  /**
   * Returns the native pointer of a new null value; only the engine peer is passed.
   */
  public long createNull(Engine engine)
  {
    long engine_peer = engine.getNativeReference();
    DefaultStaticParameters parameters = new DefaultStaticParameters();
    final long interface_peer = Library.getInterface(engine_peer, IFACE);
    final int jtable_index = CREATE_NULL;
    parameters.engine.set(engine_peer);
    {
      final long result = Library.invokePointerInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (result == 0)
        Library.getError(engine_peer);
      return result;
    }
  }

  

  /**
   * Returns the native pointer of a new number value; the double is stored in a Float64 as given.
   */
  public long createNumber(Engine engine, double value)
  {
    long engine_peer = engine.getNativeReference();
    CreateNumberParameters parameters = new CreateNumberParameters();
    final long interface_peer = Library.getInterface(engine_peer, IFACE);
    final int jtable_index = CREATE_NUMBER;
    parameters.engine.set(engine_peer);
    parameters.value.set(value);
    {
      final long result = Library.invokePointerInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (result == 0)
        Library.getError(engine_peer);
      return result;
    }
  }

  

  /**
   * Returns the native pointer of a new object value; only the engine peer is passed.
   */
  public long createObject(Engine engine)
  {
    long engine_peer = engine.getNativeReference();
    DefaultStaticParameters parameters = new DefaultStaticParameters();
    final long interface_peer = Library.getInterface(engine_peer, IFACE);
    final int jtable_index = CREATE_OBJECT;
    parameters.engine.set(engine_peer);
    {
      final long result = Library.invokePointerInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (result == 0)
        Library.getError(engine_peer);
      return result;
    }
  }

  

  /**
   * Returns the native pointer of a new string value holding the UTF-8 encoding of the given text.
   */
  public long createString(Engine engine, String value)
  {
    long engine_peer = engine.getNativeReference();
    final voString string = new voString();
    // For an empty value the voString is passed with bytes and byteCount left as constructed.
    // Otherwise the encoded buffer is attached below.
    if (value.length() > 0)
    {
      byte[] native_data = null;
      try
      {
        native_data = value.getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        // UTF-8 is a charset every conforming JVM must support, so this branch marks a broken
        // runtime rather than bad input.
        throw new AssertionError("Non conforming JVM");
      }
      // The bytes are wrapped in an Int8 array whose first element is set as the buffer start.
      // byteCount is the UTF-8 byte length, not the char count: "é" has length 1 but gives 2
      // bytes.
      string.bytes.set(Int8.newArray(native_data)[0]);
      string.byteCount.set(native_data.length);
    }
    DefaultStaticWithStringParameters parameters = new DefaultStaticWithStringParameters();
    final long interface_peer = Library.getInterface(engine_peer, IFACE);
    final int jtable_index = CREATE_STRING;
    parameters.engine.set(engine_peer);
    parameters.charset.set(0);
    parameters.string.set(string);
    {
      final long result = Library.invokePointerInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (result == 0)
        Library.getError(engine_peer);
      return result;
    }
  }

  

  /**
   * Returns the native pointer of a string value built by the engine from the long timestamp,
   * which is passed unchanged as an Int64.
   */
  public long createStringFromTimestamp(Engine engine, long value)
  {
    long engine_peer = engine.getNativeReference();
    CreateStringFromTimestampParameters parameters = new CreateStringFromTimestampParameters();
    final long interface_peer = Library.getInterface(engine_peer, IFACE);
    final int jtable_index = CREATE_STRING_FROM_TIMESTAMP;
    parameters.engine.set(engine_peer);
    parameters.timestamp.set(value);
    {
      final long result = Library.invokePointerInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (result == 0)
        Library.getError(engine_peer);
      return result;
    }
  }

  

  /**
   * Returns the array length reported by the engine. The interface is resolved from both the
   * engine and the target peer.
   */
  public int getArrayLength(EngineObject object)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    DefaultParameters parameters = new DefaultParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = GET_ARRAY_LENGTH;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    {
      final int result = Library.invokeIntInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      // -1 is the failure sentinel for int results. If Library.getError returns normally, -1
      // reaches the caller.
      if (result == -1)
        Library.getError(engine_peer);
      return result;
    }
  }

  

  /**
   * Returns the native pointer of the element at index. The index is not checked against
   * getArrayLength on the Java side.
   */
  public long getArrayValueAt(EngineObject object, int index)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    DefaultWithIndexParameters parameters = new DefaultWithIndexParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = GET_ARRAY_VALUE_AT;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    parameters.index.set(index);
    {
      final long result = Library.invokePointerInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (result == 0)
        Library.getError(engine_peer);
      return result;
    }
  }

  

  /**
   * Reads a boolean through an out parameter: a UInt8 cell is passed by pointer, and the call's
   * own boolean result only signals success.
   */
  public final boolean getBooleanValue(EngineObject object)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    final UInt8 value = new UInt8();
    DefaultWithValuePointerParameters parameters = new DefaultWithValuePointerParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = GET_BOOLEAN_VALUE;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    parameters.value.set(value);
    {
      final boolean result = Library.invokeBooleanInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (!result)
        Library.getError(engine_peer);
      // Any nonzero byte counts as true, so 1 gives true and 0 gives false.
      return 0 != value.get();
    }
  }

  

  /**
   * Reads a number through an out parameter: a Float64 cell is passed by pointer and read back
   * after the call reports success.
   */
  public final double getNumberValue(EngineObject object)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    final Float64 value = new Float64();
    DefaultWithValuePointerParameters parameters = new DefaultWithValuePointerParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = GET_NUMBER_VALUE;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    parameters.value.set(value);
    {
      final boolean result = Library.invokeBooleanInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (!result)
        Library.getError(engine_peer);
      return value.get();
    }
  }

  

  /**
   * Returns a native pointer obtained from the target object's entries call, with 0 treated as
   * failure.
   */
  public long getObjectEntries(EngineObject object)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    DefaultParameters parameters = new DefaultParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = GET_OBJECT_ENTRIES;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    {
      final long result = Library.invokePointerInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (result == 0)
      Library.getError(engine_peer);
      return result;
    }
  }

  

  /**
   * Looks up one entry by key, sent as UTF-8 bytes in a voString, and returns the matching value's
   * native pointer.
   */
  public long getObjectEntryValue(EngineObject object, String key)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    final voString string = new voString();
    byte[] native_data = null;
    try
    {
      native_data = key.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Non conforming JVM");
    }
    string.bytes.set(Int8.newArray(native_data)[0]);
    string.byteCount.set(native_data.length);
    DefaultWithStringParameters parameters = new DefaultWithStringParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = GET_OBJECT_ENTRY_VALUE;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    parameters.charset.set(0);
    parameters.string.set(string);
    {
      final long result = Library.invokePointerInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (result == 0)
        Library.getError(engine_peer, false);
      return result;
    }
  }

  

  /**
   * Fetches a string value in two passes that reuse one parameter list. The first call reports the
   * needed byte count; the second fills a buffer of that size, which is then decoded as UTF-8.
   */
  public final String getStringValue(EngineObject object)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    final voString string = new voString();
    // byteCount starts at 0 with no buffer attached, so the first call only reports the size into
    // byteCount.
    string.byteCount.set(0);
    DefaultWithStringParameters parameters = new DefaultWithStringParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = GET_STRING_VALUE;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    parameters.charset.set(0);
    parameters.string.set(string);
    {
      final boolean no_size_result = Library.invokeBooleanInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (!no_size_result)
        Library.getError(engine_peer);
    }
    final int size = (int)string.byteCount.get();
    // A reported size of 0 returns "" without the second call. For "héllo" the size is 6 bytes,
    // and a 6-element buffer is allocated below.
    if (size == 0)
      return "";
    final Int8[] native_buffer = Int8.newArray(size);
    string.bytes.set(native_buffer[0]);
    {
      // Same parameters as the first call, but string.bytes now points at the allocated buffer, so
      // this call copies the bytes in.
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
   * Reads the string value as a timestamp through an Int64 out parameter, returned after the call
   * reports success.
   */
  public long getStringValueAsTimestamp(EngineObject object)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    final Int64 timestamp = new Int64();
    GetStringValueAsTimestampParameters parameters = new GetStringValueAsTimestampParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = GET_STRING_VALUE_AS_TIMESTAMP;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    parameters.timestamp.set(timestamp);
    {
      final boolean result = Library.invokeBooleanInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (!result)
        Library.getError(engine_peer);
      return timestamp.get();
    }
  }

  

  /**
   * Returns the engine's int type code for the target value, with -1 treated as failure.
   */
  public int getType(EngineObject object)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    DefaultParameters parameters = new DefaultParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = GET_TYPE;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    {
      final int result = Library.invokeIntInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (result == -1)
        Library.getError(engine_peer);
      return result;
    }
  }

  

  /**
   * Inserts the Json value's native peer into the target array at index. Only the peer is passed,
   * and index is not checked here.
   */
  public void insertArrayValueAt(EngineObject object, int index, Json value)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    long value_peer = value.getNativeReference();
    InsertArrayValueAtParameters parameters = new InsertArrayValueAtParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = INSERT_ARRAY_VALUE_AT;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    parameters.index.set(index);
    parameters.value.set(value_peer);
    {
      final boolean result = Library.invokeBooleanInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (!result)
        Library.getError(engine_peer);
      return;
    }
  }

  

  /**
   * Parses the whole text, sent as UTF-8 bytes, and returns the native pointer of the resulting
   * value, or 0 on failure.
   */
  public long parse(Engine engine, String text)
  {
    long engine_peer = engine.getNativeReference();
    final voString string = new voString();
    byte[] native_data = null;
    try
    {
      native_data = text.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Non conforming JVM");
    }
    string.bytes.set(Int8.newArray(native_data)[0]);
    string.byteCount.set(native_data.length);
    DefaultStaticWithStringParameters parameters = new DefaultStaticWithStringParameters();
    final long interface_peer = Library.getInterface(engine_peer, IFACE);
    final int jtable_index = PARSE;
    parameters.engine.set(engine_peer);
    parameters.charset.set(0);
    parameters.string.set(string);
    {
      final long result = Library.invokePointerInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (result == 0)
        Library.getError(engine_peer);
      return result;
    }
  }

  

  /**
   * Puts value's native peer under key, with the key encoded as UTF-8 bytes, in the target object.
   */
  public void putObjectEntry(EngineObject object, String key, EngineObject value)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    long value_peer = value.getNativeReference();
    final voString string = new voString();
    byte[] native_data = null;
    try
    {
      native_data = key.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Non conforming JVM");
    }
    string.bytes.set(Int8.newArray(native_data)[0]);
    string.byteCount.set(native_data.length);
    PutObjectEntryParameters parameters = new PutObjectEntryParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = PUT_OBJECT_ENTRY;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    parameters.charset.set(0);
    parameters.key.set(string);
    parameters.value.set(value_peer);
    {
      final boolean result = Library.invokeBooleanInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (!result)
        Library.getError(engine_peer);
      return;
    }
  }

  

  /**
   * Removes the element at index from the target array. A false result leads to Library.getError.
   */
  public void removeArrayValueAt(EngineObject object, int index)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    DefaultWithIndexParameters parameters = new DefaultWithIndexParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = REMOVE_ARRAY_VALUE_AT;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    parameters.index.set(index);
    {
      final boolean result = Library.invokeBooleanInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (!result)
        Library.getError(engine_peer);
      return;
    }
  }

  

  /**
   * Removes the entry named by key, sent as UTF-8 bytes, from the target object.
   */
  public void removeObjectEntry(EngineObject object, String key)
  {
    long engine_peer = object.getEngine().getNativeReference();
    long target_peer = object.getNativeReference();
    final voString string = new voString();
    byte[] native_data = null;
    try
    {
      native_data = key.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Non conforming JVM");
    }
    string.bytes.set(Int8.newArray(native_data)[0]);
    string.byteCount.set(native_data.length);
    DefaultWithStringParameters parameters = new DefaultWithStringParameters();
    final long interface_peer = Library.getInterface(engine_peer, target_peer, IFACE);
    final int jtable_index = REMOVE_OBJECT_ENTRY;
    parameters.engine.set(engine_peer);
    parameters.target.set(target_peer);
    parameters.charset.set(0);
    parameters.string.set(string);
    {
      final boolean result = Library.invokeBooleanInterfaceFunction(engine_peer,  interface_peer, jtable_index, parameters);
      if (!result)
        Library.getError(engine_peer);
      return;
    }
  }

  

  /**
   * Shared argument shape (engine, target) used by getArrayLength, getObjectEntries and getType.
   */
  private static final class DefaultParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
  }
  
  /**
   * Engine-only argument shape shared by createArray, createNull and createObject.
   */
  private static final class DefaultStaticParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
  }
  
  /**
   * Used by getArrayValueAt and removeArrayValueAt, which both pass an index alongside the target.
   */
  private static final class DefaultWithIndexParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final Int32 index = new Int32();
  }
  
  /**
   * Shared by getObjectEntryValue, getStringValue and removeObjectEntry. The string field points
   * at a voString that carries the key or receives the result.
   */
  private static final class DefaultWithStringParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer charset = new OpaquePointer();
    final Pointer string = new Pointer();
  }
  
  /**
   * Shared by getBooleanValue and getNumberValue. value points at a UInt8 or Float64 cell that the
   * native call fills.
   */
  private static final class DefaultWithValuePointerParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final Pointer value = new Pointer();
  }
  
  /**
   * Shared by createString and parse, which send text without a target value.
   */
  private static final class DefaultStaticWithStringParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer charset = new OpaquePointer();
    final Pointer string = new Pointer();
  }
  
  private static final class CreateBooleanParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final UInt8 value = new UInt8();
  }
  
  private static final class CreateNumberParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final Float64 value = new Float64();
  }
  
  private static final class CreateStringFromTimestampParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final Int64 timestamp = new Int64();
  }
  
  /**
   * timestamp here is a pointer to an Int64 out cell, unlike the Int64 value field in
   * CreateStringFromTimestampParameters.
   */
  private static final class GetStringValueAsTimestampParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final Pointer timestamp = new Pointer();
  }
  
  private static final class InsertArrayValueAtParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final Int32 index = new Int32();
    final OpaquePointer value = new OpaquePointer();
  }
  
  /**
   * Carries both a key string pointer and the value peer for putObjectEntry.
   */
  private static final class PutObjectEntryParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer charset = new OpaquePointer();
    final Pointer key = new Pointer();
    final OpaquePointer value = new OpaquePointer();
  }
  
  /**
   * Indices into the interface's function table, passed as jtable_index to the Library.invoke
   * calls. Changing a value makes a method call a different native entry.
   */
  private static final int GET_TYPE                       = 0;
  private static final int CREATE_NULL                    = 1;
  private static final int CREATE_STRING                  = 2;
  private static final int CREATE_NUMBER                  = 3;
  private static final int CREATE_BOOLEAN                 = 4;
  private static final int CREATE_OBJECT                  = 5;
  private static final int CREATE_ARRAY                   = 6;
  private static final int PARSE                          = 7;
  private static final int GET_STRING_VALUE               = 8;
  private static final int GET_NUMBER_VALUE               = 9;
  private static final int GET_BOOLEAN_VALUE              = 10;
  private static final int GET_OBJECT_ENTRIES             = 11;
  private static final int GET_OBJECT_ENTRY_VALUE         = 12;
  private static final int PUT_OBJECT_ENTRY               = 13;
  private static final int REMOVE_OBJECT_ENTRY            = 14;
  private static final int GET_ARRAY_LENGTH               = 15;
  private static final int GET_ARRAY_VALUE_AT             = 16;
  private static final int INSERT_ARRAY_VALUE_AT          = 17;
  private static final int REMOVE_ARRAY_VALUE_AT          = 18;
  private static final int CREATE_STRING_FROM_TIMESTAMP   = 19;
  private static final int GET_STRING_VALUE_AS_TIMESTAMP  = 20;
}
