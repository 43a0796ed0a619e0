package com.evtatec.internal.engine;

/**
 * Native 32 bits integer wrapper
 *
 */
public final class Int32 extends NativeType implements com.evtatec.internal.engine.IInt32
{
  /**
   * Creates a new 32 bits integer.
   *
   */
  public Int32()
  {
    // The 4 here is the element width in bytes; every newArray below steps buffer offsets by the
    // same 4, so the two values must stay equal.
    super(4);
  }

  /**
   * Creates an array of 32 bits integer.
   *
   * @param length Array size.
   * @return The array.
   * @throws IllegalArgumentException if @p length <= 0.
   */
  public static final Int32[] newArray(int length) throws IllegalArgumentException
  {
    if (length <= 0)
      throw new IllegalArgumentException("invalid length: must be > 0");

    final Int32[] elts = new Int32[length];
    // All elements share one buffer of 4 bytes per element. For example, length 3 gives 12 bytes
    // with elements at offsets 0, 4 and 8.
    final BufferProvider bp = new BufferProvider(4 * length);
    int offset = 0;

    for (int i = 0; i < length; i++)
    {
      final Int32 elt = new Int32();
      elt.setOffset(offset);
      elt.setBufferProvider(bp);
      elts[i] = elt;
      // Advancing by less than the element width would make neighbouring elements overlap in the
      // shared buffer.
      offset += 4;
    }

    return elts;
  }

  /**
   * Creates a wrapped array of 32 bits integers from a {@c byte[]}.
   *
   * @param elts Object to be wrapped.
   * @return The array.
   * @throws IllegalArgumentException if @p elts is empty.
   */
  public static final Int32[] newArray(byte[] elts) throws NullPointerException, IllegalArgumentException
  {
    if (elts == null)
      throw new NullPointerException("invalid values: null is not allowed");
    if (elts.length == 0)
      throw new IllegalArgumentException("invalid values: empty array is not allowed");

    final Int32[] wrappers = new Int32[elts.length];
    // The buffer is sized from the element count, not the source byte count: each source byte gets
    // its own 4-byte slot.
    final BufferProvider bp = new BufferProvider(4 * wrappers.length);
    int offset = 0;

    for (int i = 0; i < wrappers.length; i++)
    {
      final Int32 wrapper = new Int32();
      wrapper.setOffset(offset);
      wrapper.setBufferProvider(bp);
      // The byte is sign-extended into the 32-bit slot, so byte -1 reads back as -1.
      wrapper.set(elts[i]);
      wrappers[i] = wrapper;
      offset += 4;
    }

    return wrappers;
  }

  /**
   * Creates a wrapped array of 32 bits integers from a part of {@c byte[]}.
   *
   * @param elts   Object to be wrapped.
   * @param offset Wrapping start position.
   * @param length Number of elements to wrap.
   * @return The array.
   * @throws IllegalArgumentException if @p length <= 0 or if @p elts is empty.
   */
  public static final Int32[] newArray(byte[] elts, int offset, int length) throws NullPointerException,
          IndexOutOfBoundsException, IllegalArgumentException
  {
    if (elts == null)
      throw new NullPointerException("invalid values: null is not allowed");
    if (elts.length == 0)
      throw new IllegalArgumentException("invalid values: empty array is not allowed");
    if (offset < 0)
      throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
    if (offset >= elts.length)
      throw new IndexOutOfBoundsException("invalid offset: must be < " + elts.length);
    if (length <= 0)
      throw new IllegalArgumentException("invalid length: must be > 0");
    if (length > elts.length)
      throw new IllegalArgumentException("invalid length: out of range");

    // This catches pairs that pass the separate checks but run past the end. For example, with 5
    // elements, offset 3 and length 3 give end 6, which is rejected.
    final int end = offset + length;
    if (end > elts.length)
      throw new IllegalArgumentException("invalid offset / length pair: out of range");

    final Int32[] wrappers = new Int32[length];
    final BufferProvider bp = new BufferProvider(4 * wrappers.length);
    int bufferOffset = 0;

    // The offset parameter is the source cursor, while i and bufferOffset restart at 0. Result
    // item i always sits at buffer offset 4 * i.
    for (int i = 0; offset < end; i++, offset++)
    {
      final Int32 wrapper = new Int32();
      wrapper.setOffset(bufferOffset);
      wrapper.setBufferProvider(bp);
      wrapper.set(elts[offset]);
      wrappers[i] = wrapper;
      bufferOffset += 4;
    }

    return wrappers;
  }

  /**
   * Creates a wrapped array of 32 bits integers from a {@c int[]}.
   *
   * @param elts Object to be wrapped.
   * @return The array.
   * @throws IllegalArgumentException if @p elts is empty.
   */
  public static final Int32[] newArray(int[] elts) throws NullPointerException, IllegalArgumentException
  {
    if (elts == null)
      throw new NullPointerException("invalid values: null is not allowed");
    if (elts.length == 0)
      throw new IllegalArgumentException("invalid values: empty array is not allowed");

    final Int32[] wrappers = new Int32[elts.length];
    final BufferProvider bp = new BufferProvider(4 * wrappers.length);
    int offset = 0;

    for (int i = 0; i < wrappers.length; i++)
    {
      final Int32 wrapper = new Int32();
      wrapper.setOffset(offset);
      wrapper.setBufferProvider(bp);
      // Every int fits the 32-bit slot, so no range check is needed here.
      wrapper.set(elts[i]);
      wrappers[i] = wrapper;
      offset += 4;
    }

    return wrappers;
  }

