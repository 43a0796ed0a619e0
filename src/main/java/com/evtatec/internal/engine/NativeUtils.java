/*
 * Converts a Java string into a zero-terminated UTF-8 array of Int8 cells, the layout a C string
 * expects.
 */
package com.evtatec.internal.engine;

import java.io.UnsupportedEncodingException;

public class NativeUtils {

    private NativeUtils() {}

    public static Int8[] toCStr(String s) {
        try {
            byte[] bytes = s.getBytes("UTF-8");
            Int8[] buffer = Int8.newArray(bytes.length + 1);
            for (int i = 0; i < bytes.length; i++) {
                buffer[i].set(bytes[i]);
            }
            // The extra last cell holds the 0 terminator, so "hé" gives 3 bytes plus the
            // terminator: 4 cells.
            buffer[bytes.length].set(0);
            return buffer;
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError("Non conforming JVM");
        }
    }
}
