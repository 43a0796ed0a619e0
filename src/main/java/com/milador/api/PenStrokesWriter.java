/*
 * Serializes any PenStrokes implementation, not only ones backed by core objects, by rebuilding
 * each stroke sample by sample as a new core stroke and handing the whole collection to the core
 * writer. A core IllegalValueException is rethrown as the public one.
 */
package com.milador.api;

import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokesFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Provides a method to serialize pen strokes to a stream.
 * @see PenStrokesReader 
 */
public class PenStrokesWriter {
    
    private com.milador.api.core.PenStrokesWriter coreWriter = null;
    
    public PenStrokesWriter(OutputStream out){
        coreWriter = new com.milador.api.core.PenStrokesWriter(out);
    }
    
    public void writePenStrokes(PenStrokes pens) throws IOException, IllegalValueException  {
	try {
	    com.milador.api.core.PenStrokes corePens = PenStrokesFactory.create();
	    for(Iterator i = pens.getIterator() ; i.hasNext() ; ) {
		com.milador.api.core.PenStroke corePen = PenStrokeFactory.create();
		PenStroke pen = (PenStroke) i.next();
		SampleIterator si = pen.getSampleIterator();
		for(; si.hasNext(); ) {
		    // next() must come first: after each advance, the iterator exposes the current
		    // sample's x, y, force and timestamp through its getters.
		    si.next();
		    corePen.addSample(si.getX(), si.getY(), si.getForce(), si.getTimestamp());
		}
		corePen.setCapCounter(pen.getCapCounter());
		corePen.setColor(pen.getColor());
		corePen.setLineWidth(pen.getLineWidth());
		// Called only after all samples have been added, so it runs on the finished stroke.
		corePen.setBounds();
		corePen.setTransactionId(pen.getTransactionId());
		corePen.setPenId(pen.getPenId());
		corePens.addPenStroke(corePen);
	    }
	    coreWriter.writePenStrokes(corePens);
	} catch(com.milador.api.core.IllegalValueException e) {
	    throw new IllegalValueException("", e);
	}
    }
}
