/*
 * Keeps pad parsers in a Vector in the order they were added and answers each lookup by scanning
 * every stored parser and its pages. Before add appends a parser, it rejects it, or with overwrite
 * evicts the stored parsers that already hold one of its page addresses; it uses
 * hasMatchingPadPages and removeMatchingPadPages for that check and eviction. getLicenseData picks
 * the license of the page whose address is the highest-magnitude superset of the one asked for.
 * getPadParser matches through each parser's license key and falls back to the last parser that
 * has no key.
 */
package com.milador.api.core;

import com.milador.patterncore.LicenseManager;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Styles;
import com.milador.patterncore.pad.PadLicense;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;
import com.milador.util.Log;

import java.util.Iterator;
import java.util.Vector;

class PadParserStorageImpl_NBOS implements PadParserStorage {
	/**
	 * Order matters: a later parser wins ties in getPadParser's no-key fallback and loses them in
	 * getLicenseData.
	 */
	private Vector vector = new Vector();

	public PadParserStorageImpl_NBOS(ExtendedPadParser extendedPadParser) {
		vector.addElement(extendedPadParser);
	}

	@Override
	public void add(ExtendedPadParser extendedPadParser, boolean bOverwrite) throws NotAllowedException {
		Iterator pages = extendedPadParser.getPadParser().getPages().getPages();

		while (pages.hasNext()) {
			PadPage padPage = (PadPage) pages.next();
			PageAddress pageAddress = padPage.getAddress();
			// The page scan stops at the first style-segment page, so pages listed after it are
			// not checked for duplicates, though the whole parser is still appended.
			if (pageAddress.getSegment() == Styles.STYLE_SEGMENT)
				break;
			else if (hasMatchingPadPages(pageAddress, false)) {
				if (!bOverwrite) {
					throw new NotAllowedException("PadParserVector.add(): address already registered: "
							+ padPage.getAddress().toString());
				} else {
					// Overwriting removes every stored parser that holds this exact address, along
					// with any other pages those parsers carry.
					removeMatchingPadPages(pageAddress);
				}
			}
		}

		vector.addElement(extendedPadParser);
	}

	@Override
	public LicenseData getLicenseData(PageAddress pageAddress) {
		Log.trace(this, "Entering getMatchingPadPageInfo(). Page Address == " + pageAddress.toString());

		PadLicense matchingLicense = null;
		// Starting at -2 lets any covering page win the first time. The strict greater-than keeps
		// the earliest parser when magnitudes are equal.
		int matchingMagnitude = -2;
		for (int i = 0; i < vector.size(); i++) {
			ExtendedPadParser extendedPadParser = (ExtendedPadParser) vector.elementAt(i);
			PadParser padParser = extendedPadParser.getPadParser();
			PadLicense padLicense = padParser.getPadLicense();
			Iterator pages = padParser.getPages().getPages();
			while (pages.hasNext()) {
				PadPage padPage = (PadPage) pages.next();
				PageAddress licenseAddress = padPage.getAddress();
				if (licenseAddress.isSupersetOf(pageAddress.longValue())) {
					int magnitude = licenseAddress.getMagnitude();
					if (magnitude > matchingMagnitude) {
						matchingLicense = padLicense;
						matchingMagnitude = magnitude;
					}
				}
			}
		}

		// When nothing covers the address, matchingLicense is still null and is handed to
		// LicenseDataImpl as is.
		return new LicenseDataImpl(matchingLicense);
	}

