package com.milador.infra.core.pen;

/**
 * Computes and converts a serial to and from a form containing a checksum.
 */
public class PenSerial {
    
    /**
     * Fixed-width base-30 number. A digit's value is its index in baseTbl, and parsing is
     * case-insensitive.
     */
    private class Base30 {

        private static final int BASE = 30;

        private static final String baseTbl = "ABCDEFGHJKMNPQRSTUWXYZ23456789";

        private int number;

        private int size;

        public Base30(String serialPart, int size) {
            int nbr = 0;
            for (int i = 0; i < serialPart.length(); i++) {
                int j = baseTbl.indexOf(Character.toUpperCase(serialPart.charAt(i)));
                if (j < 0) {
                    throw new NumberFormatException("Invalid character: "
                            + serialPart.charAt(i));
                }
                // Six symbols give at most 30^6-1 = 728999999, which fits in an int.
                nbr = nbr * BASE + j;
            }
            number = nbr;
            this.size = size;

        }

        public Base30(int nbr, int size) {
            this.number = nbr;
            this.size = size;
        }

        public int asInt() {
            return number;

        }

        public String toString() {
            int nbr = number;
            StringBuffer sb = new StringBuffer(size);
            // Always emits exactly size symbols, padding with baseTbl's first symbol. Higher
            // digits beyond size are dropped.
            for (int i = 0; i < size; i++) {
                sb.append(baseTbl.charAt(nbr % BASE));
                nbr /= BASE;
            }

            return sb.reverse().toString();
        }
    }

    /**
     * 30^3-1, the largest three-symbol value.
     */
    private static final int MAX_MANUFACTURER = 26999;

    /**
     * 30^6-1, the largest six-symbol value.
     */
    private static final int MAX_SEQUENCE_NUMBER = 728999999;

    private static final int SERIAL_LENGTH_ONE = 10;

    private static final int SERIAL_LENGTH_TWO = 11;

    private long serial;

    /**
     * Constructs a <code>PenSerial</code> object from a manufactureId and a
     * device serial number. Throws a <code>NumberFormatException</code> if
     * either is out of range.
     */
    public PenSerial(int manufactureId, int serialNo) {
        setSerial(manufactureId, serialNo);
    }

    /**
     * Takes a string either with type one or type two serial and creates a pen
     * serial with it.
     * 
     * @param pseudoSerial
     *            string with serial
     */
    public PenSerial(String pseudoSerial) {
        // Every non-letter, non-digit character is removed, so "BNE-5YA-TPS-5" becomes 10 symbols
        // and is parsed as type one.
        String trimmed = trimSerialString(pseudoSerial);

        if (trimmed.length() == SERIAL_LENGTH_ONE) {
            PenSerialOne(trimmed);
        } else if (trimmed.length() == SERIAL_LENGTH_TWO) {
            PenSerialTwo(trimmed);
        } else {
            throw new NumberFormatException("wrong serial length: "
                    + pseudoSerial);
        }

    }

    /**
     * Type one is 3 manufacturer symbols, 6 sequence symbols and 1 check symbol equal to the value
     * % 29.
     */
    private void PenSerialOne(String pseudoSerial) {
        if (pseudoSerial.length() != SERIAL_LENGTH_ONE) {
            throw new NumberFormatException("wrong serial length: "
                    + pseudoSerial);
        }
        Base30 manufactureId = new Base30(pseudoSerial.substring(0, 3), 3);
        Base30 serialNo = new Base30(pseudoSerial.substring(3, 9), 6);
        Base30 checksum = new Base30(pseudoSerial.substring(9, 10), 1);
        // The serial must be set before the checksum check, because both checksums are computed
        // from the serial field.
        setSerial(manufactureId.asInt(), serialNo.asInt());
        if (getChecksumOne() != checksum.asInt()) {
            throw new NumberFormatException("wrong checksum: " + checksum
                    + " should be: " + new Base30(getChecksumOne(), 1));
        }

    }

    /**
     * Type two uses two check symbols equal to the value % 877. Since 877 is below 30^2 = 900, it
     * always fits.
     */
    private void PenSerialTwo(String pseudoSerial) {
        if (pseudoSerial.length() != SERIAL_LENGTH_TWO) {
            throw new NumberFormatException("wrong serial length: "
                    + pseudoSerial);
        }
        Base30 manufactureId = new Base30(pseudoSerial.substring(0, 3), 3);
        Base30 serialNo = new Base30(pseudoSerial.substring(3, 9), 6);
        Base30 checksum = new Base30(pseudoSerial.substring(9, 11), 2);
        setSerial(manufactureId.asInt(), serialNo.asInt());
        if (getChecksumTwo() != checksum.asInt()) {
            throw new NumberFormatException("wrong checksum: " + checksum
                    + " should be: " + new Base30(getChecksumTwo(), 2));
        }
    }

    /**
     * Constructs a <code>PenSerial</code> object from a serial in the lower
     * 32-bits manufactureId in the upper 32-bits.
     */
    public PenSerial(long serial) {
        this.serial = serial;
        // Re-validates both halves. A lower half above Integer.MAX_VALUE becomes negative as an
        // int and is rejected.
        setSerial(getManufacturer(), getSequenceNumber());
    }

  

