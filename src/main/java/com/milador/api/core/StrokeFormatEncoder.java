/*
 * Writes pen strokes to a stream, either from one PenStrokes collection or from an iterator over
 * pages.
 */
package com.milador.api.core;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public interface StrokeFormatEncoder {
    
    void encode(OutputStream outputStream, PenStrokes strokes) throws IOException, IllegalValueException;
    
    void encode(OutputStream outputStream, Iterator pageIterator) throws IOException, IllegalValueException;
}
