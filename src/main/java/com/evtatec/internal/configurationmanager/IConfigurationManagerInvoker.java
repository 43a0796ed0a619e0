/*
 * Bridges Java calls to a native configuration-manager interface. Each public method takes the
 * EngineObject whose interface is looked up, converts Java strings to UTF-8 voString buffers,
 * fills a method-specific ParameterList subclass, and invokes one numbered function of that
 * interface through Library, in two methods twice. A failure result (false, 0 or -1, depending on
 * the return kind) leads to a Library.getError call on the same engine. Results come back as a
 * pointer wrapped by EngineObjectFactory, as strings fetched with a size-then-fill pair of calls,
 * or as string lists gathered by a native callback. The only shared state is the cached
 * ConfigurationType class used to turn integer results into enum values.
 */
package com.evtatec.internal.configurationmanager;

import com.evtatec.configurationmanager.ConfigurationType;
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.Int8;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.internal.engine.voString;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-instance fields; every method derives its engine and interface from the target
 * argument, so one instance can serve any number of objects.
 */
public final class IConfigurationManagerInvoker
{
  /**
   * Identifier of the native interface, computed once at class load and passed to
   * Library.getInterface on every call.
   */
  private static final int IFACE = VO_CONFIGURATIONMANAGER_I.VO_IConfigurationManager.getValue();

  /**
   * Function indices within the interface selected by IFACE; the numeric value, not the
   * declaration order, picks the native function, so the values must stay distinct.
   */
  private static final int ADD_SEARCH_DIR = 1;
  private static final int CLEAR_SEARCH_PATH = 0;
  private static final int CONFIGURE = 2;
  private static final int CREATE_CONFIGURER = 3;
  private static final int GET_CONFIGURATION_SCRIPT = 7;
  private static final int GET_CONFIGURATION_TYPE = 6;
  private static final int LIST_BUNDLES = 4;
  private static final int LIST_CONFIGURATIONS = 5;
  private static final int SET_ENV = 8;
  private static final int GET_ENV = 9;

  /**
   * Filled lazily by getConfigurationType on its first call and reused afterwards; it is static,
   * so all instances share one cached class.
   */
  static Class configurationTypeClass;

  /**
   * Encodes path as UTF-8 and passes it with the engine and target pointers to ADD_SEARCH_DIR; a
   * false result leads to Library.getError.
   */
  public final void addSearchDir(final EngineObject target, final String path)
  {
    // The engine comes from the target, so the interface lookup and any error retrieval use the
    // engine that owns the target.
    final Engine engine = target.getEngine();
    final long enginePtr = engine.getNativeReference();
    final long targetPtr = target.getNativeReference();
    final long iface = Library.getInterface(enginePtr, targetPtr, IFACE);

    final voString value = new voString();
    try
    {
      final byte[] valueAsUtf8Bytes = path.getBytes("UTF-8");
      // The voString gets the first element of an Int8 array built from the encoded bytes, plus
      // the UTF-8 byte count rather than the char count: "é" is one char but two bytes.
      value.bytes.set(Int8.newArray(valueAsUtf8Bytes)[0]);
      value.byteCount.set(valueAsUtf8Bytes.length);
    }
    catch (UnsupportedEncodingException e)
    {
      // Every Java platform must support UTF-8, so this cannot happen on a conforming runtime; it
      // becomes an AssertionError instead of a declared exception.
      throw new AssertionError("Non conforming JVM");
    }

    final AddSearchDirParameters parameters = new AddSearchDirParameters();
    parameters.engine.set(enginePtr);
    parameters.target.set(targetPtr);
    // charset is set to 0 here and in every other call that passes strings; the Java side always
    // encodes those strings as UTF-8.
    parameters.charset.set(0);
    parameters.string.set(value);
    if (!Library.invokeBooleanInterfaceFunction(enginePtr, iface, ADD_SEARCH_DIR, parameters))
    {
      Library.getError(enginePtr);
    }
  }

  /**
   * Sends only the engine and target pointers to CLEAR_SEARCH_PATH; no strings are encoded.
   */
  public final void clearSearchPath(final EngineObject target)
    throws NullPointerException, IllegalStateException, InvalidOperationException
  {
    final Engine engine = target.getEngine();
    final long enginePtr = engine.getNativeReference();
    final long targetPtr = target.getNativeReference();
    final long iface = Library.getInterface(enginePtr, targetPtr, IFACE);

    final ClearSearchPathParameters parameters = new ClearSearchPathParameters();
    parameters.engine.set(enginePtr);
    parameters.target.set(targetPtr);
    final boolean result = Library.invokeBooleanInterfaceFunction(enginePtr, iface, CLEAR_SEARCH_PATH, parameters);
    if (!result)
    {
      Library.getError(enginePtr);
    }
  }

