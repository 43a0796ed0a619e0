// Stands in for the NeoLAB pen SDK (kr.neolab.sdk), a device and its SDK that can't be had:
// reads the plain note format of the stand-in pens (see PenCtrl), one line each:
//   note <section_id> <owner_id> <note_id>
//   stroke <page_id> <start time, ms>
//   <x> <y> <pressure> <time, ms>        (a dot of the last stroke)
// Blank lines and lines starting with '#' are skipped.
package kr.neolab.sdk.pen.offline;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.neolab.sdk.ink.structure.Dot;
import kr.neolab.sdk.ink.structure.Stroke;

public class OfflineFileParser {
    private final File file;

    public OfflineFileParser(File file) {
        this.file = file;
    }

    public Stroke[] parse() throws IOException {
        List<Stroke> strokes = new ArrayList<>();
        Stroke stroke = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                if (f[0].isEmpty() || f[0].startsWith("#") || f[0].equals("note")) continue;
                try {
                    if (f[0].equals("stroke")) {
                        stroke = new Stroke(Integer.parseInt(f[1]), Long.parseLong(f[2]));
                        strokes.add(stroke);
                    } else if (stroke != null && f.length == 4) {
                        stroke.dots.add(new Dot(Float.parseFloat(f[0]), Float.parseFloat(f[1]),
                                Integer.parseInt(f[2]), Long.parseLong(f[3])));
                    } else {
                        throw new IOException("Bad line in " + file + ": " + line);
                    }
                } catch (RuntimeException e) {
                    throw new IOException("Bad line in " + file + ": " + line, e);
                }
            }
        }
        return strokes.toArray(new Stroke[0]);
    }
}
