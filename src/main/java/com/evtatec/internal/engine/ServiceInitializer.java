/*
 * Maps numeric engine type codes to implementation classes and engine error codes to exception
 * classes. All of this work happens once, in the static initializer, when this class is first
 * initialized. Each name is resolved through loadClass and handed to EngineObjectFactory.register
 * or ExceptionFactory.register. The resolved class is cached in a matching static field, so a
 * class that is registered under several codes is looked up only once. A name that cannot be
 * resolved aborts initialization with a NoClassDefFoundError, and no registrations after that
 * point take place.
 */
package com.evtatec.internal.engine;

import com.evtatec.internal.configurationmanager.VO_CONFIGURATIONMANAGER_T;
import com.evtatec.internal.json.VO_JSON_T;

/**
 * Holds only static state and a static initializer, so its whole effect comes from the JVM
 * initializing the class, at most once per class loader that defines it.
 */
public final class ServiceInitializer {

  /**
   * Each of these fields caches the Class resolved for one registration. Each starts as null and
   * is filled by the conditional assignment in the static block. These declarations must stay
   * above the static block: static initializers run in textual order, so an "= null" placed after
   * the block would wipe the cached values.
   */
  static Class charsetClass = null;
  static Class inputClass = null;
  static Class structuredInputClass = null;
  static Class floatStructuredInputClass = null;
  /**
   * The only cache that is read back within this class. The first of its five registrations loads
   * DeprecatedInput, and the other four reuse the stored Class.
   */
  static Class deprecatedInputClass = null;
  static Class inputCharacterClass = null;
  static Class historyManagerClass = null;
  static Class jsonClass = null;
  static Class jsonObjectIteratorClass = null;
  static Class configurationManagerClass = null;
  static Class configurerClass = null;
  static Class illegalArgumentExceptionClass = null;
  static Class invalidOperationExceptionClass = null;
  static Class illegalStateExceptionClass = null;
  static Class runtimeErrorExceptionClass = null;
  static Class noSuchReferenceExceptionClass = null;
  static Class noSuchEngineExceptionClass = null;
  static Class noSuchObjectExceptionClass = null;
  static Class invalidVersionExceptionClass = null;
  static Class invalidCertificateExceptionClass = null;
  static Class indexOutOfBoundsExceptionClass = null;
  static Class invalidObjectExceptionClass = null;
  static Class invalidOptionExceptionClass = null;
  static Class invalidSizeExceptionClass = null;
  static Class noSuchElementExceptionClass = null;
  static Class invalidUserBufferExceptionClass = null;
  static Class invalidCallbackExceptionClass = null;
  static Class noSuchTypeExceptionClass = null;
  static Class typeNotConcreteExceptionClass = null;
  static Class noSuchConstructorExceptionClass = null;
  static Class noSuchInterfaceExceptionClass = null;
  static Class noSuchPropertyExceptionClass = null;
  static Class readOnlyPropertyExceptionClass = null;
  static Class unsupportedSerializationExceptionClass = null;
  static Class limitExceededExceptionClass = null;
  static Class notCompiledExceptionClass = null;
  static Class modificationAccessDeniedExceptionClass = null;
  static Class unmatchedInputUnitExceptionClass = null;
  static Class outOfMemoryExceptionClass = null;
  static Class ioFailureExceptionClass = null;
  static Class prematureEndOfDataExceptionClass = null;
  static Class internalErrorExceptionClass = null;
  static Class canceledExceptionClass = null;
  static Class noSuchFileExceptionClass = null;

