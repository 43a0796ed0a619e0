package com.milador.api;

/**
 * Content that a Renderer can draw: a canvas size, the offset of the content within that canvas,
 * and the strokes themselves. PenStrokesImpl takes all four from its own bounds.
 */
public interface Renderable {
    
    /**
     * Gets default height for canvas on which content is drawn. 
     *
     * @return height of the canvas on which content is drawn.
     */
    public int getDefaultRenderingHeight();
        
    /**
     * Gets default width for canvas on which content is drawn. 
     *
     * @return width of the canvas on which content is drawn.
     */
    public int getDefaultRenderingWidth();
    
    /**
     * Gets the x offset within the canvas of the content.
     *
     * @return the x offset within the canvas of the content.
     */
    public int getOffsetX();
    
    /**
     * Gets the y offset within the canvas of the content.
     *
     * @return the y offset within the canvas of the content.
     */
    public int getOffsetY();
    
    /**
     * Gets the pen strokes.
     *
     * @return The pen strokes.
     */
    public PenStrokes getPenStrokes() throws APIException;
    
}
