/*
 * Static helpers that turn a pen, a protocol page and three coordinates into a Page. Each create
 * variant first gets an ExtendedPadParser, either by looking it up in a PadParserStorage by page
 * address or by wrapping a given PadParser. It then asks that parser for the matching PadPage and
 * PadParserPage and hands them to PageImpl.initiate. When no parser is found, the first create
 * variant and createEmptyPage throw, while the other two return an UndefinedPage instead.
 * Exceptions raised during lookup and construction are rewrapped as PageCreationException with the
 * cause kept.
 */
package com.milador.api.core;

import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;

/**
 * The <code>PageFactory</code> is used to instantiate {@link PageImpl}
 * 
 */
class PageFactory {
	/**
	 * Only the static methods are used, so construction is blocked.
	 */
	private PageFactory() {	}

    /**
     * API: Create a page instance.
     *
     * @param pen
     * @param padParserStorage 
     * @param protocolPageAddress 
     * @param protocolPage 
     * @param pageInBlock 
     * @param firstMimoticUnitCoordinate 
     * @param secondMimoticUnitCoordinate 
     * @param thirdMimoticUnitCoordinate 
     *
     * @return a <code>Page</code> object.
     * @see com.milador.api.core.Page
     */
    static Page create(
    		Pen pen, 
    		PadParserStorage padParserStorage,
    		PageAddress protocolPageAddress, 
    		ProtocolPage protocolPage, 
    		int pageInBlock, 
			long firstMimoticUnitCoordinate,
			long secondMimoticUnitCoordinate,
			long thirdMimoticUnitCoordinate
			) throws PageCreationException {

    	// These null checks run before the try, so the caller gets the message naming the missing
    	// argument rather than the generic wrapper text.
    	if (protocolPageAddress == null)
        	throw new PageCreationException("PageFactory.create(): protocolPageAddress == null. No page can be created");
    	if (protocolPage == null)
        	throw new PageCreationException("PageFactory.create(): protocolPage == null. No page can be created");
    	if (padParserStorage == null)
        	throw new PageCreationException("PageFactory.create(): padParserStorage == null. No page can be created");

        try { 	
        	// Every storage lookup in this class passes false as the second argument; here the
        	// address selects the parser and pageInBlock later selects the page inside it.
        	ExtendedPadParser padParser = padParserStorage.getPadParser(protocolPageAddress, false);        	        	
        	// A missing parser is fatal in this variant, unlike the two variants below that return
        	// an UndefinedPage; this exception is itself caught below and wrapped once more, so
        	// its text ends up after Info in the outer message.
        	if(padParser == null)
        		throw new PageCreationException("PageFactory.create()." +
        			" No padParser found for page address " + protocolPageAddress.toString());
        	// The pad page and the parser page are both chosen by the same pageInBlock index, so
        	// they describe one page of the block.
        	PadPage padPage = padParser.getMatchingPadPage(pageInBlock);
        	PadParserPage padParserPage = padParser.getPadParserPage(pageInBlock);
        	// PageImpl is given the plain PadParser held inside the extended parser, alongside the
        	// two pages.
        	PadParser simplePadParser = padParser.getPadParser();
            PageImpl page = new PageImpl();
            page.initiate(
            	pen, protocolPage, 
        	    padPage, padParserPage, simplePadParser, 
        	    firstMimoticUnitCoordinate,
				secondMimoticUnitCoordinate,
				thirdMimoticUnitCoordinate);
            return page;

        } catch (Exception e) {
        	// Any exception, checked or runtime, lands here; e.toString() puts the original class
        	// and message into the text and the cause is kept for the stack trace.
        	throw new PageCreationException("PageFactory.create(): illegal value in page creation. Info: " + e.toString(), e);
        }
    }


