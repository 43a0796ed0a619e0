package com.milador.util.collection;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A growable array of ints.
 */
public class IntArray implements Serializable {
    private int[] data;
    private int size = 0;

    public IntArray(int initialCapacity) {
        data = new int[Math.max(initialCapacity, 1)];
    }

    public void append(int value) {
        if (size == data.length) {
            data = Arrays.copyOf(data, size * 2);
        }
        data[size++] = value;
    }

    public int get(int index) {
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return data[index];
    }

    public void set(int index, int value) {
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        data[index] = value;
    }

    public int size() {
        return size;
    }

    public int[] toArray() {
        return Arrays.copyOf(data, size);
    }
}
