/*
 * Chooses the ExtendedPadParser for a pad. The default-pad flag forces the single-page variant;
 * otherwise classification 1 to 3 gives ExtendedPadParserImpl, 4 gives the repeated variant, and
 * any other value throws IllegalValueException.
 */
package com.milador.api.core;

import com.milador.patterncore.pad.PadParser;

public class ExtendedPadParserFactory {

	private ExtendedPadParserFactory() {
	}

	public static ExtendedPadParser create(PadParser padParser)
		throws IllegalValueException {
		return create(padParser, false);
	}
	public static ExtendedPadParser create(PadParser padParser, boolean defaultPad)
		throws IllegalValueException {
		if (defaultPad) {
			return new ExtendedPadParserImpl_DefaultPad(padParser);
		} else {
			switch (PadParserType.classify(padParser)) {
				case 1 :
				case 2 :
				case 3 :
					return new ExtendedPadParserImpl(padParser);
				case 4 :
					return new ExtendedPadParserImpl_Repeated(padParser);
				// Unmatched classifications leave the switch and reach the throw below.
				default :
			}
		}
		throw new IllegalValueException("Invalid Pad File");
	}
}
