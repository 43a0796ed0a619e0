package com.milador.api;

/**
 * Renderer renders content (handwriting) into images for <code>Renderable</code> objects.
 * @see Renderable 
 */
public interface Renderer {
    
    /**
     *  Specifies no interpolation, which means the line between two points is a straight line.
     *  Some style options could turn into INTERPOL_STYLE_POINT or INTERPOL_STYLE_LINE if
     *  the are not implemented.
     */
    public final static short INTERPOL_STYLE_POINT = 0;
    /**
     * Style codes are plain shorts, numbered 0 to 6 in the order listed here. setInterpolation
     * takes one of them and may reject it with NotAllowedException.
     */
    public final static short INTERPOL_STYLE_LINE = 1;
    /**
     * According to setJoin, the join style applies only when rendering with this polygon style.
     */
    public final static short INTERPOL_STYLE_POLYGON = 2;
    /** Default (preset), creates a smooth curve using spline method. <BR>
     *  Annotations drawn with this setting can be scaled up or down without loss of quality.<BR>
     *  Smooth strokes can be generated (exact style depends on the interpolation style used during recording. 
     *  INTERPOL_STYLE_LINE can sometimes create corners on the annotations.
     */
    public final static short INTERPOL_STYLE_SPLINE = 3;
    /**
     * Because the codes are shorts rather than an enum, the compiler does not stop an out-of-range
     * value. Such a value can only be refused at run time.
     */
    public final static short INTERPOL_STYLE_CARDINAL = 4;
    /** Creates more smooth strokes, but the annotations can not be scaled (loses quality if so) */
    public final static short INTERPOL_STYLE_CATMULL_ROM = 5;
    /** Partial implementations. */
    public final static short INTERPOL_STYLE_KOCHANEK_BARTELS = 6;
    
    /**
     * Renders annotations to file.
     * <p>
     * If the content has more than one stroke, renderToFile <b>will not</b> produce more 
     *  than one file. Passing in a filename without a slot to insert the a numberd index 
     *  still produces only one file. To get more than one file from the method, the supplied
     * <code>filename</code> must include the characters '%d' which means that the 
     *  inserted stroke number. 
     * @param filename filename of the file to specify the format to render to.
     * @throws RenderException on failure.
     */
    public void renderToFile(String filename) throws RenderException;

    /**
     * Renders annotations to file using scale <code>factor</code> for bounding box.
     *
     * @param filename filename of the file to specify the format to render to.
     * @param factor the scale factor.
     * @throws RenderException on failure.
     * @throws NotAllowedException on failure.
     */
    public void renderToFile(String filename, double factor) throws RenderException, NotAllowedException;
    
    /**
     * Renders annotations to file using format in <code>filename</code> and height '<code>height</code> and 
     * width <code>width</code> for bounding box.
     * <p>
     * If the filename format supports multiple image, then it can be specified in the parameter 
     * <code>filename</code> where the numbered index should be inserted by using the characters %d.
     *  No files are created unless they are multiple pages.</p>
     * @param filename name of the file to specify the format to render to. If the format 
     * supports multiple pages, then it can be specified in the parameter <code>filename</code>
     *  where the page number should be inserted.
     * @param width the width of the image.
     * @param height the height of the image.
     * @throws RenderException on failure.
     * @throws NotAllowedException on failure.
     */
    public void renderToFile(String filename, int width, int height) throws RenderException, NotAllowedException;
    
    /**
     * Sets the background image of the annotations based to on the name of this image.
     *
     * @param filename filename of the image to set as background  
     * @throws RenderException on failure.
     */
    public void setBackground(String filename) throws RenderException; 
    
    /**
     * Used to determine if format is supported.
     *
     * @param format format to check if supported..
     * @return true if format is supported.
     */
    public boolean isSupported(final String format);
    
    /**
     * Enables or disables the use of the force parameter for each sample point. 
     * Has no effect if the interpolation style does not use force to specify the line width.
     * @param shouldUse true to enable usage of force. 
     */
    public void useForce(boolean shouldUse);
            
    /**
     * Sets the join style only used inside polygon renderes when used line 
     * @see Renderer#JOIN_STYLE_POLYGON_BEVEL
     * @see Renderer#JOIN_STYLE_POLYGON_MITER
     *
     */
    public void setJoin(short join) throws NotAllowedException;
    /**
     * Join codes are a separate set that reuses the values 0 and 1. A join constant passed to
     * setInterpolation is therefore read as POINT or LINE, with no error.
     */
    public final static short JOIN_STYLE_POLYGON_BEVEL = 0;
    public final static short JOIN_STYLE_POLYGON_MITER = 1;
    
    /**
     * Sets interpolation style.
     * @see Renderer#INTERPOL_STYLE_CARDINAL
     * @see Renderer#INTERPOL_STYLE_CATMULL_ROM
     * @see Renderer#INTERPOL_STYLE_KOCHANEK_BARTELS
     * @see Renderer#INTERPOL_STYLE_LINE
     * @see Renderer#INTERPOL_STYLE_POINT
     * @see Renderer#INTERPOL_STYLE_POLYGON
     * @see Renderer#INTERPOL_STYLE_SPLINE
     * @param style interpolation style.
     * @throws NotAllowedException style not allowed.
     */
    public void setInterpolation(short style) throws NotAllowedException;        
}
