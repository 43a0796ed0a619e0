package com.milador.api.core;

/**
 * Implemented by components with a default rendering size and pen strokes.
 */
public interface Renderable {

    int getDefaultRenderingHeight();
    int getDefaultRenderingWidth();
    
    /**
     * Get the PenStrokes object in this Renderable.
     * @return the strokes in this component represented as a PenStrokes object
     */    
    PenStrokes getPenStrokes() throws APIException;
}
