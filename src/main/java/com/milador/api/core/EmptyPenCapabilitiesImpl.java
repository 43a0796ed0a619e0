/*
 * Reports a pen with none of the queried capabilities: each method returns false. The
 * package-private constructor limits creation to this package.
 */
package com.milador.api.core;

public class EmptyPenCapabilitiesImpl implements PenCapabilities{
	
	EmptyPenCapabilitiesImpl(){}
	
	public boolean canAuthenticate() {
		return false;
	}

	public boolean canConfirm() {
		return false;
	}

	public boolean canIcr() {
		return false;
	}

	public boolean canRedirectAnywhere() {
		return false;
	}

	public boolean canShowHtml() {
		return false;
	}

	public boolean canShowText() {
		return false;
	}

	public boolean canShowWml() {
		return false;
	}

}
