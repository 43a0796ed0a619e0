/*
 * Writes strokes in the v0.2 layout that StrokeFormatDecoder_0_2 reads: two version bytes, then a
 * 1 marker and an int cap counter for each stroke. Each sample is a 1 marker, fixed-point int x
 * and y, a force byte and a long timestamp. A 0 closes each stroke's sample list, and a final 0
 * closes the stream. The PenStrokes overload only rejects null and delegates to the iterator
 * overload.
 */
package com.milador.api.stroke_format_0_2;

import com.milador.api.core.IllegalValueException;
import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.SampleIterator;
import com.milador.api.core.StrokeFormatEncoder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public class StrokeFormatEncoder_0_2 implements StrokeFormatEncoder {
    @Override
    public void encode(OutputStream outputStream, PenStrokes penStrokes) throws IOException, IllegalValueException {
        if (penStrokes == null) {
            throw new IllegalValueException("StrokeFormatEncoder_0_2.encode(): PenStrokes == null");
        }
        encode(outputStream, penStrokes.getIterator());
    }

    @Override
    public void encode(OutputStream outputStream, Iterator strokesIterator) throws IOException, IllegalValueException {

        if (strokesIterator == null) {
            throw new IllegalValueException("StrokeFormatEncoder_0_2.encode(): strokesIterator == null");
        }
        DataOutputStream out = new DataOutputStream(outputStream);

        out.writeByte(0);
        out.writeByte(2);
        while (strokesIterator.hasNext()) {
            // Elements must be PenStroke, or this cast throws ClassCastException.
            PenStroke stroke = (PenStroke)strokesIterator.next();

            out.writeByte(1);

            out.writeInt(stroke.getCapCounter());
            SampleIterator iterator = stroke.getSampleIterator();
            while (iterator.hasNext()) {
                iterator.next();
                out.writeByte(1);
                // Packs the whole part and the three-bit fraction into one int: whole part 10 with
                // fraction 3 gives 83.
                out.writeInt((iterator.getXInt() << 3) + iterator.getXFraction());
                out.writeInt((iterator.getYInt() << 3) + iterator.getYFraction());
                out.writeByte(iterator.getForce());
                out.writeLong(iterator.getTimestamp());
            }
            out.writeByte(0);
        }
        out.writeByte(0);
        // Flushes the wrapper but does not close the caller's stream.
        out.flush();
    }
}
