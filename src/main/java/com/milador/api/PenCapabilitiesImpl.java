/*
 * Adapts a core capability object to PenCapabilities by forwarding each query to it and returning
 * the answer unchanged. Nothing is cached, so every call reaches the core object.
 */
package com.milador.api;

class PenCapabilitiesImpl implements PenCapabilities {

    public PenCapabilitiesImpl(com.milador.api.core.PenCapabilities penCapabilities) {
        wrapped = penCapabilities;
    }

    public boolean canAuthenticate() {
        return wrapped.canAuthenticate();
    }

    public boolean canConfirm() {
        return wrapped.canConfirm();
    }

    public boolean canIcr() {
        return wrapped.canIcr();
    }

    public boolean canRedirectAnywhere() {
        return wrapped.canRedirectAnywhere();
    }

    public boolean canShowHtml() {
        return wrapped.canShowHtml();
    }

    public boolean canShowText() {
        return wrapped.canShowText();
    }

    public boolean canShowWml() {
        return wrapped.canShowWml();
    }

    /**
     * Package-private accessor that gives other classes of this package the core object behind the
     * adapter.
     */
    com.milador.api.core.PenCapabilities getWrapped() {
        return wrapped;
    }

    private com.milador.api.core.PenCapabilities wrapped;
}
