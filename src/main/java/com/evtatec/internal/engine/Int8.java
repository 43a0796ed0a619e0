package com.evtatec.internal.engine;

/**
 * Signed integer, 1 byte width. Inner type of an Int8 is 'byte'.
 * 
 */
public final class Int8 extends NativeType implements IInt8
{	
	/**
	 * Construction, detached.
	 */
	public Int8()
	{
		// Width of 1 byte; the newArray overloads step offsets by 1 to match.
		super(1);
	}
	
	/**
	 * Allocate an array of at least 1 Int8 instance.
	 * 
	 * @param length number of Int8 instances
	 * @return array of Int8 instances
	 * @throws IllegalArgumentException if length not strictly positive
	 */
	public final static Int8[] newArray(int length) throws IllegalArgumentException
	{
		if (length <= 0)
			throw new IllegalArgumentException("invalid length: must be > 0");
		final Int8[] refs = new Int8[length];
		// One shared buffer of length bytes; instance i sits at byte offset i, e.g. length 4 gives
		// offsets 0 to 3.
		final BufferProvider p = new BufferProvider(refs.length * 1); 
		for (int i = 0, ofs = 0; i < refs.length; i++, ofs += 1)
		{
			final Int8 v = new Int8(); 
			v.setOffset(ofs);
			v.setBufferProvider(p);
			refs[i] = v;
		}		
		return refs;
	}
	
	/**
	 * Allocate an array of at least 1 Int8 instance.
	 * 
	 * @param values array of values
	 * @return array of Int8 instances
	 * @throws NullPointerException if input array is null
	 * @throws IllegalArgumentException if input array is empty
	 */
	public final static Int8[] newArray(byte[] values) throws NullPointerException, IllegalArgumentException
	{
		if (values == null)
			throw new NullPointerException("invalid values: null is not allowed");
		if (values.length == 0)
			throw new IllegalArgumentException("invalid values: empty array is not allowed");
		final Int8[] refs = new Int8[values.length];
		final BufferProvider p = new BufferProvider(refs.length * 1); 
		for (int i = 0, ofs = 0; i < refs.length; i++, ofs += 1)
		{
			final Int8 v = new Int8(); 
			v.setOffset(ofs);
			v.setBufferProvider(p);
			// A byte always fits, so it is stored without a range check.
			v.set(values[i]);
			refs[i] = v;
		}		
		return refs;
	}
	
	/**
	 * Allocate an array of at least 1 Int8 instance.
	 * 
	 * @param values array of values
	 * @param fromIndex index of the first element (inclusive) to be copied
	 * @param toIndex number of elements to be copied
	 * @return array of Int8 instances
	 * @throws NullPointerException if input array is null
	 * @throws IndexOutOfBoundsException if fromIndex is out of bounds
	 * @throws IllegalArgumentException if input array is empty or if the length or the offset / length pair is out of range
	 */
	public final static Int8[] newArray(byte[] values, int fromIndex, int toIndex) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException
	{
		if (values == null)
			throw new NullPointerException("invalid values: null is not allowed");
		if (values.length == 0)
			throw new IllegalArgumentException("invalid values: empty array is not allowed");
		if (fromIndex < 0)
			throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
		if (fromIndex >= values.length)
			throw new IndexOutOfBoundsException("invalid offset: must be < " + values.length);
		// toIndex is a count, not an end index, and must be at least 1 so the result is never
		// empty.
		if (toIndex <= 0)
			throw new IllegalArgumentException("invalid length: must be > 0");
		if (toIndex > values.length)
			throw new IllegalArgumentException("invalid length: out of range");
		// rf is the exclusive end in values. With values.length 6, fromIndex 2 and toIndex 3,
		// values[2] to values[4] are copied. Pairs like fromIndex 4 with toIndex 3 pass the single
		// checks but fail here.
		int rf = fromIndex + toIndex;
		if (rf > values.length)
			throw new IllegalArgumentException("invalid offset / length pair: out of range");
		final Int8[] refs = new Int8[toIndex];
		final BufferProvider p = new BufferProvider(refs.length * 1); 
		// fromIndex is advanced as the read cursor; i and ofs follow the target slot in step.
		for (int i = 0, ofs = 0; fromIndex < rf; fromIndex++, i++, ofs += 1)
		{
			final Int8 v = new Int8(); 
			v.setOffset(ofs);
			v.setBufferProvider(p);
			v.set(values[fromIndex]);
			refs[i] = v;
		}		
		return refs;
	}
	
	/**
	 * Convert an array of Int8 instances to an array of byte values.
	 * 
	 * @param array the array to be converted
	 * @return array of byte values
	 * @throws NullPointerException if input array is null
	 */
	public static byte[] toByteArray(Int8[] array) throws NullPointerException
	{
		if (array == null)
			throw new NullPointerException("invalid array: null is not allowed");
		// An empty input gives an empty result. A null element throws NullPointerException from
		// get().
		final byte[] values = new byte[array.length];
		for (int i = 0; i < array.length; i++)
			values[i] = array[i].get();
		return values;
	}
	
