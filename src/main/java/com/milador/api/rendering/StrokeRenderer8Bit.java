package com.milador.api.rendering;

import com.milador.patterncore.Styles;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;

/**
 * The palette holds numColors ramps of rampSize entries each, running from a background color to
 * the pen color. A pixel stores a palette index, and drawing moves it forward within its ramp.
 */
class StrokeRenderer8Bit extends StrokeRenderer {
	
	static final int MAX_COLORS = 32;
	private static final int MAX_RAMP_SIZE = 16;
	private static int[] power2fill = { 0, 0, 0, 1, 0, 3, 2, 1, 0, 7, 6, 5, 4, 3, 2, 1, 0 };
	
    private byte[] pixels;
	// precomputed ramp offsets, indexed by dist2alpha
	private int[] precalcRampFn = new int[256];
	private int numColors;
	private int rampSize, rampMask;
	
	StrokeRenderer8Bit(int width, int height, Color bgColor) {
		this(width, height, new Color[] { bgColor });
	}
	
	/**
	 * The palette fills only bg.length * rampSize entries. With 32 colors that is 32 * 8 = 256,
	 * the 8-bit limit.
	 */
	StrokeRenderer8Bit(int width, int height, Color[] bgColorRamp) {
		this.height = height;
		this.width = width;
		setNumColors(bgColorRamp.length);
		this.bi = new BufferedImage(width, height,
				BufferedImage.TYPE_BYTE_INDEXED,
				buildColorModel(Styles.DEFAULT_PENSTROKE_COLOR, bgColorRamp));

      this.pixels = ((DataBufferByte)this.bi.getRaster().getDataBuffer()).getData();
	}

    /**
     * composeColors must equal the ramp count bi's palette was built with, for example from
     * countOptimizedColors. Otherwise rampSize and rampMask will not line up with the palette.
     */
    StrokeRenderer8Bit(BufferedImage bi, int composeColors) {
    	super(bi);
    	pixels = ((DataBufferByte)bi.getRaster().getDataBuffer()).getData();
		setNumColors(composeColors);
    }
    
	/**
	 * Adjusts the size parameter to the next highest power of two number
	 */
	private static int adjustToPowerOf2(int size) {
		// Examples: 3 gives 4 and 17 gives 32. Zero or negative input gives 1.
		if (size > 128) return 256;
		if (size > 64) return 128;
		if (size > 32) return 64;
		if (size > 16) return 32;
		if (size > 8) return 16;
		if (size > 4) return 8;
		if (size > 2) return 4;
		if (size > 1) return 2;
		return 1;
	}

	private static IndexColorModel buildColorModel(Color fg, Color[] bg) {
		// TYPE_BYTE_INDEXED allows maximum (2^(8bpp)=256 colors)
		// set up numColors power of two fixed sized linear color ramps
		int rampSize = computeRampSize(bg.length);
		byte[] r = new byte[bg.length * rampSize];	// allocate memory for complete color model
		byte[] g = new byte[r.length];
		byte[] b = new byte[r.length];

		int idx = 0;
		for (int i=0; i<bg.length; i++) {
			final Color bgColor = bg[i];
			// first color is background
			r[idx] = (byte)bgColor.getRed();
			g[idx] = (byte)bgColor.getGreen();
			b[idx] = (byte)bgColor.getBlue();
			idx++;
			// intermediate steps blend from bg toward fg
			for (int j=1; j<rampSize-1; j++) {
				// Steps are j / rampSize, so with 16 entries they run 1/16..14/16 and the last
				// entry jumps straight to fg. Example: bg 255, fg 0, j 8 gives 255 + round(-127.5)
				// = 128.
				float distance = (float)j / rampSize;
					r[idx] = (byte)(bgColor.getRed() + Math.round(distance * (fg.getRed() - bgColor.getRed())));
					g[idx] = (byte)(bgColor.getGreen() + Math.round(distance * (fg.getGreen() - bgColor.getGreen())));
					b[idx] = (byte)(bgColor.getBlue() + Math.round(distance * (fg.getBlue() - bgColor.getBlue())));
				idx++;
			}
			// last ramp entry is the foreground color
			r[idx] = (byte)fg.getRed();
			g[idx] = (byte)fg.getGreen();
			b[idx] = (byte)fg.getBlue();
			idx++;
		}
		return new IndexColorModel(8, r.length, r, g, b);
	}
	
	private void clear(byte colorIdx) {
		int len = width * height;
		for (int i=0; i<len; i++) {
			pixels[i] = colorIdx;
		}
	}

	/**
	 * Examples: 1 color gives min(256, 16) = 16, and 32 colors give 256 / 32 = 8. The result is
	 * always a power of two.
	 */
	private static int computeRampSize(int composeColors) {
			return Math.min(
					256 / adjustToPowerOf2(composeColors),
					MAX_RAMP_SIZE);	// cap at MAX_RAMP_SIZE
	}
	
