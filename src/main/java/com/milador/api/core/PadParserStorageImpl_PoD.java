/*
 * Holds at most one pad parser and returns it for every page address, so lookups never search. add
 * replaces the held parser when the flag is true or none is held, and throws otherwise.
 * getLicenseData, getNumberOfPages and pageAddresses all read that single parser.
 */
package com.milador.api.core;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;

import java.util.ArrayList;
import java.util.Iterator;

public class PadParserStorageImpl_PoD implements PadParserStorage {

    private ExtendedPadParser extendedPadParser = null;

    public PadParserStorageImpl_PoD(ExtendedPadParser extendedPadParser) {

	this.extendedPadParser = extendedPadParser;
    }

    @Override
    public void add(ExtendedPadParser extendedPadParser, boolean b) throws NotAllowedException {

	// The flag b means overwrite: false is refused when a parser is already present.
	if (b == false && this.extendedPadParser != null)
	    throw new NotAllowedException("PadParserVectorImpl_PoD: already have a Pad Parser!");
	this.extendedPadParser = extendedPadParser;
    }

    @Override
    public LicenseData getLicenseData(PageAddress pageAddress) {

	// Ignores pageAddress; every address gets the held parser's license.
	PadParser padParser = extendedPadParser.getPadParser();
	return new LicenseDataImpl(padParser.getPadLicense());
    }

    public int getNumberOfPages() {

	return extendedPadParser.getNumberOfPages();
    }

    @Override
    public ExtendedPadParser getPadParser(PageAddress pageAddress, boolean bStyleHasPriority) {

	return extendedPadParser;
    }

    @Override
    public Iterator getPadParsers() {

	// Wraps the single parser in a one-element list so callers get the same iterator form as the
	// other storages.
	ArrayList list = new ArrayList();
	list.add(extendedPadParser);
	return list.iterator();
    }

    @Override
    public int getType() {

	return PadParserType.POD;
    }

    public String pageAddresses() {

	StringBuffer b = new StringBuffer();
	PadParser padParser = extendedPadParser.getPadParser();

	b.append("PadParserVector.pageAddresses(");
	// Addresses are listed in the parser's page order, each followed by a space.
	for (Iterator j = padParser.getPages().getPages(); j.hasNext();) {
	    PadPage pp = (PadPage) j.next();
	    b.append(pp.getAddress().toString());
	    b.append(" ");
	}
	return b.toString();
    }
}
