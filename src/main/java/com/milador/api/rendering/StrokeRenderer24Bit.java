/*
 * Draws pen strokes into a 24-bit image stored as one flat byte array with three bytes per pixel,
 * in the red, green, blue order that processPixel indexes. The constructor accepts only images
 * built by PngUtils' direct decode, takes their byte buffer, and sets the default stroke and
 * background colors. drawStroke loads the stroke's color into fg_r, fg_g and fg_b before
 * delegating to the superclass. processPixel alpha-blends that color over the stored bytes, and
 * clear fills every pixel with the background or a given color.
 */
package com.milador.api.rendering;

import com.milador.api.core.PenStroke;
import com.milador.patterncore.Styles;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class StrokeRenderer24Bit extends StrokeRenderer {
	
    private byte[] pixels;
	private int fg_r, fg_g, fg_b;
	private Color bg = Color.white;
	
	StrokeRenderer24Bit(int width, int height, Color bgColor) {
		this(createImage(width, height), bgColor);
    }
    
    StrokeRenderer24Bit(BufferedImage bi, Color bgColor) {
    	super(bi);
    	if (!PngUtils.isDirectCreatedByPngUtils(bi)) {
    		throw new IllegalArgumentException("pass only images decoded by PngUtils or compatible");
    	}
    	// pixels is the raster's own data array, so every write here changes the image directly.
    	pixels = ((DataBufferByte)bi.getRaster().getDataBuffer()).getData();
		setStrokeColor(Styles.DEFAULT_PENSTROKE_COLOR);
		setBackgroundColor(bgColor);
    }
	
	private void clear(byte b) {
		// Every channel gets the same byte, so one pass over all width * height * 3 bytes gives an
		// exact gray fill.
		int len = width * height * 3;
		for (int i=0; i<len; i++) pixels[i] = b;
	}
	
	private static BufferedImage createImage(int width, int height) {
		final int len = width * height * 3;
		return PngUtils.decodeDirect(new DataBufferByte(
				new byte[len],
				len), width, height);
	}
    
    private void setBackgroundColor(Color c) {
    	bg = c;
    }
	
	private void setStrokeColor(Color c) {
		fg_r = c.getRed();
		fg_g = c.getGreen();
		fg_b = c.getBlue();
	}

	public void clear() {
		clear(bg);
	}

	public void clear(Color c) {
		// len counts pixels, not bytes, because each loop pass writes three bytes.
		int len = width * height;
		byte r = (byte)c.getRed();
		byte g = (byte)c.getGreen();
		byte b = (byte)c.getBlue();
		// gray colors can be filled byte-wise
		if (r == g && r == b) {
			clear(r);
			return;
		}
		for (int i=0; len > 0;) {
			pixels[i++] = r;
			pixels[i++] = g;
			pixels[i++] = b;
			len--;
		}
	}
	
	public void drawStroke(PenStroke stroke) {
		setStrokeColor(stroke.getColor());
		super.drawStroke(stroke);
	}

	protected void processPixel(int x, int y, int dist2alpha) {
		if (x < 0 || y < 0 || x >= width || y >= height) return;
		final int offset = (y * width + x) * 3;
		int r = pixels[offset + 0];
		int g = pixels[offset + 1];
		int b = pixels[offset + 2];
		// Java bytes are signed, so a stored 255 reads back as -1 and adding 256 restores 255.
		if (r < 0) r += 256;
		if (g < 0) g += 256;
		if (b < 0) b += 256;
		// blend stroke color over existing pixel, weighted by dist2alpha / 256
		int inverse_dist2alpha = 256 - dist2alpha;
		// Worked example for dist2alpha 64, fg_r 0 and r 255: (0*64 + 255*192) >> 8 = 48960 >> 8 =
		// 191, so the pixel moves a quarter of the way toward the stroke color.
		pixels[offset + 0] = (byte)(((fg_r * dist2alpha) + (r * inverse_dist2alpha)) >> 8);
		pixels[offset + 1] = (byte)(((fg_g * dist2alpha) + (g * inverse_dist2alpha)) >> 8);
		pixels[offset + 2] = (byte)(((fg_b * dist2alpha) + (b * inverse_dist2alpha)) >> 8);
	}

}
