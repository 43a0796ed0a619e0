package com.milador.patterncore.pad.util;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** PageTemplateViewer's README command: the SVG of the example PAD's first page template. */
public class PageTemplateViewerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesSvgOfFirstPageTemplate() throws Exception {
        File svg = new File(tmp.getRoot(), "survey.svg");
        PageTemplateViewer.main(new String[] { "input=examples/sdk-tools/survey.pad.xml", "output=" + svg });
        String text = new String(Files.readAllBytes(svg.toPath()), "UTF-8");
        assertTrue(text, text.contains("<svg width='601' height='801'"));
        assertTrue(text, text.contains("d='M 0 0 L 600 0 L 600 800 L 0 800 Z'"));       // outline
        assertTrue(text, text.contains("d='M 20 20 L 580 20 L 580 420 L 20 420 Z'"));    // continuous window
        assertTrue(text, text.contains("d='M 503 723 L 537 723 L 537 757 L 503 757 Z'")); // send pidget
        assertTrue(text, text.contains(">Rating_gr0gc0br1bc1<"));                         // compact pen pidget's box
        assertTrue(text, text.contains("stroke:#00ff00"));                                // its active areas
    }
}
