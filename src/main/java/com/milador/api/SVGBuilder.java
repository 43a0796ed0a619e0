package com.milador.api;

import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokesFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Builds an SVG document given some data.
 * <P>
 * A template is used as starting point for the SVG document.
 * The template is expected to be complete except for values according to the placeholders
 * which are defined in an external properties file. 
 * <h4>Using SVGBuilder</h4>
 * <ol>
 * <li> Create an SVGBuilder object
 * <pre>        
 *        SVGBuilder svgBuilder = new SVGBuilder(
 *                new File("control", "props", "svgtemplate.svg"));
 * </pre>  
 * <li> Fill in all values used in the template.
 * <pre>        
 *        svgBuilder.setValue("hello", "world");
 * </pre>  
 * <li> Write the SVG output
 * <pre>        
 *        OutputStream out = new FileOutputStream("svgout.svg");
 *        svgBuilder.writeSVGData(out);
 * </pre>  
 * </ol>
 */
public class SVGBuilder {

    /**
     * Every public method forwards to this core builder.
     */
    private com.milador.api.core.SVGBuilder coreSVGBuilder = null;

    /**
     * Constructor
     * 
     * @param propertiesFile reference to file in where placeholders are defined.
     * 
     * @throws IOException
     */
    public SVGBuilder(File propertiesFile) throws IOException {
        coreSVGBuilder = new com.milador.api.core.SVGBuilder(propertiesFile);
    }

    /**
     * Sets the pen-stroke in the SVG. 
     * 
     * @param key placeholder of pen strokes in template
     * @param penStrokes comprising the strokes to be written to the SVG-document
     * @throws IOException
     */
    public void setPenStrokes(String key, PenStrokes penStrokes)
            throws IOException {
        // The core builder takes only core stroke types, so each API stroke is copied sample by
        // sample into new core objects. An empty set gives an empty copy.
        com.milador.api.core.PenStrokes temp = PenStrokesFactory.create();

        Iterator penStrokeIterator = penStrokes.getIterator();

        while (penStrokeIterator.hasNext()) {
            com.milador.api.core.PenStroke tempPenStroke = PenStrokeFactory.create();

            // Each element must be an API PenStroke, or this cast throws a ClassCastException.
            PenStroke apiPenStroke = (PenStroke) penStrokeIterator.next();
            SampleIterator sampleIterator = apiPenStroke.getSampleIterator();

            while (sampleIterator.hasNext()) {
                // The cursor has to be moved before the getters are read, as in the SampleIterator
                // usage. Reading first would skip or repeat a sample.
                sampleIterator.next();
                tempPenStroke.addSample(
                        sampleIterator.getX(),
                        sampleIterator.getY(),
                        sampleIterator.getForce(),
                        sampleIterator.getTimestamp());

            }
            tempPenStroke.setCapCounter(apiPenStroke.getCapCounter());
            tempPenStroke.setColor(apiPenStroke.getColor());
            tempPenStroke.setLineWidth(apiPenStroke.getLineWidth());
            // Called after all samples are added, so the bounds cover the whole stroke.
            tempPenStroke.setBounds();
            temp.addPenStroke(tempPenStroke);
        }
        coreSVGBuilder.setPenStrokes(key, temp);

    }

    /**
     * Sets a string value to replace a placeholder in the template. 
     * 
     * @param key template placeholder to change.
     * @param value string to replace the key the template placeholder.
     */
    public void setValue(String key, String value) {
        coreSVGBuilder.setValue(key, value);
    }

    /**
     * Set an int value to replace a placeholder in the template. 
     * 
     * @param key template placeholder to change.
     * @param value to replace the key the template placeholder.
     */
    public void setValue(String key, int value) {
        coreSVGBuilder.setValue(key, value);
    }

    /**
     * Write the SVG to a OuputStream. 
     * 
     * @param out the OutputStream to write to.
     * @throws IOException
     */
    public void writeSVGData(OutputStream out) throws IOException {
        coreSVGBuilder.writeSVGData(out);
    }

}