	@Override
	public ExtendedPadParser getPadParser(PageAddress pageAddress, boolean bStyleHasPriority) {
		Log.trace(this, "PadParserVector().getPadParser(): pageAddress == " + pageAddress.toString());

		ExtendedPadParser padParser_matching = null;
		int matchingMagnitude = -2;
		ExtendedPadParser padParser_noKey = null;

		for (int i = 0; i < vector.size(); i++) {
			ExtendedPadParser element_padParser = (ExtendedPadParser) vector.elementAt(i);
			PadParser padParser = element_padParser.getPadParser();
			PadLicense padLicense = padParser.getPadLicense();

			try
			{
				String key = padLicense.getKey();
				// A null key marks an unlicensed parser. Each one found replaces the previous one,
				// so the last unlicensed parser in the Vector becomes the fallback.
				if (key == null) {
					// Remember last non-licensed file
					padParser_noKey = element_padParser;
				} else {
					PageAddress licenseAddress = LicenseManager.licenseToPageAddress(key);
					Log.trace(this, "PadParserVector().getPadParser(): licenseAddress == " + licenseAddress.toString());

					if (licenseAddress.isSupersetOf(pageAddress.longValue())) {
						int magnitude = licenseAddress.getMagnitude();
						// Only the first parser whose license covers the address and which holds
						// an exact page match is kept. matchingMagnitude is raised even when no
						// page matched, so a later covering license is examined only if its
						// magnitude is at least that high.
						if (magnitude >= matchingMagnitude && padParser_matching == null) {// highest
							try {
								Iterator pages = padParser.getPages().getPages();
								while (pages.hasNext()) {
									PadPage padPage = (PadPage) pages.next();
									PageAddress pageAddress1 = padPage.getAddress();
									if (pageAddress.equals(pageAddress1)) {
										padParser_matching = element_padParser;
									}
								}
							} catch (Exception e) {
								// This break leaves the outer for loop, so a failure while reading
								// one parser's pages ends the search over the remaining parsers.
								matchingMagnitude = magnitude;
								break;
							}

							matchingMagnitude = magnitude;
						}
					}
				}
			}
			catch (Exception e)
			{
				// A failure in the steps above also ends the search, keeping whatever was found so
				// far.
				break;
			}
		}

		Log.trace(this, "Leaving getPadParser");

		ExtendedPadParser result = null;
		// With bStyleHasPriority set, the matched parser is returned only when matchingMagnitude
		// ended at 4. For example, a match at magnitude 3 yields padParser_noKey instead, which
		// may be null.
		if (bStyleHasPriority && (matchingMagnitude != 4))
			result = padParser_noKey;
		else if (padParser_matching == null)
			result = padParser_noKey;
		else
			result = padParser_matching;

		return result;
	}

	@Override
	public Iterator getPadParsers() {
		return vector.iterator();
	}

	@Override
	public int getType() {
		return PadParserType.NBOS;
	}

	/**
	 * With bAlsoSubsets true, any stored page whose address is a superset of the given one counts;
	 * with false, an exact equals match is needed. Returns at the first hit.
	 */
	public boolean hasMatchingPadPages(PageAddress pageAddress, boolean bAlsoSubsets) {
		Log.trace(this, "Entering hasMatchingPadPages(). PageAddress = " + pageAddress.toString());

		for (int i = 0; i < vector.size(); i++) {
			ExtendedPadParser extendedPadParser = (ExtendedPadParser) vector.elementAt(i);
			Iterator pages = extendedPadParser.getPadParser().getPages().getPages();
			while (pages.hasNext()) {
				PadPage padPage = (PadPage) pages.next();
				if (bAlsoSubsets) {
					PageAddress pageAddress1 = padPage.getAddress();
					if (pageAddress1.isSupersetOf(pageAddress.longValue())) {
						Log.trace(this, "Found matching pad page");
						return true;
					}
				} else {
					if (padPage.getAddress().equals(pageAddress)) {
						Log.trace(this, "Found matching pad page");
						Log.trace(this, "Matching with page " + pageAddress.toString() + " " + pageAddress.longValue());
						Log.trace(this, "Found         page " + padPage.getAddress().toString() + " "
								+ padPage.getAddress().longValue());
						return true;
					}
				}
			}
		}

		return false;
	}

	public boolean removeMatchingPadPages(PageAddress pageAddress) {
		Log.trace(this, "Entering removeMatchingPadPages(). PageAddress = " + pageAddress.toString());

		// Parsers are collected first and removed afterwards, so the Vector does not change while
		// it is being indexed. A parser with several matching pages is listed more than once, and
		// removeAll copes with that.
		Vector elementsToRemove = new Vector();

		PageAddress pageAddress2 = null;
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			ExtendedPadParser extendedPadParser = (ExtendedPadParser) vector.elementAt(i);
			Iterator pages = extendedPadParser.getPadParser().getPages().getPages();
			while (pages.hasNext()) {
				PadPage padPage = (PadPage) pages.next();
				pageAddress2 = padPage.getAddress();
				if (pageAddress2.equals(pageAddress)) {
					elementsToRemove.add(extendedPadParser);
				}
			}
		}

		Log.trace(this, "Number of elements to be removed: " + elementsToRemove.size());

		boolean bRemoved = vector.removeAll(elementsToRemove);
		String result = bRemoved ? "Elements were removed" : "No elements were removed";
		Log.trace(this, result);

		return false;
	}

	@Override
	public String toString() {
		int elementCount = vector.size();
		StringBuffer tmp = new StringBuffer();
		tmp.append("\n");

		for (int i = 0; i < elementCount; ++i) {
			// A failure on one element appends its message and stops, so the text covers only the
			// elements before it.
			try {
				ExtendedPadParser padParserElement = (ExtendedPadParser) vector.elementAt(i);
				PadParser padParser = padParserElement.getPadParser();
				tmp.append("PadParserStorage.elementAt(");
				tmp.append(i);
				tmp.append(") == ");
				tmp.append(padParserElement.toString());
				tmp.append(padParser.toString());
			} catch (Exception e) {
				tmp.append(e.getMessage());
				break;
			}
		}
		return tmp.toString();
	}
}
