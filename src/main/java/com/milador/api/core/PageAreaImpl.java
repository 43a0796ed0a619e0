package com.milador.api.core;

import com.milador.patterncore.pad.PadAbstractArea;
import com.milador.patterncore.pad.PadPosition;
import com.milador.util.Log;

import java.util.Collections;
import java.util.Map;

/**
 * A parser area is present only with the first constructor. Without one, attribute lookups give
 * null or an empty map.
 */
public class PageAreaImpl extends AreaImpl implements PageArea  {

    /** The underlying abstraction of this area. */
    private PadParserArea padParserArea = null;


    /**
	 * Creates a new <code>PageAreaImpl</code> from a PadParserArea.
	 * 
	 * @param padParserArea
	 *            The underlying PadParserArea, cannot be <code>null</code>.
	 */
    protected PageAreaImpl(PageImpl page, PadParserArea padParserArea, int pageNumber) {
        // padParserArea must not be null; it supplies the area, the offset area and the position.
        super(page, padParserArea.getPadArea(), padParserArea.getOffsetArea(), padParserArea.getPadPosition(), pageNumber );
        this.padParserArea = padParserArea;
    }


    /**
	 * Creates a new <code>PageAreaImpl</code>.
	 * 
	 * @param padArea
	 * @param offsetArea
	 * @param padPosition
	 * @param pageNumber
	 *            The number of the page this Area belongs to.
	 */
    protected PageAreaImpl(PageImpl page, PadAbstractArea padArea, PadAbstractArea offsetArea, PadPosition padPosition, int pageNumber) {
        super(page, padArea, offsetArea, padPosition, pageNumber );
    }

    /**
	 * Creates a new <code>PageAreaImpl</code> using padArea as its offset area.
	 */
    protected PageAreaImpl(PageImpl page, PadAbstractArea padArea, PadPosition padPosition, int pageNumber) {
        // The pad area doubles as the offset area.
        super( page, padArea, padArea, padPosition, pageNumber );
    }

    public String getAttribute(String name) {
        return padParserArea!=null ? padParserArea.getAttribute(name) : null;
    }
    
    public Map getAttributes() {
        // Collections.EMPTY_MAP is immutable, so callers must not change the returned map.
        return padParserArea!=null ? padParserArea.getAttributes() : Collections.EMPTY_MAP;
    }

    public int getDefaultRenderingHeight() {
        // The cast truncates, so a height of 12.9 becomes 12.
        return (int)getBounds().getHeight();
    }

    public int getDefaultRenderingWidth() {
        return (int)getBounds().getWidth();
    }


    /**
	 * @return always 0 for a page area.
	 */
    public int getOffsetX() {
        return 0;
    }


    /**
	 * @return always 0 for a page area.
	 */
    public int getOffsetY() {
        return 0;
    }

    /**
     * @return The PadArea instance that is the abstract description of this area.
     */
    public PadAbstractArea getPadArea() {
        return super.getPadArea();
    }

    /**
     * Returns true if a sample of the specified pen stroke is inside the area,
     * or a line between two successive samples crosses it.
     *
     * @param ps The pen stroke to examine.
     * @return True if the specified stroke touches the area.
     */
    boolean penStrokeInArea( PenStroke ps ) {
        Log.trace( this, " penStrokeInArea() calling getSampleIterator. Area == "+getName() );
        SampleIterator si = ps.getSampleIterator(false);

        boolean firstLoop = true;
        float x = 0;
        float y = 0;
        float prevX = 0; // initiated in secondLoop
        float prevY = 0;

        while( si.hasNext() ) {
            si.next();

            // From the second sample on, the last point becomes the start of the segment tested
            // below.
            if( !firstLoop ) {
                prevX = x;
                prevY = y;
            }

            x = si.getX();
            y = si.getY();

            Bounds bounds = getBounds();

            if( bounds.contains( x, y ) ) {
                return true;
            }
            else if( firstLoop ) {
                firstLoop = false;
            }
            else { // do the intersectsLine() check
                // Catches strokes whose samples all lie outside the area. For example, samples at
                // x=0 and x=10 cross a box spanning x=4 to 6.
                if( bounds.intersectsLine( prevX, prevY, x, y ) ) {
                    return true;
                }
            }
        }
        // An empty stroke, or a single sample outside the area, gives false.
        return false;
    }

}
