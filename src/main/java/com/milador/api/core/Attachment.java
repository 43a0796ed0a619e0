package com.milador.api.core;

/**
 * This class is used to represent attachments to pen strokes e.g. timestamps and tags
 * (bar codes).
 */
public interface Attachment {
    /**
     * Set the cap counter.
     */
    public void setCapCounter(int capCounter);

    /**
     * Set the timestamp.
     */
    public void setTimestamp(long timestamp);

    /**
     * Add a sample/sub stroke to this attachment.
     */
    public void addSample(int x, int y) throws IllegalValueException;

    /**
     * Get the type of this attachment. Can be unknown, bar code or timestamp.
     */
    public byte getType();

    /**
     * Get the data found in this attachment.
     */
    public byte[] getData();

    /**
     * Returns the cap counter on which this attachment
     * is located.
     */
    public int getCapCounter();

    /**
     * Returns the timestamp
     */
    public long getTimestamp();

    /**
     * Attachment type, bar code.
     */
    public static final byte ATTACHMENT_TYPE_BARCODE = 1;

    /**
     * Attachment type, push timestamp.
     */
    public static final byte ATTACHMENT_TYPE_PUSH_TIMESTAMP = 2;
}
