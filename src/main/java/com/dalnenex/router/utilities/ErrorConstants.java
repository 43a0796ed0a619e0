/*
 * Integer thresholds and codes for error handling; 06 is an octal literal equal to 6.
 */
package com.dalnenex.router.utilities;

public class ErrorConstants {
    public static final int BROKEN_COUNTER_THRESHOLD = 1;

    public static final int TYPE_HRESHOLD = 5;

    public static final int BROKEN_PEN_TRANSACTION = 06;
}
