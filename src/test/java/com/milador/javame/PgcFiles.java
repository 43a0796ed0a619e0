package com.milador.javame;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.PenStrokesFactory;
import com.milador.api.core.StrokeFormatFactoryFinder;
import com.milador.api.core.StrokeFormatVersion;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * PGC files as a pen writes them: PGC 1.0 header, pages with STF 1.0 strokes from the SDK's encoder,
 * a pidget per page and the pen id property.
 */
public class PgcFiles {

    public static final long T0 = 1200000000000L;
    static final long PEN_ID = 5300613358039L; // "BNE-5YA-TPS-SN"

    // Samples {x, x fraction, y, y fraction, force, time - T0}, one array per stroke. Times are
    // whole 75 Hz ticks; the jump to x 1500 and the 4 s gap take the uncompressed branches.
    public static final long[][][] PAGE1 = {
        { { 100, 0, 200, 0, 40, 0 }, { 101, 3, 199, 5, 42, 40 }, { 103, 7, 197, 1, 44, 80 },
          { 1500, 2, 900, 4, 30, 120 }, { 1501, 0, 901, 0, 28, 4120 } },
        { { 50, 1, 60, 2, 10, 10000 }, { 52, 1, 58, 2, 12, 10040 } } };
    public static final long[][][] PAGE2 = { { { 7, 0, 8, 0, 20, 20000 } } };

    public static byte[] stf(long[][][] strokes) throws Exception {
        PenStrokes penStrokes = PenStrokesFactory.create();
        for (int s = 0; s < strokes.length; s++) {
            PenStroke stroke = PenStrokeFactory.create();
            stroke.setCapCounter(7 + s);
            for (long[] p : strokes[s]) {
                stroke.addSample((int) p[0], (byte) p[1], (int) p[2], (byte) p[3], (byte) p[4], T0 + p[5]);
            }
            penStrokes.addPenStroke(stroke);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StrokeFormatFactoryFinder.findStrokeFormatFactory(new StrokeFormatVersion((byte) 1, (byte) 0))
            .getStrokeFormatEncoder().encode(out, penStrokes);
        return out.toByteArray();
    }

    public static byte[] pgc(long trigger, long[] pageAddresses, byte[][] pageData) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1); // PGC 1.0
        out.writeByte(0);
        out.writeShort(24); // request header: trigger page and pidget, header sizes, counts
        out.writeLong(trigger);
        out.writeShort(0x0314);
        out.writeShort(15);
        out.writeShort(2);
        out.writeShort(2);
        out.writeShort(1);
        out.writeShort(pageAddresses.length);
        out.writeShort(1);
        for (int i = 0; i < pageAddresses.length; i++) {
            out.writeLong(pageAddresses[i]);
            out.writeInt(pageData[i].length);
            out.writeByte(0);
            out.writeShort(1); // one pidget after the strokes: id, int32 value
            out.write(pageData[i]);
            out.writeShort(0x0314);
            out.writeByte(4);
            out.writeInt(i);
        }
        out.writeShort(Pgc.PropertyId.PEN_ID); // int64 value
        out.writeByte(5);
        out.writeLong(PEN_ID);
        return bytes.toByteArray();
    }

    public static byte[] samplePgc() throws Exception {
        return pgc(new PageAddress(12, 3, 4, 5).longValue(),
                   new long[] { new PageAddress(12, 3, 4, 5).longValue(), new PageAddress(12, 3, 4, 6).longValue() },
                   new byte[][] { stf(PAGE1), stf(PAGE2) });
    }
}