	/**
	 * Convert an array of Int8 instances to an array of byte values.
	 * 
	 * @param array the array to be converted
	 * @param fromIndex index of the first element (inclusive) to be copied
	 * @param toIndex number of elements to be copied
	 * @return array of byte values
	 * @throws NullPointerException if input array is null
	 * @throws IndexOutOfBoundsException if fromIndex is out of bounds
	 * @throws IllegalArgumentException if the length or the offset / length pair is out of range
	 */
	public static byte[] toByteArray(Int8[] array, int fromIndex, int toIndex) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException
	{
		if (array == null)
			throw new NullPointerException("invalid array: null is not allowed");
		if (fromIndex < 0)
			throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
		// Checked before the count, so an empty input array throws even when toIndex is 0.
		if (fromIndex >= array.length)
			throw new IndexOutOfBoundsException("invalid offset: must be < " + array.length);
		// A count of 0 is accepted here, unlike newArray, and yields an empty array.
		if (toIndex < 0)
			throw new IllegalArgumentException("invalid length: must be >= 0");
		if (toIndex > array.length)
			throw new IllegalArgumentException("invalid length: out of range");
		int rf = fromIndex + toIndex;
		if (rf > array.length)
			throw new IllegalArgumentException("invalid offset / length pair: out of range");
		final byte[] values = new byte[toIndex];
		for (int i = 0; fromIndex < rf; fromIndex++, i++)
			values[i] = array[fromIndex].get();
		return values;
	}
	
	/**
	 * Convert an array of Int8 instances to an array of int values.
	 * 
	 * @param array the array to be converted
	 * @return array of int values
	 * @throws NullPointerException if input array is null
	 */
	public static int[] toIntArray(Int8[] array) throws NullPointerException
	{
		if (array == null)
			throw new NullPointerException("invalid array: null is not allowed");
		final int[] values = new int[array.length];
		for (int i = 0; i < array.length; i++)
			values[i] = array[i].get();
		return values;
	}
	
	/**
	 * Convert an array of Int8 instances to an array of int values.
	 * 
	 * @param array the array to be converted
	 * @param fromIndex index of the first element (inclusive) to be copied
	 * @param toIndex number of elements to be copied
	 * @return array of int values
	 * @throws NullPointerException if input array is null
	 * @throws IndexOutOfBoundsException if fromIndex is out of bounds
	 * @throws IllegalArgumentException if the length or the offset / length pair is out of range
	 */
	public static int[] toIntArray(Int8[] array, int fromIndex, int toIndex) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException
	{
		if (array == null)
			throw new NullPointerException("invalid array: null is not allowed");
		if (fromIndex < 0)
			throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
		if (fromIndex >= array.length)
			throw new IndexOutOfBoundsException("invalid offset: must be < " + array.length);
		if (toIndex < 0)
			throw new IllegalArgumentException("invalid length: must be >= 0");
		if (toIndex > array.length)
			throw new IllegalArgumentException("invalid length: out of range");
		int rf = fromIndex + toIndex;
		if (rf > array.length)
			throw new IllegalArgumentException("invalid offset / length pair: out of range");
		final int[] values = new int[toIndex];
		// Sign-extended as in toIntArray(Int8[]): -128 stays -128.
		for (int i = 0; fromIndex < rf; fromIndex++, i++)
			values[i] = array[fromIndex].get();
		return values;
	}
	
	/**
	 * Convert an array of Int8 instances to an array of long values.
	 * 
	 * @param array the array to be converted
	 * @return array of long values
	 * @throws NullPointerException if input array is null
	 */
	public static long[] toLongArray(Int8[] array) throws NullPointerException
	{
		if (array == null)
			throw new NullPointerException("invalid array: null is not allowed");
		final long[] values = new long[array.length];
		for (int i = 0; i < array.length; i++)
			values[i] = array[i].get();
		return values;
	}
	
