package com.milador.api.core;

import com.milador.patterncore.PageAddress;

import java.util.Iterator;

/**
 * A storage of ExtendedPadParsers.
 */
public interface PadParserStorage {
    /**
     * Adds a PadParser to this PadParserStorage.
     * @param parser the PadParser
     * @param persistent a boolean that denotes whether this PadParser is 
     * currently persistent
     * @throws NotAllowedException if the PadParser cannot be added to this 
     * PadParserStorage
     */
    public void add(ExtendedPadParser parser,boolean persistent) throws NotAllowedException;
    /**
     * Gets the LicenseData given by a PageAddress.
     * @param address A PageAddress
     * @return A LicenseData object describing the license that the PageAddress
     * corresponds to or null if the PageAddress isnt registered to any license
     */
    public LicenseData getLicenseData(PageAddress address);

    /**
     * Gets the ExtendedPadParser given by a PageAddress.
     * @param address A PageAddress
     * @param accept if true then accept extrapolated addresses
     * @return the PadParser that the PageAddress corresponds to or null if there
     * is none
     */
    public ExtendedPadParser getPadParser(PageAddress address, boolean accept);

    /**
     * Gets an Iterator of all the PadParsers contained in this 
     * PadParserStorage.
     * @return An Iterator of PadParsers
     */
    public Iterator getPadParsers();

    /**
     * Gets the type of this PadParserStorage.
     * @return A PadParserType tag
     * @see PadParserType
     */
    public int getType();
}