  /**
   * Passes name and script as two UTF-8 voStrings together with the native reference of
   * configurable to CONFIGURE.
   */
  public final void configure(final EngineObject target, final String name, final String script, final EngineObject configurable)
  {
    final Engine engine = target.getEngine();
    final long enginePtr = engine.getNativeReference();
    final long targetPtr = target.getNativeReference();
    // The configurable's pointer is read before the interface lookup, so a null configurable
    // throws NullPointerException before any native call.
    final long configurablePtr = configurable.getNativeReference();
    final long iface = Library.getInterface(enginePtr, targetPtr, IFACE);

    final voString name_vo = new voString();
    try
    {
      final byte[] valueAsUtf8Bytes = name.getBytes("UTF-8");
      name_vo.bytes.set(Int8.newArray(valueAsUtf8Bytes)[0]);
      name_vo.byteCount.set(valueAsUtf8Bytes.length);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Non conforming JVM");
    }

    final voString script_vo = new voString();
    try
    {
      final byte[] valueAsUtf8Bytes = script.getBytes("UTF-8");
      script_vo.bytes.set(Int8.newArray(valueAsUtf8Bytes)[0]);
      script_vo.byteCount.set(valueAsUtf8Bytes.length);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Non conforming JVM");
    }

    final ConfigureParameters parameters = new ConfigureParameters();
    parameters.engine.set(enginePtr);
    parameters.target.set(targetPtr);
    parameters.charset.set(0);
    parameters.string1.set(name_vo);
    parameters.string2.set(script_vo);
    parameters.configurable.set(configurablePtr);
    final boolean result = Library.invokeBooleanInterfaceFunction(enginePtr, iface, CONFIGURE, parameters);
    if (!result)
    {
      Library.getError(enginePtr);
    }
  }

  /**
   * Calls CREATE_CONFIGURER, which returns a native pointer where 0 signals failure, then wraps
   * that pointer in a Java object cast to Configurer.
   */
  public final com.evtatec.configurationmanager.Configurer createConfigurer(final EngineObject target, final EngineObject configurable)
  {
    final Engine engine = target.getEngine();
    final long enginePtr = engine.getNativeReference();
    final long targetPtr = target.getNativeReference();
    final long configurablePtr = configurable.getNativeReference();
    final long iface = Library.getInterface(enginePtr, targetPtr, IFACE);

    final CreateConfigurerParameters parameters = new CreateConfigurerParameters();
    parameters.engine.set(enginePtr);
    parameters.target.set(targetPtr);
    parameters.configurable.set(configurablePtr);
    final long result = Library.invokePointerInterfaceFunction(enginePtr, iface, CREATE_CONFIGURER, parameters);
    if (result == 0)
    {
      Library.getError(enginePtr);
    }
    // The runtime type index of the returned native object lets EngineObjectFactory pick the
    // concrete wrapper class instead of assuming one.
    final int typeIndex = Library.getType(enginePtr, result);
    return (com.evtatec.configurationmanager.Configurer)EngineObjectFactory.create(engine, typeIndex, result);
  }

