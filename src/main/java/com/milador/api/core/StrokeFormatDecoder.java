/*
 * Reads pen strokes from a byte stream into a PenStrokes collection.
 */
package com.milador.api.core;

import java.io.IOException;
import java.io.InputStream;

public interface StrokeFormatDecoder {
    
     PenStrokes decode(InputStream inputStream) throws IOException;
}
