package com.milador.javame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.PenStrokesFactory;
import com.milador.api.core.StrokeFormatFactoryFinder;
import com.milador.api.core.StrokeFormatVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/**
 * A PGC written here (header, pages, STF 1.0 strokes from the SDK's encoder,
 * a pidget and the pen id property) read back through Pgc as the app reads it.
 */
public class PgcTest {

    private static final long T0 = 1200000000000L;
    private static final long PEN_ID = 5300613358039L; // "BNE-5YA-TPS-SN"

    // Samples {x, x fraction, y, y fraction, force, time - T0}, one array per stroke. Times are
    // whole 75 Hz ticks; the jump to x 1500 and the 4 s gap take the uncompressed branches.
    private static final long[][][] PAGE1 = {
        { { 100, 0, 200, 0, 40, 0 }, { 101, 3, 199, 5, 42, 40 }, { 103, 7, 197, 1, 44, 80 },
          { 1500, 2, 900, 4, 30, 120 }, { 1501, 0, 901, 0, 28, 4120 } },
        { { 50, 1, 60, 2, 10, 10000 }, { 52, 1, 58, 2, 12, 10040 } } };
    private static final long[][][] PAGE2 = { { { 7, 0, 8, 0, 20, 20000 } } };

    private static byte[] stf(long[][][] strokes) throws Exception {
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

    private static byte[] pgc(long trigger, long[] pageAddresses, byte[][] pageData) throws IOException {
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

    private static byte[] samplePgc() throws Exception {
        return pgc(new PageAddress(12, 3, 4, 5).longValue(),
                   new long[] { new PageAddress(12, 3, 4, 5).longValue(), new PageAddress(12, 3, 4, 6).longValue() },
                   new byte[][] { stf(PAGE1), stf(PAGE2) });
    }

    private static void assertPage(long[][][] expected, Page page) {
        StrokeIterator strokes = page.getStrokeIterator();
        for (long[][] stroke : expected) {
            assertTrue(strokes.hasMoreStrokes());
            SampleIterator samples = strokes.nextStroke().getSampleIterator();
            for (long[] p : stroke) {
                assertTrue(samples.hasMoreSamples());
                PenSample s = samples.nextSample();
                assertEquals(Arrays.toString(p), Arrays.toString(new long[] {
                    s.getX(), s.getXf(), s.getY(), s.getYf(), s.getForce(), s.getTime() - T0 }));
            }
            assertFalse(samples.hasMoreSamples());
        }
        assertFalse(strokes.hasMoreStrokes());
    }

    @Test
    public void readsHeaderPagesAndSamples() throws Exception {
        byte[] file = samplePgc();
        Pgc pgc = new Pgc(new ByteArrayInputStream(file));
        assertEquals("12.3.4.5", pgc.getTriggerPageAddressAsString());
        assertEquals("BNE-5YA-TPS-SN", pgc.getPenSerial());

        PageIterator pages = pgc.getPageIterator(new ByteArrayInputStream(file));
        Page page = pages.nextPage();
        assertEquals("12.3.4.5", page.getPageAddressAsString());
        assertPage(PAGE1, page);
        page = pages.nextPage();
        assertEquals("12.3.4.6", page.getPageAddressAsString());
        assertPage(PAGE2, page);
        assertFalse(pages.hasMorePages());
    }

    @Test
    public void refusesTruncatedAndForeignFiles() throws Exception {
        byte[] file = samplePgc();
        byte[][] bad = { Arrays.copyOf(file, file.length / 2), Arrays.copyOf(file, 20),
                         "%PDF-1.4 not a pen file".getBytes("US-ASCII"), { (byte) 0x89, 'P', 'N', 'G' } };
        for (byte[] b : bad) {
            try {
                new Pgc(new ByteArrayInputStream(b));
                fail("accepted " + b.length + " bytes");
            } catch (IOException expected) {
            }
        }
    }
}