  /**
   * Fetches the script stored under the given bundle and name, calling GET_CONFIGURATION_SCRIPT
   * twice around a buffer allocation.
   */
  public final String getConfigurationScript(final EngineObject target, final String bundle, final String name)
  {
    final Engine engine = target.getEngine();
    final long enginePtr = engine.getNativeReference();
    final long targetPtr = target.getNativeReference();
    final long iface = Library.getInterface(enginePtr, targetPtr, IFACE);

    final voString bundle_vo = new voString();
    try
    {
      final byte[] valueAsUtf8Bytes = bundle.getBytes("UTF-8");
      bundle_vo.bytes.set(Int8.newArray(valueAsUtf8Bytes)[0]);
      bundle_vo.byteCount.set(valueAsUtf8Bytes.length);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Non conforming JVM");
    }

    final voString name_vo = new voString();
    try
    {
      final byte[] valueAsUtf8Bytes = name.getBytes("UTF-8");
      name_vo.bytes.set(Int8.newArray(valueAsUtf8Bytes)[0]);
      name_vo.byteCount.set(valueAsUtf8Bytes.length);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Non conforming JVM");
    }

    final GetConfigurationScriptParameters parameters = new GetConfigurationScriptParameters();
    parameters.engine.set(enginePtr);
    parameters.target.set(targetPtr);
    parameters.charset.set(0);
    parameters.string1.set(bundle_vo);
    parameters.string2.set(name_vo);
    voString result_vo = new voString();
    // result_vo starts with byteCount 0 and no bytes, which makes the first call a size query.
    result_vo.byteCount.set(0);
    parameters.string.set(result_vo);

    // The first call passes an empty buffer and only sets byteCount to the size of the result.
    // A buffer of that size is then allocated and the function is called again to fill it.
    boolean result = Library.invokeBooleanInterfaceFunction(enginePtr, iface, GET_CONFIGURATION_SCRIPT, parameters);
    if (!result)
    {
      Library.getError(enginePtr);
    }

    // byteCount is read as a long and narrowed to int for the array size; for example, a 5-byte
    // result allocates a five-element Int8 array.
    final int nmbResultBytes = (int)result_vo.byteCount.get();
    // A zero size returns an empty string without a second native call.
    if (nmbResultBytes == 0)
    {
      return "";
    }
    else
    {
      final Int8[] result_array = Int8.newArray(nmbResultBytes);
      result_vo.bytes.set(result_array[0]);
      // The same parameters object is reused for the second call, after result_vo has received the
      // allocated buffer.
      result = Library.invokeBooleanInterfaceFunction(enginePtr, iface, GET_CONFIGURATION_SCRIPT, parameters);
      if (!result)
      {
        Library.getError(enginePtr);
      }
      // Only the bytes of result_array are decoded, so the string's size follows the byte count
      // reported by the first call.
      final byte[] result_byte = Int8.toByteArray(result_array);
      try
      {
        return new String(result_byte, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        throw new AssertionError("unreachable code");
      }
    }
  }

  /**
   * Returns the ConfigurationType for a bundle and name. The native function returns an int code,
   * where -1 signals failure, and TypeSafeEnum turns the code into an enum constant.
   */
  public final ConfigurationType getConfigurationType(final EngineObject target, final String bundle, final String name)
  {
    final Engine engine = target.getEngine();
    final long enginePtr = engine.getNativeReference();
    final long targetPtr = target.getNativeReference();
    final long iface = Library.getInterface(enginePtr, targetPtr, IFACE);

    final voString bundle_vo = new voString();
    try
    {
      final byte[] valueAsUtf8Bytes = bundle.getBytes("UTF-8");
      bundle_vo.bytes.set(Int8.newArray(valueAsUtf8Bytes)[0]);
      bundle_vo.byteCount.set(valueAsUtf8Bytes.length);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Non conforming JVM");
    }

    final voString name_vo = new voString();
    try
    {
      final byte[] valueAsUtf8Bytes = name.getBytes("UTF-8");
      name_vo.bytes.set(Int8.newArray(valueAsUtf8Bytes)[0]);
      name_vo.byteCount.set(valueAsUtf8Bytes.length);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Non conforming JVM");
    }

    final GetConfigurationTypeParameters parameters = new GetConfigurationTypeParameters();
    parameters.engine.set(enginePtr);
    parameters.target.set(targetPtr);
    parameters.charset.set(0);
    parameters.string1.set(bundle_vo);
    parameters.string2.set(name_vo);
    final int result = Library.invokeIntInterfaceFunction(enginePtr, iface, GET_CONFIGURATION_TYPE, parameters);
    if (result == -1)
    {
      Library.getError(enginePtr);
    }

    // Loads the enum class by name once; later calls reuse the cached static field.
    if (configurationTypeClass == null)
      configurationTypeClass = classForName("com.evtatec.configurationmanager.ConfigurationType");

    // Only the first match is used; if TypeSafeEnum returned an empty array, the index would throw
    // ArrayIndexOutOfBoundsException.
    final Object[] values = TypeSafeEnum.valueOf(configurationTypeClass, result);
    return ((ConfigurationType)values[0]);
  }

  /**
   * Collects bundle names through a native callback: the handler appends each string passed to
   * onCompletion to resultList in arrival order, and the list becomes the returned array.
   */
  public final String[] listBundles(final EngineObject target)
  {
    final Engine engine = target.getEngine();
    final long enginePtr = engine.getNativeReference();
    final long targetPtr = target.getNativeReference();
    final long iface = Library.getInterface(enginePtr, targetPtr, IFACE);

    final ListBundlesParameters parameters = new ListBundlesParameters();
    parameters.engine.set(enginePtr);
    parameters.target.set(targetPtr);
    parameters.charset.set(0);
    final List<String> resultList = new ArrayList<String>();
    voStringListCallback callback = new voStringListCallback(new IStringListHandler()
    {
      @Override
      public void onCompletion(String element)
      {
        resultList.add(element);
      }
    });
    // initialize runs before getAddress is read into the parameters, so the native function
    // receives the address of a callback that is already set up.
    callback.initialize();
    parameters.callback.set(callback.getAddress());
    // userParam is 0; the handler reaches resultList through the anonymous class's captured
    // variable instead of through a context value.
    parameters.userParam.set(0L);
    final boolean result = Library.invokeBooleanInterfaceFunction(enginePtr, iface, LIST_BUNDLES, parameters);
    // destroy comes before the result check, so the callback is released on a false result too; if
    // the native call throws, this line is skipped.
    callback.destroy();

    if (!result)
    {
      Library.getError(enginePtr);
    }

    // An empty list yields a zero-length array, never null.
    final String[] resultArray = resultList.toArray(new String[resultList.size()]);
    return resultArray;
  }

  /**
   * Uses the same callback collection as listBundles, with the bundle name added as a UTF-8
   * voString argument to LIST_CONFIGURATIONS.
   */
  public final String[] listConfigurations(final EngineObject target, final String bundle)
  {
    final Engine engine = target.getEngine();
    final long enginePtr = engine.getNativeReference();
    final long targetPtr = target.getNativeReference();
    final long iface = Library.getInterface(enginePtr, targetPtr, IFACE);

    final ListConfigurationsParameters parameters = new ListConfigurationsParameters();
    final voString bundle_vo = new voString();
    try
    {
      final byte[] valueAsUtf8Bytes = bundle.getBytes("UTF-8");
      bundle_vo.bytes.set(Int8.newArray(valueAsUtf8Bytes)[0]);
      bundle_vo.byteCount.set(valueAsUtf8Bytes.length);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Non conforming JVM");
    }

    parameters.engine.set(enginePtr);
    parameters.target.set(targetPtr);
    parameters.charset.set(0);
    parameters.string.set(bundle_vo);
    final List<String> resultList = new ArrayList<String>();
    voStringListCallback callback = new voStringListCallback(new IStringListHandler()
    {
      @Override
      public void onCompletion(String element)
      {
        resultList.add(element);
      }
    });
    callback.initialize();
    parameters.callback.set(callback.getAddress());
    parameters.userParam.set(0L);
    final boolean result = Library.invokeBooleanInterfaceFunction(enginePtr, iface, LIST_CONFIGURATIONS, parameters);
    callback.destroy();

    if (!result)
    {
      Library.getError(enginePtr);
    }

    final String[] resultArray = resultList.toArray(new String[resultList.size()]);
    return resultArray;
  }

  /**
   * Sends name and value as two UTF-8 voStrings to SET_ENV.
   */
  public final void setEnv(final EngineObject target, final String name, final String value)
  {
    final Engine engine = target.getEngine();
    final long enginePtr = engine.getNativeReference();
    final long targetPtr = target.getNativeReference();
    final long iface = Library.getInterface(enginePtr, targetPtr, IFACE);

    final voString name_vo = new voString();
    final voString value_vo = new voString();
    try
    {
      final byte[] valueAsUtf8Bytes = name.getBytes("UTF-8");
      name_vo.bytes.set(Int8.newArray(valueAsUtf8Bytes)[0]);
      name_vo.byteCount.set(valueAsUtf8Bytes.length);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Non conforming JVM");
    }

    // A null or empty value is sent as a single fresh Int8 with byteCount 0 instead of being
    // encoded; the null check also keeps value.getBytes from being called on null.
    if (value == null || value.length() == 0)
    {
      value_vo.bytes.set(new Int8());
      value_vo.byteCount.set(0);
    }
    else
    {
      try
      {
        final byte[] valueAsUtf8Bytes = value.getBytes("UTF-8");
        value_vo.bytes.set(Int8.newArray(valueAsUtf8Bytes)[0]);
        value_vo.byteCount.set(valueAsUtf8Bytes.length);
      }
      catch (UnsupportedEncodingException e)
      {
        throw new AssertionError("Non conforming JVM");
      }
    }

    final SetGetEnvParameters parameters = new SetGetEnvParameters();
    parameters.engine.set(enginePtr);
    parameters.target.set(targetPtr);
    parameters.charset.set(0);
    parameters.string1.set(name_vo);
    parameters.string2.set(value_vo);
    final boolean result = Library.invokeBooleanInterfaceFunction(enginePtr, iface, SET_ENV, parameters);
    if (!result)
    {
      Library.getError(enginePtr);
    }
  }

  /**
   * Reads a value with the same size-then-fill pattern as getConfigurationScript, using string2 of
   * SetGetEnvParameters as the output buffer; a zero size returns an empty string.
   */
  public final String getEnv(final EngineObject target, final String name)
  {
    final Engine engine = target.getEngine();
    final long enginePtr = engine.getNativeReference();
    final long targetPtr = target.getNativeReference();
    final long iface = Library.getInterface(enginePtr, targetPtr, IFACE);

    final voString name_vo = new voString();
    try
    {
      final byte[] valueAsUtf8Bytes = name.getBytes("UTF-8");
      name_vo.bytes.set(Int8.newArray(valueAsUtf8Bytes)[0]);
      name_vo.byteCount.set(valueAsUtf8Bytes.length);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new AssertionError("Non conforming JVM");
    }

    final SetGetEnvParameters parameters = new SetGetEnvParameters();
    parameters.engine.set(enginePtr);
    parameters.target.set(targetPtr);
    parameters.charset.set(0);
    parameters.string1.set(name_vo);
    voString result_vo = new voString();
    result_vo.byteCount.set(0);
    parameters.string2.set(result_vo);

    // The first call passes an empty buffer and only sets byteCount to the size of the result.
    // A buffer of that size is then allocated and the function is called again to fill it.
    boolean result = Library.invokeBooleanInterfaceFunction(enginePtr, iface, GET_ENV, parameters);
    if (!result)
    {
      Library.getError(enginePtr);
    }

    final int nmbResultBytes = (int)result_vo.byteCount.get();
    if (nmbResultBytes == 0)
    {
      return "";
    }
    else
    {
      final Int8[] result_array = Int8.newArray(nmbResultBytes);
      result_vo.bytes.set(result_array[0]);
      result = Library.invokeBooleanInterfaceFunction(enginePtr, iface, GET_ENV, parameters);
      if (!result)
      {
        Library.getError(enginePtr);
      }
      final byte[] result_byte = Int8.toByteArray(result_array);
      try
      {
        return new String(result_byte, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        throw new AssertionError("unreachable code");
      }
    }
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original kept as
   * its cause, so callers need no throws clause.
   */
  static Class classForName(final String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * Shared by setEnv and getEnv: string1 holds the name, and string2 holds the value for setEnv or
   * the result buffer for getEnv.
   */
  private static final class SetGetEnvParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer charset = new OpaquePointer();
    final Pointer string1 = new Pointer();
    final Pointer string2 = new Pointer();
  }

  /**
   * string1 and string2 carry bundle and name; string carries the result voString used both for
   * the size query and for the fill.
   */
  private static final class GetConfigurationScriptParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer charset = new OpaquePointer();
    final Pointer string1 = new Pointer();
    final Pointer string2 = new Pointer();
    final Pointer string = new Pointer();
  }

  /**
   * Holds the bundle and name strings with no output string; the result comes back as the int
   * return value instead.
   */
  private static final class GetConfigurationTypeParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer charset = new OpaquePointer();
    final Pointer string1 = new Pointer();
    final Pointer string2 = new Pointer();
  }

  /**
   * Holds the bundle string, then the callback address and userParam, which listConfigurations
   * sets to 0.
   */
  private static final class ListConfigurationsParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer charset = new OpaquePointer();
    final Pointer string = new Pointer();
    final OpaquePointer callback = new OpaquePointer();
    final OpaquePointer userParam = new OpaquePointer();
  }

  /**
   * Same as ListConfigurationsParameters but without the bundle string.
   */
  private static final class ListBundlesParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer charset = new OpaquePointer();
    final OpaquePointer callback = new OpaquePointer();
    final OpaquePointer userParam = new OpaquePointer();
  }

  /**
   * Has no charset field because no strings are passed.
   */
  private static final class CreateConfigurerParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer configurable = new OpaquePointer();
  }

  /**
   * string1 holds the name, string2 the script, and configurable the native pointer of the object
   * to configure.
   */
  private static final class ConfigureParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer charset = new OpaquePointer();
    final Pointer string1 = new Pointer();
    final Pointer string2 = new Pointer();
    final OpaquePointer configurable = new OpaquePointer();
  }

  /**
   * string holds the single UTF-8 path argument.
   */
  private static final class AddSearchDirParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer charset = new OpaquePointer();
    final Pointer string = new Pointer();
  }

  /**
   * Holds only the engine and target pointers, matching the two values clearSearchPath sets.
   */
  private static final class ClearSearchPathParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
  }
}
