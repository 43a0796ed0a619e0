package com.milador.api.core;

import com.milador.patterncore.MalformedPageAddressException;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadApplicationInfo;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadPages;
import com.milador.patterncore.pad.PadParser;
import com.milador.util.Log;

import java.util.Iterator;
import java.util.Vector;

/**
 * A ExtendedPadParseImp is a some kind of wrapper for the classes
 * <code>
 * PadParser, PadParserPage, and PadParserArea
 * </code>.
 */
public class ExtendedPadParserImpl implements ExtendedPadParser {

    /**
     * Always equals padParserPageVector.size().
     */
    private int numberOfPages = 0;
    /**
     * A page number is the index into this vector, which follows pad file order.
     */
    private Vector padParserPageVector = new Vector();
    private PadParser padParser;

    /**
     * Intantiates a ExtandedPadParserImpl
     * @param padParser A PadParser instance
     */

    public ExtendedPadParserImpl(PadParser padParser) {
        this.padParser = padParser;

        // Each page is wrapped once here, and the lookups by number and by address return these
        // same instances.
        PadPages padPages = padParser.getPages();
        for (Iterator pages = padPages.getPages(); pages.hasNext();) {
            PadPage tmpPadPage = (PadPage) pages.next();
            padParserPageVector.add(new PadParserPage(padPages,tmpPadPage));
            Log.trace(this,"ExtendedPadParser.<init>: added pad page with address "+tmpPadPage.getAddress()+" and name "+tmpPadPage.getName());
            numberOfPages++;
        }
    }

    /**
     * Returns the value of the first application info of the pad file.
     *
     */
    public String getInfo() {
        // Only the first entry is read. With no application info, next() throws.
        Iterator it = getPadParser().getPages().getApplicationInfo();
        return ((PadApplicationInfo) it.next()).getValue();
    }

    /**
     * Returns a matching PadPage instance corresponding to the address
     * @param pageNumber the page to get the pad page of
     * @exception NoSuchElementException the pad page does not exist
     * @return the matching PadPage
     */
    public PadPage getMatchingPadPage(int pageNumber)
        throws NoSuchElementException {
        // Out-of-range numbers throw through getPadParserPage.
        return getPadParserPage(pageNumber).getPadPage();
    }

    /**
     * Returns a matching PadPage instance corresponding to the address
     * @param pageAddress the address of the page to get the pad page of
     * @return the matching PadPage
     */
    public PadPage getMatchingPadPage(PageAddress pageAddress) {
        Log.trace(this,
            "ExtendedPadParser.getMatchingPadPage(): entering. Page address == "
                + pageAddress);
        PadPage result = null;
        // Starts at -2, so a containing page with magnitude -1 or more is taken.
        int resultMagnitude = -2;
        // the containing pad page with the largest magnitude wins
        for (Iterator pages = getPadParser().getPages().getPages();
            pages.hasNext();
            ) {
            PadPage tmpPadPage = (PadPage) pages.next();
            if (tmpPadPage
                .getAddress()
                .isSupersetOf((pageAddress.longValue()))) {
                // The comparison is strict, so on equal magnitude the earlier page in the file
                // stays.
                if (tmpPadPage.getAddress().getMagnitude() > resultMagnitude) {
                    resultMagnitude = tmpPadPage.getAddress().getMagnitude();
                    result = tmpPadPage;
                }
            }
        }
        Log.trace(this, "Leaving getMatchingPadPage");
        // Null when no pad page contains the address.
        return result;
    }

    /**
     * Returns the number of pages in the pad file.
     *
     */
    public int getNumberOfPages() {
        return numberOfPages;
    }

    /**
     * Returns a PadParser instance corresponding to the complete pad file.
     */
    public PadParser getPadParser() {
        return padParser;
    }

    /**
     * Returns the PadParserPage belonging to the indicated PageNumber
     * @param pageNumber the page to get the pad page of
     * @exception NoSuchElementException the pad page does not exist
     * @return a PadParserPage instance of the page
     */
    public PadParserPage getPadParserPage(int pageNumber)
        throws NoSuchElementException {
        // Vector.get throws ArrayIndexOutOfBoundsException for a negative or too-large number. It
        // is rewrapped as NoSuchElementException.
        try {
            PadParserPage padParserPage =
                (PadParserPage) padParserPageVector.get(pageNumber);
            Log.trace(
                this,
                "ExtendedPadParser.getPadParserPage: pageNumber = "
                    + pageNumber);
            return padParserPage;
        } catch (ArrayIndexOutOfBoundsException we) {
            throw new NoSuchElementException("ExtendedPadParser.getPadParserPage(): ", we);
        }
    }

    /**
     * Returns the PadParserPage belonging to the indicated PageAddress
     * @param pageAddress the address of the page to get the pad page
     * @return the PadParserPage for the address or null if the address doesnt exist
     */
    public PadParserPage getPadParserPage(PageAddress pageAddress) {
        // Needs exact equality, unlike getMatchingPadPage, which accepts any containing page.
        for (Iterator i = padParserPageVector.iterator(); i.hasNext();) {
            PadParserPage padParserPage = (PadParserPage) i.next();
            if (padParserPage.getPageAddress().equals(pageAddress)) {
                return padParserPage;
            }
        }
        return null;
    }

    /**
     * Returns the PadParserPage belonging to the indicated PageAddress
     * @param pageAddressString the page to get PadParserPage for
     * @return a PadParserPage instance of the page
     * @exception FormatException the pageAddressString is not valid
     */
    public PadParserPage getPadParserPage(String pageAddressString)
        throws FormatException {

        PageAddress pageAddress;
        try {
            pageAddress = new PageAddress(pageAddressString);
        } catch (MalformedPageAddressException e) {
            throw new FormatException(
                "PadParserPage: illegal page address: "
                    + pageAddressString, e);
        }
        // An address that parses but matches no page gives null, not an exception.
        return getPadParserPage(pageAddress);
    }

    /** Debugging info */
    public String toString() {
        StringBuffer buff = new StringBuffer();

        buff.append("page vector = \n");
        for (Iterator pages = padParserPageVector.iterator();
            pages.hasNext();
            ) {
            PadParserPage page = (PadParserPage) pages.next();
            buff.append(" page = " + page.toString());
            buff.append("-------\n");
        }
        return buff.toString();
    }
}
