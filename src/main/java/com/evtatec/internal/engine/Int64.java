package com.evtatec.internal.engine;

/**
 * Signed integer, 8 bytes width. Inner type of an Int64 is 'long'.
 * 
 */
public final class Int64 extends NativeType implements IInt64
{	
	/**
	 * Construction, detached.
	 */
	public Int64()
	{
		// Width in bytes. Every newArray overload steps offsets by this same 8, so changing one
		// without the other makes neighbouring instances overlap.
		super(8);
	}
	
	/**
	 * Allocate an array of at least 1 Int64 instance.
	 * 
	 * @param length number of Int64 instances
	 * @return array of Int64 instances
	 * @throws IllegalArgumentException if length not strictly positive
	 */
	public final static Int64[] newArray(int length) throws IllegalArgumentException
	{
		if (length <= 0)
			throw new IllegalArgumentException("invalid length: must be > 0");
		final Int64[] values = new Int64[length];
		// All instances share one buffer of length * 8 bytes, and instance i occupies bytes i*8 to
		// i*8+7. For example, length 3 gives 24 bytes at offsets 0, 8 and 16.
		final BufferProvider p = new BufferProvider(length * 8); 
		for (int i = 0, ofs = 0; i < length; i++, ofs += 8)
		{
			final Int64 v = new Int64(); 
			v.setOffset(ofs);
			v.setBufferProvider(p);
			values[i] = v;
		}
		return values;
	}
	
	/**
	 * Allocate an array of at least 1 Int64 instance.
	 * 
	 * @param values array of values
	 * @return array of Int64 instances
	 * @throws NullPointerException if input array is null
	 * @throws IllegalArgumentException if input array is empty
	 */
	public final static Int64[] newArray(byte[] values) throws NullPointerException, IllegalArgumentException
	{
		if (values == null)
			throw new NullPointerException("invalid values: null is not allowed");
		if (values.length == 0)
			throw new IllegalArgumentException("invalid values: empty array is not allowed");
		final Int64[] refs = new Int64[values.length];
		// Same layout as newArray(int): one shared buffer with 8 bytes per element.
		final BufferProvider p = new BufferProvider(refs.length * 8); 
		for (int i = 0, ofs = 0; i < refs.length; i++, ofs += 8)
		{
			final Int64 v = new Int64(); 
			v.setOffset(ofs);
			v.setBufferProvider(p);
			// The byte is sign-extended to 64 bits, so -1 is stored as -1L, not 255.
			v.set(values[i]);
			refs[i] = v;
		}		
		return refs;
	}
	
	/**
	 * Allocate an array of at least 1 Int64 instance.
	 * 
	 * @param values array of values
	 * @param fromIndex index of the first element (inclusive) to be copied
	 * @param toIndex number of elements to be copied
	 * @return array of Int64 instances
	 * @throws NullPointerException if input array is null
	 * @throws IndexOutOfBoundsException if fromIndex is out of bounds
	 * @throws IllegalArgumentException if input array is empty or if the length or the offset / length pair is out of range
	 */
	public final static Int64[] newArray(byte[] values, int fromIndex, int toIndex) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException
	{
		if (values == null)
			throw new NullPointerException("invalid values: null is not allowed");
		if (values.length == 0)
			throw new IllegalArgumentException("invalid values: empty array is not allowed");
		if (fromIndex < 0)
			throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
		// Checked before the count, so an empty or short input fails on fromIndex first.
		if (fromIndex >= values.length)
			throw new IndexOutOfBoundsException("invalid offset: must be < " + values.length);
		// toIndex is a count, not an end index. It must be at least 1 because the result always
		// holds one instance or more.
		if (toIndex <= 0)
			throw new IllegalArgumentException("invalid length: must be > 0");
		if (toIndex > values.length)
			throw new IllegalArgumentException("invalid length: out of range");
		// rf is the exclusive end in values. With values.length 5, fromIndex 1 and toIndex 3, rf
		// is 4 and values[1] to values[3] are copied. The check below rejects pairs that pass each
		// single check, e.g. fromIndex 3 with toIndex 3.
		int rf = fromIndex + toIndex;
		if (rf > values.length)
			throw new IllegalArgumentException("invalid offset / length pair: out of range");
		final Int64[] refs = new Int64[toIndex];
		final BufferProvider p = new BufferProvider(refs.length * 8); 
		// fromIndex doubles as the read cursor into values, while i and ofs track the target slot;
		// i ends equal to toIndex.
		for (int i = 0, ofs = 0; fromIndex < rf; fromIndex++, i++, ofs += 8)
		{
			final Int64 v = new Int64(); 
			v.setOffset(ofs);
			v.setBufferProvider(p);
			v.set(values[fromIndex]);
			refs[i] = v;
		}		
		return refs;
	}
	