  static {
    // Each registration follows the same pattern: if the cache field is null, load the class and
    // store it in the field, and the assignment expression yields the loaded Class; otherwise pass
    // the cached Class. Because the fields were just set to null, every line here loads its class
    // except the four repeats of deprecatedInputClass.
    EngineObjectFactory.register(VO_ENGINE_T.VO_Charset.getValue(),
      (charsetClass == null) ? (charsetClass = loadClass("com.evtatec.engine.Charset")) : charsetClass);
    EngineObjectFactory.register(VO_ENGINE_T.VO_Input.getValue(),
      (inputClass == null) ? (inputClass = loadClass("com.evtatec.engine.Input")) : inputClass);
    EngineObjectFactory.register(VO_ENGINE_T.VO_StructuredInput.getValue(),
      (structuredInputClass == null) ? (structuredInputClass = loadClass("com.evtatec.engine.StructuredInput")) : structuredInputClass);
    EngineObjectFactory.register(VO_ENGINE_T.VO_FloatStructuredInput.getValue(),
      (floatStructuredInputClass == null) ? (floatStructuredInputClass = loadClass("com.evtatec.engine.FloatStructuredInput")) : floatStructuredInputClass);
    // These five codes have no enum constant of their own; they are computed as offsets from
    // existing constants, and all of them map to DeprecatedInput. Trace: here deprecatedInputClass
    // is null, so loadClass runs and stores the result. In the next four registrations the field
    // is non-null, so the same Class object is registered under FloatStructuredInput + 2 and Input
    // + 2, + 3 and + 4. Changing the numbering of VO_ENGINE_T moves these derived codes along with
    // it.
    EngineObjectFactory.register((VO_ENGINE_T.VO_FloatStructuredInput.getValue() + 1),
      (deprecatedInputClass == null) ? (deprecatedInputClass = loadClass("com.evtatec.internal.engine.DeprecatedInput")) : deprecatedInputClass);
    EngineObjectFactory.register((VO_ENGINE_T.VO_FloatStructuredInput.getValue() + 2),
      (deprecatedInputClass == null) ? (deprecatedInputClass = loadClass("com.evtatec.internal.engine.DeprecatedInput")) : deprecatedInputClass);
    EngineObjectFactory.register((VO_ENGINE_T.VO_Input.getValue() + 2),
      (deprecatedInputClass == null) ? (deprecatedInputClass = loadClass("com.evtatec.internal.engine.DeprecatedInput")) : deprecatedInputClass);
    EngineObjectFactory.register((VO_ENGINE_T.VO_Input.getValue() + 3),
      (deprecatedInputClass == null) ? (deprecatedInputClass = loadClass("com.evtatec.internal.engine.DeprecatedInput")) : deprecatedInputClass);
    EngineObjectFactory.register((VO_ENGINE_T.VO_Input.getValue() + 4),
      (deprecatedInputClass == null) ? (deprecatedInputClass = loadClass("com.evtatec.internal.engine.DeprecatedInput")) : deprecatedInputClass);
    EngineObjectFactory.register(VO_ENGINE_T.VO_InputCharacter.getValue(),
      (inputCharacterClass == null) ? (inputCharacterClass = loadClass("com.evtatec.engine.InputCharacter")) : inputCharacterClass);
    EngineObjectFactory.register(VO_ENGINE_T.VO_HistoryManager.getValue(),
      (historyManagerClass == null) ? (historyManagerClass = loadClass("com.evtatec.engine.HistoryManager")) : historyManagerClass);
    // The JSON and configuration-manager types come from their own code enums but go into the same
    // EngineObjectFactory as the engine types. Each value must therefore be distinct from the
    // engine codes above, or the two registrations compete for one key.
    EngineObjectFactory.register(VO_JSON_T.VO_Json.getValue(),
      (jsonClass == null) ? (jsonClass = loadClass("com.evtatec.json.Json")) : jsonClass);
    EngineObjectFactory.register(VO_JSON_T.VO_JsonObjectIterator.getValue(),
      (jsonObjectIteratorClass == null) ? (jsonObjectIteratorClass = loadClass("com.evtatec.json.JsonObjectIterator")) : jsonObjectIteratorClass);
    EngineObjectFactory.register(VO_CONFIGURATIONMANAGER_T.VO_ConfigurationManager.getValue(),
      (configurationManagerClass == null) ? (configurationManagerClass = loadClass("com.evtatec.configurationmanager.ConfigurationManager")) : configurationManagerClass);
    EngineObjectFactory.register(VO_CONFIGURATIONMANAGER_T.VO_Configurer.getValue(),
      (configurerClass == null) ? (configurerClass = loadClass("com.evtatec.configurationmanager.Configurer")) : configurerClass);
    // From here on, engine error codes are bound to exception classes in ExceptionFactory.
    // Standard library classes such as IllegalArgumentException, IllegalStateException,
    // IndexOutOfBoundsException and NoSuchElementException are resolved by name through loadClass,
    // just like the engine's own exception types.
    ExceptionFactory.register(VO_ENGINE_ERR.VO_INVALID_ARGUMENT.getValue(),
      (illegalArgumentExceptionClass == null) ? (illegalArgumentExceptionClass = loadClass("java.lang.IllegalArgumentException")) : illegalArgumentExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_INVALID_OPERATION.getValue(),
      (invalidOperationExceptionClass == null) ? (invalidOperationExceptionClass = loadClass("com.evtatec.engine.InvalidOperationException")) : invalidOperationExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_INVALID_STATE.getValue(),
      (illegalStateExceptionClass == null) ? (illegalStateExceptionClass = loadClass("java.lang.IllegalStateException")) : illegalStateExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_RUNTIME_ERROR.getValue(),
      (runtimeErrorExceptionClass == null) ? (runtimeErrorExceptionClass = loadClass("com.evtatec.engine.RuntimeErrorException")) : runtimeErrorExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_NO_SUCH_REFERENCE.getValue(),
      (noSuchReferenceExceptionClass == null) ? (noSuchReferenceExceptionClass = loadClass("com.evtatec.internal.engine.NoSuchReferenceException")) : noSuchReferenceExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_NO_SUCH_ENGINE.getValue(),
      (noSuchEngineExceptionClass == null) ? (noSuchEngineExceptionClass = loadClass("com.evtatec.internal.engine.NoSuchEngineException")) : noSuchEngineExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_NO_SUCH_OBJECT.getValue(),
      (noSuchObjectExceptionClass == null) ? (noSuchObjectExceptionClass = loadClass("com.evtatec.internal.engine.NoSuchObjectException")) : noSuchObjectExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_INVALID_VERSION.getValue(),
      (invalidVersionExceptionClass == null) ? (invalidVersionExceptionClass = loadClass("com.evtatec.engine.InvalidVersionException")) : invalidVersionExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_INVALID_CERTIFICATE.getValue(),
      (invalidCertificateExceptionClass == null) ? (invalidCertificateExceptionClass = loadClass("com.evtatec.engine.InvalidCertificateException")) : invalidCertificateExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_INDEX_OUT_OF_BOUNDS.getValue(),
      (indexOutOfBoundsExceptionClass == null) ? (indexOutOfBoundsExceptionClass = loadClass("java.lang.IndexOutOfBoundsException")) : indexOutOfBoundsExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_INVALID_OBJECT.getValue(),
      (invalidObjectExceptionClass == null) ? (invalidObjectExceptionClass = loadClass("com.evtatec.engine.InvalidObjectException")) : invalidObjectExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_INVALID_OPTION.getValue(),
      (invalidOptionExceptionClass == null) ? (invalidOptionExceptionClass = loadClass("com.evtatec.internal.engine.InvalidOptionException")) : invalidOptionExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_INVALID_SIZE.getValue(),
      (invalidSizeExceptionClass == null) ? (invalidSizeExceptionClass = loadClass("com.evtatec.internal.engine.InvalidSizeException")) : invalidSizeExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_NO_SUCH_ELEMENT.getValue(),
      (noSuchElementExceptionClass == null) ? (noSuchElementExceptionClass = loadClass("java.util.NoSuchElementException")) : noSuchElementExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_INVALID_USER_BUFFER.getValue(),
      (invalidUserBufferExceptionClass == null) ? (invalidUserBufferExceptionClass = loadClass("com.evtatec.internal.engine.InvalidUserBufferException")) : invalidUserBufferExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_INVALID_CALLBACK.getValue(),
      (invalidCallbackExceptionClass == null) ? (invalidCallbackExceptionClass = loadClass("com.evtatec.internal.engine.InvalidCallbackException")) : invalidCallbackExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_NO_SUCH_TYPE.getValue(),
      (noSuchTypeExceptionClass == null) ? (noSuchTypeExceptionClass = loadClass("com.evtatec.engine.NoSuchTypeException")) : noSuchTypeExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_TYPE_NOT_CONCRETE.getValue(),
      (typeNotConcreteExceptionClass == null) ? (typeNotConcreteExceptionClass = loadClass("com.evtatec.internal.engine.TypeNotConcreteException")) : typeNotConcreteExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_NO_SUCH_CONSTRUCTOR.getValue(),
      (noSuchConstructorExceptionClass == null) ? (noSuchConstructorExceptionClass = loadClass("com.evtatec.internal.engine.NoSuchConstructorException")) : noSuchConstructorExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_NO_SUCH_INTERFACE.getValue(),
      (noSuchInterfaceExceptionClass == null) ? (noSuchInterfaceExceptionClass = loadClass("com.evtatec.internal.engine.NoSuchInterfaceException")) : noSuchInterfaceExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_NO_SUCH_PROPERTY.getValue(),
      (noSuchPropertyExceptionClass == null) ? (noSuchPropertyExceptionClass = loadClass("com.evtatec.internal.engine.NoSuchPropertyException")) : noSuchPropertyExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_READ_ONLY_PROPERTY.getValue(),
      (readOnlyPropertyExceptionClass == null) ? (readOnlyPropertyExceptionClass = loadClass("com.evtatec.engine.ReadOnlyPropertyException")) : readOnlyPropertyExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_UNSUPPORTED_SERIALIZATION.getValue(),
      (unsupportedSerializationExceptionClass == null) ? (unsupportedSerializationExceptionClass = loadClass("com.evtatec.engine.UnsupportedSerializationException")) : unsupportedSerializationExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_LIMIT_EXCEEDED.getValue(),
      (limitExceededExceptionClass == null) ? (limitExceededExceptionClass = loadClass("com.evtatec.engine.LimitExceededException")) : limitExceededExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_NOT_COMPILED.getValue(),
      (notCompiledExceptionClass == null) ? (notCompiledExceptionClass = loadClass("com.evtatec.engine.NotCompiledException")) : notCompiledExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_MODIFICATION_ACCESS_DENIED.getValue(),
      (modificationAccessDeniedExceptionClass == null) ? (modificationAccessDeniedExceptionClass = loadClass("com.evtatec.engine.ModificationAccessDeniedException")) : modificationAccessDeniedExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_UNMATCHED_INPUT_UNIT.getValue(),
      (unmatchedInputUnitExceptionClass == null) ? (unmatchedInputUnitExceptionClass = loadClass("com.evtatec.engine.UnmatchedInputUnitException")) : unmatchedInputUnitExceptionClass);
    // This registers the engine's OutOfMemoryException under VO_OUT_OF_MEMORY, not
    // java.lang.OutOfMemoryError, so this error code produces that class rather than a JVM error.
    ExceptionFactory.register(VO_ENGINE_ERR.VO_OUT_OF_MEMORY.getValue(),
      (outOfMemoryExceptionClass == null) ? (outOfMemoryExceptionClass = loadClass("com.evtatec.engine.OutOfMemoryException")) : outOfMemoryExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_IO_FAILURE.getValue(),
      (ioFailureExceptionClass == null) ? (ioFailureExceptionClass = loadClass("com.evtatec.engine.IOFailureException")) : ioFailureExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_PREMATURE_END_OF_DATA.getValue(),
      (prematureEndOfDataExceptionClass == null) ? (prematureEndOfDataExceptionClass = loadClass("com.evtatec.engine.PrematureEndOfDataException")) : prematureEndOfDataExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_INTERNAL_ERROR.getValue(),
      (internalErrorExceptionClass == null) ? (internalErrorExceptionClass = loadClass("com.evtatec.engine.InternalErrorException")) : internalErrorExceptionClass);
    ExceptionFactory.register(VO_ENGINE_ERR.VO_CANCELED.getValue(),
      (canceledExceptionClass == null) ? (canceledExceptionClass = loadClass("com.evtatec.engine.CanceledException")) : canceledExceptionClass);
    // This is the last registration. An exception thrown at any earlier line skips every
    // registration that follows it.
    ExceptionFactory.register(VO_ENGINE_ERR.VO_NO_SUCH_FILE.getValue(),
      (noSuchFileExceptionClass == null) ? (noSuchFileExceptionClass = loadClass("com.evtatec.engine.NoSuchFileException")) : noSuchFileExceptionClass);
  }

  /**
   * The private constructor prevents instances; callers interact with the class only through
   * initialize().
   */
  private ServiceInitializer() {}

  /**
   * Resolves a fully qualified name with the one-argument Class.forName. That form uses the class
   * loader that defined ServiceInitializer and also initializes the target class, so each target's
   * own static initializers run while this class is still being initialized. If a target's static
   * code reads one of these fields on the same thread, it can see null for any class not yet
   * registered.
   */
  static Class loadClass(final String className) {
    try {
      // The method never returns null: it returns the resolved Class or throws.
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      // ClassNotFoundException is checked and cannot escape a static initializer, so it is
      // rethrown as an unchecked NoClassDefFoundError. That error has no constructor that takes a
      // cause, so initCause attaches the original exception; initCause returns Throwable, hence
      // the cast. Because this is an Error, it leaves class initialization as is, without being
      // wrapped. The class is then marked as failed, and later uses of it throw
      // NoClassDefFoundError again.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
    }
  }

  // Calling this forces class loading, which runs the static registrations above.
  public static final void initialize() {}
}