  /**
   * Creates a wrapped array of 32 bits integers from a part of {@c int[]}.
   *
   * @param elts   Object to be wrapped.
   * @param offset Wrapping start position.
   * @param length Number of elements to wrap.
   * @return The array.
   * @throws IllegalArgumentException if @p length <= 0 or if @p elts is empty.
   */
  public static final Int32[] newArray(int[] elts, int offset, int length) throws NullPointerException,
          IndexOutOfBoundsException, IllegalArgumentException
  {
    if (elts == null)
      throw new NullPointerException("invalid values: null is not allowed");
    if (elts.length == 0)
      throw new IllegalArgumentException("invalid values: empty array is not allowed");
    if (offset < 0)
      throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
    // Because offset must be below elts.length, an empty tail is rejected even when the length
    // would fit.
    if (offset >= elts.length)
      throw new IndexOutOfBoundsException("invalid offset: must be < " + elts.length);
    if (length <= 0)
      throw new IllegalArgumentException("invalid length: must be > 0");
    if (length > elts.length)
      throw new IllegalArgumentException("invalid length: out of range");

    final int end = offset + length;
    if (end > elts.length)
      throw new IllegalArgumentException("invalid offset / length pair: out of range");

    final Int32[] wrappers = new Int32[length];
    final BufferProvider bp = new BufferProvider(4 * wrappers.length);
    int bufferOffset = 0;

    for (int i = 0; offset < end; i++, offset++)
    {
      final Int32 wrapper = new Int32();
      wrapper.setOffset(bufferOffset);
      wrapper.setBufferProvider(bp);
      wrapper.set(elts[offset]);
      wrappers[i] = wrapper;
      bufferOffset += 4;
    }

    return wrappers;
  }

  /**
   * Creates a wrapped array of 32 bits integers from a {@c short[]}.
   *
   * @param elts Object to be wrapped.
   * @return The array.
   * @throws IllegalArgumentException if @p elts is empty.
   */
  public static final Int32[] newArray(short[] elts) throws NullPointerException, IllegalArgumentException
  {
    if (elts == null)
      throw new NullPointerException("invalid values: null is not allowed");
    if (elts.length == 0)
      throw new IllegalArgumentException("invalid values: empty array is not allowed");

    final Int32[] wrappers = new Int32[elts.length];
    final BufferProvider bp = new BufferProvider(4 * wrappers.length);
    int offset = 0;

    for (int i = 0; i < wrappers.length; i++)
    {
      final Int32 wrapper = new Int32();
      wrapper.setOffset(offset);
      wrapper.setBufferProvider(bp);
      // The short is sign-extended into the 32-bit slot.
      wrapper.set(elts[i]);
      wrappers[i] = wrapper;
      offset += 4;
    }

    return wrappers;
  }

  /**
   * Creates a wrapped array of 32 bits integers from a part of {@c short[]}.
   *
   * @param elts   Object to be wrapped.
   * @param offset Wrapping start position.
   * @param length Number of elements to wrap.
   * @return The array.
   * @throws IllegalArgumentException if @p length <= 0 or if @p elts is empty.
   */
  public static final Int32[] newArray(short[] elts, int offset, int length) throws NullPointerException,
          IndexOutOfBoundsException, IllegalArgumentException
  {
    if (elts == null)
      throw new NullPointerException("invalid values: null is not allowed");
    if (elts.length == 0)
      throw new IllegalArgumentException("invalid values: empty array is not allowed");
    if (offset < 0)
      throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
    if (offset >= elts.length)
      throw new IndexOutOfBoundsException("invalid offset: must be < " + elts.length);
    if (length <= 0)
      throw new IllegalArgumentException("invalid length: must be > 0");
    if (length > elts.length)
      throw new IllegalArgumentException("invalid length: out of range");

    final int end = offset + length;
    if (end > elts.length)
      throw new IllegalArgumentException("invalid offset / length pair: out of range");

    final Int32[] wrappers = new Int32[length];
    final BufferProvider bp = new BufferProvider(4 * wrappers.length);
    int bufferOffset = 0;

    for (int i = 0; offset < end; i++, offset++)
    {
      final Int32 wrapper = new Int32();
      wrapper.setOffset(bufferOffset);
      wrapper.setBufferProvider(bp);
      wrapper.set(elts[offset]);
      wrappers[i] = wrapper;
      bufferOffset += 4;
    }

    return wrappers;
  }

