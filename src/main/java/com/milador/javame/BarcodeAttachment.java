package com.milador.javame;

/**
 * Represents a barcode attachment sent from the pen to the host.
 * 
 */

public class BarcodeAttachment extends Attachment {

    /** Barcode type that represents unknown barcode types. */
    public static final byte BARCODE_TYPE_UNKNOWN = 0x00;
    /** Barcode type Codabar. */
    public static final byte BARCODE_CODABAR = 0x01;
    /** Barcode type EAN-13 / JAN-13 / UPC-A. */
    public static final byte BARCODE_EAN13_JAN13_UPC_A = 0x02;
    /** Barcode type EAN8. */
    public static final byte BARCODE_EAN8 = 0x03;
    /** Barcode type CODE_39. */
    public static final byte BARCODE_CODE_39 = 0x04;
    /** Barcode type CODE_128. */
    public static final byte BARCODE_CODE_128 = 0x05;
    /** Interleaved 2 of 5. */
    public static final byte BARCODE_INTERLEAVED_2_5 = 0x06;

    private byte m_barcode[] = null;

    /**
     * Throws IllegalArgumentException unless the data has at least 5 bytes and byte 4 equals
     * ATTACHMENT_TYPE_BARCODE.
     */
    protected BarcodeAttachment(int capCounter, long timeStamp, byte[] dataBytes) {
        super(capCounter, timeStamp, dataBytes);
        byte attachmentType = getType();

        if (attachmentType != ATTACHMENT_TYPE_BARCODE) {
            throw new IllegalArgumentException("BarcodeAttachment(..) requires data of type ATTACHMENT_TYPE_BARCODE");
        }
    }

    /**
     * Returns the Barcode symbology type.
     * 
     * @return the barcode type. Possible values include, but may not be limited to: BARCODE_CODABAR,
     *         BARCODE_EAN13_JAN13_UPC_A, BARCODE_EAN8, BARCODE_CODE_39, BARCODE_CODE_128, BARCODE_INTERLEAVED_2_5,
     *         BARCODE_TYPE_UNKNOWN.
     */
    public byte getBarcodeType() {
        getBarcode();
        // Element 0 of the decoded array holds the symbology type, and the payload starts at
        // element 1.
        return m_barcode.length >= 1 ? (byte) m_barcode[0] : BARCODE_TYPE_UNKNOWN;
    }

    /**
     * Returns the barcode this object instance represents.
     * 
     * @return the barcode data as a string.
     */
    public String getBarcode() {
        byte[] dots = super.getData();

        // The data is decoded only on the first call and cached. Later calls reuse m_barcode.
        if (m_barcode == null) {
            m_barcode = decodeBarcode(dots);
        }

        String buffer = "";
        // Appends each payload byte as a decimal number with no separator, so bytes {3, 4, 5} give
        // "345". Negative bytes add a minus sign.
        for (int i = 1; i < m_barcode.length; i++) {
            buffer += m_barcode[i];
        }

        return buffer;
    }

    /**
     * Returns the barcode data as a byte array.
     * 
     * @return the barcode data as a byte array.
     */
    public byte[] getBarcodeAsByteArray() {
        byte[] dots = super.getData();

        if (m_barcode == null) {
            m_barcode = decodeBarcode(dots);
        }

        // Returns the cached array itself, so changing it alters later getBarcode and
        // getBarcodeType results.
        return m_barcode;
    }

    /**
     * Byte 9 is the barcode type, byte 14 the payload count, and the payload starts at byte 15.
     * With 20 bytes and dots[14]=3, the result is {dots[9], dots[15], dots[16], dots[17]}.
     */
    private static byte[] decodeBarcode(byte[] dots) {
        // The count is a signed byte, so a count of -1 gives length 0, which is then raised to 1
        // below.
        int length = dots.length >= 15 ? (byte) dots[14] + 1 : 1;
        // Caps the length so the payload never reads past the data. A count of 10 in 20 bytes
        // copies only dots[15..19].
        if (length > dots.length - 14)
            length = dots.length - 14;
        if (length < 1)
            length = 1;

        byte[] barcode = new byte[length];
        barcode[0] = dots.length > 9 ? dots[9] : BARCODE_TYPE_UNKNOWN;
        for (int i = 1; i < barcode.length; i++) {
            barcode[i] = dots[i + 14];
        }
        return barcode;
    }

	public String toString() {		
		return "{BarcodeAttachment barcode=" + getBarcode() + "}";
	}
}
