/*
 * Yes-or-no queries about which features the sending pen's software supports.
 */
package com.milador.api.core;

public interface PenCapabilities {
	boolean canAuthenticate();
	boolean canConfirm();
	boolean canIcr();
	boolean canRedirectAnywhere();
	boolean canShowHtml();
	boolean canShowText();
	boolean canShowWml();
}
