/*
 * Collects one encoded byte per sample, requiring samples to cycle through four quadrants of a
 * 32-by-32 square in a fixed order. Type and data are then read from fixed positions in that byte
 * list, and the type is cached once it can be read.
 */
package com.milador.api.core;

import java.util.ArrayList;

/**
 * Implementation of Attachment.
 */
public class AttachmentImpl implements Attachment {
    AttachmentImpl() {
    }

    /**
     * Helper to get next expected quadrant.
     */
    private byte nextQuadrant(int x, int y) throws IllegalValueException {
        // Expected order: x 0-16 and y 0-16, then x 0-16 and y 16-32, then x 16-32 and y 0-16,
        // then x 16-32 and y 16-32, then back; 16 fits either side.
        switch (expectedQuadrant) {
            case 0:
                if (x >= 0 && x <= 16 && y >= 0 && y <= 16) {
                    return 1;
                }
                throw new IllegalValueException("Wrong attachment quadrant (Expected: 0)");
            case 1:
                if (x >= 0 && x <= 16 && y >= 16 && y <= 32) {
                    return 2;
                }
                throw new IllegalValueException("Wrong attachment quadrant (Expected: 1)");
            case 2:
                if (x >= 16 && x <= 32 && y >= 0 && y <= 16) {
                    return 3;
                }
                throw new IllegalValueException("Wrong attachment quadrant (Expected: 2)");
            case 3:
                if (x >= 16 && x <= 32 && y >= 16 && y <= 32) {
                    return 0;
                }
                throw new IllegalValueException("Wrong attachment quadrant (Expected: 3)");
            default:
                throw new IllegalValueException("Wrong attachment quadrant (None expected!)");
        }
    }

    /**
     * Add a sample/sub stroke to this attachment.
     */
    public void addSample(int x, int y) throws IllegalValueException {
        // The quadrant check runs first, so an out-of-order sample throws before anything is
        // stored and the expected quadrant is left unchanged.
        expectedQuadrant = nextQuadrant(x, y);
        byteList.add(new Byte(AttachmentFactory.decode(x, y)));
    }

    /**
     * Get the type of this attachment.
     */
    public byte getType() {
        if (!typeIsDetermined) {
            if (byteList.size() < 5) {
                // Fewer than five bytes gives 0 without caching, so a later call after more
                // samples can still read the type.
                return 0;
            }
            type = ((Byte)byteList.get(4)).byteValue();
            typeIsDetermined = true;
        }
        return type;
    }

    /**
     * Get the data found in this attachment.
     */
    public byte[] getData() {
        int type = getType();
        byte[] data;
        if (type == ATTACHMENT_TYPE_BARCODE) {
            if (byteList.size() < 15) {
                data = new byte[1];
            } else {
                // Length is the byte at index 14 plus one; a value of 3 gives four bytes: index 9,
                // then entries 15 to 17.
                data = new byte[((Byte)byteList.get(14)).byteValue() + 1];
            }

            data[0] = ((Byte)byteList.get(9)).byteValue();
            for (int i = 1; i < data.length; i++) {
                data[i] = ((Byte)byteList.get(i + 14)).byteValue();
            }
        } else {
            // Other types skip the first six bytes; ten bytes yield entries 6 to 9, six or fewer
            // yield an empty array.
            data = new byte[Math.max(byteList.size() - 6, 0)];
            for (int i = 0; i < data.length; i++) {
                data[i] = ((Byte)byteList.get(i + 6)).byteValue();
            }
        }
        return data;
    }

    /**
     * Returns the cap counter on which this attachment
     * is located.
     */
    public int getCapCounter() {
        return cap_counter;
    }

    /**
     * Returns the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Set the cap counter.
     */
    public void setCapCounter(int capCounter) {
        this.cap_counter = capCounter;
    }

    /**
     * Set the timestamp.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private boolean typeIsDetermined = false;
    private int cap_counter;
    private long timestamp;
    private ArrayList byteList = new ArrayList();
    private byte expectedQuadrant = 0;
    private byte type;
}
