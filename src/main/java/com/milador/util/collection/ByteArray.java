package com.milador.util.collection;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A growable array of bytes.
 */
public class ByteArray implements Serializable {
    private byte[] data;
    private int size = 0;

    public ByteArray() {
        this(16);
    }

    public ByteArray(int initialCapacity) {
        data = new byte[Math.max(initialCapacity, 1)];
    }

    public void append(byte value) {
        if (size == data.length) {
            data = Arrays.copyOf(data, size * 2);
        }
        data[size++] = value;
    }

    public void append(byte[] values) {
        if (size + values.length > data.length) {
            data = Arrays.copyOf(data, Math.max(size * 2, size + values.length));
        }
        System.arraycopy(values, 0, data, size, values.length);
        size += values.length;
    }

    public byte get(int index) {
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return data[index];
    }

    public byte[] toArray() {
        return Arrays.copyOf(data, size);
    }
}
