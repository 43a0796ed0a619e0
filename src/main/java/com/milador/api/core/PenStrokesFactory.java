/*
 * Creates stroke collections and deep-copies them: the collection-level flags and ids are copied
 * first, then each stroke through PenStrokeFactory.copy.
 */
package com.milador.api.core;

import java.util.Iterator;

public class PenStrokesFactory {
    private PenStrokesFactory() {}

    public static PenStrokes create() {
        return new PenStrokesImpl();
    }

    public static PenStrokes copy(PenStrokes ps) {
        PenStrokes newPs = PenStrokesFactory.create();
        newPs.setNonDefaultColor(ps.isNonDefaultColor());
        newPs.setMultiWidth(ps.isMultiWidth());

        newPs.setStrokeTransactionId(ps
                .getStrokeTransactionId());
        newPs.setStrokePenId(ps.getStrokePenId());
        newPs.setStrokeTimeDiff(ps
                .getStrokeTimeDiff());

        // Every element of the source iterator must be a PenStroke, or the cast throws
        // ClassCastException.
        Iterator it = ps.getIterator();
        while (it.hasNext())
            newPs.addPenStroke(PenStrokeFactory.copy((PenStroke) it.next()));

        return newPs; // copied orig objects, not their references
    }
}
