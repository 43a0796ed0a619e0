/*
 * Draws pen strokes into a BufferedImage as anti-aliased lines, using 24.8 fixed-point arithmetic
 * where 256 is one pixel. A stroke is walked sample by sample: moveTo stores the current pen
 * point, and lineTo calls setupLine to choose the major axis, direction and slope. It then calls
 * drawLine, which steps one pixel at a time along the major axis and works out a coverage
 * intensity for each span. drawHSpan or drawVSpan spreads that intensity across four pixels
 * through a Gaussian table and hands each value to the subclass's processPixel. setupLine must run
 * before drawLine, because it fills the us, ue, vs, dvdu, xMajor and negative fields that drawLine
 * reads; wide lines repeat drawLine at perpendicular offsets.
 */
package com.milador.api.rendering;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.SampleIterator;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Iterator;

public abstract class StrokeRenderer {
	/**
	 * End-point coverage uses bits 4 to 7 of the fraction, shifted right once, giving 0 to 120 in
	 * steps of 8.
	 */
	private static final int EP_SHIFT = 1;
	private static final int EP_MASK = 0xF0;
	/**
	 * Splits a fixed value into whole and fractional parts, e.g. 0x0380 floors to 0x0300 and has a
	 * fraction of 0x80, which is one half.
	 */
	private static final int FLOOR_MASK = 0xffffff00;
	private static final int FRACT_MASK = 0x000000ff;
	private static final int FIX_SHIFT = 8;
	private static final int FIX_ONE = 1 << FIX_SHIFT;
	private static final int FIX_ONEHALF = FIX_ONE >> 1;
	private static final int SPAN_WIDTH = 1;
	/**
	 * Filter distances count 32 units per pixel (FIX5_ONE), so filterTable's 64 entries reach
	 * about two pixels from the centre.
	 */
	private static final int FIX5_SHIFT = FIX_SHIFT - 3;
	private static final int FIX5_ONE = 1 << FIX5_SHIFT;
	private static final int FIX5_ONE_POINT_FIVE = FIX5_ONE + (FIX5_ONE >> 1);
	private static final int F_TABLE_SIZE = 64;
	private static final int SC_TABLE_SIZE = 32;
	private static final int MAX_SLOPE = 256;
	private static final int MAX_FORCE = 127 * 256;
	private static final double FILTER_WIDTH = 0.75;
	private static final float PP_WIDTH = 0.75f;

	public static final int OPTIMIZED_8_BIT = 0;
	public static final int OPTIMIZED_24_BIT = 1;

	private static final double LOG2 = Math.log(2.0);

	/**
	 * Holds 256*exp(-(d/0.75)^2) for a distance d of i/32 pixels; entry 0 is 255, so a product
	 * with a span weight of at most 0x10000 stays within 0xFF0000.
	 */
	private static int[] filterTable = new int[F_TABLE_SIZE];
	/**
	 * Holds 256*sqrt(1+t^2)/sqrt(2) at slope t=(i+0.5)/32, for example 181 for flat lines and 203
	 * at slope 0.5, so lines nearer the diagonal get brighter spans.
	 */
	private static int[] slopeCorrTable = new int[SC_TABLE_SIZE];
	/**
	 * Maps a normalised force to 0..128, rising as the fourth power up to 0.82 and flat at 128
	 * above it.
	 */
	static int[] forceTable = new int[128];
	/**
	 * Hold a 0.75-pixel vector perpendicular to direction (1, i/64), e.g. entry 0 is (0, 192) and
	 * entry 64 is (-135, 135).
	 */
	private static int[] ppx = new int[65];
	private static int[] ppy = new int[65];

	/**
	 * Evaluates to 8 - 6 = 2, so FRACT(slope) >> 2 indexes entries 0 to 63.
	 */
	private static final int PP_SHIFT = FIX_SHIFT - log2(ppx.length);

	private static float FIX_TO_FLOAT(int x) {
		return (float) x / FIX_ONE;
	}

	private static int FIX_TO_INT(int x) {
		return x >> FIX_SHIFT;
	}

	private static int FLOAT_TO_FIX(float x) {
		return (int) (x * FIX_ONE);
	}

	private static int FLOOR(int x) {
		return (x & FLOOR_MASK);
	}

