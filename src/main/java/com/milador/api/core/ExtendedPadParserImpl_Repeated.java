/*
 * Sorts the pages of a PAD parser into static, repeated and wildcard tables using each page's
 * repeat-type application info, then resolves requested page addresses against those tables. A
 * lookup succeeds only if some wildcard page's address is a superset of the requested address.
 * Pages numbered below the first repeated page are then taken from the static table by page
 * number, and later pages cycle through the repeated pages. The tables are filled once in the
 * constructor and only read afterwards, so the parser's pages must be complete before
 * construction.
 */
package com.milador.api.core;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadApplicationInfo;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadPages;
import com.milador.patterncore.pad.PadParser;

import java.util.HashMap;
import java.util.Iterator;

public class ExtendedPadParserImpl_Repeated implements ExtendedPadParser {

    /**
     * Name of the application info whose value selects which table a page goes into.
     */
    private static String REPEAT_TYPE = "milador::repeat_type";

    private static String REPEATED = "repeated";

    private static String STATIC = "static";

    private static String WILDCARD = "wildcard";

    private PadParser padParser;

    private int numberOfPages = 0;

    private int numberOfRepeatedPages = 0;

    private int numberOfStaticPages = 0;

    /**
     * Smallest repeated-page address as a long, or -1 while no repeated page has been seen.
     */
    private long padBase = -1;

    private long repeatedBase = -1;

    /**
     * Page number of the address stored in repeatedBase; -1 means there are no repeated pages, and
     * lookups then fall back to the static table.
     */
    private int repeatedBasePage = -1;
    
    private HashMap staticPages = new HashMap();

    private HashMap repeatedPages = new HashMap();
    
    /**
     * Keyed by the full PageAddress rather than a page number, because lookups test each key with
     * isSupersetOf.
     */
    private HashMap wildcardPages = new HashMap();
    
    public ExtendedPadParserImpl_Repeated(PadParser padParser) {
        this.padParser = padParser;
        
        PadPages padPages = this.padParser.getPages();
        Iterator i = padPages.getPages();
        while (i.hasNext()) {
            PadPage padPage = (PadPage) i.next();
            
            // Iterate over the PadPage's PadApplicationInfo list for REPEAT_TYPE...
            Iterator j = padPage.getApplicationInfo();
            while (j.hasNext()) {
                PadApplicationInfo padApplicationInfo = (PadApplicationInfo) j.next();
                // A page may carry several infos; every repeat-type entry is classified, so one
                // page can land in more than one table.
                if (padApplicationInfo.getName().equals(REPEAT_TYPE)) {
                    String repeatType = padApplicationInfo.getValue();
                    if (repeatType.equals(STATIC)) {
                        staticPages.put(new Integer(padPage.getAddress().getPage()), 
                                new PadParserPage(padPages, padPage));
                        
                    }
                    else if (repeatType.equals(REPEATED)) {
                        PageAddress pageAddress = padPage.getAddress();
                        repeatedPages.put(new Integer(pageAddress.getPage()), 
                                new PadParserPage(padPages, padPage));
                        // Keeps the lowest address seen so far, e.g. repeated pages at addresses 7
                        // and 5 leave 5 as the base.
                        if (this.repeatedBase == -1 || this.repeatedBase > pageAddress.longValue()) {
                            this.repeatedBase = pageAddress.longValue();
                            this.repeatedBasePage = pageAddress.getPage();
                        }
                    }
                    else if (repeatType.equals(WILDCARD)) {
                        wildcardPages.put(padPage.getAddress(), 
                                new PadParserPage(padPages, padPage));
                    }
                    else {
                        // An unrecognised repeat type stops scanning this page's remaining infos,
                        // but the page is still counted below.
                        break;
                    }
                }
            }
            
            // Counts every page, whether or not it was classified.
            this.numberOfPages++;
        }
        
        this.numberOfStaticPages = this.staticPages.size();
        // Set together with repeatedBasePage, so it is nonzero whenever repeatedBasePage is not
        // -1, which keeps the modulo in getRepeatedPage from dividing by zero.
        this.numberOfRepeatedPages = this.repeatedPages.size();
            
    }

