package com.evtatec.internal.engine;

import com.evtatec.engine.EngineObject;

/**
 * Encapsulates dynamic invocation of methods provided by the IUserObject
 * interface.
 */
public final class IUserObjectInvoker
{

  // no instance
  private IUserObjectInvoker()
  {}

  /**
   * Identifies an interface function by its offset (measured in interface
   * functions from the first one) in the interface functions array
   * (voInterfaceFunctions).
   */

  private static final int REGISTER_INTERFACE = 2;

  /**
   * Provides the offset of the interface, measured in number of interfaces from
   * the first one, in the interfaces array (voInterfaces).
   */

  private static final int IFACE = VO_ENGINE_I.VO_IUserObject.getValue();

  /**
   * Specializes ParameterList to add specific parameter holders for the
   * registerInterface interface function.
   */

  private static final class RegisterInterfaceParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final Int32 interfaceId = new Int32();
    final Pointer interfaceFunctions = new Pointer();
  }

  /**
   * Registers an interface into an engine object.
   *
   * @param target
   *          The target object
   * @param interfaceId
   *          The interface identifier
   * @param interfaceFunctions
   *          The interface functions array
   */

  public static final void registerInterface(EngineObject target, int interfaceId, OpaquePointer[] interfaceFunctions)
  {
    // There is no explicit null check here, so a null target fails at getEngine with
    // NullPointerException.
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    RegisterInterfaceParameters parameters = new RegisterInterfaceParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetHandle);
    parameters.interfaceId.set(interfaceId);
    // Only interfaceFunctions[0] is passed as the pointer. An empty array throws
    // ArrayIndexOutOfBoundsException before the native call.
    parameters.interfaceFunctions.set(interfaceFunctions[0]);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, REGISTER_INTERFACE, parameters)) {
      Library.getError(engine);
    }
  }

}
