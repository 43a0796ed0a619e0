package com.milador.javame.examples;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.microemu.app.Headless;

/**
 * ParsePgc run in MicroEmulator (headless), as the README starts it: what it prints for
 * the sample file with a barcode attachment (made with the SDK's pen protocol 1.0 and
 * STF 1.0 encoders).
 */
public class ParsePgcTest {

    private static final String FILE = "/pen_Nov_06_09.50.53.pgc";

    @Test
    public void printsTheSampleFile() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Headless.main(new String[] { "--usesystemclassloader", ParsePgc.class.getName() });
        } finally {
            System.setOut(stdout);
        }
        String all = printed.toString("UTF-8");
        String file = all.substring(all.indexOf("Processing file: " + FILE), all.indexOf("Done processing file: " + FILE));
        assertEquals("""
            Processing file: /pen_Nov_06_09.50.53.pgc
            PRINTNIG PGC
            ---------------------------------------------
            PEN SERIAL = BNE-5YA-TPS-SN
            TRIGGER PIDGET PAGE = 12.3.5.1
            TRIGGER PIDGET ID = 788

            PGC CONTAINS 4 PROPERTIES
            PEN_ID = 5300613358039
            PEN_SOFTWARE_VERSION = 769
            SYSTEM_TIME = 1194342653000
            DAS_DIFF = 0

            PGC CONTAINS 1 PAGE(S).


            PRINTING PAGE
            ---------------------------------------------
            PAGE ADDRESS = 12.3.5.1

            STROKE: [time = 1194342638000, samples: {60, 70} {63, 73} {66, 76}]
            STROKE: [time = 1194342648000, samples: {0, 0} {0, 16} {16, 0} {16, 16} {1, 0} {0, 16} {16, 0} {16, 16} {0, 0} {2, 16} {16, 0} {16, 16} {0, 0} {0, 16} {29, 0} {21, 16} {9, 0} {0, 16} {17, 0} {18, 16} {3, 0} {4, 16} {17, 0} {18, 16} {3, 0} {4, 16} {21, 0} {23, 16}]
            ATTACHMENT: [TYPE = BARCODE, BARCODE = 5901234123457]

            """, file);
    }
}
