/*
 * Creates strokes and makes deep copies of them: copy sets the attributes one at a time, then
 * replays every sample into a fresh PenStrokeImpl.
 */
package com.milador.api.core;

public class PenStrokeFactory {
    private PenStrokeFactory() {
    }
    
    public static PenStroke create() {
        return new PenStrokeImpl();
    }
    
    public static PenStroke copy(PenStroke ps) {
        PenStrokeImpl penStrokeImpl = (PenStrokeImpl)PenStrokeFactory.create();
        penStrokeImpl.setColor(ps.getColor());
        penStrokeImpl.setLineWidth(ps.getLineWidth());
        penStrokeImpl.setCapCounter(ps.getCapCounter());
        penStrokeImpl.setTransactionId(ps.getTransactionId());
        penStrokeImpl.setPenId(ps.getPenId());
        penStrokeImpl.setTimeDiff(ps.getTimeDiff());
        // Passing false keeps timestamps raw; the offset was already copied by setTimeDiff above,
        // so adding it here would count it twice.
        SampleIterator si = ps.getSampleIterator(false);
        for (;si.hasNext();) {
        	si.next();
        	penStrokeImpl.addSample(si.getXInt(), si.getXFraction(), si.getYInt(), si.getYFraction(), si.getForce(), si.getTimestamp());
        }
        return penStrokeImpl;
    }
}
