package com.milador.patterncore;

import java.io.Serializable;

/**
 * A page address: the layout, parsing and printing of
 * {@link com.milador.javame.PageAddress}, with the exceptions of this package,
 * {@link #isSupersetOf(PageAddress)} and serialization.
 */
public class PageAddress extends com.milador.javame.PageAddress implements Serializable {

    public PageAddress(long address) {
        super(address);
    }

    public PageAddress(String address) throws MalformedPageAddressException {
        super(parse(address));
    }

    public PageAddress(int segment, int shelf, int book, int page) throws InvalidPageAddressException {
        super(build(segment, shelf, book, page));
    }

    private static long parse(String address) throws MalformedPageAddressException {
        try {
            return new com.milador.javame.PageAddress(address).longValue();
        } catch (PageAddressException e) {
            throw new MalformedPageAddressException("Malformed page address '" + address + "': " + e.getMessage());
        }
    }

    private static long build(int segment, int shelf, int book, int page) throws InvalidPageAddressException {
        try {
            return new com.milador.javame.PageAddress(segment, shelf, book, page).longValue();
        } catch (PageAddressException e) {
            throw new InvalidPageAddressException(e.getMessage());
        }
    }

    /**
     * Tells whether every level of this address that is not a wildcard equals
     * the same level of the given address.
     */
    public boolean isSupersetOf(long address) {
        com.milador.javame.PageAddress other = new com.milador.javame.PageAddress(address);
        for (int level = SEGMENT; level <= PAGE; level++) {
            int value = getElementValue(level);
            if (value != ALL && value != other.getElementValue(level)) {
                return false;
            }
        }
        return true;
    }

    public boolean isSupersetOf(PageAddress address) {
        return isSupersetOf(address.longValue());
    }

    // The superclass is not serializable (CLDC has no Serializable): an address travels as its long value.
    private Object writeReplace() {
        return new SerialForm(longValue());
    }

    private static class SerialForm implements Serializable {
        private final long address;

        SerialForm(long address) {
            this.address = address;
        }

        private Object readResolve() {
            return new PageAddress(address);
        }
    }
}
