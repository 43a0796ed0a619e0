/*
 * Read-only attachment: a type code (barcode or push timestamp), data bytes, timestamp and cap
 * counter.
 */
package com.milador.api;

public interface Attachment {
    public static final byte ATTACHMENT_TYPE_BARCODE = (byte) 1;
    public static final byte ATTACHMENT_TYPE_PUSH_TIMESTAMP = (byte) 2;

    int getCapCounter();

    byte[] getData();

    long getTimestamp();

    byte getType();
}
