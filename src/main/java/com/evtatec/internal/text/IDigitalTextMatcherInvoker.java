/*
 * Wraps one native matching call made on an engine object. Each `matches` overload checks its
 * arguments, then reads the engine and target handles and looks up the interface. It packs those
 * handles and the text into a `MatchesParameters` block and invokes the function at slot
 * `MATCHES`. The `byte[]` overload also passes the caller's `Charset` handle, after running
 * `Library.checkEngine` on the target and charset. The `String` overload instead encodes the text
 * as UTF-8 and sends no charset handle. The native int result reads as 1 for a match and -1 for a
 * failure, which is handed to `Library.getError`.
 */
package com.evtatec.internal.text;

import com.evtatec.engine.Charset;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.internal.engine.Int8;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.voString;

import java.io.UnsupportedEncodingException;

public final class IDigitalTextMatcherInvoker
{
   /**
    * Function slot index within the interface, passed to `Library.invokeIntInterfaceFunction` by
    * both overloads.
    */
   private static final int MATCHES = 0;
   /**
    * Interface identifier, resolved once at class load and passed to `Library.getInterface` on
    * every call.
    */
   private static final int IFACE;

   static
   {
      IFACE = VO_TEXT_I.VO_IDigitalTextMatcher.getValue();
   }

   public final boolean matches(EngineObject target, Charset charset, byte[] string)
      throws IllegalStateException, NullPointerException, InvalidObjectException, IllegalArgumentException, InvalidOperationException
   {
      if (target == null)
      {
         throw new NullPointerException("invalid target: null is not allowed");
      }
      if (charset == null)
      {
         throw new NullPointerException("invalid charset: null is not allowed");
      }
      if (string == null)
      {
         throw new NullPointerException("invalid string: null is not allowed");
      }
      // Only an empty array is refused here; any other bytes go to the native side as given, with
      // `byteCount` equal to the array length, e.g. 5 for a 5-byte array.
      if (string.length == 0)
      {
         throw new IllegalArgumentException("invalid string: empty string is not allowed");
      }
      // The target and charset are checked together before any native handle is read from them.
      Library.checkEngine(target, charset);
      long engineNativeReference = target.getEngine().getNativeReference();
      long targetNativeReference = target.getNativeReference();
      long charsetNativeReference = charset.getNativeReference();
      long iface = Library.getInterface(engineNativeReference, targetNativeReference, IFACE);
      MatchesParameters parameters = new MatchesParameters();
      parameters.engine.set(engineNativeReference);
      parameters.target.set(targetNativeReference);
      parameters.charset.set(charsetNativeReference);
      voString voString = new voString();
      voString.bytes.set(Int8.newArray(string)[0]);
      voString.byteCount.set(string.length);
      parameters.string.set(voString);
      int nativeResultCode = Library.invokeIntInterfaceFunction(engineNativeReference, iface, MATCHES, parameters);
      // -1 marks a native failure, and the error is fetched from the engine through
      // `Library.getError`; if that call returns, -1 still yields false below.
      if (nativeResultCode == -1)
      {
         Library.getError(engineNativeReference);
      }
      // Only 1 counts as a match: 0, -1 or any other code gives false.
      boolean resultCode = (nativeResultCode == 1);
      return resultCode;
   }

   public final boolean matches(EngineObject target, String string)
      throws IllegalStateException, NullPointerException, IllegalArgumentException, InvalidOperationException
   {
      if (target == null)
      {
         throw new NullPointerException("invalid target: null is not allowed");
      }
      if (string == null)
      {
         throw new NullPointerException("invalid string: null is not allowed");
      }
      // This check counts chars, not bytes, but any non-empty `String` encodes to at least one
      // UTF-8 byte, so `byteCount` is never zero.
      if (string.length() == 0)
      {
         throw new IllegalArgumentException("invalid string: empty string is not allowed");
      }
      long engineNativeReference = target.getEngine().getNativeReference();
      long targetNativeReference = target.getNativeReference();
      long iface = Library.getInterface(engineNativeReference, targetNativeReference, IFACE);
      MatchesParameters parameters = new MatchesParameters();
      parameters.engine.set(engineNativeReference);
      parameters.target.set(targetNativeReference);
      voString voString = new voString();
      try
      {
         // `byteCount` is the encoded length, which can exceed the char count: "é" is one char but
         // two UTF-8 bytes, so it sends `byteCount` 2.
         byte[] bytes = string.getBytes("UTF-8");
         voString.bytes.set(Int8.newArray(bytes)[0]);
         voString.byteCount.set(bytes.length);
      }
      catch (UnsupportedEncodingException e)
      {
         // UTF-8 is a charset every Java platform must support, so this branch is not expected to
         // run.
         throw new AssertionError("i hate Java checked exceptions !");
      }
      parameters.string.set(voString);
      int nativeResultCode = Library.invokeIntInterfaceFunction(engineNativeReference, iface, MATCHES, parameters);
      if (nativeResultCode == -1)
      {
         Library.getError(engineNativeReference);
      }
      boolean resultCode = (nativeResultCode == 1);
      return resultCode;
   }

   /**
    * Argument block for the `MATCHES` call; a `matches` overload fills its fields before the
    * invocation.
    */
   private static final class MatchesParameters extends ParameterList
   {
      final OpaquePointer engine;
      final OpaquePointer target;
      final OpaquePointer charset;
      final Pointer string;

      public MatchesParameters()
      {
         engine = new OpaquePointer();
         target = new OpaquePointer();
         charset = new OpaquePointer();
         string = new Pointer();
      }
   }
}