	/**
	 * Allocate an array of at least 1 Int64 instance.
	 * 
	 * @param values array of values
	 * @return array of Int64 instances
	 * @throws NullPointerException if input array is null
	 * @throws IllegalArgumentException if input array is empty
	 */
	public final static Int64[] newArray(int[] values) throws NullPointerException, IllegalArgumentException
	{
		if (values == null)
			throw new NullPointerException("invalid values: null is not allowed");
		if (values.length == 0)
			throw new IllegalArgumentException("invalid values: empty array is not allowed");	
		final Int64[] refs = new Int64[values.length];
		final BufferProvider p = new BufferProvider(refs.length * 8); 
		for (int i = 0, ofs = 0; i < refs.length; i++, ofs += 8)
		{
			final Int64 v = new Int64(); 
			v.setOffset(ofs);
			v.setBufferProvider(p);
			// int widens to long with sign extension, so every input fits and no range check is
			// needed.
			v.set(values[i]);
			refs[i] = v;
		}		
		return refs;
	}
	
	/**
	 * Allocate an array of at least 1 Int64 instance.
	 * 
	 * @param values array of values
	 * @param fromIndex index of the first element (inclusive) to be copied
	 * @param toIndex number of elements to be copied
	 * @return array of Int64 instances
	 * @throws NullPointerException if input array is null
	 * @throws IndexOutOfBoundsException if fromIndex is out of bounds
	 * @throws IllegalArgumentException if input array is empty or if the length or the offset / length pair is out of range
	 */
	public final static Int64[] newArray(int[] values, int fromIndex, int toIndex) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException
	{
		if (values == null)
			throw new NullPointerException("invalid values: null is not allowed");
		if (values.length == 0)
			throw new IllegalArgumentException("invalid values: empty array is not allowed");
		if (fromIndex < 0)
			throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
		if (fromIndex >= values.length)
			throw new IndexOutOfBoundsException("invalid offset: must be < " + values.length);
		if (toIndex <= 0)
			throw new IllegalArgumentException("invalid length: must be > 0");
		if (toIndex > values.length)
			throw new IllegalArgumentException("invalid length: out of range");
		// Exclusive end in values; e.g. fromIndex 2 with toIndex 2 copies values[2] and values[3].
		int rf = fromIndex + toIndex;
		if (rf > values.length)
			throw new IllegalArgumentException("invalid offset / length pair: out of range");
		final Int64[] refs = new Int64[toIndex];
		final BufferProvider p = new BufferProvider(refs.length * 8); 
		for (int i = 0, ofs = 0; fromIndex < rf; fromIndex++, i++, ofs += 8)
		{
			final Int64 v = new Int64(); 
			v.setOffset(ofs);
			v.setBufferProvider(p);
			v.set(values[fromIndex]);
			refs[i] = v;
		}		
		return refs;
	}
	
	/**
	 * Allocate an array of at least 1 Int64 instance.
	 * 
	 * @param values array of values
	 * @return array of Int64 instances
	 * @throws NullPointerException if input array is null
	 * @throws IllegalArgumentException if input array is empty 
	 */
	public final static Int64[] newArray(short[] values) throws NullPointerException, IllegalArgumentException
	{
		if (values == null)
			throw new NullPointerException("invalid values: null is not allowed");
		if (values.length == 0)
			throw new IllegalArgumentException("invalid values: empty array is not allowed");
		final Int64[] refs = new Int64[values.length];
		final BufferProvider p = new BufferProvider(refs.length * 8); 
		for (int i = 0, ofs = 0; i < refs.length; i++, ofs += 8)
		{
			final Int64 v = new Int64(); 
			v.setOffset(ofs);
			v.setBufferProvider(p);
			// short widens to long with sign extension, so every input fits.
			v.set(values[i]);
			refs[i] = v;
		}		
		return refs;
	}
	
