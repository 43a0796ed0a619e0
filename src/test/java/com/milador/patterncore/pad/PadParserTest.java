package com.milador.patterncore.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.milador.patterncore.InvalidLicenseException;

import java.io.File;

import org.junit.Test;

/** PadParser on the README's example files: a PAD loads, a paper licence is refused, a malformed file is not valid. */
public class PadParserTest {

    private static final String DIR = "examples/sdk-tools/";

    @Test
    public void padWithoutPaperLicenceLoads() throws Exception {
        PadParser pad = new PadParser(new File(DIR + "survey.pad.xml"));
        assertEquals(PadLicense.LICENSE_TYPE_CORE, pad.getPadLicense().getType());
        assertEquals("0.1.2.3", ((PadPage) pad.getPages().getPages().next()).getAddress().toString());
        assertEquals("survey", ((PadPageTemplate) pad.getPadSpaceDefinition().getPageTemplates().next()).getName());
    }

    @Test
    public void licenceFileLoads() throws Exception {
        PadLicense licence = new PadParser().parseStandardizedServiceLicense(new File(DIR + "service.license.xml"));
        assertTrue(licence.getLocked());
        assertEquals("1", licence.getCryptoid());
    }

    @Test
    public void paperLicenceKeyIsRefused() {
        try {
            new PadParser(new File(DIR + "licensed.pad.xml"));
            fail("a paper licence key passed");
        } catch (PadException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("paperlicense/@key> not valid"));
            assertTrue(e.getCause() instanceof InvalidLicenseException);
        }
    }

    @Test
    public void malformedFileIsNotValid() {
        try {
            new PadParser(new File(DIR + "malformed.pad.xml"));
            fail("a malformed PAD loaded");
        } catch (PadException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("the PAD file is not valid"));
            assertTrue(e.getMessage(), e.getMessage().contains("must be terminated"));
        }
    }
}
