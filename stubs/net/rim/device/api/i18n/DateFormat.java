/*
 * Stand-in for BlackBerry's net.rim.device.api.i18n.DateFormat (the
 * BlackBerry API is not to be had): only formatLocal, which
 * javame.examples.Stf2Xml and SimpleStf2Xml call.
 */
package net.rim.device.api.i18n;

public abstract class DateFormat {

    /**
     * Formats a time in milliseconds since January 1, 1970 in the local time zone.
     */
    public abstract String formatLocal(long time);
}
