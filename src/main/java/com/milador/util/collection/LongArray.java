package com.milador.util.collection;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A growable array of longs.
 */
public class LongArray implements Serializable {
    private long[] data;
    private int size = 0;

    public LongArray(int initialCapacity) {
        data = new long[Math.max(initialCapacity, 1)];
    }

    public void append(long value) {
        if (size == data.length) {
            data = Arrays.copyOf(data, size * 2);
        }
        data[size++] = value;
    }

    public long get(int index) {
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return data[index];
    }
}
