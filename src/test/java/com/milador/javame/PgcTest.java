package com.milador.javame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/**
 * A PGC written by PgcFiles (header, pages, STF 1.0 strokes from the SDK's encoder,
 * a pidget and the pen id property) read back through Pgc as the app reads it.
 */
public class PgcTest {

    private static void assertPage(long[][][] expected, Page page) {
        StrokeIterator strokes = page.getStrokeIterator();
        for (long[][] stroke : expected) {
            assertTrue(strokes.hasMoreStrokes());
            SampleIterator samples = strokes.nextStroke().getSampleIterator();
            for (long[] p : stroke) {
                assertTrue(samples.hasMoreSamples());
                PenSample s = samples.nextSample();
                assertEquals(Arrays.toString(p), Arrays.toString(new long[] {
                    s.getX(), s.getXf(), s.getY(), s.getYf(), s.getForce(), s.getTime() - PgcFiles.T0 }));
            }
            assertFalse(samples.hasMoreSamples());
        }
        assertFalse(strokes.hasMoreStrokes());
    }

    @Test
    public void readsHeaderPagesAndSamples() throws Exception {
        byte[] file = PgcFiles.samplePgc();
        Pgc pgc = new Pgc(new ByteArrayInputStream(file));
        assertEquals("12.3.4.5", pgc.getTriggerPageAddressAsString());
        assertEquals("BNE-5YA-TPS-SN", pgc.getPenSerial());

        PageIterator pages = pgc.getPageIterator(new ByteArrayInputStream(file));
        Page page = pages.nextPage();
        assertEquals("12.3.4.5", page.getPageAddressAsString());
        assertPage(PgcFiles.PAGE1, page);
        page = pages.nextPage();
        assertEquals("12.3.4.6", page.getPageAddressAsString());
        assertPage(PgcFiles.PAGE2, page);
        assertFalse(pages.hasMorePages());
    }

    @Test
    public void refusesTruncatedAndForeignFiles() throws Exception {
        byte[] file = PgcFiles.samplePgc();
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
