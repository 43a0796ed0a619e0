/*
 * Wraps the core stream reader. Each readPenStrokes call returns the next core collection inside a
 * public PenStrokesImpl adapter and rethrows core format errors as the public FormatException;
 * IOExceptions pass through.
 */
package com.milador.api;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides a method to deserialize stored pen strokes.
 * @see PenStrokesWriter
 */
public class PenStrokesReader {

    private com.milador.api.core.PenStrokesReader coreReader = null;

    public PenStrokesReader(InputStream in) throws IOException {
	coreReader = new com.milador.api.core.PenStrokesReader(in);
    }

    public PenStrokes readPenStrokes() throws IOException, FormatException {
	try {
	    return new PenStrokesImpl(coreReader.readPenStrokes());
	} catch(com.milador.api.core.FormatException e) {
	    throw new FormatException("", e);
	}
    }

}
