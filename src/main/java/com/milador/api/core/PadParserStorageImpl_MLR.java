/*
 * Keeps pad parsers in two hash maps and resolves a page address to the parser, or to the license
 * data, that covers it. pageMap is keyed by the address of each single page and is filled for
 * ordinary parsers. padParserMap is keyed by the string form of a license address; add fills it
 * for repeated-page parsers, and the constructor fills it for any parser whose license address can
 * be built. Lookups try the exact page first, then the exact license string, and getPadParser
 * finally falls back to the closest license that covers the page.
 */
package com.milador.api.core;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadPage;

import java.util.HashMap;
import java.util.Iterator;

public class PadParserStorageImpl_MLR implements PadParserStorage {

    private HashMap pageMap = new HashMap();
    private HashMap padParserMap = new HashMap();

    public PadParserStorageImpl_MLR() {
    }

    public PadParserStorageImpl_MLR(ExtendedPadParser extendedPadParser) {
	// A parser whose license address cannot be built is left out of padParserMap without notice;
	// its pages may still be registered below.
	try
	{
	    padParserMap.put(new PageAddress(extendedPadParser.getPadParser().getPadLicense().getAddress())
		    .toString().toString(), extendedPadParser);
	}
	catch (Exception e)
	{
	}

	// Only ExtendedPadParserImpl instances get their pages indexed here; other types can be
	// reached only through the license entry.
	if (extendedPadParser instanceof ExtendedPadParserImpl) {
	    Iterator pages = extendedPadParser.getPadParser().getPages().getPages();

	    while (pages.hasNext()) {
		PadPage padPage = (PadPage) pages.next();
		pageMap.put(padPage.getAddress(), extendedPadParser);
	    }
	}
    }

    @Override
    public void add(ExtendedPadParser extendedPadParser, boolean bOverwrite) throws NotAllowedException {
	if (extendedPadParser instanceof ExtendedPadParserImpl_Repeated) {
	    // store licenses not pages.
	    String licenseAdr = null;
	    try
	    {
		licenseAdr = new PageAddress(extendedPadParser.getPadParser().getPadLicense().getAddress())
			.toString().toString();
	    }
	    catch (Exception e)
	    {
		throw new NotAllowedException("Error in Pad File", e);
	    }
	    if (!bOverwrite) {
		System.out.println("PadParserMap.put(). license address == " + licenseAdr);

		// With bOverwrite false, a second parser for the same license address is rejected; with
		// true, it replaces the earlier one.
		if (padParserMap.containsKey(licenseAdr)) {
		    throw new NotAllowedException("Overwrite not allowed. License address == "
			    + licenseAdr.toString());
		}
	    }

	    padParserMap.put(licenseAdr, extendedPadParser);
	} else {
	    Iterator pages2 = extendedPadParser.getPadParser().getPages().getPages();
	    while (pages2.hasNext()) {
		PadPage padPage2 = (PadPage) pages2.next();
		PageAddress pageAddress2 = padPage2.getAddress();

		// Pages are checked one at a time as they are stored. When a duplicate stops the loop, the
		// pages before it are already mapped to the new parser.
		if (!bOverwrite && pageMap.containsKey(pageAddress2)) {
		    throw new NotAllowedException("No overwrite");
		} else {
		    pageMap.put(pageAddress2, extendedPadParser);
		}
	    }

	}
    }

    @Override
    public LicenseData getLicenseData(PageAddress pageAddress) {
	ExtendedPadParser extendedPadParser = (ExtendedPadParser) pageMap.get(pageAddress);
	if (extendedPadParser == null)
	    extendedPadParser = (ExtendedPadParser) padParserMap.get(pageAddress.toString());
	// Returns null when neither map holds the address; unlike getPadParser, no superset search is
	// done here.
	return extendedPadParser != null ? new LicenseDataImpl(extendedPadParser.getPadParser().getPadLicense()) : null;
    }

    @Override
    public ExtendedPadParser getPadParser(PageAddress pageAddress, boolean bStyleHasPriority) {
	ExtendedPadParser extendedPadParser = (ExtendedPadParser) pageMap.get(pageAddress);
	if (extendedPadParser == null) {
	    extendedPadParser = (ExtendedPadParser) padParserMap.get(pageAddress.toString());
	    // nLMin starts at 1000, so a covering license is taken only when the page's magnitude
	    // exceeds the license's by less than that.
	    int nLMin = 1000;
	    if (extendedPadParser == null) {
		Iterator padParsers = padParserMap.keySet().iterator();
		while (padParsers.hasNext()) {
		    // check if licence covers pageAddress
		    String licenceAddressString = (String) padParsers.next();

		    PageAddress licAdr = null;
		    try
		    {
			licAdr = new PageAddress(licenceAddressString);
		    }
		    catch (Exception e)
		    {
			licAdr = null;
		    }
		    if (licAdr.isSupersetOf(pageAddress)) { // licence is
							    // superset of page
			int nL = pageAddress.getMagnitude() - licAdr.getMagnitude();
			// The smallest magnitude difference wins. For a page of magnitude 4 and licenses of
			// magnitude 1 and 3, nL is 3 and then 1, so the magnitude-3 license is chosen. On a
			// tie, the first license met in the map's iteration order stays.
			if (nL < nLMin) { // smallest superset so far
			    nLMin = nL;
			    extendedPadParser = (ExtendedPadParser) padParserMap.get(licAdr.toString());
			}
		    }
		}
	    }
	}

	return extendedPadParser;
    }

    @Override
    public Iterator getPadParsers() {
	return padParserMap.values().iterator();
    }

    @Override
    public int getType() {
	return PadParserType.MULTI_LICENSE_AND_REPEATED;
    }
}