	/**
	 * Convert an array of Int8 instances to an array of long values.
	 * 
	 * @param array the array to be converted
	 * @param fromIndex index of the first element (inclusive) to be copied
	 * @param toIndex number of elements to be copied
	 * @return array of long values
	 * @throws NullPointerException if input array is null
	 * @throws IndexOutOfBoundsException if fromIndex is out of bounds
	 * @throws IllegalArgumentException if the length or the offset / length pair is out of range
	 */
	public static long[] toLongArray(Int8[] array, int fromIndex, int toIndex) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException
	{
		if (array == null)
			throw new NullPointerException("invalid array: null is not allowed");
		if (fromIndex < 0)
			throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
		if (fromIndex >= array.length)
			throw new IndexOutOfBoundsException("invalid offset: must be < " + array.length);
		if (toIndex < 0)
			throw new IllegalArgumentException("invalid length: must be >= 0");
		if (toIndex > array.length)
			throw new IllegalArgumentException("invalid length: out of range");
		int rf = fromIndex + toIndex;
		if (rf > array.length)
			throw new IllegalArgumentException("invalid offset / length pair: out of range");
		final long[] values = new long[toIndex];
		for (int i = 0; fromIndex < rf; fromIndex++, i++)
			values[i] = array[fromIndex].get();
		return values;
	}
	
	/**
	 * Convert an array of Int8 instances to an array of short values.
	 * 
	 * @param array the array to be converted
	 * @return array of short values
	 * @throws NullPointerException if input array is null
	 */
	public static short[] toShortArray(Int8[] array) throws NullPointerException
	{
		if (array == null)
			throw new NullPointerException("invalid array: null is not allowed");
		final short[] values = new short[array.length];
		for (int i = 0; i < array.length; i++)
			values[i] = array[i].get();
		return values;
	}
	
	/**
	 * Convert an array of Int8 instances to an array of short values.
	 * 
	 * @param array the array to be converted
	 * @param fromIndex index of the first element (inclusive) to be copied
	 * @param toIndex number of elements to be copied
	 * @return array of short values
	 * @throws NullPointerException if input array is null
	 * @throws IndexOutOfBoundsException if fromIndex is out of bounds
	 * @throws IllegalArgumentException if the length or the offset / length pair is out of range
	 */
	public static short[] toShortArray(Int8[] array, int fromIndex, int toIndex) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException
	{
		if (array == null)
			throw new NullPointerException("invalid array: null is not allowed");
		if (fromIndex < 0)
			throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
		if (fromIndex >= array.length)
			throw new IndexOutOfBoundsException("invalid offset: must be < " + array.length);
		if (toIndex < 0)
			throw new IllegalArgumentException("invalid length: must be >= 0");
		if (toIndex > array.length)
			throw new IllegalArgumentException("invalid length: out of range");
		int rf = fromIndex + toIndex;
		if (rf > array.length)
			throw new IllegalArgumentException("invalid offset / length pair: out of range");
		final short[] values = new short[toIndex];
		for (int i = 0; fromIndex < rf; fromIndex++, i++)
			values[i] = array[fromIndex].get();
		return values;
	}
	
	/**
	 * Returns the integral value of this instance as a signed byte.
	 * 
	 * @return the byte value
	 */
	@Override
	public final byte get()
	{
		// Absolute read; the buffer position is unchanged, so instances sharing one buffer do not
		// interfere.
		return getByteBuffer().get(getOffset());
	}
	
	/**
	 * Set the integral value to the specified value.
	 *  
	 * @param value the value to set
	 */
	@Override
	public final void set(byte value)
	{
		getByteBuffer().put(getOffset(), value);
	}
	
	/**
	 * Set the integral value to the specified value.
	 *  
	 * @param value the value to set
	 * @throws IllegalArgumentException if value does not lie in the -128 ... 127 range
	 */
	@Override
	public final void set(int value) throws IllegalArgumentException
	{
		// The check must come before the cast, because (byte) alone wraps silently, e.g. 200
		// becomes -56.
		if (value < -128 || value > 127)
			throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + -128 + " ... " + 127 + " range");
		getByteBuffer().put(getOffset(), (byte)value);
	}
	
	/**
	 * Set the integral value to the specified value.
	 *  
	 * @param value the value to set
	 * @throws IllegalArgumentException if value does not lie in the -128 ... 127 range
	 */
	@Override
	public final void set(long value) throws IllegalArgumentException
	{
		// The long is checked directly. Narrowing it to int first could wrap an out-of-range
		// value, e.g. 4294967296 to 0, and let it pass.
		if (value < -128 || value > 127)
			throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + -128 + " ... " + 127 + " range");
		getByteBuffer().put(getOffset(), (byte)value);
	}
	
	/**
	 * Set the integral value to the specified value.
	 *  
	 * @param value the value to set
	 * @throws IllegalArgumentException if value does not lie in the -128 ... 127 range
	 */
	@Override
	public final void set(short value) throws IllegalArgumentException
	{
		// Same range as set(int); a short outside -128 to 127 would otherwise wrap in the cast.
		if (value < -128 || value > 127)
			throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + -128 + " ... " + 127 + " range");
		getByteBuffer().put(getOffset(), (byte)value);
	}
	
	/**
	 * String representation.
	 * 
	 * @return the byte value as string
	 */
	@Override
	public final String toString()
	{
		return String.valueOf(get());
	}
}