    /**
     * API: Create a page instance.
     *
     * @param pen
     * @param padParserStorage 
     * @param triggerProtocolPageAddress 
     * @param protocolPage 
     * @param firstMimoticUnitCoordinate 
     * @param secondMimoticUnitCoordinate 
     * @param thirdMimoticUnitCoordinate 
     *
     * @return a <code>Page</code> object.
     * @see com.milador.api.core.Page
     */
    static Page create(
    		Pen pen, 
    		PadParserStorage padParserStorage,
			PageAddress triggerProtocolPageAddress,
			ProtocolPage protocolPage,
			long firstMimoticUnitCoordinate,
			long secondMimoticUnitCoordinate,
			long thirdMimoticUnitCoordinate
			) throws PageCreationException {

    	if (triggerProtocolPageAddress == null)
        	throw new PageCreationException("PageFactory.create(): triggerPidgetAddress == null. No page can be created");
    	if (protocolPage == null)
        	throw new PageCreationException("PageFactory.create(): protocolPage == null. No page can be created");
    	if (padParserStorage == null)
        	throw new PageCreationException("PageFactory.create(): padParserStorage == null. No page can be created");
    	
        try {
        	// The trigger address only selects the parser; the page within it is then matched by
        	// the protocol page's own address.
        	ExtendedPadParser padParser = padParserStorage.getPadParser(triggerProtocolPageAddress, false);        	        	
        	if(padParser != null) {
	        	PadPage padPage = padParser.getMatchingPadPage(protocolPage.getPageAddress());
	        	// The parser page is found through the matched PadPage's address, so a null match
	        	// raises NullPointerException here and leaves as PageCreationException.
	        	PadParserPage padParserPage = padParser.getPadParserPage(padPage.getAddress());
	        	PadParser simplePadParser = padParser.getPadParser();
	        	// The pen is cast to PenImpl, so another Pen implementation fails with
	        	// ClassCastException, rewrapped below; the pad's license is set only when the pen
	        	// has no standardized service license, so an existing one is kept.
	        	if(!((PenImpl)pen).hasStandardizedServiceLicense())
	        		((PenImpl)pen).setLicense(simplePadParser.getPadLicense());
	        	
	            PageImpl page = new PageImpl();
	            page.initiate(
		               	pen, protocolPage, padPage, padParserPage, simplePadParser,
		            	firstMimoticUnitCoordinate,
		        		secondMimoticUnitCoordinate,
		        		thirdMimoticUnitCoordinate);
	            return page;
        	} else {
        		// Without a parser for the trigger address the data is still kept, as an
        		// UndefinedPage carrying the same pen, protocol page and coordinates.
        		return new UndefinedPage(pen, protocolPage,
        				firstMimoticUnitCoordinate, 
    					secondMimoticUnitCoordinate,
    					thirdMimoticUnitCoordinate);  
        	}
        } catch (Exception e) {
        	throw new PageCreationException("PageFactory.create(): illegal value in page creation. Info: " + e.toString(), e);
        }
    }


    /**
     * API: Create a page instance.
     *
     * @param pen
     * @param simplePadParser 
     * @param protocolPage 
     * @param firstMimoticUnitCoordinate 
     * @param secondMimoticUnitCoordinate 
     * @param thirdMimoticUnitCoordinate 
     * @param useExotica
     * @return a <code>Page</code> object.
     * @see com.milador.api.core.Page
     */    
    static Page create(Pen pen,
    		PadParser simplePadParser,
			ProtocolPage protocolPage,
			long firstMimoticUnitCoordinate,
			long secondMimoticUnitCoordinate,
			long thirdMimoticUnitCoordinate,
			boolean useExotica 
			) throws PageCreationException {
    	
    	if (protocolPage == null)
        	throw new PageCreationException("PageFactory.create(): protocolPage == null. No page can be created");
    	if (simplePadParser == null)
        	throw new PageCreationException("PageFactory.create(): padParser == null. No page can be created");
    	
        try {
            // Here the parser is built from the given PadParser instead of looked up in storage,
            // and useExotica is passed straight to the factory.
            ExtendedPadParser padParser = ExtendedPadParserFactory.create(simplePadParser, useExotica);
            
        	if(padParser != null) {
	        	// Unlike the trigger-address variant, the pen's license is left untouched on this
	        	// path.
	        	PadPage padPage = padParser.getMatchingPadPage(protocolPage.getPageAddress());
	        	PadParserPage padParserPage = padParser.getPadParserPage(padPage.getAddress());
	            PageImpl page = new PageImpl();
	            page.initiate(
		               	pen, protocolPage, padPage, padParserPage, simplePadParser,
		            	firstMimoticUnitCoordinate,
		        		secondMimoticUnitCoordinate,
		        		thirdMimoticUnitCoordinate);
	            return page;
        	} else {
        		return new UndefinedPage(pen, protocolPage,
        				firstMimoticUnitCoordinate, 
    					secondMimoticUnitCoordinate,
    					thirdMimoticUnitCoordinate);  
        	}
        } catch (Exception e) {
        	throw new PageCreationException("PageFactory.create(): illegal value in page creation. Info: " + e.toString(), e);
        }
    }

    /**
     * Builds a page without pen or coordinates: the parser is found through an address made from
     * pageNumber, while protocolPageAddress is only stored on the resulting EmptyPageImpl.
     */
    static Page createEmptyPage(
    		PadParserStorage padParserStorage,
    		PageAddress protocolPageAddress,
    		int pageNumber) throws PageCreationException {
    	
    	if (padParserStorage == null)
        	throw new PageCreationException("PageFactory.create(): padParserStorage == null. No page can be created");

    	// This construction sits outside the try, so an exception from it propagates as is rather
    	// than as PageCreationException.
    	PageAddress pageAddress = new PageAddress(pageNumber);
    	
        try {
        	ExtendedPadParser padParser = padParserStorage.getPadParser(pageAddress, false);
        	if(padParser == null) {
        		throw new PageCreationException("PageFactory.create()." +
        			" No padParser found for page number " + pageNumber);
        	}
        	// The same pageNumber picks the parser page; no PadPage is looked up for an empty
        	// page.
        	PadParserPage padParserPage = padParser.getPadParserPage(pageNumber);
            return new EmptyPageImpl(padParserPage, protocolPageAddress, pageNumber);
        } catch (Exception e) {
        	throw new PageCreationException("PageFactory.create(): illegal value in page creation. Info: " + e.toString(), e);
        }
    }
}
