package com.milador.api.stroke_format_1_0;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.PenStrokesFactory;
import com.milador.api.core.StrokeFormatDecoder;
import com.milador.javame.old.CoordinateConsumer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Decoder for STF v1.0. The decoding is the J2ME reader's
 * ({@link com.milador.javame.old.StrokeFormatDecoder}); this class builds
 * PenStrokes from the strokes and samples it hands on.
 */
public class StrokeFormatDecoder_1_0 implements StrokeFormatDecoder, CoordinateConsumer {

    private ArrayList strokes;

    @Override
    public PenStrokes decode( InputStream inputStream ) throws IOException {
        strokes = new ArrayList();
        // The caller has read the version bytes; the J2ME decoder reads them itself.
        InputStream stf = new SequenceInputStream( new ByteArrayInputStream( new byte[] { 1, 0 } ), inputStream );
        new com.milador.javame.old.StrokeFormatDecoder().decode( stf, this );

        PenStrokes penStrokes = PenStrokesFactory.create();
        for ( Iterator it = strokes.iterator(); it.hasNext(); ) {
            penStrokes.addPenStroke( (PenStroke) it.next() );
        }
        return penStrokes;
    }

    public int beginStroke( int capCounter ) {
        PenStroke penStroke = PenStrokeFactory.create();
        penStroke.setCapCounter( capCounter );
        strokes.add( penStroke );
        return strokes.size() - 1;
    }

    public void addSample( int strokeId, int x, byte xf, int y, byte yf, byte f, long t ) {
        ( (PenStroke) strokes.get( strokeId ) ).addSample( x, xf, y, yf, f, t );
    }
}
