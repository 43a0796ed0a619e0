/*
 * Stand-in for BlackBerry's net.rim.device.api.i18n.SimpleDateFormat (the
 * BlackBerry API is not to be had): the pattern constructor and formatLocal,
 * handed on to java.text.SimpleDateFormat.
 */
package net.rim.device.api.i18n;

import java.util.Date;

public class SimpleDateFormat extends DateFormat {
    private final java.text.SimpleDateFormat format;

    public SimpleDateFormat(String pattern) {
        format = new java.text.SimpleDateFormat(pattern);
    }

    public String formatLocal(long time) {
        return format.format(new Date(time));
    }
}