	private static int FRACT(int x) {
		return (x & FRACT_MASK);
	}

	protected BufferedImage bi;

	private int dvdu;

	protected int height;

	private int force;

	private boolean negative;

	private int translateX, translateY;

	private int ue;

	private int us;

	private int vs;

	protected int width;

	private int x;

	private boolean xMajor;

	private int y;

	private float lineWidth;

	/**
	 * Rebuilds the shared static tables on every construction and leaves bi, width and height
	 * unset.
	 */
	protected StrokeRenderer() {
		for (int i = 0; i < filterTable.length; i++) {
			double x = ((i + 0.5) / (0.5f * filterTable.length)) / FILTER_WIDTH;
			filterTable[i] = (int) ((1.0 / Math.exp(x * x)) * 256.0);
		}

		final double sq2 = Math.sqrt(2.0);

		fill(slopeCorrTable, new FloatFunction() {
			public float apply(float t) {
				return (float) (Math.sqrt(1.0f + t * t) * 256.0 / sq2);
			}
		});

		fill(forceTable, new FloatFunction() {
			public float apply(float t) {
				return t > 0.82f ? forceTable.length : (float) (Math
						.pow(t / 0.82f, 4.0) * forceTable.length);
			}
		});

		for (int i = 0; i < ppx.length; i++) {
			double alpha = ((double) i) / (ppx.length - 1);
			double beta = 0.5 * Math.PI + Math.atan(alpha);
			ppx[i] = FLOAT_TO_FIX(PP_WIDTH * (float) Math.cos(beta));
			ppy[i] = FLOAT_TO_FIX(PP_WIDTH * (float) Math.sin(beta));
		}

		this.translateX = 0;
		this.translateY = 0;
		this.lineWidth = 1.0f;
	}

	protected StrokeRenderer(BufferedImage bi) {
		for (int i = 0; i < filterTable.length; i++) {
			double x = ((i + 0.5) / (0.5f * filterTable.length)) / FILTER_WIDTH;
			filterTable[i] = (int) ((1.0 / Math.exp(x * x)) * 256.0);
		}

		final double sq2 = Math.sqrt(2.0);

		fill(slopeCorrTable, new FloatFunction() {
			public float apply(float t) {
				return (float) (Math.sqrt(1.0f + t * t) * 256.0 / sq2);
			}
		});

		fill(forceTable, new FloatFunction() {
			public float apply(float t) {
				return t > 0.82f ? forceTable.length : (float) (Math
						.pow(t / 0.82f, 4.0) * forceTable.length);
			}
		});

		for (int i = 0; i < ppx.length; i++) {
			double alpha = ((double) i) / (ppx.length - 1);
			double beta = 0.5 * Math.PI + Math.atan(alpha);
			ppx[i] = FLOAT_TO_FIX(PP_WIDTH * (float) Math.cos(beta));
			ppy[i] = FLOAT_TO_FIX(PP_WIDTH * (float) Math.sin(beta));
		}

		this.translateX = 0;
		this.translateY = 0;
		this.lineWidth = 1.0f;

		this.bi = bi;
		height = bi.getHeight();
		width = bi.getWidth();
	}

	/**
	 * Returns the image unchanged when PngUtils flags it; otherwise it copies the image onto a
	 * white 24-bit renderer and throws when drawImage reports that it could not finish.
	 */
	public static BufferedImage createOptimized24BitImage(BufferedImage image) {
		if(PngUtils.isDirectCreatedByPngUtils(image))
			return image;
		StrokeRenderer24Bit sr24Bit = new StrokeRenderer24Bit(
				image.getWidth(), image.getHeight(), Color.white);
		if (!sr24Bit.getImage().createGraphics().drawImage(image, 0, 0, null)) {
			throw new RuntimeException("could not draw image");
		}
		return sr24Bit.getImage();
	}

	/**
	 * Returns null when the image has more than 32 distinct colours.
	 */
	public static BufferedImage createOptimized8BitImage(BufferedImage image) {
		Color[] colors = getColorsUsed(image, 32);
		if (colors == null) {
			return null;
		}
		StrokeRenderer8Bit sr8Bit = new StrokeRenderer8Bit(image
				.getWidth(), image.getHeight(), colors);
		sr8Bit.copy(image);
		return sr8Bit.getImage();
	}

