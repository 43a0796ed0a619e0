package com.milador.api;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Renders an PenStrokes with specified width and height into an image file.
 */
public class RendererImpl implements Renderer {

    /*
     * Load the native rendering libraries before any native method is used.
     */
    static {
        // The libraries are loaded once, when the class is initialized, so they are in place
        // before any instance can call a native method.
        try {
            System.loadLibrary("renderdll");
            System.loadLibrary("NativeRendering");
        } catch (Exception e) {
            Log.logFatal("Failed to load native libraries", e);
            e.printStackTrace();
        }
    }

    /**
     * Captured once in the constructor. Each render serializes this same object, so later changes
     * made through the Renderable are not seen.
     */
    private PenStrokes strokes = null;

    /**
     * Used for interpolation function.
     */
    private short interpol = 5;

    /**
     * Used for join function.
     */
    private short join = 1;

    /**
     * Used for useForce function.
     */
    private boolean useForce = false;

    /**
     * String containing resultfile.
     */
    private String resultFile = "";

    /**
     * Width to use for rendering.
     */
    private int width;

    /**
     * Height to use for rendering.
     */
    private int height;

    /**
     * xOffset to use for rendering.
     */
    private int xOffset;

    /**
     * yOffset to use for rendering.
     */
    private int yOffset;

    /**
     * String containing background file
     */
    private String backgroundFile = "";

    /**
     * Prefix put in front of the background file path.
     */
    private static String BACKGROUND_FILE_PREFIX = "file://";

    /**
     * Native rendering methods.
     */
    private native int addToBackgroundCache(int backgroundCache,
            String fileName, String parameters, int dt_x, int dt_y,
            int dt_color, int dt_left, int dt_top, int dt_width,
            int dt_height, int dt_wrmod, int sc_x, int sc_y, int sc_width,
            int sc_height);

    private native int createBackgroundCache(int fileCache, int sizeKb,
            int pictures, int backgrounds);

    private native int createConnHandler(int iBufSize, int o1, int o2);

    private native int createFileCache(String path, int connHandler,
            int iMaxSizeKb, int iMaxFiles);

    private native int createPixMap(int width, int height, short pixelSize);

    private native int createStrokeRendererDouble(int PixMapPtr, double x0,
            double y0, double x1, double y1);

    private native void destroyBackgroundCache(int backgroundCache);

    private native void destroyConnHandler(int connHandler);

    private native void destroyFileCache(int fileCache);

    private native void destroyPixMap(int PixMapPtr);

    private native void destroyStrokeRenderer(int renderer);

    private native int encode(int pixMapPtr, String fileName, int quality,
            int trueColor);

    private native int renderBackground(int backgroundCache,
            int backgroundHandle, int pixMapPtr, float x, float y, float w,
            float h);

    private native void renderStrokes(int renderer, byte[] data);

    private native void setStrokeRendererJoin(int renderer, short join);

    private native void setStrokeRendererStyle(int renderer, short style);

    private native void setStrokeRendererUseForce(int renderer, boolean useForce);

    /**
     * Implemented to check if provided format is supported.
     *
     * @param format The format as a String.
     */
    public boolean isSupported(String format) {
        // The match ignores case. A null format matches nothing, is traced and gives false.
        if ("TGA".equalsIgnoreCase(format)) {
            return true;
        } else if ("PNG".equalsIgnoreCase(format)) {
            return true;
        } else if ("JPG".equalsIgnoreCase(format)) {
            return true;
        } else if ("GIF".equalsIgnoreCase(format)) {
            return true;
        } else {
            Log.trace(this, "Unsupported format: " + format);
        }
        return false;
    }

    /**
     * Class constructor.
     * 
     * @param renderable The <code>Renderable</code> to render.
     * 
     * @throws RenderException
     */
    public RendererImpl(Renderable renderable) throws RenderException {
        // Size and offsets are read only here. Any failure from the Renderable is logged and
        // rethrown as a RenderException with the cause attached.
        try {
            strokes = renderable.getPenStrokes();
            width = renderable.getDefaultRenderingWidth();
            height = renderable.getDefaultRenderingHeight();
            xOffset = renderable.getOffsetX();
            yOffset = renderable.getOffsetY();
        } catch (Exception e) {
            Log.logError("Renderer:Failed to render object: " + e);
            throw new RenderException("Renderer:Failed to render object", e);
        }
    }

