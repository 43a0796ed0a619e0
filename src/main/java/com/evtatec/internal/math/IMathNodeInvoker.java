package com.evtatec.internal.math;

import com.evtatec.engine.Charset;
import com.evtatec.engine.EngineObject;
import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.Int8;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.internal.engine.voString;

/**
 * Encapsulates dynamic invocation of the functions of the math node interfaces:
 * VO_IMathNode (getName), VO_IMathTerminalNode (getSelectedCandidateIndex,
 * getCandidateLabelAt), VO_IMathNonTerminalNode (getSelectedCandidateIndex,
 * getCandidateAt), VO_IMathRuleNode (getChildCount, getChildAt) and the
 * VO_IMathTableNode, VO_IMathCellNode and VO_IMathBorderNode (getData).
 */
public final class IMathNodeInvoker
{
  /** Offsets of the functions in their interface. */
  private static final int GET_NAME = 0;
  private static final int GET_COUNT = 0;
  private static final int GET_AT = 1;
  private static final int GET_DATA = 0;

  private static final class GetParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
  }

  private static final class GetAtParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final Int32 index = new Int32();
  }

  private static final class GetStringParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final Int32 index = new Int32();
    final OpaquePointer charset = new OpaquePointer();
    final Pointer string = new Pointer();
  }

  private static final class GetDataParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final Pointer data = new Pointer();
  }

  public final String getName(EngineObject target)
  {
    return string(target, VO_MATH_I.VO_IMathNode, GET_NAME, 0, null);
  }

  /** The selected candidate of a terminal or non-terminal node, or the child count of a rule node. */
  public final int getCount(EngineObject target, TypeSafeEnum iface)
  {
    long engine = target.getEngine().getNativeReference();
    GetParameters params = new GetParameters();
    params.engine.set(engine);
    params.target.set(target.getNativeReference());
    int res = Library.invokeIntInterfaceFunction(engine, Library.getInterface(engine, target.getNativeReference(), iface.getValue()), GET_COUNT, params);
    if (res == -1)
      Library.getError(engine);
    return res;
  }

  /** A candidate of a non-terminal node, or a child of a rule node. */
  public final EngineObject getAt(EngineObject target, TypeSafeEnum iface, int index)
  {
    long engine = target.getEngine().getNativeReference();
    GetAtParameters params = new GetAtParameters();
    params.engine.set(engine);
    params.target.set(target.getNativeReference());
    params.index.set(index);
    long ref = Library.invokePointerInterfaceFunction(engine, Library.getInterface(engine, target.getNativeReference(), iface.getValue()), GET_AT, params);
    if (ref == 0L)
      Library.getError(engine);
    return EngineObjectFactory.create(target.getEngine(), ref);
  }

  /** A candidate label of a terminal node, in UTF-8 without a charset. */
  public final byte[] getCandidateLabelAt(EngineObject target, int index, Charset charset)
  {
    if (charset != null)
      Library.checkEngine(target, charset);
    return bytes(target, VO_MATH_I.VO_IMathTerminalNode, GET_AT, index, charset);
  }

  public final String getCandidateLabelAt(EngineObject target, int index)
  {
    return string(target, VO_MATH_I.VO_IMathTerminalNode, GET_AT, index, null);
  }

  /** The data of a table, cell or border node: its count of numbers, in the order of its data class. */
  public final int[] getData(EngineObject target, TypeSafeEnum iface, int count)
  {
    long engine = target.getEngine().getNativeReference();
    GetDataParameters params = new GetDataParameters();
    params.engine.set(engine);
    params.target.set(target.getNativeReference());
    com.evtatec.internal.engine.Int32[] data = com.evtatec.internal.engine.Int32.newArray(count);
    params.data.set(data[0]);
    if (!Library.invokeBooleanInterfaceFunction(engine, Library.getInterface(engine, target.getNativeReference(), iface.getValue()), GET_DATA, params))
      Library.getError(engine);
    int[] values = new int[count];
    for (int i = 0; i < count; i++)
      values[i] = data[i].get();
    return values;
  }

  private String string(EngineObject target, TypeSafeEnum iface, int function, int index, Charset charset)
  {
    return new String(bytes(target, iface, function, index, charset), java.nio.charset.StandardCharsets.UTF_8);
  }

  /** Calls a string function twice: for the byte count, then for the bytes. */
  private byte[] bytes(EngineObject target, TypeSafeEnum iface, int function, int index, Charset charset)
  {
    long engine = target.getEngine().getNativeReference();
    long ifaceRef = Library.getInterface(engine, target.getNativeReference(), iface.getValue());
    GetStringParameters params = new GetStringParameters();
    params.engine.set(engine);
    params.target.set(target.getNativeReference());
    params.index.set(index);
    params.charset.set(charset == null ? 0L : charset.getNativeReference());
    voString string = new voString();
    string.byteCount.set(0L);
    params.string.set(string);
    if (!Library.invokeBooleanInterfaceFunction(engine, ifaceRef, function, params))
      Library.getError(engine);
    int byteCount = (int)string.byteCount.get();
    if (byteCount == 0)
      return new byte[0];
    Int8[] buffer = Int8.newArray(byteCount);
    string.bytes.set(buffer[0]);
    if (!Library.invokeBooleanInterfaceFunction(engine, ifaceRef, function, params))
      Library.getError(engine);
    return Int8.toByteArray(buffer);
  }
}
