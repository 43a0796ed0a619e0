/*
 * Adds candidate strings, each with a probability, to a native input-character object, and clears
 * them. There are two addAlternate overloads. One takes raw bytes together with a Charset object.
 * The other takes a Java String, encodes it as UTF-8 and passes no charset, so that parameter slot
 * is left unset. Both validate every argument before any native handle is read. Both then fill the
 * shared AddAlternateParameters, wrapping the bytes in a voString structure, and invoke the same
 * native function.
 */
package com.evtatec.internal.engine;

import com.evtatec.engine.Charset;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;

import java.io.UnsupportedEncodingException;

public final class IInputCharacterInvoker {

  public final void addAlternate(EngineObject target, Charset charset, byte[] string,
    float probability) throws IllegalStateException, NullPointerException,
      InvalidObjectException, IllegalArgumentException, InvalidOperationException {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    if (charset == null) {
      throw new NullPointerException("invalid charset: null is not allowed");
    }
    if (string == null) {
      throw new NullPointerException("invalid word: null is not allowed");
    }
    // An empty byte array is rejected here, before any native handle is read.
    if (string.length == 0) {
      throw new IllegalArgumentException("invalid word: empty string is not allowed");
    }
    // NaN needs its own test because the range check below compares false for NaN: NaN < 0.0f and
    // NaN > 1.0f are both false, so NaN would pass.
    if (Float.isNaN(probability)) {
      throw new IllegalArgumentException("invalid probability: NaN is not allowed");
    }
    // Infinities would also fail the range check; this earlier test only gives them a distinct
    // message.
    if (Float.isInfinite(probability)) {
      throw new IllegalArgumentException("invalid probability: "
        + "infinitely large magnitude is not allowed");
    }
    if ((probability < 0.0f) || (probability > 1.0f)) {
      throw new IllegalArgumentException("invalid probability: "
        + "must lie in the 0.0f ... 1.0f range");
    }
    // target and charset go to Library.checkEngine once validation has passed.
    Library.checkEngine(target, charset);
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long charsetPtr = charset.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    AddAlternateParameters parameters = new AddAlternateParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    parameters.charset.set(charsetPtr);
    // voString carries a pointer to a native copy of the bytes plus an explicit byte count, taken
    // from the array length.
    voString voString = new voString();
    voString.bytes.set(Int8.newArray(string)[0]);
    voString.byteCount.set(string.length);
    parameters.string.set(voString);
    parameters.probability.set(probability);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, ADD_ALTERNATE, parameters)) {
      Library.getError(engine);
    }
  }

  public final void addAlternate(EngineObject target, String string, float probability)
    throws IllegalStateException, NullPointerException, IllegalArgumentException,
      InvalidOperationException {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    if (string == null) {
      throw new NullPointerException("invalid word: null is not allowed");
    }
    // length() counts UTF-16 chars, so any non-empty String also yields a non-empty UTF-8 byte
    // array.
    if (string.length() == 0) {
      throw new IllegalArgumentException("invalid word: empty string is not allowed");
    }
    if (Float.isNaN(probability)) {
      throw new IllegalArgumentException("invalid probability: NaN is not allowed");
    }
    if (Float.isInfinite(probability)) {
      throw new IllegalArgumentException("invalid probability: "
        + "infinitely large magnitude is not allowed");
    }
    if ((probability < 0.0f) || (probability > 1.0f)) {
      throw new IllegalArgumentException("invalid probability: "
        + "must lie in the 0.0f ... 1.0f range");
    }
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    AddAlternateParameters parameters = new AddAlternateParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    voString voString = new voString();
    try {
      // UTF-8 is one of the charsets every Java platform must support, so the catch below is not
      // expected to run. byteCount uses the encoded length: "é" is one char but two bytes, giving
      // 2.
      byte[] bytes = string.getBytes("UTF-8");
      voString.bytes.set(Int8.newArray(bytes)[0]);
      voString.byteCount.set(bytes.length);
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError("i hate Java checked exceptions !");
    }
    // parameters.charset is never set in this overload, unlike the byte[] variant.
    parameters.string.set(voString);
    parameters.probability.set(probability);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, ADD_ALTERNATE, parameters)) {
      Library.getError(engine);
    }
  }

  /**
   * Passes only the engine and target handles; a false return leads to Library.getError.
   */
  public final void clear(EngineObject target) throws NullPointerException,
    IllegalStateException, InvalidOperationException {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    ClearParameters parameters = new ClearParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, CLEAR, parameters)) {
      Library.getError(engine);
    }
  }

  private static final class ClearParameters extends ParameterList {

    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();

    ClearParameters() {}
  }

  /**
   * Shared by both addAlternate overloads. string is a Pointer slot that receives the voString
   * structure rather than the raw bytes.
   */
  private static final class AddAlternateParameters extends ParameterList {

    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer charset = new OpaquePointer();
    final Pointer string = new Pointer();
    final Float32 probability = new Float32();

    public AddAlternateParameters() {}
  }

  /**
   * Index 0 is clear and index 1 is addAlternate on this interface.
   */
  private static final int IFACE = VO_ENGINE_I.VO_IInputCharacter.getValue();

  private static final int CLEAR = 0;

  private static final int ADD_ALTERNATE = 1;
}
