package com.milador.api.core;

import com.milador.util.Log;
import com.milador.util.StringUtil;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Class that builds an SVG file based on a template file and a PenStrokes instance
 */
public class SVGBuilder {
    /**
     * Maps a placeholder name to the text that replaces it in the template.
     */
    HashMap attributes = new HashMap();

    String svgTemplateString = null;

    static final String STROKES_TAG = "Strokes";

    /**
     * Reads the file into the template string, decoding the bytes with the platform default
     * charset.
     */
    public SVGBuilder(File fileDescription) throws IOException {
        byte[] bs = new byte[(int) fileDescription.length()];
        InputStream file = new FileInputStream(fileDescription);
        file.read(bs);
        svgTemplateString = new String(bs);
    }

    public SVGBuilder(String svgTemplateString) {
        this.svgTemplateString = svgTemplateString;
    }

    /**
     * Performs the actual translation of the <code>PenStroke</code> data into SVG code. 
     */
    private String convertStrokes(PenStrokes strokes) throws IOException {
        // No clipping: every stroke is converted.
        return convertStrokes(strokes, null);
    }
    
    /**
     * Converts strokes, restricted to clipBounds when it is not null.
     * 
     */
    private String convertStrokes(PenStrokes strokes, Bounds clipBounds) throws IOException {
    	// Null strokes give empty text, so the placeholder is replaced with nothing.
    	if (strokes == null) {
    		return "";
    	}
        Writer svgString = new CharArrayWriter();
        Iterator strokesIterator;
        if (clipBounds == null) {
        	strokesIterator = strokes.getIterator();
        } else {
        	// Only strokes the iterator yields for clipBounds are converted.
        	strokesIterator = strokes.getIterator(clipBounds);
        }
        
        // Path ids run stroke1, stroke2, and so on.
        int nbrOfStrokes = 1;
        while (strokesIterator.hasNext()) {
            PenStroke stroke = (PenStroke) strokesIterator.next();
            SampleIterator sampleIterator = stroke.getSampleIterator();
            // The ARGB int prints as 8 hex digits when alpha is nonzero; substring(2) drops the
            // alpha byte, e.g. opaque red 0xFFFF0000 gives "ffff0000" and then "ff0000".
            String color = Integer.toHexString(stroke.getColor().getRGB());
            svgString.write("<path id = \"stroke" + nbrOfStrokes++ + "\"" + " style=\"stroke:" + "#" + color.substring(2) + "; stroke-width: " + stroke.getLineWidth() + "\"" + " d=\"");

            // The first sample starts the path with M and the rest add lines with L, e.g. "M 1.0
            // 2.0 L 3.0 4.0 ".
            boolean firstSample = true;
            int nbrOfSamples = 1;
            while (sampleIterator.hasNext()) {
                if (firstSample) {
                    firstSample = false;
                    svgString.write("M ");
                } else {
                    svgString.write("L ");
                }
                // The counter starts at 1 and is reset to 0, so the first line break comes after
                // 49 samples and then after every 50.
                nbrOfSamples++;
                sampleIterator.next();
                svgString.write(String.valueOf(sampleIterator.getX()));
                svgString.write(" ");
                svgString.write(String.valueOf(sampleIterator.getY()));
                svgString.write(" ");
                if (nbrOfSamples == 50) {
                    nbrOfSamples = 0;
                    // Start a new row to force less characters per row.
                    svgString.write("\r");
                }
            }
            // Closes the d attribute and the path element; each path ends with a carriage return.
            svgString.write("\"/>\r");
        }
        return svgString.toString();
    }

    /**
     * Substitutes all occurrence of placeholders in the template with matching
     * values in the attribute table.
     */
    private String substituteNames(String svgTemplateString2) {
        // Each key replaces "$$(key)", e.g. key Strokes replaces "$$(Strokes)". HashMap order
        // decides which substitution runs first if one value contains another placeholder.
        String subst = svgTemplateString2;
        Iterator iter = attributes.keySet().iterator();
        String key;
        while (iter.hasNext()) {
            key = (String) iter.next();
            subst = StringUtil.replace("$$(" + key + ")", (String) attributes.get(key), subst);
        }
        return subst;
    }

    /**
     * Adds all strokes to be converted to SVG before the transformation takes place.
     * 
     * @param penStrokes
     *            the PenStrokes
     */
    public void setPenStrokes(PenStrokes penStrokes) throws IOException {
        // Stored under "Strokes", so the template needs $$(Strokes). Strokes are converted now;
        // later changes to penStrokes are not picked up.
        attributes.put(STROKES_TAG, convertStrokes(penStrokes));
    }

    /**
     * Adds all strokes to be converted to SVG before the transformation takes place.
     * 
     * @param keyForPenSrokes
     *            the key under which the PenStrokes are stored in the template
     * @param penStrokes
     *            the PenStrokes
     */
    public void setPenStrokes(String keyForPenSrokes, PenStrokes penStrokes) throws IOException {
        attributes.put(keyForPenSrokes, convertStrokes(penStrokes));
    }

    /**
     * Sets the value for a template element. The <code>PenStroke</code>element can be set using the
     * <code>setPenStrokes</code> function.
     * 
     * @param name
     *            The variable name in the SVG template
     * @param value
     *            The value to be inserted
     */
    public void setValue(String name, int value) {
        // Stored as decimal text.
        attributes.put(name, Integer.toString(value));
    }

    /**
     * Sets the value for a template element. The <code>PenStroke</code>element can be set using the
     * <code>setPenStrokes</code> function.
     * 
     * @param name
     *            The variable name in the SVG template
     * @param value
     *            The value to be inserted
     */
    public void setValue(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * Converts the template and writes the SVG data to the given stream.
     * 
     * @param out
     *            The stream the SVG data is written to
     */
    public void writeSVGData(OutputStream out) throws IOException {
        // The svgTemplateString should not be null.
        if (svgTemplateString == null)
            Log.logError("core SVGBuilder: svgTemplateString == null");
        // Substitute strings with values.
        String subst = substituteNames(svgTemplateString);
        // subst should not be null.
        if (subst == null)
            Log.logError("core SVGBuilder: subst == null");

        // Write the output stream.
        out.write(subst.getBytes());
    }
}
