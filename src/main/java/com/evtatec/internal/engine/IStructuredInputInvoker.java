package com.evtatec.internal.engine;

import com.evtatec.engine.Charset;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InputUnit;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.UnmatchedInputUnitException;

import java.io.UnsupportedEncodingException;

/**
 * Encapsulates dynamic invocation of methods provided by the
 * IStructuredInput interface.
 */
public class IStructuredInputInvoker extends IInputInvoker
{

  /**
   * Identifies an interface function by its offset (measured in interface
   * functions from the first one) in the interface functions array
   * (voInterfaceFunctions).
   */

  private static final int START_INPUT_UNIT = 1;
  /**
   * Offset 0 of this table is not used by this class: clear is inherited from IInputInvoker and
   * resolved through the IInput offset.
   */
  private static final int END_INPUT_UNIT = 2;
  private static final int ADD_STRING = 3;

  /**
   * Provides the offset of the interface, measured in number of interfaces from
   * the first one, in the interfaces array
   * (voInterfaces).
   */

  private static final int IFACE = VO_ENGINE_I.VO_IStructuredInput.getValue();

  /**
   * Specializes ParameterList to add specific parameter holders for the
   * startInputUnit and endInputUnit interface functions.
   */

  private static final class StartEndInputUnitParameters extends ParameterList {
    /**
     * This holder is shared by startInputUnit and endInputUnit. The unit type crosses as an Int32
     * taken from InputUnit.getValue().
     */
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final Int32 type = new Int32();

    public StartEndInputUnitParameters() {}
  }

  /**
   * Marks the beginning of an input unit of a certain type.
   *
   * @param target
   *          Not null
   * @param type
   *          A valid value for VO_enum voInputUnitType.
   */

  public final void startInputUnit(EngineObject target, InputUnit type)
    throws IllegalStateException, NullPointerException, InvalidOperationException
  {
    // Both null checks run before any handle is read or any native call is made.
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    if (type == null) {
      throw new NullPointerException("invalid input unit: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    StartEndInputUnitParameters parameters = new StartEndInputUnitParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetHandle);
    parameters.type.set(type.getValue());
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, START_INPUT_UNIT, parameters)) {
      Library.getError(engine);
    }
  }

  /**
   * Marks the end of the last input unit of a certain type.
   *
   * @param target
   *          Not null
   * @param type
   *          A valid value for VO_enum voInputUnitType.
   */

  public final void endInputUnit(EngineObject target, InputUnit type)
    throws IllegalStateException, NullPointerException, UnmatchedInputUnitException, InvalidOperationException
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    if (type == null) {
      throw new NullPointerException("invalid input unit: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    StartEndInputUnitParameters parameters = new StartEndInputUnitParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetHandle);
    parameters.type.set(type.getValue());
    // A false result means the native call failed; the error is fetched from the engine.
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, END_INPUT_UNIT, parameters)) {
      Library.getError(engine);
    }
  }

  /**
   * Specializes ParameterList to add specific parameter holders for the
   * addString interface function.
   */

  private static final class AddStringParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer charset = new OpaquePointer();
    /**
     * The string is a Pointer, not an OpaquePointer, because it refers to the voString built in
     * this method.
     */
    final Pointer string = new Pointer();

    public AddStringParameters() {}
  }

  /**
   * Adds the given encoded string to the input source.
   *
   * @param target
   *          Not null
   * @param charset
   *          The charset used to understand the word
   * @param word
   *          The word to add as a bytes array
   */

  public final void addString(EngineObject target, Charset charset, byte[] word)
    throws IllegalStateException, NullPointerException, InvalidObjectException, IllegalArgumentException, InvalidOperationException
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    if (charset == null) {
      throw new NullPointerException("invalid charset: null is not allowed");
    }
    if (word == null) {
      throw new NullPointerException("invalid word: null is not allowed");
    }
    // An empty byte array is rejected in Java; an empty string never reaches the native side.
    if (word.length == 0) {
      throw new IllegalArgumentException("invalid word: empty string is not allowed");
    }
    // The engine check runs after the argument checks and before any handle is read.
    Library.checkEngine(target, charset);
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long charsetHandle = charset.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    AddStringParameters params = new AddStringParameters();
    params.engine.set(engine);
    params.target.set(targetHandle);
    params.charset.set(charsetHandle);
    voString string = new voString();
    // The first element of the new Int8 array is passed as the start of the bytes, and byteCount
    // carries the length. No terminator is counted.
    string.bytes.set(Int8.newArray(word)[0]);
    string.byteCount.set(word.length);
    params.string.set(string);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, ADD_STRING, params)) {
      Library.getError(engine);
    }
  }

  /**
   * Adds the given string, encoded as UTF-8, to the input source.
   *
   * @param target
   *          Not null
   * @param text
   *          The text to add
   */

  public final void addString(EngineObject target, String text)
    throws IllegalStateException, NullPointerException, IllegalArgumentException, IllegalStateException, InvalidOperationException
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    if (text == null) {
      throw new NullPointerException("invalid text: null is not allowed");
    }
    // This counts chars, not bytes. A non-empty text always encodes to at least one UTF-8 byte, so
    // the byte count is never 0.
    if (text.length() == 0) {
      throw new IllegalArgumentException("invalid text: empty string is not allowed");
    }
    // The charset holder stays unset in this overload; the bytes are always UTF-8, as documented
    // above.
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    AddStringParameters params = new AddStringParameters();
    params.engine.set(engine);
    params.target.set(targetHandle);
    voString string = new voString();
    try {
      // UTF-8 is a charset every Java platform must support, so the catch below cannot fire.
      // byteCount is the encoded length: "héllo" has 5 chars but 6 bytes.
      byte[] bytes = text.getBytes("UTF-8");
      string.bytes.set(Int8.newArray(bytes)[0]);
      string.byteCount.set(bytes.length);
    } catch (UnsupportedEncodingException e) {
      // should not happen!
      throw new AssertionError("i hate Java checked exceptions !");
    }
    params.string.set(string);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, ADD_STRING, params)) {
      Library.getError(engine);
    }
  }

}