    public String getInfo() {
        // Reads only the first application info of the page collection; per the Iterator contract,
        // next() fails if the collection has none.
        PadApplicationInfo padApplicationInfo = 
            (PadApplicationInfo) this.getPadParser().
            getPages().getApplicationInfo().next();
        return padApplicationInfo.getValue();
    }

    /* (non-Javadoc)
     * @see com.milador.api.core.ExtendedPadParser#getMatchingPadPage(int)
     */
    public PadPage getMatchingPadPage(int page) throws NoSuchElementException {
        return null;
    }

    /* (non-Javadoc)
     * @see com.milador.api.core.ExtendedPadParser#getMatchingPadPage(com.milador.patterncore.PageAddress)
     */
    public PadPage getMatchingPadPage(PageAddress pageAddress) {
        pageAddress.longValue();

        Iterator i = wildcardPages.keySet().iterator();
        while (i.hasNext()) {
            PageAddress twinPageAddress = (PageAddress) i.next();
            // Wildcard pages act only as a filter; the lookup below uses just the requested page
            // number.
            if (!twinPageAddress.isSupersetOf(pageAddress)) {
                continue;
            }
            PadParserPage parserPage;
            if (repeatedBasePage == -1 || pageAddress.getPage() < repeatedBasePage) {
                parserPage = (PadParserPage) staticPages.get(new Integer(pageAddress.getPage()));
            }
            else {
                parserPage = getRepeatedPage(pageAddress.getPage());
            }
            // Returns on the first matching wildcard even when the table lookup gives null.
            return parserPage != null ? parserPage.getPadPage() : null;
        }

        return null;
    }
    
    // pages from the repeated base on cycle through the repeated pages
    private PadParserPage getRepeatedPage(int page) {
        // Assumes repeated pages have consecutive page numbers from the base, e.g. base 3 with two
        // repeated pages: page 7 gives (7-3)%2+3 = 3 and page 8 gives 4; any gap in the numbering
        // yields null.
        return (PadParserPage) repeatedPages.get(new Integer((page - repeatedBasePage) % numberOfRepeatedPages + repeatedBasePage));
    }

    /* (non-Javadoc)
     * @see com.milador.api.core.ExtendedPadParser#getNumberOfPages()
     */
    public int getNumberOfPages() {
        return this.numberOfPages;
    }

    /* (non-Javadoc)
     * @see com.milador.api.core.ExtendedPadParser#getPadParser()
     */
    public PadParser getPadParser() {
        return this.padParser;
    }

    /* (non-Javadoc)
     * @see com.milador.api.core.ExtendedPadParser#getPadParserPage(int)
     */
    public PadParserPage getPadParserPage(int page) throws NoSuchElementException {
        return null;
    }

    /* (non-Javadoc)
     * @see com.milador.api.core.ExtendedPadParser#getPadParserPage(com.milador.patterncore.PageAddress)
     */
    public PadParserPage getPadParserPage(PageAddress pageAddress) {
        Iterator i = wildcardPages.keySet().iterator();
        PadParserPage retval = null;
        // Unlike getMatchingPadPage, this keeps trying further superset wildcards while the result
        // is null, though each attempt uses the same page number.
        while (i.hasNext() && retval == null) {
            PageAddress twinPageAddress = (PageAddress) i.next();
            if (!twinPageAddress.isSupersetOf(pageAddress)) {
                continue;
            }
            if (repeatedBasePage == -1 || pageAddress.getPage() < repeatedBasePage) {
                retval = (PadParserPage) staticPages.get(new Integer(pageAddress.getPage()));
            }
            else {
                retval = getRepeatedPage(pageAddress.getPage());
            }
        }
        
        
        return retval;
    }

    /* (non-Javadoc)
     * @see com.milador.api.core.ExtendedPadParser#getPadParserPage(java.lang.String)
     */
    public PadParserPage getPadParserPage(String pageCode) throws FormatException {
        PadParserPage parserPage;
       try {
            parserPage = getPadParserPage(new PageAddress(pageCode));
        }
        catch (Exception e) {
            // Any failure, whether parsing the code into a PageAddress or during the lookup, is
            // reported as a FormatException carrying the original exception's text.
            throw new FormatException("Wrong PAD Format: " + e);
        }

        return parserPage;
    }
}
