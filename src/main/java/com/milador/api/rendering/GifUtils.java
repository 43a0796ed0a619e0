/*
 * Turns 8-bit indexed images and packed-RGB images into GIF bytes or palette images by preparing
 * plain byte arrays in Java and handing them to native routines from the gifutils library. Every
 * public method first checks the image's layout and pulls the raw pixel bytes through
 * PngUtils.getRawBytePixels. It then flattens any palette into R,G,B byte triples and calls a
 * native method. The RGB entry points accept only images whose layout
 * PngUtils.isDirectCreatedByPngUtils recognizes (three interleaved bytes per pixel), so images
 * from PngUtils.decodeDirect can be passed straight in.
 */
package com.milador.api.rendering;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

public class GifUtils {

    static {
        // The load is not caught here, so if the library is missing the UnsatisfiedLinkError
        // escapes class initialization and later uses of the class fail with NoClassDefFoundError.
        System.loadLibrary("gifutils");
    }

    private GifUtils() {
    }

    /**
     * Native encoder; callers pass one palette index byte per pixel and a palette of R,G,B byte
     * triples.
     */
    private native static byte[] encode(int width, int height, byte[] bytePixels, byte[] palette, int numBits);

    public static byte[] encode(BufferedImage image) throws Exception {
        if (image.getType() != BufferedImage.TYPE_BYTE_INDEXED) {
            throw new Exception("can't GIF-encode BufferedImage of type " + image.getType());
        }
        int width = image.getWidth();
        int height = image.getHeight();
        WritableRaster raster = image.getRaster();
        byte[] bytePixels = PngUtils.getRawBytePixels(raster, width, height);
        // The raw array can be the raster's whole backing buffer, so it must hold exactly one byte
        // per pixel; a 10x4 image needs exactly 40 bytes.
        if ((bytePixels == null) || (bytePixels.length != width * height)) {
            throw new Exception("could not get bytes from image");
        }

        IndexColorModel colorModel = (IndexColorModel) image.getColorModel();
        // Alpha is dropped: each ARGB entry becomes three bytes, e.g. 0xFF336699 gives 0x33, 0x66,
        // 0x99, so the palette is three times the map size.
        byte[] palette = new byte[colorModel.getMapSize() * 3];
        int[] rgbs = new int[colorModel.getMapSize()];
        colorModel.getRGBs(rgbs);
        for (int i = 0, p = 0; i < rgbs.length; ++i) {
            palette[p++] = (byte) ((rgbs[i] >> 16) & 0xFF);
            palette[p++] = (byte) ((rgbs[i] >> 8) & 0xFF);
            palette[p++] = (byte) ((rgbs[i] >> 0) & 0xFF);
        }

        // 8 is passed as the bit count whatever the map size is.
        return encode(width, height, bytePixels, palette, 8);
    }

    public static BufferedImage quantizeAndDither(BufferedImage image, int numColors, Color[] palette) throws Exception {
        // Both limits are inclusive: 16 and 256 pass, while 15 and 257 throw.
        if ((numColors < 16) || (numColors > 256)) {
            throw new Exception("can't handle numColors " + numColors + ", must be between 16 and 256");
        }

        if (!PngUtils.isDirectCreatedByPngUtils(image)) {
            throw new Exception("can't handle BufferedImage type " + image.getType());
        }
        int width = image.getWidth();
        int height = image.getHeight();
        WritableRaster raster = image.getRaster();
        byte[] pixels = PngUtils.getRawBytePixels(raster, width, height);
        // Three bytes per pixel in R,G,B order, so a 10x4 image must give exactly 120 bytes.
        if ((pixels == null) || (pixels.length != width * height * 3)) {
            throw new Exception("could not get bytes from image");
        }

        // A null or empty Color array leaves paletteBytes null, and null is what the native call
        // receives. The int-to-byte cast keeps the low eight bits, so a component of 200 is stored
        // as the signed byte -56.
        byte[] paletteBytes = null;
        if ((palette != null) && (palette.length > 0)) {
            paletteBytes = new byte[palette.length * 3];
            for (int i = 0, p = 0; i < palette.length; ++i) {
                paletteBytes[p++] = (byte) palette[i].getRed();
                paletteBytes[p++] = (byte) palette[i].getGreen();
                paletteBytes[p++] = (byte) palette[i].getBlue();
            }
        }

        // bytePixels is handed to the native call and then wrapped unchanged as the result's pixel
        // data, so the image shows whatever indices the native side wrote there.
        byte[] bytePixels = new byte[width * height];
        byte[] realPalette = quantizeAndDither(width, height, pixels, paletteBytes, numColors, bytePixels);

        // The returned palette holds R,G,B triples, so its length divided by 3 is the color count;
        // no index is transparent.
        IndexColorModel colorModel = new IndexColorModel(8, realPalette.length / 3, realPalette, 0, false, -1);
        int[] bandMasks = {0xFF};
        DataBuffer bufferedImage = new DataBufferByte(bytePixels, bytePixels.length);
        // The single 0xFF mask makes each byte one whole palette index, the same layout
        // PngUtils.decodeIndexed builds.
        SampleModel model = new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, width, height, bandMasks);
        WritableRaster outRaster = Raster.createWritableRaster(model, bufferedImage, new Point());
        return new BufferedImage(colorModel, outRaster, false, null);
    }

    private native static byte[] quantizeAndDither(int width, int height, byte[] rgbPixels, byte[] palette, int numColors, byte[] outBytePixels);

    private native static byte[] quantizeDitherAndEncode(int width, int height, byte[] rgbPixels, byte[] palette, int numColors);

    /**
     * Same checks and palette packing as quantizeAndDither, but the native side returns encoded
     * bytes instead of pixel indices.
     */
    public static byte[] quantizeDitherAndEncode(BufferedImage image, int numColors, Color[] palette) throws Exception {
        if ((numColors < 16) || (numColors > 256)) {
            throw new Exception("can't handle numColors " + numColors + ", must be between 16 and 256");
        }

        if (!PngUtils.isDirectCreatedByPngUtils(image)) {
            throw new Exception("can't handle BufferedImage type " + image.getType());
        }
        int width = image.getWidth();
        int height = image.getHeight();
        WritableRaster raster = image.getRaster();
        byte[] pixels = PngUtils.getRawBytePixels(raster, width, height);
        if ((pixels == null) || (pixels.length != width * height * 3)) {
            throw new Exception("could not get bytes from image");
        }

        byte[] paletteBytes = null;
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

}