  /**
   * Creates an array of {@c int} from an array of 32 bits integers.
   *
   * @param wrappers 32 bits integers array.
   * @return The array.
   * @throws NullPointerException if @p wrappers is null.
   */
  public static int[] toIntArray(Int32[] wrappers) throws NullPointerException
  {
    if (wrappers == null)
      throw new NullPointerException("invalid array: null is not allowed");

    // An empty input gives an empty result, unlike newArray. Every element must be non-null,
    // because get() is called on each one.
    final int[] ary = new int[wrappers.length];

    for (int i = 0; i < ary.length; i++)
      ary[i] = wrappers[i].get();

    return ary;
  }

  /**
   * Creates an array of {@c int} from an array of 32 bits integers.
   *
   * @param wrappers 32 bits integers array.
   * @param offset   Array start position in @p wrappers.
   * @param length   Number of elements to copy in the new array.
   * @return The array.
   * @throws IllegalArgumentException if @p length < 0 or @p length + @p offset > @p wrappers.length.
   * @throws IndexOutOfBoundsException if @p offset is inconsistent wrt @p wrappers length.
   * @throws NullPointerException if @p wrappers is <code>null</code>.
   */
  public static int[] toIntArray(Int32[] wrappers, int offset, int length) throws NullPointerException,
          IndexOutOfBoundsException, IllegalArgumentException
  {
    if (wrappers == null)
      throw new NullPointerException("invalid array: null is not allowed");

    if (offset < 0)
      throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
    // An empty wrappers array always fails here, since no offset can be below 0. A length of 0 is
    // accepted with any valid offset and gives an empty result.
    if (offset >= wrappers.length)
      throw new IndexOutOfBoundsException("invalid offset: must be < " + wrappers.length);
    if (length < 0)
      throw new IllegalArgumentException("invalid length: must be >= 0");
    if (length > wrappers.length)
      throw new IllegalArgumentException("invalid length: out of range");

    final int end = offset + length;
    if (end > wrappers.length)
      throw new IllegalArgumentException("invalid offset / length pair: out of range");

    final int[] ary = new int[length];

    for (int i = 0; offset < end; i++, offset++)
      ary[i] = wrappers[offset].get();

    return ary;
  }

  /**
   * Creates an array of {@c long} from an array of 32 bits integers.
   *
   * @param wrappers 32 bits integers array.
   * @return The array.
   * @throws NullPointerException if @p wrappers is <code>null</code>.
   */
  public static long[] toLongArray(Int32[] wrappers) throws NullPointerException
  {
    if (wrappers == null)
      throw new NullPointerException("invalid array: null is not allowed");

    final long[] ary = new long[wrappers.length];

    // Each 32-bit value is sign-extended to long.
    for (int i = 0; i < ary.length; i++)
      ary[i] = wrappers[i].get();

    return ary;
  }

  /**
   * Creates an array of {@c long} from an array of 32 bits integers.
   *
   * @param wrappers 32 bits integers array.
   * @param offset   Array start position in @p wrappers.
   * @param length   Number of elements to copy in the new array.
   * @return The array.
   * @throws IllegalArgumentException if @p length < 0 or @p length + @p offset > @p wrappers.length.
   * @throws IndexOutOfBoundsException if @p offset is inconsistent wrt @p wrappers length.
   * @throws NullPointerException if @p wrappers is <code>null</code>.
   */
  public static long[] toLongArray(Int32[] wrappers, int offset, int length) throws NullPointerException,
          IndexOutOfBoundsException, IllegalArgumentException
  {
    if (wrappers == null)
      throw new NullPointerException("invalid array: null is not allowed");

    if (offset < 0)
      throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
    if (offset >= wrappers.length)
      throw new IndexOutOfBoundsException("invalid offset: must be < " + wrappers.length);
    if (length < 0)
      throw new IllegalArgumentException("invalid length: must be >= 0");
    if (length > wrappers.length)
      throw new IllegalArgumentException("invalid length: out of range");

    final int end = offset + length;
    if (end > wrappers.length)
      throw new IllegalArgumentException("invalid offset / length pair: out of range");

    final long[] ary = new long[length];

    for (int i = 0; offset < end; i++, offset++)
      ary[i] = wrappers[offset].get();

    return ary;
  }

  @Override
  public final int get()
  {
    // This is an absolute read at this element's own offset, so it leaves the buffer's position
    // unchanged for the other elements sharing it.
    return (getByteBuffer().getInt(getOffset()));
  }

  @Override
  public final void set(byte value)
  {
    // The byte widens to int with its sign kept before being written.
    getByteBuffer().putInt(getOffset(), value);
  }

  @Override
  public final void set(int value)
  {
    getByteBuffer().putInt(getOffset(), value);
  }

  @Override
  public final void set(long value) throws IllegalArgumentException
  {
    // The range check has to come before the cast, because the cast keeps only the low 32 bits.
    // For example, 3000000000 cast to int becomes -1294967296.
    if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
      throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + Integer.MIN_VALUE + " ... "
              + Integer.MAX_VALUE + " range");

    getByteBuffer().putInt(getOffset(), (int) value);
  }

  @Override
  public final void set(short value)
  {
    // The short widens to int with its sign kept, so all four bytes of the slot are rewritten.
    getByteBuffer().putInt(getOffset(), value);
  }

  @Override
  public final String toString()
  {
    // The text is the signed decimal value.
    return (String.valueOf(get()));
  }
}