	/**
	 * Entry 0 is the 8-bit copy, which may be null, and entry 1 is the 24-bit copy.
	 */
	public static BufferedImage[] createOptimizedImages(BufferedImage image) {
		return new BufferedImage[] { createOptimized8BitImage(image),
				createOptimized24BitImage(image) };
	}

	public static StrokeRenderer createStrokeRenderer(int width, int height,
			Color bgColor) {
		return createStrokeRenderer(width, height, bgColor, false);
	}

	public static StrokeRenderer createStrokeRenderer(int width, int height,
			Color bgColor, boolean use24Bit) {
		StrokeRenderer sr = use24Bit ? new StrokeRenderer24Bit(width, height,
				bgColor) : new StrokeRenderer8Bit(width, height, bgColor);
		sr.clear(bgColor);
		return sr;
	}

	/**
	 * A colour count of zero selects the 24-bit path, which accepts only images flagged by
	 * PngUtils.
	 */
	public static StrokeRenderer createStrokeRenderer(BufferedImage image) {
		int colorCount = StrokeRenderer8Bit.countOptimizedColors(image);
		if (colorCount != 0) {
			return new StrokeRenderer8Bit(image, colorCount);
		} else {
			if(!PngUtils.isDirectCreatedByPngUtils(image))
				throw new IllegalArgumentException(
					"background image must be optimized");
			return new StrokeRenderer24Bit(image, Color.white);
		}
	}

	/**
	 * Spreads one span over four rows, starting one row above the centre. With a fraction of 0 the
	 * filter indices are 16, 16, 48 and 80, and the last is skipped as past the table. For a=181
	 * and intensity=256, pixel is 0xB500 and the weight at index 16 (159) gives 112.
	 */
	private void drawHSpan(int xFix, int yFix, int intensity, int a, int b) {
		int fract = FRACT(yFix) >> (FIX5_SHIFT - 2);
		int i = fract - (FIX5_ONE >> 1) + FIX5_ONE;
		int y = FIX_TO_INT(yFix) - 1;
		int x = FIX_TO_INT(xFix);
		int pixel = (a * intensity) & 0x1ff00;
		for (int j = 0; j < 1 + 3 * SPAN_WIDTH; j++) {
			int p = Math.abs(i);
			if (p < filterTable.length) {
				int color = (filterTable[p] * pixel) & 0xff0000;
				processPixel(x, y, color >> 16);
			}
			i -= FIX5_ONE;
			y += 1;
		}
	}

