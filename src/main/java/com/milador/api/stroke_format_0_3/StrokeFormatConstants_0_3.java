/*
 * Bit masks and codes shared by the v0.3 encoder and decoder. In a stroke header, bits 0x60 give
 * the cap-counter width, bits 0x18 the start-time width, and the top bit marks end of data. A
 * block header holds a count of 1 to 15 in its low nibble and an absolute-first-sample flag in bit
 * 0x80. The null block has count 0 and its stop-time width in bits 0x60.
 */
package com.milador.api.stroke_format_0_3;

/**
 * Constants for creating a packed STF v0.3
 */
public interface StrokeFormatConstants_0_3 {
    public static final byte CAP_MASK = 0x60;
    public static final byte CAP_NONE = 0x00;
    public static final byte CAP_BYTE = 0x20;
    public static final byte CAP_SHORT = 0x40;
    public static final byte CAP_INT = 0x60;

    public static final byte STARTTIME_MASK = 0x18;
    public static final byte STARTTIME_BYTE = 0x00;
    public static final byte STARTTIME_SHORT = 0x08;
    public static final byte STARTTIME_INT = 0x10;
    public static final byte STARTTIME_LONG = 0x18;

    /**
     * Uses the same bits as CAP_MASK but is read from a null block header, not a stroke header.
     */
    public static final byte STOPTIME_MASK = 0x60;
    public static final byte STOPTIME_BYTE = 0x00;
    public static final byte STOPTIME_SHORT = 0x20;
    public static final byte STOPTIME_INT = 0x40;
    public static final byte STOPTIME_LONG = 0x60;

    public static final byte ABS_MASK = (byte)0x80;
    public static final byte NBR_MASK = 0x0F;
    public static final byte EOD_MASK = (byte)0x80;
    /**
     * Fits the four-bit count field, so a block never holds more than 15 samples.
     */
    public static final int MAX_BLOCK_SIZE = 15;

    public static final int MAGIC_STRING_LENGTH = 17; // magic string plus terminating zero byte
    public static final String MAGIC_STRING = "Milador STF v0.3";
}
