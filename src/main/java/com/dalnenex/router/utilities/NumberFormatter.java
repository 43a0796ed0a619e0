package com.dalnenex.router.utilities;

/**
 * Formats the pen's battery and memory values (percentages) for display.
 */
public class NumberFormatter {

    public static int formatNumberValue(int value) {
        return Math.max(0, Math.min(100, value));
    }
}