	// Walks the line one pixel step at a time along its major axis and
	// draws a filtered span for each step, with partial coverage at the ends.
	private void drawLine() {
		// The major axis moves one pixel per span, with its sign set by direction, and the minor
		// axis moves by the slope dvdu.
		int xStep = negative ? -FIX_ONE : FIX_ONE;
		int yStep;
		if (xMajor) {
			yStep = dvdu;
		} else {
			yStep = xStep;
			xStep = dvdu;
		}

		int uFract;
		int uStart;
		int uEnd;
		int lastFloor;
		int firstFloor;
		if (negative) {
			// Walking downward starts one pixel past us; the span count is the floor distance
			// between the ends, e.g. us=0x100, ue=0x380 ascending gives 0x300, so four spans with
			// spansLeft starting at 3.
			uFract = FRACT(us) - FIX_ONE;
			uStart = us + FIX_ONE;
			uEnd = ue;
			lastFloor = FLOOR(uStart);
			firstFloor = FLOOR(uEnd);
		} else {
			uFract = -FRACT(us);
			uStart = us;
			uEnd = ue + FIX_ONE;
			lastFloor = FLOOR(uEnd);
			firstFloor = FLOOR(uStart);
		}
		int remaining = lastFloor - firstFloor;

		// Moves the minor coordinate back to the pixel boundary where the walk starts, then adds
		// half a pixel so spans sit on pixel centres.
		int v = vs + fixFractMult(uFract, dvdu) + FIX_ONEHALF;
		int xPos;
		int yPos;
		if (xMajor) {
			xPos = uStart;
			yPos = v;
		} else {
			xPos = v;
			yPos = uStart;
		}

		// Bit 0x20 is set once |slope| reaches 1, and those slopes use 256. For negative slopes
		// the XOR maps the low bits back to roughly the magnitude, e.g. -128 gives 48 and then 15.
		int slopeIdx = (dvdu >> 3) & 0x3f;
		if (dvdu < 0) {
			slopeIdx ^= 0x3f;
		}
		int slopeCorrection;
		if ((slopeIdx & 0x20) == 0) {
			slopeCorrection = slopeCorrTable[slopeIdx];
		} else {
			slopeCorrection = 256;
		}

		int spansLeft = FIX_TO_INT(remaining);
		int startEdge = (uStart & EP_MASK) >> EP_SHIFT;
		int endEdge = (uEnd & EP_MASK) >> EP_SHIFT;
		int spanIndex = 0;
		for (; remaining >= 0; remaining -= FIX_ONE) {
			// edgeSet tells whether this span is the first, an inner or the last one
			int edgeSet = (spanIndex < 2 ? spanIndex : 2) * 3
					+ (spansLeft < 2 ? spansLeft : 2);
			int intensity;
			if (negative) {
				// Case 8 is an inner span at full 256; the other cases blend end coverage, and OR
				// with 4 adds half of an 8-step. For example, ascending with a start fraction of
				// 0x40 gives a startEdge of 32, so the first of many spans gets 120-32, which is
				// 88, plus 4, making 92.
				switch (edgeSet) {
				case 1:
				case 3:
					intensity = 4 | ((startEdge - endEdge) & 0x78);
					break;
				case 2:
					intensity = 4 | startEdge;
					break;
				case 4:
					intensity = 4 | (startEdge - endEdge + (FIX_ONE >> EP_SHIFT));
					break;
				case 5:
					intensity = 4 | (startEdge + (FIX_ONE >> EP_SHIFT));
					break;
				case 6:
					intensity = 4 | ((EP_MASK >> EP_SHIFT) - endEdge);
					break;
				case 7:
					intensity = 4 | ((EP_MASK >> EP_SHIFT) - endEdge + (FIX_ONE >> EP_SHIFT));
					break;
				case 8:
					intensity = 256;
					break;
				default:
					intensity = 0;
				}
			} else {
				switch (edgeSet) {
				case 1:
				case 3:
					intensity = 4 | ((endEdge - startEdge) & 0x78);
					break;
				case 2:
					intensity = 4 | ((EP_MASK >> EP_SHIFT) - startEdge);
					break;
				case 4:
					intensity = 4 | (endEdge - startEdge + (FIX_ONE >> EP_SHIFT));
					break;
				case 5:
					intensity = 4 | ((EP_MASK >> EP_SHIFT) - startEdge + (FIX_ONE >> EP_SHIFT));
					break;
				case 6:
					intensity = 4 | endEdge;
					break;
				case 7:
					intensity = 4 | (endEdge + (FIX_ONE >> EP_SHIFT));
					break;
				case 8:
					intensity = 256;
					break;
				default:
					intensity = 0;
				}
			}
			if (xMajor) {
				drawHSpan(xPos, yPos, intensity, slopeCorrection, 0);
			} else {
				drawVSpan(xPos, yPos, intensity, slopeCorrection, 0);
			}
			xPos += xStep;
			yPos += yStep;
			spanIndex++;
			spansLeft--;
		}
	}

	/**
	 * Reuses the slope, axis and direction from the last setupLine and replaces only the
	 * endpoints, so it suits parallel passes only.
	 */
	private void drawLine(int us, int ue, int v) {
		this.us = us;
		this.ue = ue;
		this.vs = v;
		drawLine();
	}

	/**
	 * Mirrors drawHSpan for y-major lines, spreading the span over four columns starting one
	 * column to the left.
	 */
	private void drawVSpan(int xFix, int y, int intensity, int a, int b) {
		int fract = FRACT(xFix) >> (FIX5_SHIFT - 2);
		int i = fract - (FIX5_ONE >> 1) + FIX5_ONE;
		int x = FIX_TO_INT(xFix) - 1;
		int y0 = FIX_TO_INT(y);
		int pixel = (a * intensity) & 0x1ff00;
		for (int j = 0; j < 1 + 3 * SPAN_WIDTH; j++) {
			int p = Math.abs(i);
			if (p < filterTable.length) {
				int color = (filterTable[p] * pixel) & 0xff0000;
				processPixel(x, y0, color >> 16);
			}
			i -= FIX5_ONE;
			x += 1;
		}
	}