    private void setSerial(int manufactureId, int serialNo) {
        // Zero is rejected for both the manufacturer and the sequence number.
        if (manufactureId < 1 || manufactureId > MAX_MANUFACTURER) {
            throw new NumberFormatException("manufacturer out of range: "
                    + manufactureId + " max: " + MAX_MANUFACTURER);
        }

        if (serialNo < 1 || serialNo > MAX_SEQUENCE_NUMBER) {
            throw new NumberFormatException("sequenceNumber out of range:"
                    + serialNo + MAX_SEQUENCE_NUMBER);
        }

        // Example: manufacturer 1, sequence 1 gives 0x100000001 = 4294967297.
        serial = (((long) manufactureId) << 32) + serialNo;
    }

    private static String trimSerialString(String serial) {
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < serial.length(); j++) {
            if (Character.isLetterOrDigit(serial.charAt(j))) {
                sb.append(serial.charAt(j));
            }
        }
        return new String(sb);
    }

    /**
     * Accesses the integer representation of this <code>PenSerial</code>
     * object. The upper 32-bits is the manufactureId. The lower 32-bits is
     * the serial number.
     */
    public long getValue() {
        return serial;
    }

    /** Accesses the manufactureId for this <code>PenSerial</code> object. */
    public int getManufacturer() {
        return (int) (serial >>> 32);
    }

    /** Accesses the smallest valid serial for this manufacture. */
    public long getMinValue() {
        // Keeps the manufacturer bits and sets the sequence to 1.
        return ((serial & ~0xFFFFFFFFL) + 1);
    }

    /** Accesses the largest valid serial for this manufacture. */
    public long getMaxValue() {
        return ((serial & ~0xFFFFFFFFL) + MAX_SEQUENCE_NUMBER);
    }

    /** Accesses the serial for this <code>PenSerial</code> object. */
    public int getSequenceNumber() {
        return (int) (serial & 0xFFFFFFFFL);
    }

    /**
     * Accesses the checksum, a number between 0 and 876, for this
     * <code>PenSerial</code> object.
     */
    public int getChecksum() {
        return (int) (serial % 877);

    }

    private int getChecksumOne() {
        return (int) (serial % 29);

    }

    private int getChecksumTwo() {
        return getChecksum();

    }

    private static String formatPart(int n, int width) {
        String s = Integer.toString(n, 36);
        System.out.println("n=" + n + " s=" + s);
        return "000000".substring(0, width - s.length())
                + s;
    }

    /**
     * Returns a manufactureId-serial-checksum string representing this
     * <code>PenSerial</code> object. The checksum represents the last two
     * place in a base 30 representation of this serial and the manufactureId.
     */
    public String toString() {
        // Always writes the type-two checksum, giving 3-3-3-2 symbols that the String constructor
        // parses back.
        String manu = new Base30(getManufacturer(), 3).toString();
        String serial = new Base30(getSequenceNumber(), 6).toString();
        String checksum = new Base30(getChecksumTwo(), 2).toString();

        return new StringBuffer().append(manu).append("-").append(
                serial.substring(0, 3)).append("-").append(
                serial.substring(3, 6)).append("-").append(checksum)
                .toString().toUpperCase();

    }

    /**
     * Returns a hexadecimal representation of this <code>PenSerial</code>
     * object.
     */
    public String toHexString() {
        return Long.toHexString(serial).toUpperCase();
    }

    static void printSerial(PenSerial serial) {
        System.out.println(serial + " (" + "m="
                + serial.getManufacturer() + " s="
                + serial.getSequenceNumber() + " h="
                + serial.toHexString() + " v="
                + serial.getValue() + " c="
                + serial.getChecksumTwo() + ")");
    }

    public static void main(String[] args) {

        printSerial(new PenSerial(1, 1));
        printSerial(new PenSerial(1, 2));
        printSerial(new PenSerial(1, 3));
        printSerial(new PenSerial(1, 4));
        printSerial(new PenSerial(1, 5));
        printSerial(new PenSerial(2, 1));
        printSerial(new PenSerial(2, 2));
        printSerial(new PenSerial(10, 10));
        printSerial(new PenSerial(100, 100));
        printSerial(new PenSerial(1000, 1000));
        printSerial(new PenSerial(10000, 10000));
        printSerial(new PenSerial(10000, 10001));
        printSerial(new PenSerial(10000, 10002));
        printSerial(new PenSerial(10000, 20000));
        printSerial(new PenSerial(26999, 728999999));
        printSerial(new PenSerial(1234, 623714775));

        printSerial(new PenSerial(1, 1));
        // These are permutations of one serial. Any whose checksum does not match throws and ends
        // main.
        printSerial(new PenSerial("BNE-5YA-TPS-5"));
        printSerial(new PenSerial("BNE-5AY-TPS-5"));
        printSerial(new PenSerial("BNE-5AY-TSP-5"));
        printSerial(new PenSerial("BNE-A5Y-TSP-5"));
        printSerial(new PenSerial("BNE-A5P-TSY-5"));
        printSerial(new PenSerial("BNE-5YA-TPS-P"));

      
    }

}
