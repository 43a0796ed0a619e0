/*
 * Holds a rectangular area and a layer number for an item on the pattern; PatternContainer.add
 * sets the layer above any items it overlaps.
 */
package com.milador.patterncore;

public class PatternComponent implements PatternComponentInterface {
    protected int layer;
    protected PatternArea bounds;

    public PatternComponent() {        
    }

    public PatternComponent( PatternArea bounds ) {
        this.bounds = bounds;
    }
                
    public PatternArea getBounds() {
        return bounds;
    }
        
    /**
     * Both corners count, so horz 2 to 5 gives width 4.
     */
    public long getComponentWidth() {
        return bounds.lowerRight.horz - bounds.upperLeft.horz + 1;   
    }
        
    public long getComponentHeight() {
        return bounds.lowerRight.vert - bounds.upperLeft.vert + 1;   
    }

    public int getLayer() {
        return layer;   
    }        

    public int hashCode() {
        return bounds.hashCode();   
    }        

}