    /**
     * Local method to check if a file exists.
     * 
     * @param filename The filename of the file.
     * 
     * @return true if the file exists.
     */
    private boolean fileExist(String filename) {
        // A relative name is resolved against the working directory. A directory also counts as
        // existing.
        File f = new File(filename);
        return f.exists();
    }

    /**
     * Renders an PenStrokes with specified width and height into an image file
     * of the specified format.
     * 
     * @param resultFile String containing the filepath and filename of the
     *            resulting image file.
     */
    public void renderToFile(String resultFile) throws RenderException {
        // Uses the default size. NotAllowedException can only come from a default width or height
        // below 1, so it is reported as unexpected.
        try {
            renderToFile(resultFile, width, height);
        } catch (NotAllowedException e) {
            throw new RenderException(
                    "Renderer:Unexpected exception when using default renderToFile method: "
                            + e);
        }
    }

    static private int MAX_SIZE_KB = 10240;

    static private int MAX_FILES = 100;

    static private int SIZE_KB = 5120;

    static private int NUMBER_OF_PICTURES = 10;

    static private int NUMBER_OF_BACKGROUNDS = 20;

    static private int BUFFER_SIZE = 16834;

    static private short PIX_DEPTH = 32;

    static private int BACKGROUND_BACK_COLOR = 0xffffff;

    static private int QUALITY_PARAM = 0; /* quality parameter for the encoder */

    static private int TRUE_COLOR = 1; /* 1 for true color, 0 for indexed color */

    /**
     * The resolution the default width and height are measured in. Rendering at this dpi keeps the
     * default size.
     */
    static private double MILADOR_DPI = 84.66667;

    static private double MIN_DPI = 1.0;

    static private double MAX_DPI = 1000.0;

    /**
     * Renders an PenStrokes with specified width and height into an image file
     * witdh appropriate size according to given dpi value
     * 
     * @param resultFile String containing the filepath and filename of the
     *            resulting image file.
     * @param dpi The dots per inch value to be used for the resulting image
     *            file
     * @throws RenderException
     */
    public void renderToFile(String resultFile, double dpi)
            throws RenderException, NotAllowedException {
        // Both bounds are inclusive, so 1.0 and 1000.0 are allowed. NaN passes this check but
        // becomes 0 in the cast below and is rejected there.
        if ((dpi < MIN_DPI) || (dpi > MAX_DPI))
            throw new NotAllowedException("Renderer:DPI value " + dpi
                    + " not allowed.");
        // For example, dpi 300 with width 200 gives factor 300 / 84.66667 = 3.5433 and w =
        // ceil(708.66) = 709. Rounding up keeps any positive size at least 1 pixel.
        double factor = dpi / MILADOR_DPI;
        int w = (int) Math.ceil(factor * ((double) width));
        int h = (int) Math.ceil(factor * ((double) height));
        if ((w < 1) || (h < 1))
            throw new RenderException(
                    "Renderer:Image cannot be rendered.Increase dpi value.");
        renderToFile(resultFile, w, h);
    }