	/**
	 * Samples the function at cell centres (i+0.5)/n and truncates each result to int.
	 */
	private static void fill(int[] table, FloatFunction func) {
		for (int i = 0; i < table.length; i++) {
			table[i] = (int) func.apply((i + 0.5f) / table.length);
		}
	}

	/**
	 * Searches only the first range entries and returns -1 when the needle is absent.
	 */
	protected static int findColor(int needle, int[] haystack, int range) {
		for (int i = 0; i < range; i++) {
			if (haystack[i] == needle) {
				return i;
			}
		}
		return -1;
	}

	public abstract void clear();

	public abstract void clear(Color color);

	/**
	 * Returns num/denom in fixed point, with the magnitude truncated, e.g. 0x100/0x400 gives 64,
	 * which is 0.25. A zero denominator saturates to the int extreme with num's sign. Callers pass
	 * a positive denom, and |num| must stay below 2^23 so that num << 8 fits.
	 */
	private final static int fixDiv(int num, int denom) {
		int neg;
		int q;

		if (num == 0) {
			return 0;
		}

		if (denom == 0) {
			if (num < 0) {
				return 0x80000000;
			} else {
				return 0x7fffffff;
			}
		}

		neg = 0;
		if (num < 0) {
			num = -num;
			neg = 1;
		}

		q = ((num << 8) / denom);
		if (neg != 0) {
			q = -q;
		}

		return q;
	}

	/**
	 * Multiplies magnitudes, shifts right by 8 and restores the sign, e.g. -128 times 200 gives
	 * -100. An operand of exactly 256 returns the other operand without rounding.
	 */
	private final static int fixFractMult(int a, int b) {
		int neg;

		neg = 0;
		if (a < 0) {
			a = -a;
			neg = 1;
		}

		if (b < 0) {
			b = -b;
			neg ^= 1;
		}

		if (a == 256) {
			if (neg != 0) {
				return -b;
			} else {
				return b;
			}
		}

		if (b == 256) {
			if (neg != 0) {
				return -a;
			} else {
				return a;
			}
		}

		a = (a * b) >> 8;
		if (neg != 0) {
			a = -a;
		}

		return a;
	}

	private final static int fixMultFull(int a, int b) {
		long ai, bi;
		long af, bf;
		long m;

		ai = a >> 8;
		af = a & 0xff;
		bi = b >> 8;
		bf = b & 0xff;

		m = 0;
		if (ai != 0 && bi != 0) {
			m = (ai * bi) << 8;
		}

		if (af != 0 && bi != 0) {
			m = m + bi * af;
		}

		if (ai != 0 && bf != 0) {
			m = m + ai * bf;
		}

		if (af != 0 && bf != 0) {
			m = m + ((af * bf) >> 8);
		}

		return (int) m;
	}

	/**
	 * Folds a negative byte into 0..127 by adding 128, then scales it to fixed point, e.g. 100
	 * becomes 25600 and -1 becomes 127<<8.
	 */
	private int forceToFix(byte force) {
		int pressure;

		pressure = force;
		if (pressure < 0) {
			pressure += 128;
		}

		return pressure << 8;
	}

