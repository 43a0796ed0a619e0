/*
 * Builds attachments from a pen stroke by copying its cap counter and start time, then feeding
 * each sample's integer coordinates in order.
 */
package com.milador.api.core;

public class AttachmentFactory {
    private AttachmentFactory() {
    }

    static Attachment create() {
        return new AttachmentImpl();
    }

    static Attachment create(PenStroke ps) throws IllegalValueException {
        Attachment a = new AttachmentImpl();
        a.setCapCounter(ps.getCapCounter());
        a.setTimestamp(ps.getStartTime());
        SampleIterator si = ps.getSampleIterator();
        while (si.hasNext()) {
            si.next();
            a.addSample(si.getXInt(), si.getYInt());
        }
        return a;
    }

    static byte decode(int x, int y) {
        // Adds x % 16 to 16 times y % 16; for x=19, y=5 this is 3 + 80 = 83.
        return ((byte)((x % 16) + 16 * (y % 16)));
    }

    static boolean isAttachmentSample(int x, int y) {
        return x <= 32 && y <= 32 && x >= 0 && y >= 0;
    }
}
