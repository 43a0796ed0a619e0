/*
 * Wraps one unsigned byte that sits in a buffer supplied by a BufferProvider, read and written at
 * this object's offset. newArray packs several of these into one shared provider, one byte apart,
 * so writes through any element land in a single block of memory. The static converters copy a run
 * of elements into int, long or short arrays, each value widened from get()'s 0 to 255 reading.
 * The set overloads range-check the wider integer types and then narrow them to a byte.
 */
package com.evtatec.internal.engine;

public final class UInt8 extends NativeType implements IUInt8 {

    public UInt8() {
        // The size is one byte, and newArray relies on this when it spaces elements one offset
        // apart.
        super(1);
    }

    public static final UInt8[] newArray(int length) throws IllegalArgumentException {
        // Zero and negative lengths are rejected, so the returned array always has at least one
        // element.
        if (length <= 0) {
            throw new IllegalArgumentException("invalid length: must be > 0");
        }

        UInt8[] elements = new UInt8[length];
        // One provider of length bytes backs every element, and element i is placed at offset i.
        // For example, length 3 gives offsets 0, 1 and 2 over a 3-byte buffer.
        BufferProvider provider = new BufferProvider(length * 1);
        for (int i = 0, offset = 0; i < length; i++, offset += 1) {
            UInt8 e = new UInt8();
            e.setOffset(offset);
            e.setBufferProvider(provider);
            elements[i] = e;
        }
        return elements;
    }

    public static int[] toIntArray(UInt8[] array) throws NullPointerException {
        if (array == null) {
            throw new NullPointerException("invalid array: null is not allowed");
        }

        int[] values = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            // Each value is get()'s 0 to 255 reading, so a stored byte of -1 becomes 255 here. A
            // null element throws NullPointerException at this call.
            values[i] = array[i].get();
        }
        return values;
    }

    public static int[] toIntArray(UInt8[] array, int offset, int length) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException {
        if (array == null) {
            throw new NullPointerException("invalid array: null is not allowed");
        }
        // offset is checked against array.length even when length is 0, so an empty array is
        // refused for every offset.
        if (offset < 0) {
            throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
        }
        if (offset >= array.length) {
            throw new IndexOutOfBoundsException("invalid offset: must be < " + array.length);
        }
        if (length < 0) {
            throw new IllegalArgumentException("invalid length: must be >= 0");
        }
        if (length > array.length) {
            throw new IllegalArgumentException("invalid length: out of range");
        }
        // For a 5-element array, offset 3 with length 2 gives end 5 and passes, while length 3
        // gives end 6 and is rejected.
        int end = offset + length;
        if (end > array.length) {
            throw new IllegalArgumentException("invalid offset / length pair: out of range");
        }

        int[] values = new int[length];
        // i walks the output from 0 while j walks the source from offset, and the loop stops at
        // end.
        for (int i = 0, j = offset; j < end; i++, j++) {
            values[i] = array[j].get();
        }
        return values;
    }

    public static long[] toLongArray(UInt8[] array) throws NullPointerException {
        if (array == null) {
            throw new NullPointerException("invalid array: null is not allowed");
        }

        long[] values = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            values[i] = array[i].get();
        }
        return values;
    }

    public static long[] toLongArray(UInt8[] array, int offset, int length) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException {
        if (array == null) {
            throw new NullPointerException("invalid array: null is not allowed");
        }
        if (offset < 0) {
            throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
        }
        if (offset >= array.length) {
            throw new IndexOutOfBoundsException("invalid offset: must be < " + array.length);
        }
        if (length < 0) {
            throw new IllegalArgumentException("invalid length: must be >= 0");
        }
        if (length > array.length) {
            throw new IllegalArgumentException("invalid length: out of range");
        }
        int end = offset + length;
        if (end > array.length) {
            throw new IllegalArgumentException("invalid offset / length pair: out of range");
        }

        long[] values = new long[length];
        for (int i = 0, j = offset; j < end; i++, j++) {
            values[i] = array[j].get();
        }
        return values;
    }

    public static short[] toShortArray(UInt8[] array) throws NullPointerException {
        if (array == null) {
            throw new NullPointerException("invalid array: null is not allowed");
        }

        short[] values = new short[array.length];
        for (int i = 0; i < array.length; i++) {
            // get() already returns a short in 0 to 255, so no narrowing cast is needed.
            values[i] = array[i].get();
        }
        return values;
    }

    public static short[] toShortArray(UInt8[] array, int offset, int length) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException {
        if (array == null) {
            throw new NullPointerException("invalid array: null is not allowed");
        }
        if (offset < 0) {
            throw new IndexOutOfBoundsException("invalid offset: must be >= 0");
        }
        if (offset >= array.length) {
            throw new IndexOutOfBoundsException("invalid offset: must be < " + array.length);
        }
        if (length < 0) {
            throw new IllegalArgumentException("invalid length: must be >= 0");
        }
        if (length > array.length) {
            throw new IllegalArgumentException("invalid length: out of range");
        }
        int end = offset + length;
        if (end > array.length) {
            throw new IllegalArgumentException("invalid offset / length pair: out of range");
        }

        short[] values = new short[length];
        for (int i = 0, j = offset; j < end; i++, j++) {
            values[i] = array[j].get();
        }
        return values;
    }

    public final short get() {
        // Masking with 0xFF drops sign extension, so a stored byte of -56 reads back as 200.
        return (short) (getByteBuffer().get(getOffset()) & 0xFF);
    }

    public final void set(byte value) throws IllegalStateException {
        // Stores the byte's bit pattern unchecked, and a -1 written here is later read as 255.
        getByteBuffer().put(getOffset(), value);
    }

    public final void set(int value) throws IllegalStateException {
        // Accepts -128 through 255, so both the signed and the unsigned form of a byte pass. 200
        // narrows to byte -56, -56 stays -56, and both read back as 200.
        if (value < -128 || value > 255) {
            throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + 0 + " ... " + 255 + " range");
        }
        set((byte) value);
    }

    public final void set(long value) throws IllegalArgumentException {
        // Unlike the int and short overloads, this one refuses negative values: only 0 through 255
        // pass.
        if (value < 0L || value > 255L) {
            throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + 0 + " ... " + 255 + " range");
        }
        set((byte) value);
    }

    public final void set(short value) throws IllegalStateException {
        // Uses the same -128 to 255 window as set(int).
        if (value < -128 || value > 255) {
            throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + 0 + " ... " + 255 + " range");
        }
        set((byte) value);
    }

    public final String toString() {
        // Prints the unsigned reading, so a stored -1 prints as 255.
        return String.valueOf(get());
    }

}
