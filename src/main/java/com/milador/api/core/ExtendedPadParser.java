package com.milador.api.core;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;

/**
 * A ExtendedPadParse is a wrapper around the PadParser.
 * <p>
 * Having an ExtendedPadParser will give access to a PadParser and also to a PadPage corresponding to
 * an address. 
 */

public interface ExtendedPadParser
{
    /**
     * Returns a String with the application info of the pad file.
     *
     */
    public String getInfo();
    
    /**
     * Returns a matching PadPage instance corresponding to the address
     * @exception NoSuchElementException the pad page does not exist
     * @return a PadPage instance for the page
     */
    public PadPage getMatchingPadPage( int pageNumber ) throws NoSuchElementException;
    /**
     * Address lookup. ExtendedPadParserImpl returns the most specific containing page, or null.
     * The default-pad variant returns its single page for any address.
     */
    public PadPage getMatchingPadPage( PageAddress address );

    /**
     * Returns the number of pages in the pad file.
     *
     */
    public int getNumberOfPages();
    
    /**
     * Returns a PadParser instance corresponding to the complete pad file.
     */
    public PadParser getPadParser();

    /**
     * Returns a PadParserPage instance corresponding to the address
     * @exception NoSuchElementException the pad page does not exist
     * @return a PadParserPage instance of the page
     */
    public PadParserPage getPadParserPage( int pageNumber ) throws NoSuchElementException;
    /**
     * In ExtendedPadParserImpl this needs an exact address match and returns null when there is
     * none.
     */
    public PadParserPage getPadParserPage( PageAddress address );
    /**
     * Throws FormatException when the string is not a valid page address.
     */
    public PadParserPage getPadParserPage( String address ) throws FormatException;
}
