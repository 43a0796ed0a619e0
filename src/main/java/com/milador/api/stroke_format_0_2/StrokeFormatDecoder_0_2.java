/*
 * Rebuilds PenStrokes from the v0.2 layout, starting at the first stroke marker, with no version
 * bytes read here. Each stroke is a non-zero marker byte and an int cap counter, followed by
 * samples that each start with a non-zero marker. A zero byte ends a stroke's samples, and another
 * zero byte after the last stroke ends the stream.
 */
package com.milador.api.stroke_format_0_2;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.PenStrokesFactory;
import com.milador.api.core.StrokeFormatDecoder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StrokeFormatDecoder_0_2 implements StrokeFormatDecoder {
    @Override
    public PenStrokes decode(InputStream inputStream) throws IOException {
        DataInputStream in = new DataInputStream(inputStream);
        PenStrokes penStrokes = PenStrokesFactory.create();
        // readByte throws EOFException if the stream ends before the closing zero byte.
        while (in.readByte() != 0) {
            PenStroke stroke = PenStrokeFactory.create();
            stroke.setCapCounter(in.readInt());
            while (in.readByte() != 0) {
                int x = in.readInt();
                int y = in.readInt();
                // x and y are fixed-point with three fraction bits, so 83 splits into whole part
                // 10 and fraction 3.
                stroke.addSample(
                    x >> 3,
                    (byte) (x & 7),
                    y >> 3,
                    (byte) (y & 7),
                    in.readByte(),
                    in.readLong()
                );
            }
            penStrokes.addPenStroke(stroke);
        }
        return penStrokes;
    }
}
