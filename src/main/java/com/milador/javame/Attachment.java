package com.milador.javame;

/**
 * Represents a generic attachment that is sent from the pen to the host.
 * 
 * An example of an attachment is a barcode.
 * 
 */
public class Attachment {
    /*
     * Attachment type used for any attachment unknown to the SDK.
     */
    public static final byte ATTACHMENT_TYPE_UNKNOWN = 0x00;
    /**
     * Compared against byte 4 of the attachment data, not against a separate field.
     */
    public static final byte ATTACHMENT_TYPE_BARCODE = 0x01;

    private byte m_data[] = null;

    // The following two variables can be used for attachment marking
    private int m_capCounter;
    private long m_timeStamp;

    /**
     * Creates a new attachment.
     * 
     * @param capCounter
     *            the cap counter of the pen for this attachment.
     * @param timeStamp
     *            the time stamp of this attachment.
     * @param dataBytes
     *            raw byte data of the attachment.
     */
    public Attachment(int capCounter, long timeStamp, byte[] dataBytes) {
        m_capCounter = capCounter;
        m_timeStamp = timeStamp;
        // Keeps the caller's array itself, so later changes to it show up in getType and in the
        // barcode decoding.
        m_data = dataBytes;
    }

    /**
     * Returns the cap counter for this attachment.
     * 
     * @return the cap counter for this attachment.
     */
    public int getCapCounter() {
        return m_capCounter;
    }

    /**
     * Returns the time stamp of this attachment.
     * 
     * @return the time stamp of this attachment.
     */
    public long getTimeStamp() {
        return m_timeStamp;
    }

    /**
     * Returns attachment data.
     * 
     * @return the raw attachment data.
     */
    public byte[] getAttachmentData() {
        return m_data;
    }

    /**
     * Returns attachment type, one of <code>ATTACHMENT_TYPE_UNKNOWN</code> or <code>ATTACHMENT_TYPE_BARCODE</code> .
     * 
     * @return an attachment indication type
     */
    public byte getType() {
        // The type is byte 4 of the data; data shorter than 5 bytes is reported as UNKNOWN. The
        // data must not be null, since length is read directly.
        if (m_data.length < 5)
            return ATTACHMENT_TYPE_UNKNOWN;
        else
            return m_data[4];
    }

    /**
     * Returns a string representation of this attachment
     * 
     * @return a string representation of this attachment
     */
    public String toString() {
        byte attachmentType = getType();
        if (attachmentType == ATTACHMENT_TYPE_UNKNOWN)
            return "{Attachment type=UNKNOWN}";
        else
            return "{Attachment type=" + attachmentType + " data=" + m_data + "}";
    }

    /**
     * Returns the byte[] that this attachment was constructed with.
     * 
     * @return the byte[] that this attachment was constructed with.
     */
    protected byte[] getData() {
        byte temp[] = new byte[m_data.length];

        System.arraycopy(m_data, 0, temp, 0, m_data.length);

        return m_data;
    }

}
