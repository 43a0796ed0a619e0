package com.milador.javame;

/**
 * Contains creation logic of attachments, returning the instances encoded into attachments strokes.
 * 
 */
public class AttachmentFactory {
    private static AttachmentFactory m_factory;

    /**
     * Singleton; use <code>getInstance()</code>.
     */
    private AttachmentFactory() {
    }

    /**
     * Returns the factory instance.
     * 
     * @return the factory instance.
     */
    public static AttachmentFactory getInstance() {
        if (m_factory == null)
            m_factory = new AttachmentFactory();
        return m_factory;
    }

    /**
     * Scans a stroke and determines if it is an attachment or not.
     * 
     * @param stroke the stroke to scan.
     * @return true if all samples lie within the attachment area.
     */
    public boolean isAttachment(PenStroke stroke) {
        // A stroke with no samples passes this check, because the loop never runs.
        boolean isAttachment = true;

        // The attachment coordinates are within the range (0,0)-(32,32)
        // Iterate through all the samples and determine if it is a attachment or
        // not.
        SampleIterator sampleIter = stroke.getSampleIterator();
        while (sampleIter.hasMoreSamples()) {
            PenSample sample = sampleIter.nextSample();
            // The bounds are inclusive, so a sample at exactly 32 still counts as inside.
            if (sample.getX() < 0 || sample.getX() > 32 || sample.getY() < 0 || sample.getY() > 32) {
                isAttachment = false;
                break;
            }
        }

        return isAttachment;
    }

    /**
     * Creates and returns an attachment object based on a stroke.
     * 
     * @param stroke the stroke containing data
     * @return an attachment made of the parsed stroke, or null if the stroke is no attachment
     */
    public Attachment createAttachment(PenStroke stroke) {
        Attachment out = null;
        if (isAttachment(stroke)) {
            // One byte is decoded per sample, so this relies on getSampleCount matching what the
            // iterator yields.
            byte[] data = new byte[stroke.getSampleCount()];
            SampleIterator sampleIter = stroke.getSampleIterator();

            int quadrant = 0;
            int index = 0;
            while (sampleIter.hasMoreSamples()) {
                PenSample sample = sampleIter.nextSample();
                // Samples must visit quadrants 0, 1, 2, 3, 0 and so on. A sample outside the
                // expected quadrant throws IllegalStateException out of createAttachment.
                quadrant = nextQuadrant(quadrant, sample);
                data[index++] = decode(sample);
            }

            // determine type or just return the attachment
            if (data.length > 5 && data[4] == Attachment.ATTACHMENT_TYPE_BARCODE)
                out = new BarcodeAttachment(0, 0, data);
            else
                out = new Attachment(0, 0, data);
        }

        return out;
    }

    /**
     * The quadrants are 0: x 0-16, y 0-16; 1: x 0-16, y 16-32; 2: x 16-32, y 0-16; 3: x 16-32, y
     * 16-32. The value 16 is accepted on both sides of each edge.
     */
    private int nextQuadrant(int currentQuadrant, PenSample sample) {
        long x = sample.getX();
        long y = sample.getY();
        switch (currentQuadrant) {
            case 0: {
                if (x < 0 || x > 16 || y < 0 || y > 16)
                    throw new IllegalStateException("Wrong attachment quadrant (Expected: " + currentQuadrant + ")");
                else
                    return 1;
            }
            case 1: {
                if (x < 0 || x > 16 || y < 16 || y > 32)
                    throw new IllegalStateException("Wrong attachment quadrant (Expected: " + currentQuadrant + ")");
                else
                    return 2;
            }
            case 2: {
                if (x < 16 || x > 32 || y < 0 || y > 16)
                    throw new IllegalStateException("Wrong attachment quadrant (Expected: " + currentQuadrant + ")");
                else
                    return 3;
            }
            case 3: {
                if (x < 16 || x > 32 || y < 16 || y > 32)
                    throw new IllegalStateException("Wrong attachment quadrant (Expected: " + currentQuadrant + ")");
                else
                    return 0;
            }
            default:
                throw new IllegalStateException("Illegal attachment quadrant: " + currentQuadrant);
        }
    }

    private byte decode(PenSample sample) {
        // y mod 16 gives the high nibble and x mod 16 the low one. For example, x=19, y=5 gives
        // 16*5+3=83. Results above 127 wrap negative (255 becomes -1). Coordinates 16 and 32
        // decode as 0.
        return (byte) (16 * (sample.getY() % 16) + sample.getX() % 16);
    }
}
