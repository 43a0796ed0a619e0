package com.milador.api.core.log;

import static org.junit.Assert.assertTrue;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.PenStrokesFactory;
import com.milador.api.stroke_format_1_0.StrokeFormatFactory_1_0;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A strokes log written by StrokesLog (two STF 1.0 records) listed by StrokesLogAnalyzer into the destination folder. */
public class StrokesLogAnalyzerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void log(StrokesLog log, int[][] points) throws Exception {
        PenStrokes strokes = PenStrokesFactory.create();
        PenStroke stroke = PenStrokeFactory.create();
        long time = 1000000L;
        for (int[] p : points) {
            stroke.addSample(p[0], p[1], (byte) 60, time += 13);
        }
        strokes.addPenStroke(stroke);
        ByteArrayOutputStream stf = new ByteArrayOutputStream();
        new StrokeFormatFactory_1_0().getStrokeFormatEncoder().encode(stf, strokes);
        log.writeInputStreamToFile(new ByteArrayInputStream(stf.toByteArray()));
    }

    @Test
    public void listReportHasEverySampleOfEveryRecord() throws Exception {
        StrokesLog log = new StrokesLog();
        log.setDirectoryName(tmp.getRoot() + File.separator);
        log.setFileName("strokesLog_7.bin");
        log(log, new int[][] { { 100, 100 }, { 110, 104 } });
        log(log, new int[][] { { 200, 200 }, { 210, 195 }, { 220, 200 } });
        File dest = tmp.newFolder("report");

        StrokesLogAnalyzer.main(new String[] { "-f", tmp.getRoot() + "/strokesLog_7.bin", "-d", dest.getPath() });

        String html = new String(Files.readAllBytes(new File(dest, "strokes_LIST.htm").toPath()), "UTF-8");
        assertTrue(html, html.contains("<H1> strokes 0 </H1>\r<P> x = 100.0 y = 100.0</P>\r<P> x = 110.0 y = 104.0</P>"));
        assertTrue(html, html.contains("<H1> strokes 1 </H1>\r<P> x = 200.0 y = 200.0</P>"));
        assertTrue(html, html.contains("<P> x = 220.0 y = 200.0</P>\r</HTML>"));
    }
}
