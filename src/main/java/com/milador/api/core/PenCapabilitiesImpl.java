/*
 * Answers capability queries from a pen software profile chosen once, in the constructor, from a
 * version derived from the request decoder. The decoder is kept as well, because several checks
 * depend on the request as well as on the profile.
 */
package com.milador.api.core;

import com.milador.infra.core.pensoftware.PenSoftware;
import com.milador.infra.core.pensoftware.PenSoftwareVersion;
import com.milador.infra.core.protocol.RequestDecoder;

public class PenCapabilitiesImpl implements PenCapabilities {
	
	private PenSoftware psw = null;
	private RequestDecoder requestDecoder = null;
	
	public PenCapabilitiesImpl(RequestDecoder requestDecoder) {
		this.requestDecoder = requestDecoder;
		this.psw = com.milador.infra.core.pensoftware.PenSoftware.get(
				PenSoftwareVersion.create(requestDecoder, PenSoftwareVersion.LATEST));		
	}

	/* (non-Javadoc)
	 * @see com.milador.api.core.PenCapabilities#canAuthenticate()
	 */
	public boolean canAuthenticate() {
		return psw.supportsAuthenticate(requestDecoder);
	}

	/* (non-Javadoc)
	 * @see com.milador.api.core.PenCapabilities#canConfirm()
	 */
	public boolean canConfirm() {
		return psw.supportsConfirm(requestDecoder);
	}

	/* (non-Javadoc)
	 * @see com.milador.api.core.PenCapabilities#canIcr()
	 */
	public boolean canIcr() {
		// ICR support is decided by the profile alone, without the request decoder.
		return psw.supportsIcr();
	}

	/* (non-Javadoc)
	 * @see com.milador.api.core.PenCapabilities#canRedirectAnywhere()
	 */
	public boolean canRedirectAnywhere() {
		// Redirection, like ICR, asks the profile without the decoder.
		return psw.supportsFullAshRedirection();
	}

	/* (non-Javadoc)
	 * @see com.milador.api.core.PenCapabilities#canShowHtml()
	 */
	public boolean canShowHtml() {
		return psw.supportsPushHtml(requestDecoder);
	}

	/* (non-Javadoc)
	 * @see com.milador.api.core.PenCapabilities#canShowText()
	 */
	public boolean canShowText() {
		// Text counts as showable when either WML or HTML push is supported, so this is true
		// whenever canShowWml or canShowHtml is.
		return (psw.supportsPushWml(requestDecoder) || psw.supportsPushHtml(requestDecoder));
	}

	/* (non-Javadoc)
	 * @see com.milador.api.core.PenCapabilities#canShowWml()
	 */
	public boolean canShowWml() {
		return psw.supportsPushWml(requestDecoder);
	}
}
