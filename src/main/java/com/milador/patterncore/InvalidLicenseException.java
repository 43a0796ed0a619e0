/*
 * Signals an invalid license; a detail string, if given, follows a colon.
 */
package com.milador.patterncore;

import com.milador.util.MiladorException;

public class InvalidLicenseException extends MiladorException {

	public InvalidLicenseException() {
		super("Invalid License!");
	}

	public InvalidLicenseException(String s) {
		super("Invalid License : " + s);
	}
}