    /**
     * Renders an PenStrokes with specified width and height into an image file.
     * 
     * @param resultFile String containing the filepath and filename of the
     *            resulting image file.
     * @param w Width of the rendered picture
     * @param h Height of the rendered picture
     * 
     * @throws RenderException
     */
    public void renderToFile(String resultFile, int w, int h)
            throws RenderException, NotAllowedException {
        // The pixmap needs at least one pixel in each direction.
        if (w < 1 || h < 1) {
            throw new NotAllowedException(
                    "Renderer: Not possible to render, width = " + w
                            + ", height = " + h);
        }
        // Kept in the field so the error messages in the catch block can name the file.
        this.resultFile = resultFile;

        // -1 means the handle was never created. The finally block frees only handles greater than
        // 0, so it skips anything that was not made.
        int pixmapPtr = -1;
        int strokeRendererPtr = -1;
        int backgroundPtr = -1;
        int fileCachePtr = -1;
        int backgroundCachePtr = -1;
        int renderRetVal = -1;
        byte[] strokesData = null;
        try {
            pixmapPtr = createPixMap(w, h, PIX_DEPTH);

            Log.trace(this, "Renderer:Pixmap " + pixmapPtr + " created, "
                    + "width= " + w + ",height= " + h);

            // The source rectangle is always the default size at the offsets, and it is mapped
            // onto the w by h pixmap. This is how the dpi overload and explicit sizes scale the
            // strokes.
            strokeRendererPtr = createStrokeRendererDouble(pixmapPtr, xOffset,
                    yOffset, width + xOffset, height + yOffset);

            Log.trace(this, "Renderer:Stroke renderer " + strokeRendererPtr
                    + " created, " + "x0= " + xOffset + ", y0= " + yOffset
                    + ", x1= " + (width + xOffset) + ", y1= "
                    + (height + yOffset));

            // A background is drawn only after setBackground has stored a path. The empty default
            // skips the whole cache chain.
            if (backgroundFile.equalsIgnoreCase("") == false) {
                // Connection handler, then file cache, then background cache. Each one is created
                // from the handle made before it.
                backgroundPtr = createConnHandler(BUFFER_SIZE, 0, 0);

                Log.trace(this, "Renderer:Connection handler " + backgroundPtr
                        + " created, " + "buffer size= " + BUFFER_SIZE);
                String tmpdir = System.getProperty("java.io.tmpdir");
                // To be able to create a fileCache we need to
                // create a directory !
                File fileCacheDirectory = new File(tmpdir + "\\data\\filecache");
                // Check if fileCacheDirectory exists. if not
                // create it.
                if (fileCacheDirectory.exists() == false) {
                    Log.logInformation("Renderer:Creating file cache in :"
                            + fileCacheDirectory.getAbsolutePath());
                    // A directory that could not be created only gives a warning. Rendering goes
                    // on and createFileCache gets the path anyway.
                    if (fileCacheDirectory.mkdirs() == false) {
                        Log.logWarning("Renderer:Failed to create file cache: "
                                + fileCacheDirectory.getAbsolutePath()
                                + ". Rendering with background may fail.");
                    }
                }
                fileCachePtr = createFileCache(fileCacheDirectory
                        .getAbsolutePath(), backgroundPtr, MAX_SIZE_KB,
                        MAX_FILES);

                Log.trace(this, "Renderer:File cache " + fileCachePtr
                        + " created in " + fileCacheDirectory.getAbsolutePath()
                        + ", max size (KB)= " + MAX_SIZE_KB + ", max files= "
                        + MAX_FILES);

                backgroundCachePtr = createBackgroundCache(fileCachePtr,
                        SIZE_KB, NUMBER_OF_PICTURES, NUMBER_OF_BACKGROUNDS);

                Log.trace(this, "Renderer:Background cache "
                        + backgroundCachePtr + " created, " + "size (KB)= "
                        + SIZE_KB + ", pictures= " + NUMBER_OF_PICTURES
                        + ", backgrounds= " + NUMBER_OF_BACKGROUNDS);

                // Placed and scaled in the same source coordinates as the strokes, so the
                // background lines up with them on the pixmap.
                int backgroundHandle = addToBackgroundCache(backgroundCachePtr,
                        backgroundFile, "", 0, 0, BACKGROUND_BACK_COLOR,
                        xOffset, yOffset, width, height, 0, xOffset, yOffset,
                        width, height);

                renderRetVal = renderBackground(backgroundCachePtr,
                        backgroundHandle, pixmapPtr, xOffset, yOffset, width,
                        height);
                // A failed background is only logged. The strokes are still drawn and encoded,
                // with no background.
                if (renderRetVal < 0) {
                    Log.logError("Renderer:Render background failed. "
                            + "Render method returned " + renderRetVal
                            + " Check file, it could e.g. be too large "
                            + "compared to width and height of renderable object.");
                }
            }

            // Style, join and force must be set before renderStrokes, or the drawing will not use
            // them.
            setStrokeRendererStyle(strokeRendererPtr, interpol);
            setStrokeRendererJoin(strokeRendererPtr, join);
            setStrokeRendererUseForce(strokeRendererPtr, useForce);

            // The native renderer takes the strokes only in the byte form written by
            // PenStrokesWriter.
            ByteArrayOutputStream strokesStream = new ByteArrayOutputStream();
            PenStrokesWriter writer = new PenStrokesWriter(strokesStream);
            writer.writePenStrokes(strokes);
            strokesData = strokesStream.toByteArray();
            Log.trace(this, "Renderer:Strokes data : " + strokesData.length
                    + " bytes.");

            renderStrokes(strokeRendererPtr, strokesData);
            // Freed here, right after drawing. The finally block does not free the stroke
            // renderer.
            destroyStrokeRenderer(strokeRendererPtr);

            // Write the result to the file
            int wroteData = encode(pixmapPtr, this.resultFile, QUALITY_PARAM,
                    TRUE_COLOR);

            // A positive result is the number of bytes written. Zero or a negative value is turned
            // into a message and thrown, and the catch below wraps it in a RenderException.
            if (wroteData <= 0) {
                String miladorErrorMessage = "Renderer:Encode unexpected error.";
                switch (wroteData) {
                case -1:
                    miladorErrorMessage = "Renderer:Encode error.Invalid filename.";
                    Log.logError("Renderer:Encode error.Invalid filename");
                    break;
                case -2:
                    miladorErrorMessage = "Renderer:Encode error.Invalid filetype.";
                    Log.logError(miladorErrorMessage);
                    break;
                case -3:
                    miladorErrorMessage = "Renderer:Encode error: "
                            + wroteData;
                    Log.logError(miladorErrorMessage);
                    break;
                case -4:
                    miladorErrorMessage = "Renderer:Encode error.IO error.";
                    Log.logError(miladorErrorMessage);
                    break;
                case 0:
                    miladorErrorMessage = "Renderer:Encode error."
                            + "No file created.";
                    Log.logError(miladorErrorMessage);
                    break;
                default:
                    miladorErrorMessage = "Renderer:Encode unexpected error."
                            + "Method returned: " + wroteData;
                    Log.logError(miladorErrorMessage);
                    break;
                }
                throw new MiladorException(miladorErrorMessage);
            }
            Log.trace(this, "Renderer:Wrote " + wroteData + " bytes to "
                    + this.resultFile);

        } catch (Exception e) {
            Log.logError("Renderer:Error when rendering to file "
                    + this.resultFile, e);
            throw new RenderException("Renderer:Error when rendering to file "
                    + this.resultFile, e);
        } finally {
            // Each cache is freed before the handle it was created from, the reverse of creation.
            // A cleanup failure is only logged, so it never hides an exception from the try block.
            try {
                if (pixmapPtr > 0) {
                    destroyPixMap(pixmapPtr);
                    Log.trace(this, "Renderer:Pixmap " + pixmapPtr
                            + " destroyed.");
                }
                if (backgroundCachePtr > 0) {
                    destroyBackgroundCache(backgroundCachePtr);
                    Log.trace(this, "Renderer:Background cache "
                            + backgroundCachePtr + " destroyed.");
                }
                if (fileCachePtr > 0) {
                    destroyFileCache(fileCachePtr);
                    Log.trace(this, "Renderer:File cache " + fileCachePtr
                            + " destroyed.");
                }
                if (backgroundPtr > 0) {
                    destroyConnHandler(backgroundPtr);
                    Log.trace(this, "Renderer:Connection handler "
                            + backgroundPtr + " destroyed.");
                }
            } catch (Exception e) {
                Log.logInformation("Renderer:Cleanup failed" + e);
            }
        }

    }

