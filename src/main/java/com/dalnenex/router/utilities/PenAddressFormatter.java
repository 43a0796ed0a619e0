package com.dalnenex.router.utilities;

import java.util.Locale;

/**
 * Formats the pen's MAC address for display.
 */
public class PenAddressFormatter {

    public static String formatPenAddress(String address) {
        return address == null ? "" : address.toUpperCase(Locale.US);
    }
}
