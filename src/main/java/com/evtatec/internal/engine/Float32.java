package com.evtatec.internal.engine;

/** Float32 type. */
public final class Float32 extends NativeType implements IFloat32
{
  /** 
   * Factory method.
   *
   * @param length The desired length.
   * @return The new instances.
   * @throws IllegalArgumentException if the length is out of range.
   */
  @SuppressWarnings("AssignmentToForLoopParameter")
  public static final Float32[] newArray(int length) throws IllegalArgumentException
  {
    // range check
    if (length <= 0)
    {
      // Zero or negative lengths are rejected, so these factories never return an empty array.
      throw new IllegalArgumentException("invalid length: must be > 0");
    }

    Float32[] array = new Float32[length];

    // allocate buffer
    int size = length * 4;
    // All elements share one buffer of 4 bytes each, e.g. length 3 gives 12 bytes at offsets 0, 4
    // and 8. length * 4 fits in an int only for lengths up to 536,870,911.
    BufferProvider bp = new BufferProvider(size);

    int offset = 0;
    for (int i = 0 ; i < length ; i++)
    {
      Float32 item = new Float32();
      // Each element is a view of its own 4-byte slot in the shared buffer, so writing one element
      // leaves the others unchanged.
      item.setOffset(offset);
      item.setBufferProvider(bp);

      array[i] = item;

      offset += 4;
    }

    return array;
  }

  /**
   * Float32 factory method.
   *
   * @param values The initial values.
   * @return The Float32 instances.
   * @throws NullPointerException if the array is <code>null</code>.
   * @throws IllegalArgumentException if the array is empty.
   */
  @SuppressWarnings("AssignmentToForLoopParameter")
  public static final Float32[] newArray(final float[] values) throws NullPointerException, IllegalArgumentException
  {
    // null check
    if (values == null)
    {
      throw new NullPointerException("invalid values: null is not allowed");
    }

    // range check
    if (values.length == 0)
    {
      throw new IllegalArgumentException("invalid values: empty array is not allowed");
    }

    Float32[] array = new Float32[values.length];

    // allocate buffer
    int size = array.length * 4;
    BufferProvider bp = new BufferProvider(size);

    int offset = 0;
    for (int i = 0 ; i < array.length ; i++)
    {
      Float32 item = new Float32();
      item.setOffset(offset);
      item.setBufferProvider(bp);

      // set() applies the range check, so a NaN or infinite input value throws and no array is
      // returned.
      item.set(values[i]);
      array[i] = item;

      offset += 4;
    }

    return array;
  }

  /**
   * Float32 factory method.
   *
   * @param values The initial values.
   * @param offset The initial offset in the values array.
   * @param length The desired length.
   * @return The Float32 instances.
   * @throws NullPointerException if the array is <code>null</code>.
   * @throws IndexOutOfBoundsException if the offset does not lie within the passed array.
   * @throws IllegalArgumentException if the length is out of range or array is empty.
   */
  @SuppressWarnings("AssignmentToForLoopParameter")
  public static final Float32[] newArray(final float[] values, int offset, int length) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException
  {
    // null check
    if (values == null)
    {
      throw new NullPointerException("invalid values: null is not allowed");
    }

    // range check
    if (values.length == 0)
    {
      throw new IllegalArgumentException("invalid values: empty array is not allowed");
    }
    if (offset < 0)
    {
      throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
    }
    if (offset >= values.length)
    {
      throw new IndexOutOfBoundsException("invalid offset: must be < " + values.length);
    }
    if (length <= 0)
    {
      throw new IllegalArgumentException("invalid length: must be > 0");
    }
    if (length > values.length)
    {
      throw new IllegalArgumentException("invalid length: out of range"); 
    }
    // Example: values of length 5 with offset 3 and length 3 needs indices 3..5 and is rejected.
    if ((offset + length) > values.length)
    {
      throw new IllegalArgumentException("invalid offset / length pair: out of range"); 
    }

    Float32[] array = new Float32[length];

    // allocate buffer
    int size = array.length * 4;
    BufferProvider bp = new BufferProvider(size);

    int bufferOffset = 0;
    int objectOffset = offset + length;
    // The offset parameter is reused as the source index while i is the destination index; e.g.
    // offset 2, length 3 copies values[2..4] into buffer slots 0, 4 and 8.
    for (int i = 0 ; offset < objectOffset ; offset++, i++)
    {
      Float32 item = new Float32();
      item.setOffset(bufferOffset);
      item.setBufferProvider(bp);

      item.set(values[offset]);
      array[i] = item;

      bufferOffset += 4;
    }

    return array;
  }

  /**
   * Converts a set of Float32 instances to double.
   *
   * @param array The Float32 array.
   * @return The equivalent double[] array.
   * @throws NullPointerException if the array is <code>null</code>.
   */
  public static double[] toDoubleArray(Float32[] array) throws NullPointerException
  {
    // null check
    if (array == null)
    {
      throw new NullPointerException("invalid array: null is not allowed");
    }

    double[] values = new double[array.length];
    for (int i = 0 ; i < array.length ; i++)
    {
      // Widening float to double is exact; a null element throws NullPointerException.
      values[i] = array[i].get();
    }

    return values;
  }

