/*
 * Declares the area, inclusive size and stacking layer that each pattern item reports.
 */
package com.milador.patterncore;

public interface PatternComponentInterface {
                
    public PatternArea getBounds();
        
    public long getComponentWidth();
        
    public long getComponentHeight();

    public int getLayer();
        
}
