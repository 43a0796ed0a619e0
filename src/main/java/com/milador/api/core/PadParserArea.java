package com.milador.api.core;

import com.milador.patterncore.pad.PadAbstractArea;
import com.milador.patterncore.pad.PadApplicationInfo;
import com.milador.patterncore.pad.PadPosition;
import com.milador.patterncore.pad.PadUserArea;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Wraps a pad area with its page, the area its coordinates are offset from, and an optional
 * position. Bounds are fixed at construction.
 */
public class PadParserArea {
    private PadAbstractArea padArea = null;

    private PadAbstractArea offsetArea = null;

    private PadPosition padPosition;

    private PadParserPage padPage = null;

    private Bounds bounds;

    private Map attributeMap = new HashMap();

    /**
     * Creates a PadParserArea
     * 
     * @param padArea
     * @param padPage
     */
    PadParserArea(PadAbstractArea padArea, PadParserPage padPage) {
        // The area serves as its own offset area and has no position.
        this(padArea, padPage, padArea, null);
    }

    /**
     * Creates a PadParserArea
     * 
     * @param padArea
     * @param padPage
     * @param offsetArea
     */
    PadParserArea(PadAbstractArea padArea, PadParserPage padPage, PadAbstractArea offsetArea) {
        this(padArea, padPage, offsetArea, null);
    }

    /**
     * Creates a PadParserArea
     * 
     * @param padArea
     * @param padPage
     * @param offsetArea
     * @param padPosition
     */
    PadParserArea(PadAbstractArea padArea, PadParserPage padPage, PadAbstractArea offsetArea, PadPosition padPosition) {
        this.padArea = padArea;
        this.offsetArea = offsetArea;
        this.padPosition = padPosition;
        this.padPage = padPage;
        int xOffset = 0;

        // only the x offset of the position is applied to the bounds
        if (padPosition != null) {
            xOffset = padPosition.getXOffset();
            padPosition.getLeft();
            padPosition.getTop();
        }
        // Only the x offset of the position shifts the bounds. Example: offset 10, left 100 and
        // width 50 give bounds starting at x 110 that are 40 wide, so the right edge stays at 150.
        bounds = BoundsFactory.create(xOffset + padArea.getLeft(), padArea.getTop(), padArea.getWidth() - xOffset,
                padArea.getHeight());
        
        
        // Only user areas carry attributes of their own. Other kinds of area rely on the page map
        // in getAttribute.
        if (padArea instanceof PadUserArea) {
            Iterator i = ((PadUserArea) padArea).getApplicationInfo();
            while (i.hasNext()) {
                PadApplicationInfo padApplicationInfo = (PadApplicationInfo) i.next(); 
                // When an attribute name repeats, the last value is kept.
                this.attributeMap.put(padApplicationInfo.getName(), 
                        padApplicationInfo.getValue());
            }
        }
    }

    /**
     * Creates a PadParserArea
     * 
     * @param padArea
     * @param padPage
     * @param padPosition
     */
    PadParserArea(PadAbstractArea padArea, PadParserPage padPage, PadPosition padPosition) {
        this(padArea, padPage,padArea, padPosition);
    }

    /**
     * Gets an attribute of this area, falling back to the page's attributes.
     * @param name of the attribute
     * @return value of the attribute
     */
    String getAttribute(String name) {
        String attribute = (String) this.attributeMap.get(name);
        // Area attributes take precedence over page attributes. The page lookup is skipped when no
        // page is set.
        if (attribute == null && this.padPage != null) {
            attribute = (String) this.padPage.getAttributeMap().get(name);
        }
        return attribute;
    }
    
    /**
     * Returns the live map, so changes to it show through in this area.
     */
    Map getAttributes() {
        return this.attributeMap;
    }
    
    /**
     * Gets the Bounds of this area.
     * @return Bounds of this area
     */
    Bounds getBounds() {
        return bounds;
    }

    /**
     * Gets the offset area of this area.
     * @return offset AbstractArea of this area
     */
    PadAbstractArea getOffsetArea() {
        return offsetArea;
    }

    /**
     * Gets the underlying pad area.
     * @return AbstractArea of this area
     */
    PadAbstractArea getPadArea() {
        return padArea;
    }

    /**
     * Gets the PadPosition set for this area.
     * @return PadPosition of this area
     */
    PadPosition getPadPosition() {
        return padPosition;
    }

    /**
     * Sets the corresponding offsetArea. Use with care.
     */
    void setOffsetArea(PadAbstractArea offsetArea) {
        // The bounds are not recomputed here. setPadPosition likewise leaves them as they were
        // built.
        this.offsetArea = offsetArea;
    }

    /**
     * Sets the corresponding padPosition. Use with care.
     */
    void setPadPosition(PadPosition padPosition) {
        this.padPosition = padPosition;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer retval = new StringBuffer();
        retval.append("Pad Area == " + padArea.getName() + "\n");
        retval.append("Offset Area == " + offsetArea.getName() + "\n");
        retval.append("Pad Position == " + (padPosition != null ? padPosition.getName() : null) + "\n");
        return retval.toString();
    }
}