	/**
	 * Allocate an array of at least 1 Int64 instance.
	 * 
	 * @param values array of values
	 * @param fromIndex index of the first element (inclusive) to be copied
	 * @param toIndex number of elements to be copied
	 * @return array of Int64 instances
	 * @throws NullPointerException if input array is null
	 * @throws IndexOutOfBoundsException if fromIndex is out of bounds
	 * @throws IllegalArgumentException if input array is empty or if the length or the offset / length pair is out of range
	 */
	public final static Int64[] newArray(short[] values, int fromIndex, int toIndex) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException
	{
		if (values == null)
			throw new NullPointerException("invalid values: null is not allowed");
		if (values.length == 0)
			throw new IllegalArgumentException("invalid values: empty array is not allowed");
		if (fromIndex < 0)
			throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
		if (fromIndex >= values.length)
			throw new IndexOutOfBoundsException("invalid offset: must be < " + values.length);
		if (toIndex <= 0)
			throw new IllegalArgumentException("invalid length: must be > 0");
		if (toIndex > values.length)
			throw new IllegalArgumentException("invalid length: out of range");
		// Exclusive end in values; the pair check below catches sums past the end that the single
		// checks let through.
		int rf = fromIndex + toIndex;
		if (rf > values.length)
			throw new IllegalArgumentException("invalid offset / length pair: out of range");
		final Int64[] refs = new Int64[toIndex];
		final BufferProvider p = new BufferProvider(refs.length * 8); 
		for (int i = 0, ofs = 0; fromIndex < rf; fromIndex++, i++, ofs += 8)
		{
			final Int64 v = new Int64(); 
			v.setOffset(ofs);
			v.setBufferProvider(p);
			v.set(values[fromIndex]);
			refs[i] = v;
		}		
		return refs;
	}
	
	/**
	 * Convert an array of Int64 instances to an array of long values.
	 * 
	 * @param array the array to be converted
	 * @return array of long values
	 * @throws NullPointerException if input array is null
	 */
	public static long[] toLongArray(Int64[] array) throws NullPointerException
	{
		if (array == null)
			throw new NullPointerException("invalid array: null is not allowed");
		// An empty input gives an empty result. A null element throws NullPointerException from
		// get().
		final long[] values = new long[array.length];
		for (int i = 0; i < array.length; i++)
			values[i] = array[i].get();
		return values;
	}
	
	/**
	 * Convert an array of Int64 instances to an array of long values.
	 * 
	 * @param array the array to be converted
	 * @param fromIndex index of the first element (inclusive) to be copied
	 * @param toIndex number of elements to be copied
	 * @return array of long values
	 * @throws NullPointerException if input array is null
	 * @throws IndexOutOfBoundsException if fromIndex is out of bounds
	 * @throws IllegalArgumentException if the length or the offset / length pair is out of range
	 */
	public static long[] toLongArray(Int64[] array, int fromIndex, int toIndex) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException
	{
		if (array == null)
			throw new NullPointerException("invalid array: null is not allowed");
		if (fromIndex < 0)
			throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
		// Checked before the count, so an empty input array throws IndexOutOfBoundsException even
		// when toIndex is 0.
		if (fromIndex >= array.length)
			throw new IndexOutOfBoundsException("invalid offset: must be < " + array.length);
		// Unlike newArray, a count of 0 passes here and gives an empty result.
		if (toIndex < 0)
			throw new IllegalArgumentException("invalid length: must be >= 0");
		if (toIndex > array.length)
			throw new IllegalArgumentException("invalid length: out of range");
		// Exclusive end in array; e.g. length 4, fromIndex 1, toIndex 3 reads array[1] to
		// array[3].
		int rf = fromIndex + toIndex;
		if (rf > array.length)
			throw new IllegalArgumentException("invalid offset / length pair: out of range");
		final long[] values = new long[toIndex];
		for (int i = 0; fromIndex < rf; fromIndex++, i++)
			values[i] = array[fromIndex].get();
		return values;
	}
	
	/**
	 * Returns the integral value of this instance as a signed long.
	 * 
	 * @return the long value
	 */
	@Override
	public final long get()
	{
		// Absolute read at this instance's offset. It leaves the buffer position unchanged, so
		// instances sharing one buffer do not disturb each other.
		return getByteBuffer().getLong(getOffset());
	}
	
	/**
	 * Set the integral value to the specified value.
	 *  
	 * @param value the value to set
	 */
	@Override
	public final void set(byte value)
	{
		// The byte is widened with sign extension before the 8-byte write, so all 8 bytes of the
		// slot are overwritten.
		getByteBuffer().putLong(getOffset(), value);
	}
	
	/**
	 * Set the integral value to the specified value.
	 *  
	 * @param value the value to set
	 */
	@Override
	public final void set(int value)
	{
		getByteBuffer().putLong(getOffset(), value);
	}
	
	/**
	 * Set the integral value to the specified value.
	 *  
	 * @param value the value to set
	 */
	@Override
	public final void set(long value)
	{
		getByteBuffer().putLong(getOffset(), value);
	}
	
	/**
	 * Set the integral value to the specified value.
	 *  
	 * @param value the value to set
	 */
	@Override
	public final void set(short value)
	{
		getByteBuffer().putLong(getOffset(), value);
	}
	
	/**
	 * String representation.
	 * 
	 * @return the long value as string
	 */
	@Override
	public final String toString()
	{
		return String.valueOf(get());
	}
}