  /**
   * Converts a set of Float32 instances to double.
   *
   * @param array The Float32 array.
   * @param offset The first index in the Float32 array to convert.
   * @param length The desired length for the resulting double array.
   * @return The equivalent double[] array.
   * @throws NullPointerException if the passed array is <code>null</code>.
   * @throws IndexOutOfBoundsException if the offset does not lie within the passed array.
   * @throws IllegalArgumentException if the length is out of range.
   */
  public static double[] toDoubleArray(Float32[] array, int offset, int length) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException
  {
    // null check
    if (array == null)
    {
      throw new NullPointerException("invalid array: null is not allowed");
    }

    // range check
    if (offset < 0)
    {
      throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
    }
    if (offset >= array.length)
    {
      throw new IndexOutOfBoundsException("invalid offset: must be < " + array.length);
    }
    // Unlike newArray, length 0 is allowed and gives an empty result, but an empty input array
    // still fails the offset check above.
    if (length < 0)
    {
      throw new IllegalArgumentException("invalid length: must be >= 0");
    }
    if (length > array.length)
    {
      throw new IllegalArgumentException("invalid length: out of range");
    }
    if (offset + length > array.length)
    {
      throw new IllegalArgumentException("invalid offset / length pair: out of range");
    }
    
    double[] values = new double[length];
    int objectOffset = offset + length;
    // Same index pattern as newArray: offset walks the source, i fills the result from 0.
    for (int i = 0 ; offset < objectOffset ; offset++, i++)
    {
      values[i] = array[offset].get();
    }

    return values;
  }

  /**
   * Converts a set of Float32 instances to float.
   *
   * @param array The Float32 array.
   * @return The equivalent float[] array.
   * @throws NullPointerException if the array is <code>null</code>.
   */
  public static float[] toFloatArray(Float32[] array) throws NullPointerException
  {
    // null check
    if (array == null)
    {
      throw new NullPointerException("invalid array: null is not allowed");
    }

    float[] values = new float[array.length];
    for (int i = 0 ; i < array.length ; i++)
    {
      values[i] = array[i].get();
    }

    return values;
  }

  /**
   * Converts a set of Float32 instances to float.
   *
   * @param array The Float32 array.
   * @param offset The first index in the Float32 array to convert.
   * @param length The desired length for the resulting float array.
   * @return The equivalent float[] array.
   * @throws NullPointerException if the passed array is <code>null</code>.
   * @throws IndexOutOfBoundsException if the offset does not lie within the passed array.
   * @throws IllegalArgumentException if the length is out of range.
   */
  public static float[] toFloatArray(Float32[] array, int offset, int length) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException
  {
    // null check
    if (array == null)
    {
      throw new NullPointerException("invalid array: null is not allowed");
    }

    // range check
    if (offset < 0)
    {
      throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
    }
    if (offset >= array.length)
    {
      throw new IndexOutOfBoundsException("invalid offset: must be < " + array.length);
    }
    if (length < 0)
    {
      throw new IllegalArgumentException("invalid length: must be >= 0");
    }
    if (length > array.length)
    {
      throw new IllegalArgumentException("invalid length: out of range");
    }
    if (offset + length > array.length)
    {
      throw new IllegalArgumentException("invalid offset / length pair: out of range");
    }
    
    float[] values = new float[length];
    int objectOffset = offset + length;
    for (int i = 0 ; offset < objectOffset ; offset++, i++)
    {
      values[i] = array[offset].get();
    }

    return values;
  }

  /** Constructor. */
  public Float32()
  {
    // A Float32 occupies 4 bytes.
    super(4);
  }

  /** 
   * Get the value.
   *
   * @return The value.
   */
  public final float get()
  {
    // Reads at this element's own offset inside the possibly shared buffer.
    return getByteBuffer().getFloat(getOffset());
  }

  /** 
   * Set the value.
   *
   * @param value The desired value.
   * @throws IllegalArgumentException if the value does not lie whithin the allowed range.
   */
  public final void set(float value) throws IllegalArgumentException
  {
    // range check
    if ((value < -Float.MAX_VALUE) || (value > Float.MAX_VALUE) || Float.isNaN(value) || Float.isInfinite(value))
    {
      // Only NaN and positive or negative infinity fail here; every finite float is accepted.
      throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + -Float.MAX_VALUE + " ... " + Float.MAX_VALUE + " range");
    }

    getByteBuffer().putFloat(getOffset(), value);
  }

  /**
   * Get a textual representation of this object.
   *
   * @return The string representation of this object.
   */
  @Override
  public final String toString()
  {
    // Uses the float formatting of String.valueOf, e.g. 1.5f prints "1.5".
    return String.valueOf(get());
  }
}
