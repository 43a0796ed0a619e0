/*
 * Stand-in for JAI's com.sun.media.jai.codecimpl.BMPImageEncoder (JAI is not
 * to be had), as api.core.log.StrokesLogAnalyzer calls it: the BMP is written
 * by javax.imageio's BMP writer, as 24-bit colour (its palette path packs an
 * 8-bit image with a small palette wrongly).
 */
package com.sun.media.jai.codecimpl;

import com.sun.media.jai.codec.BMPEncodeParam;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class BMPImageEncoder {
    private final OutputStream output;

    public BMPImageEncoder(OutputStream output, BMPEncodeParam param) {
        this.output = output;
    }

    public void encode(RenderedImage image) throws IOException {
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        rgb.createGraphics().drawRenderedImage(image, new AffineTransform());
        if (!ImageIO.write(rgb, "bmp", output)) {
            throw new IOException("No BMP writer for this image type");
        }
    }
}
