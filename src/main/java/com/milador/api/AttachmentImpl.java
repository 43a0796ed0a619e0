/*
 * Adapts a core attachment to the public Attachment interface: each getter forwards to the wrapped
 * core object, returning its values as given.
 */
package com.milador.api;

public class AttachmentImpl implements Attachment {
    /**
     * Set only by the constructor; if it is passed null, every getter throws NullPointerException.
     */
    com.milador.api.core.Attachment coreAttachment = null;

    AttachmentImpl(com.milador.api.core.Attachment coreAttachment) {
        this.coreAttachment = coreAttachment;
    }

    public int getCapCounter() {
        return this.coreAttachment.getCapCounter();
    }

    public byte[] getData() {
        return this.coreAttachment.getData();
    }

    public long getTimestamp() {
        return this.coreAttachment.getTimestamp();
    }

    public byte getType() {
        return this.coreAttachment.getType();
    }
}
