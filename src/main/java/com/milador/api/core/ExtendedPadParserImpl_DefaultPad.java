/*
 * Treats a pad file as a single page. The constructor keeps the first page of the pad, and every
 * page lookup returns that page whatever number or address is asked for, so getNumberOfPages is
 * always 1.
 */
package com.milador.api.core;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadApplicationInfo;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadPages;
import com.milador.patterncore.pad.PadParser;

import java.util.Iterator;

public class ExtendedPadParserImpl_DefaultPad implements ExtendedPadParser {

	private PadParser padParser;
	private PadPages padPages;
	private PadPage padPage;

	public ExtendedPadParserImpl_DefaultPad(PadParser padParser) {
		this.padParser = padParser;
		padPages = this.padParser.getPages();
		// Only the first page is kept; any later pages in the pad are never returned.
		padPage = (PadPage) padPages.getPages().next();
	}

	public String getInfo() {
		// Joins all application infos as "name = value, " with a trailing separator; for example,
		// two infos give "a = 1, b = 2, ". The result is empty when there are no infos.
		StringBuffer info = new StringBuffer();
		for (Iterator appInfos = padParser.getPages().getApplicationInfo();
			appInfos.hasNext();
			) {
			PadApplicationInfo appInfo =
				(PadApplicationInfo) appInfos.next();
			info.append(appInfo.getName()
				+ " = "
				+ appInfo.getValue()
				+ ", ");
		}
		return info.toString();
	}

	public PadPage getMatchingPadPage(int pageNumber)
		throws NoSuchElementException {
		return padPage;
	}

	public PadPage getMatchingPadPage(PageAddress address) {
		return padPage;
	}

	public int getNumberOfPages() {
		return 1;
	}

	public PadParser getPadParser() {
		return padParser;
	}

	public PadParserPage getPadParserPage(int pageNumber)
		throws NoSuchElementException {
		// A new wrapper is built on each call, so repeated lookups give distinct objects for the
		// same page.
		return new PadParserPage(padPages, padPage);
	}

	public PadParserPage getPadParserPage(PageAddress address) {
		return new PadParserPage(padPages, padPage);
	}

	public PadParserPage getPadParserPage(String address) throws FormatException {
		return new PadParserPage(padPages, padPage);
	}

}