	/**
	 * Image type for optimal operation must be of type BufferedImage.TYPE_BYTE_INDEXED.
	 * @param image
	 * @return the number of optimized colors used in the BufferedImage or 0 if none used.
	 */
	static int countOptimizedColors(BufferedImage image) {
		
		if (image.getType() != BufferedImage.TYPE_BYTE_INDEXED) return 0;
		if (!(image.getColorModel() instanceof IndexColorModel)) return 0;

		final int colorRgbFg = Styles.DEFAULT_PENSTROKE_COLOR.getRGB();
		IndexColorModel icm = (IndexColorModel)(image.getColorModel());
		
		int[] colorRuns = new int[icm.getMapSize()];
		icm.getRGBs(colorRuns);
		
		// The last palette entry must be the pen color. The first pen-color entry, plus one, is
		// taken as the ramp size.
		if (colorRuns[colorRuns.length-1] != colorRgbFg) return 0;
		int composeColors = findColor(colorRgbFg, colorRuns, colorRuns.length) + 1;
		if (composeColors < 1) return 0;
		
		// validate ramp size
		if (!StrokeRenderer8Bit.isValidRampSize(composeColors)) return 0;
		
		// map size must be a whole multiple of the ramp size
		int rampColors = icm.getMapSize() / composeColors;
		if (rampColors * composeColors != icm.getMapSize()) return 0;

		// every ramp must end with the foreground color
		for (int i=0; i<rampColors; i++) {
			// Ramp i ends at index rampSize * (i + 1) - 1.
			int colorRun = colorRuns[composeColors * (i+1) - 1];
			if (colorRun != colorRgbFg) return 0;
		}
		
		return rampColors;
	}

	private static boolean isValidRampSize(int rampSize) {
		// Accepts only 256 / 32, 256 / 16 and so on up to 256 / 1, that is 8, 16, 32, 64, 128 or
		// 256.
		int factor = MAX_COLORS;
		while (factor > 0) {
			if (rampSize == 256 / factor) return true;
			factor /= 2;
		}
		return false;
	}

	private void setNumColors(int numColors) {
		this.numColors = numColors;
		if (numColors < 1 || numColors > MAX_COLORS) throw new IllegalArgumentException("number of colors must be > 0 and <= " + MAX_COLORS);

		rampSize = computeRampSize(numColors);

		// The mask works as a modulo only because rampSize is a power of two and ramps start at
		// multiples of it.
		rampMask = rampSize - 1;
		for (int i=0; i<precalcRampFn.length; i++) {
			// Example with rampSize 16: i 128 gives 8 and i 255 gives 16. Values that run past the
			// ramp are clamped in processPixel.
			precalcRampFn[i] = Math.round(rampSize * (i / 256.0f));
		}
	}

	public void clear() {
		// Index 0 is the background entry of the first ramp.
		clear((byte)0);
	}
	
	public void clear(Color bgColor) {
		IndexColorModel icm = (IndexColorModel)bi.getColorModel();
		int[] rgbRef = new int[icm.getMapSize()];
		icm.getRGBs(rgbRef);
		int bgColorRgb = bgColor.getRGB();
		int idx = StrokeRenderer8Bit.findColor(bgColorRgb, rgbRef, rgbRef.length);
		if (idx < 0) throw new IllegalArgumentException("given color not a valid background color");
		clear((byte)idx);
	}

	/**
	 * Copies an 8-bit indexed BufferedImage onto this image, mapping each pixel
	 * to the start of the matching background color ramp.
	 * @param image
	 */
	void copy(BufferedImage image) {
		IndexColorModel icm = (IndexColorModel)getImage().getColorModel();

		int[] rgbs = new int[icm.getMapSize()];
		icm.getRGBs(rgbs);
		int[] colorRuns = new int[getNumColors()];
		for (int i=0; i<getNumColors(); i++) {
			// The first entry of each ramp is that ramp's background color.
			colorRuns[i] = rgbs[rampSize*i];
		}
		
		int width = image.getWidth();
		int height = image.getHeight();
		int idx = 0;
		byte[] ref = ((DataBufferByte)this.getImage().getRaster().getDataBuffer()).getData();
		for (int y=0; y<height; y++) {
			for (int x=0; x<width; x++) {
				int dstRgb = image.getRGB(x, y);
				int alphaIdx = StrokeRenderer8Bit.findColor(dstRgb, colorRuns, colorRuns.length);
				// idx runs straight through the source rows, so the source should have this
				// image's size.
				ref[idx++] = (byte)(alphaIdx * rampSize);
			}
		}
	}
	
	/**
	 * @return the number of optimized processable and constant pen ramp colors stored in the rastered image buffer.
	 */
	int getNumColors() {
		return numColors;
	}

	protected void processPixel(int x, int y, int dist2alpha) {
		if (x < 0 || y < 0 || x >= width || y >= height) return;
		final int offset = y * width + x;
		int idx = pixels[offset];	// base color background index
		idx = (idx < 0 ? idx + 256 : idx);
		// advance within the current color ramp, clamped at its last entry
		int ramp = idx & rampMask;
		// dist2alpha must be 0..255 to index the table.
		int pt = precalcRampFn[dist2alpha];
		int idxff = ramp + pt;
		idxff = (idxff >= rampSize ? rampSize - 1 : idxff);
		pixels[offset] = (byte)(idx - ramp + idxff);
	}
	
}