	/**
	 * Collects distinct ARGB values in scan order and stops with null as soon as one more would
	 * exceed the limit; Color(int) makes each result opaque.
	 */
	private static Color[] getColorsUsed(BufferedImage image, int maximumColors) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] colors = new int[maximumColors];
		int numberOfColors = 0;
		Color[] colorsUsed;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int color = image.getRGB(x, y);
				if (findColor(color, colors, numberOfColors) == -1) {
					if (numberOfColors == maximumColors) {
						return null;
					} else {
						colors[numberOfColors++] = color;
					}
				}
			}
		}
		colorsUsed = new Color[numberOfColors];
		for (int i = 0; i < numberOfColors; i++) {
			colorsUsed[i] = new Color(colors[i]);
		}
		return colorsUsed;
	}

	private void line(int x, int y, int force) {
		line(this.x, this.y, this.force, x, y, force);
	}

	private void line(int x0, int y0, int force0, int x1, int y1, int force1) {
		setupLine(x0 + translateX, y0 + translateY, force0, x1 + translateX,
				y1 + translateY, force1);
		drawLine();
	}

	private void lineTo(int x, int y, int force) {
		int x0 = this.x + translateX;
		int y0 = this.y + translateY;
		setupLine(x0, y0, this.force, x + translateX, y + translateY, force);
		if (this.lineWidth <= 1.0f) {
			drawLine();
			moveTo(x, y, force);
		} else {
			// Using |slope| picks the perpendicular entry; a slope of exactly 256 has a FRACT of
			// 0, so entry 64 is taken directly.
			int pp = this.dvdu;
			if (this.dvdu < 0) {
				pp = -pp;
			}

			// perpendicular offset for one pass of a wide line
			int py;
			int px;
			if (pp == 256) {
				py = ppy[ppy.length - 1];
				px = -py;
			} else {
				int i = FRACT(pp) >> PP_SHIFT;
				py = ppy[i];
				px = ppx[i];
			}

			int loffset;
			int foffset;
			if (this.xMajor) {
				// The major-axis offset flips sign with both walk direction and slope sign.
				loffset = (negative ^ this.dvdu <= 0) ? -px : px;
				foffset = py;
			} else {
				foffset = -px;
				loffset = (negative ^ this.dvdu <= 0) ? py : -py;
			}

			// Two copies of the endpoints are kept, one shifted to each side of the centre line.
			int ulposx = this.us;
			int peposx = this.ue;
			int vlposx = this.vs;

			int lposneg = this.us;
			int peneg = this.ue;
			int vneg = this.vs;

			// Rounds width/0.75 to a pass count. Width 2.0 gives 3 passes: the centre line plus a
			// pair at one offset. Width 1.5 gives 2 passes: one pair at half an offset on each
			// side.
			int passes = (int) (this.lineWidth / PP_WIDTH + 0.5f);
			if ((passes & 1) == 1) {
				drawLine();
				for (int i = 1; i < passes; i += 2) {
					if (this.xMajor) {
						ulposx += loffset;
						peposx += loffset;
						vlposx += foffset;

						lposneg -= loffset;
						peneg -= loffset;
						vneg -= foffset;
					} else {
						ulposx += foffset;
						peposx += foffset;
						vlposx += loffset;

						lposneg -= foffset;
						peneg -= foffset;
						vneg -= loffset;
					}
					drawLine(ulposx, peposx, vlposx);
					drawLine(lposneg, peneg, vneg);
				}
			} else {
				// Even counts start half an offset out, so the passes straddle the centre line;
				// halving the y-major offsets in swapped order matches the odd branch's axis use.
				int loff = 0;
				int foff = 0;
				if (this.xMajor) {
					loff = loffset >> 1;
					foff = foffset >> 1;
				} else {
					loff = foffset >> 1;
					foff = loffset >> 1;
				}
				ulposx += loff;
				peposx += loff;
				vlposx += foff;

				lposneg -= loff;
				peneg -= loff;
				vneg -= foff;

				for (int i = 0; i < passes; i += 2) {
					drawLine(ulposx, peposx, vlposx);
					drawLine(lposneg, peneg, vneg);

					if (xMajor) {
						ulposx += loffset;
						peposx += loffset;
						vlposx += foffset;

						lposneg -= loffset;
						peneg -= loffset;
						vneg -= foffset;
					} else {
						ulposx += foffset;
						peposx += foffset;
						vlposx += loffset;

						lposneg -= foffset;
						peneg -= foffset;
						vneg -= loffset;
					}
				}
			}

			// Stores the untranslated target, since translation is added again when each line is
			// set up.
			moveTo(x, y, force);
		}
	}

	private void lineTo(int xInt, int xFraction, int yInt, int yFraction,
			byte forceToFix) {
		lineTo(strokeCoordToFix(xInt, xFraction),
				strokeCoordToFix(yInt, yFraction), forceToFix(forceToFix));
	}

	/**
	 * Truncates toward zero, so log2(65) is 6.
	 */
	private static int log2(int x) {
		return (int) (Math.log(x) / LOG2);
	}

	/**
	 * Records the untranslated pen point and force without drawing anything.
	 */
	private void moveTo(int x, int y, int force) {
		this.x = x;
		this.y = y;
		this.force = force;
	}

	private void moveTo(int xInt, int xFraction, int yInt, int yFraction,
			byte forceToFix) {
		moveTo(strokeCoordToFix(xInt, xFraction),
				strokeCoordToFix(yInt, yFraction), forceToFix(forceToFix));
	}

	protected abstract void processPixel(int x, int y, int c);

	/**
	 * Ties go to the y-major branch. us and vs come from the target point and ue from the previous
	 * point, and negative means the walk goes down from us. For example, from (0,0) to (4,1) in
	 * pixels, dvdu is fixDiv(-256,1024), which is -64.
	 */
	private void setupLine(int x0, int y0, int force0, int x1, int y1,
			int force1) {
		int dx, dy;

		int ydif, xdif;

		dx = x0 - x1;
		dy = y0 - y1;
		dx = (dx < 0) ? -dx : dx;
		dy = (dy < 0) ? -dy : dy;

		if (dx > dy) {
			xMajor = true;
			negative = (x0 < x1);
			us = x1;
			vs = y1;
			ue = x0;
			xdif = x0 - x1;
			ydif = y0 - y1;
			dvdu = fixDiv(ydif, dx);
		} else {
			xMajor = false;
			negative = (y0 < y1);
			us = y1;
			vs = x1;
			ue = y0;
			xdif = x0 - x1;
			ydif = y0 - y1;
			dvdu = fixDiv(xdif, dy);
		}
	}

	/**
	 * Replaces any earlier translation with whole-pixel offsets rather than adding to it.
	 */
	public void translate(int x, int y) {
		translateX = strokeCoordToFix(x, 0);
		translateY = strokeCoordToFix(y, 0);
	}

	// integer part plus 1/8 fraction, scaled to 8-bit fixed point
	private static int strokeCoordToFix(int c, int f) {
		// For example, c=2 and f=4 give (16+4)<<5, which is 640, or 2.5 pixels.
		return ((((c << 3) + f) << 5));
	}

	/**
	 * The stroke's width stays set after drawing. A single-sample stroke still draws one lineTo,
	 * from that sample to itself.
	 */
	public void drawStroke(PenStroke stroke) {
		float defaultLineWidth = stroke.getLineWidth();
		setLineWidth(defaultLineWidth);
		SampleIterator sampleIterator = stroke.getSampleIterator();
		sampleIterator.first();
		moveTo(sampleIterator.getXInt(), sampleIterator.getXFraction(),
				sampleIterator.getYInt(), sampleIterator.getYFraction(),
				sampleIterator.getForce());

		if (sampleIterator.hasNext()) {
			sampleIterator.next();
		}
		while (true) {
			lineTo(sampleIterator.getXInt(), sampleIterator.getXFraction(),
					sampleIterator.getYInt(), sampleIterator.getYFraction(),
					sampleIterator.getForce());
			if (!sampleIterator.hasNext()) {
				return;
			}
			sampleIterator.next();
		}
	}

	/**
	 * Draws strokes in iterator order; each element must be a PenStroke, or the cast fails.
	 */
	public void drawStrokes(PenStrokes ps) {
		Iterator iter = ps.getIterator();
		while (iter.hasNext()) {
			drawStroke((PenStroke) iter.next());
		}
	}

	public BufferedImage getImage() {
		return bi;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	/**
	 * Takes pixel coordinates at a fixed force byte of 100 and applies the current translation.
	 */
	public void lineTo(float x, float y) {
		lineTo(FLOAT_TO_FIX(x), FLOAT_TO_FIX(y), forceToFix((byte) 100));
	}

	public void moveTo(float x, float y) {
		moveTo(FLOAT_TO_FIX(x), FLOAT_TO_FIX(y), forceToFix((byte) 100));
	}

	/**
	 * Widths up to 1.0 draw one pass; larger widths draw several parallel passes in lineTo.
	 */
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	private interface FloatFunction {
		float apply(float t);
	}
}