    /**
     * Sets background of the resulting image..
     * 
     * @param backgroundfile String containing the file to use
     * @throws RenderException
     */
    public void setBackground(String backgroundfile) throws RenderException {
        // The file is checked now, when it is set. Later renders do not check it again.
        if (!fileExist(backgroundfile)) {
            Log.logError("Renderer:No such file : " + backgroundfile);
            throw new RenderException("Renderer:No such file : "
                    + backgroundfile);
        }
        // The stored value has the prefix added and is passed to the native cache as is. A
        // relative path stays relative after the prefix.
        this.backgroundFile = BACKGROUND_FILE_PREFIX + backgroundfile;
        Log.trace(this, "Renderer:Created backgroundfile: " + backgroundFile);
    }

    /**
     * Set interpolation to be used, a value from 0 to 6.
     * 
     * @param i Value containing the type of interpolation to use.
     */
    public void setInterpolation(short i) throws NotAllowedException {
        // Allowed range is 0 to 6, inclusive. The value is passed to setStrokeRendererStyle on the
        // next render.
        if ((i < 0) || (i > 6)) {
            throw new NotAllowedException("Renderer:Interpolation value " + i
                    + " not allowed.");
        }
        interpol = i;
    }

    /**
     * Set join to be used, 0 or 1.
     * 
     * @param j Value containing the joining of lines to use.
     */
    public void setJoin(short j) throws NotAllowedException {
        // Only 0 and 1 are accepted.
        if ((j < 0) || (j > 1)) {
            throw new NotAllowedException("Renderer:Join value " + j
                    + " not allowed.");
        }
        join = j;
    }

    /**
     * Sets whether pen force is used when rendering.
     * 
     * @param f true to use pen force
     */
    public void useForce(boolean f) {
        // Takes effect from the next render.
        useForce = f;
    }

}
