/*
 * Reads and writes PNG data through native routines in the pngutils library, converting between
 * BufferedImage objects and the flat byte or int arrays the natives take and return. Decoding
 * reads the input fully into a byte array and lets the native decoder fill slot arrays indexed by
 * the constants below. It then wraps the pixel bytes either as a 3-byte interleaved RGB image or
 * as an 8-bit indexed image. Encoding picks a native overload by image layout. A lazily created
 * shared ComponentColorModel ties both directions together: decodeDirect builds RGB images with
 * it, and isDirectCreatedByPngUtils accepts only images with an equal model and the same byte
 * layout.
 */
package com.milador.api.rendering;

import java.awt.Color;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PngUtils {

    /**
     * Guards creation of the shared RGB color model in getDirectColorModel.
     */
    private static Object lock = new Object();
    private static ComponentColorModel gComponentColorModel = null;
    private static final ColorSpace gRGB = ColorSpace.getInstance(ColorSpace.CS_sRGB);

    /**
     * Slots in the outBytes array that the native decoder fills.
     */
    private final static int IMAGE_DATA = 0;
    private final static int PALETTE_DATA = 1;
    /**
     * Slots in the outInts array that the native decoder fills.
     */
    private final static int CHANNEL_DEPTH = 0, COLOR_TYPE = 1, INTERLACE_TYPE = 2, WIDTH = 3, HEIGHT = 4, PALETTE_SIZE = 5;

    /**
     * PNG color-type bits; the types below combine them, e.g. RGB_ALPHA 6 = COLOR 2 | ALPHA 4 and
     * PALETTE 3 = PALETTE 1 | COLOR 2.
     */
    private final static int PNG_COLOR_MASK_PALETTE = 1;
    private final static int PNG_COLOR_MASK_COLOR = 2;
    private final static int PNG_COLOR_MASK_ALPHA = 4;
    private final static int PNG_COLOR_TYPE_GRAY = 0;
    private final static int PNG_COLOR_TYPE_PALETTE = 3;
    private final static int PNG_COLOR_TYPE_RGB = 2;
    private final static int PNG_COLOR_TYPE_RGB_ALPHA = 6;
    private final static int PNG_COLOR_TYPE_GRAY_ALPHA = 4;

    /**
     * Set only when the static block loads the library; a failed load is swallowed there and
     * reported later by checkPngUtils instead of failing class initialization.
     */
    private static boolean gHasPngUtils = false;

    static {
        try {
            System.loadLibrary("pngutils");
            gHasPngUtils = true;
        } catch (UnsatisfiedLinkError ule) {
        }
    }

    private PngUtils() {
    }

    /**
     * Called first by decode(byte[]) and encode(BufferedImage), so a missing library surfaces as
     * an UnsatisfiedLinkError at the call site.
     */
    public static void checkPngUtils() throws UnsatisfiedLinkError {
        if (!gHasPngUtils) {
            throw new UnsatisfiedLinkError("no pngutils in java.library.Path");
        }
    }

    private static native int decode(byte[] pngBytes, Object[] outBytes, int[] outInts) throws Exception;

    /**
     * Both stream and file inputs are read fully into memory before decoding.
     */
    public static BufferedImage decode(File file) throws Exception {
        byte[] pngBytes = toByteArray(file);
        return decode(pngBytes);
    }

    public static BufferedImage decode(InputStream inputStream) throws Exception {
        byte[] pngBytes = toByteArray(inputStream);
        return decode(pngBytes);
    }

    public static BufferedImage decode(byte[] pngBytes) throws Exception {
        checkPngUtils();
        // Ten slots each, more than the five int slots and two byte slots read below.
        byte[][] outBytes = new byte[10][];
        int[] outInts = new int[10];
        decode(pngBytes, outBytes, outInts);

        int colorType = outInts[COLOR_TYPE];
        int channelDepth = outInts[CHANNEL_DEPTH];
        int numPaletteBytes = outInts[PALETTE_SIZE];
        int width = outInts[WIDTH];
        int height = outInts[HEIGHT];

        // Only 8 bits per channel is supported, so every sample below maps to one byte.
        if (channelDepth != 8) {
            throw new Exception("can't handle channelDepth " + channelDepth);
        }

        DataBufferByte bufferedImage = new DataBufferByte(outBytes[IMAGE_DATA], outBytes[IMAGE_DATA].length);

        byte[] palette = null;
        // Palette, RGB and gray are handled; any other color type, e.g. gray-alpha 4 or RGB-alpha
        // 6, throws.
        if (colorType == PNG_COLOR_TYPE_PALETTE) {
            palette = outBytes[PALETTE_DATA];
        } else if (colorType == PNG_COLOR_TYPE_RGB) {
            return decodeDirect(bufferedImage, width, height);
        } else if (colorType == PNG_COLOR_TYPE_GRAY) {
            // Gray is shown as indexed with a synthetic ramp: entry i is (i,i,i), so a gray sample
            // of 128 looks up 128,128,128.
            palette = new byte[256 * 3];
            for (int i = 0; i < 256; ++i) {
                int p = i * 3;
                byte b = (byte) i;
                palette[p + 0] = b;
                palette[p + 1] = b;
                palette[p + 2] = b;
            }
            // Despite the name, this value is used as the color count for IndexColorModel, hence
            // 256 rather than 768.
            numPaletteBytes = 256;
        } else {
            throw new Exception("can't handle colorType " + colorType);
        }

        return decodeIndexed(channelDepth, numPaletteBytes, palette, bufferedImage, width, height);
    }

    static BufferedImage decodeDirect(DataBuffer bufferedImage, int width, int height) {
        // Three interleaved bytes per pixel in R,G,B order, with a scanline of width*3: for width
        // 4, pixel (1,2) starts at byte 2*12+1*3 = 27. This is exactly the layout
        // isDirectCreatedByPngUtils checks for.
        SampleModel model = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, width, height, 3, width * 3, new int[]{0, 1, 2});
        WritableRaster outRaster = Raster.createWritableRaster(model, bufferedImage, new Point());
        BufferedImage decodedImage = new BufferedImage(getDirectColorModel(), outRaster, false, null);
        return decodedImage;
    }

    private static BufferedImage decodeIndexed(int bitDepth, int numPaletteBytes, byte[] palette, DataBuffer bufferedImage, int width, int height) throws Exception {
        IndexColorModel colorModel = new IndexColorModel(bitDepth, numPaletteBytes, palette, 0, false, -1);
        int[] bandMasks = new int[1];
        // One byte per pixel can address at most 256 entries, so larger palettes are rejected.
        if (numPaletteBytes > 256) {
            throw new Exception("can't handle numColors " + numPaletteBytes);
        } else {
            bandMasks[0] = 0xFF;
        }

        // The 0xFF mask makes each byte a whole palette index.
        SampleModel model = new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, width, height, bandMasks);
        WritableRaster outRaster = Raster.createWritableRaster(model, bufferedImage, new Point());
        BufferedImage decodedImage = new BufferedImage(colorModel, outRaster, false, null);
        return decodedImage;
    }

    public static void encode(BufferedImage img, OutputStream outputStream) throws Exception {
        byte[] pngBytes = encode(img);
        outputStream.write(pngBytes);
    }


    /**
     * Three native encoders, chosen by pixel form: index bytes with an ARGB int palette, packed
     * int pixels, or interleaved RGB bytes.
     */
    private native static byte[] encode(int width, int height, byte[] jdk13Bytes, int[] palette) throws Exception;

    private native static byte[] encode(int width, int height, int[] jdk11Pixels) throws Exception;

    private native static byte[] encode(int width, int height, byte[] jdk12PlusBytes) throws Exception;

    public static byte[] encode(BufferedImage img) throws Exception {
        checkPngUtils();
        int width = img.getWidth(null);
        int height = img.getHeight(null);
        WritableRaster raster = img.getRaster();

        // Order matters: the standard indexed and int-RGB types are tried first, and anything else
        // must match the decodeDirect layout or is rejected.
        if (img.getType() == BufferedImage.TYPE_BYTE_INDEXED) {
            return (encodeIndexed(img));
        } else if (img.getType() == BufferedImage.TYPE_INT_RGB) {
            return (encodeDirect(img));
        } else if (!isDirectCreatedByPngUtils(img)) {
            throw new Exception("can't handle BufferedImage of type " + img.getType());
        } else {
            return (encodeCustom(img));
        }
    }

    private static byte[] encodeCustom(BufferedImage img) throws Exception {
        int width = img.getWidth();
        int height = img.getHeight();
        WritableRaster raster = img.getRaster();
        byte[] pixels = getRawBytePixels(raster, width, height);
        if (pixels == null) {
            throw new Exception("could not get bytes from image");
        }
        byte[] image = encode(width, height, pixels);
        return image;
    }

    private static byte[] encodeDirect(BufferedImage img) throws Exception {
        int width = img.getWidth(null);
        int height = img.getHeight(null);
        // For TYPE_INT_RGB this returns one packed int per pixel, width*height entries.
        int[] pixels = (int[]) img.getRaster().getDataElements(0, 0, width, height, null);
        if (pixels == null) {
            throw new Exception("could not get bytes from image");
        }
        byte[] image = encode(width, height, pixels);
        return image;
    }

    private static byte[] encodeIndexed(BufferedImage img) throws Exception {
        int width = img.getWidth();
        int height = img.getHeight();
        WritableRaster raster = img.getRaster();
        byte[] pixels = getRawBytePixels(raster, width, height);
        if (pixels == null) {
            throw new Exception("could not get bytes from image");
        }
        IndexColorModel colorModel = (IndexColorModel) img.getColorModel();
        // getRGBs fills one ARGB int per map entry; here the palette keeps alpha, unlike in
        // GifUtils.encode.
        int[] palette = new int[colorModel.getMapSize()];
        colorModel.getRGBs(palette);

        byte[] image = encode(width, height, pixels, palette);
        return image;
    }

    private static ComponentColorModel getDirectColorModel() {
        // Created on first use and shared by decodeDirect and isDirectCreatedByPngUtils: 8 bits
        // per sRGB component, no alpha, opaque, byte data.
        if (gComponentColorModel == null) {
            synchronized (lock) {
                int[] colorBits = {8, 8, 8};
                gComponentColorModel = new ComponentColorModel(gRGB, colorBits, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
            }
        }

        return gComponentColorModel;
    }

    public static byte[] getRawBytePixels(BufferedImage image) {
        return getRawBytePixels(image.getRaster(), image.getWidth(), image.getHeight());
    }

    public static byte[] getRawBytePixels(WritableRaster raster, int width, int height) {
        // The cast throws ClassCastException for rasters not backed by bytes, such as
        // TYPE_INT_RGB.
        DataBufferByte bufferedImage = (DataBufferByte) raster.getDataBuffer();
        if (bufferedImage.getNumBanks() == 1) {
            // With a single bank the backing array itself is returned, not a copy. Writes to it
            // change the image, and its length can exceed the pixel data, which is why callers
            // compare lengths.
            return bufferedImage.getData();
        }

        // Multi-bank buffers are copied into a new array of data elements for the whole area.
        return (byte[]) raster.getDataElements(0, 0, width, height, null);
    }

    public static boolean isDirectCreatedByPngUtils(BufferedImage image) {
        // Each test returns false early and all must pass. For example, an interleaved image
        // storing B,G,R (offsets 2,1,0) fails the final offset loop.
        ColorModel cm = image.getColorModel();
        if (!(cm instanceof ComponentColorModel)) {
            return false;
        }

        ComponentColorModel direct = (ComponentColorModel) cm;
        if (!direct.equals(getDirectColorModel())) {
            return false;
        }

        SampleModel sm = image.getRaster().getSampleModel();
        if (!(sm instanceof PixelInterleavedSampleModel)) {
            return false;
        }

        PixelInterleavedSampleModel pism = (PixelInterleavedSampleModel) sm;

        if (pism.getDataType() != DataBuffer.TYPE_BYTE) {
            return false;
        }
        if (pism.getPixelStride() != 3) {
            return false;
        }
        // Rejects rows with padding, so the raw bytes are exactly width*height*3.
        if (pism.getScanlineStride() != pism.getWidth() * 3) {
            return false;
        }
        int[] bandOffsets = pism.getBandOffsets();
        if ((bandOffsets == null) || (bandOffsets.length != 3)) {
            return false;
        }

        for (int i = 0; i < 3; ++i) {
            if (bandOffsets[i] != i) {
                return false;
            }
        }

        return true;
    }

    private native static byte[] quantizeDitherAndEncode(int width, int height, byte[] rgbPixels, byte[] palette, int numColors) throws Exception;

    /**
     * Mirrors GifUtils.quantizeDitherAndEncode but calls this class's native encoder. numColors
     * must be within 16..256 inclusive, and the image must pass isDirectCreatedByPngUtils.
     */
    public static byte[] quantizeDitherAndEncode(BufferedImage image, int numColors, Color[] palette) throws Exception {
        if ((numColors < 16) || (numColors > 256)) {
            throw new Exception("can't handle numColors " + numColors + ", must be between 16 and 256");
        }

        if (!isDirectCreatedByPngUtils(image)) {
            throw new Exception("can't handle BufferedImage type " + image.getType());
        }
        int width = image.getWidth();
        int height = image.getHeight();
        WritableRaster raster = image.getRaster();
        byte[] pixels = getRawBytePixels(raster, width, height);
        if ((pixels == null) || (pixels.length != width * height * 3)) {
            throw new Exception("could not get bytes from image");
        }

        byte[] paletteBytes = null;
        // A null or empty Color array passes null to the native side; each component cast keeps
        // its low eight bits.
        if ((palette != null) && (palette.length > 0)) {
            paletteBytes = new byte[palette.length * 3];
            for (int i = 0, p = 0; i < palette.length; ++i) {
                paletteBytes[p++] = (byte) palette[i].getRed();
                paletteBytes[p++] = (byte) palette[i].getGreen();
                paletteBytes[p++] = (byte) palette[i].getBlue();
            }
        }

        return quantizeDitherAndEncode(width, height, pixels, paletteBytes, numColors);
    }

    static byte[] toByteArray(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        // The finally block closes the file even if reading throws; the InputStream overload never
        // closes its stream.
        try {
            return toByteArray(is);
        } finally {
            is.close();
        }
    }

    static byte[] toByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[1024 * 64];
        int bytesRead;

        // Reads 64 KiB at a time until read reports end of stream with -1.
        while ((bytesRead = is.read(b)) > 0) {
            baos.write(b, 0, bytesRead);
        }

        return baos.toByteArray();
    }
}
