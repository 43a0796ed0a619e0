/*
 * Collects pen strokes into one set, updating a union bounding box, the widest line width and
 * flags for non-default colour, non-unit width and mixed grid sizes as each stroke is added. The
 * bounds are cached: adding or moving strokes clears boundsIntact, and getBounds rebuilds the
 * union on its next call. Both iterators hand out a sorted snapshot, and the bounded iterator also
 * clips strokes against a rectangle, building new strokes from the parts inside it. render sizes
 * an image from the bounds and the maximum width, then passes the whole set to StrokeRenderer.
 */
package com.milador.api.core;

import com.milador.api.rendering.StrokeRenderer;
import com.milador.patterncore.Styles;
import com.milador.util.Log;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class PenStrokesImpl implements PenStrokes, Serializable {
	/**
	 * Strokes in insertion order; every iterator sorts a copy, so the stored elements must be
	 * Comparable for Arrays.sort.
	 */
	private ArrayList strokes = new ArrayList();

	/**
	 * Union of the stored strokes' bounds, null while no stroke has been accepted; it is only
	 * trusted without recomputation when boundsIntact is true.
	 */
	private Bounds bounds = null;

	/**
	 * Taken from the first accepted stroke (or from setGridSize) and used as the reference for
	 * detecting mixed grid sizes.
	 */
	private short gridSize;

	private long strokePenId;

	private long strokeTransactionId;

	private long strokeTimeDiff;

	/**
	 * Starts at 1.0 and only grows, so adding strokes never takes it below 1; render adds a margin
	 * only when it exceeds 1.
	 */
	private float maxWidth;

	private boolean isNonDefaultColor;

	private boolean isMultiWidth;

	private boolean isMultiGridSize;

	/**
	 * False means the bounds field may be stale and getBounds must rebuild it from every stroke.
	 */
	private boolean boundsIntact;

	private static float MM_TO_MILADOR_COORDS = 3.333F;

	public PenStrokesImpl() {
		this.bounds = null;
		this.maxWidth = 1.0F;
		this.isNonDefaultColor = false;
		this.isMultiWidth = false;
		this.isMultiGridSize = false;
		this.boundsIntact = false;
	}

	/**
	 * Silently ignores a null stroke or one without bounds, so such strokes are never stored and
	 * never affect the flags.
	 */
	public void addPenStroke(PenStroke penStroke) {
		if (penStroke == null) {
			return;
		}

		Bounds penStrokeBounds = penStroke.getBounds();
		if (penStrokeBounds == null) {
			return;
		}

		// Bounds are still grown incrementally below, but the cache flag is cleared so the next
		// getBounds does a full rebuild.
		this.boundsIntact = false;

		// The colour check is by identity with Styles.DEFAULT_PENSTROKE_COLOR, and the flag stays
		// set once true.
		if (penStroke.getColor() != Styles.DEFAULT_PENSTROKE_COLOR) {
			this.isNonDefaultColor = true;
		}

		// Adding widths 1.0, 2.5 and 1.5 sets isMultiWidth at 2.5 and leaves maxWidth at 2.5.
		float lineWidth = penStroke.getLineWidth();
		if (lineWidth != 1.0F) {
			this.isMultiWidth = true;
		}
		if (lineWidth > this.maxWidth) {
			this.maxWidth = lineWidth;
		}

		// First stroke with grid 8 then one with grid 16 sets isMultiGridSize, while gridSize
		// stays 8.
		if (this.strokes.isEmpty()) {
			this.gridSize = penStroke.getGridSize();
		} else if (this.gridSize != penStroke.getGridSize()) {
			this.isMultiGridSize = true;
		}

		this.strokes.add(penStroke);
		// The first stroke's bounds go through BoundsFactory.copy before later strokes are unioned
		// in with add.
		if (this.bounds == null) {
			this.bounds = BoundsFactory.copy(penStrokeBounds);
		} else {
			this.bounds.add(penStrokeBounds);
		}
	}

	/**
	 * Feeds each stroke of the other set, in its iterator order, through addPenStroke, so the same
	 * filtering and flag updates apply.
	 */
	public void addPenStrokes(PenStrokes penStrokes) {
		if (penStrokes == null) {
			return;
		}

		this.boundsIntact = false;

		Iterator strokesIt = penStrokes.getIterator();
		while (strokesIt.hasNext()) {
			addPenStroke((PenStroke) strokesIt.next());
		}
	}

	/**
	 * Walks both sorted iterators in step and compares strokes pairwise with PenStrokeImpl.equals;
	 * when this set is longer, the extra strokes are compared against null.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof PenStrokes)) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		PenStrokesImpl objPenStrokes = (PenStrokesImpl) obj;
		Iterator itPenStrokesA = objPenStrokes.getIterator();
		Iterator itPenStrokesB = getIterator();
		int penStrokesACount = 0;
		int penStrokesBCount = 0;

		while (itPenStrokesB.hasNext()) {
			PenStrokeImpl psA = (PenStrokeImpl) itPenStrokesB.next();
			PenStrokeImpl psB = null;
			penStrokesBCount++;
			if (itPenStrokesA.hasNext()) {
				psB = (PenStrokeImpl) itPenStrokesA.next();
				penStrokesACount++;
			}
			if (!psA.equals(psB)) {
				return false;
			}
		}

		// With 2 strokes here and 3 in the other set the loop matches two pairs, but the other
		// iterator still has one left, so the result is false.
		return penStrokesBCount == penStrokesACount && !itPenStrokesA.hasNext();
	}

	/**
	 * Rebuilds the union from scratch, skipping strokes whose bounds are null, and returns null
	 * when there are no strokes.
	 */
	public Bounds getBounds() {
		if (!this.boundsIntact) {
			this.bounds = null;

			int strokesCount = this.strokes.size();
			Bounds penStrokeBounds;
			for (int i = 0; i < strokesCount; i++) {
				penStrokeBounds = ((PenStroke) this.strokes.get(i)).getBounds();
				Log.trace(this, "getBounds(): stroke bounds = " + penStrokeBounds);
				if ((penStrokeBounds != null) && (this.bounds == null)) {
					this.bounds = BoundsFactory.copy(penStrokeBounds);
				} else if ((penStrokeBounds != null) && (this.bounds != null)) {
					this.bounds.add(penStrokeBounds);
				}
				Log.trace(this, "getBounds(): strokes bounds = " + this.bounds);
			}

			this.boundsIntact = true;
		}

		return this.bounds;
	}

	/**
	 * Truncates the cached bounds to int; both size getters need at least one stroke because
	 * getBounds returns null otherwise.
	 */
	public int getDefaultRenderingHeight() {
		return (int) getBounds().getHeight();
	}

	public int getDefaultRenderingWidth() {
		return (int) getBounds().getWidth();
	}

	public short getGridSize() {
		return this.gridSize;
	}

	/**
	 * Returns an iterator over a sorted array snapshot, so later adds do not show up in it and its
	 * remove is unsupported.
	 */
	public Iterator getIterator() {
		List list;
		if (this.strokes == null) {
			list = Collections.EMPTY_LIST;
		} else {
			Object[] strokesArr = this.strokes.toArray();
			Arrays.sort(strokesArr);
			list = Arrays.asList(strokesArr);
		}

		return list.iterator();
	}

	/**
	 * Strokes fully inside the rectangle are copied whole, strokes that only intersect it are cut
	 * into new strokes, and all others are left out; the pieces are sorted before returning.
	 */
	public Iterator getIterator(Bounds bounds)

	{
		if (this.strokes == null) {
			return Collections.EMPTY_LIST.iterator();
		}

		ArrayList boundedStrokes = new ArrayList();

		int strokesCount = this.strokes.size();
		for (int i = 0; i < strokesCount; i++) {
			PenStroke stroke = (PenStroke) this.strokes.get(i);
			Bounds strokeBounds = stroke.getBounds();

			if (bounds.contains(strokeBounds)) {
				PenStrokeImpl boundedStroke = (PenStrokeImpl) PenStrokeFactory.copy(stroke);
				// setBounds is called on every copied or newly built stroke before it is stored,
				// here and below.
				boundedStroke.setBounds();

				boundedStrokes.add(boundedStroke);
			} else if (bounds.intersects(strokeBounds)) {
				SampleIterator samples = stroke.getSampleIterator();

				int samplesInStrokeCount = stroke.getNumberOfSamples();
				int sampleCount = 0;
				long previousTimeStamp = 0L;
				byte previousXFraction = 0;
				byte previousYFraction = 0;
				byte previousForce = 0;
				int previousXInt = 0;
				int previousYInt = 0;
				boolean previousSampleIsContained = false;
				PenStroke a_boundedStroke = null;

				boolean wasAdded = false;
				boolean firstSampleInStroke = false;
				boolean lastSampleInStroke = false;

				while (samples.hasNext()) {
					samples.next();
					sampleCount++;

					boolean currentSampleIsContained = bounds.contains(samples.getX(), samples.getY());

					// Entering the rectangle starts a run; first and last record whether that run
					// begins on the stroke's first or final sample.
					if (currentSampleIsContained && !previousSampleIsContained) {
						a_boundedStroke = (PenStrokeImpl) PenStrokeFactory.create();

						firstSampleInStroke = sampleCount == 1;
						lastSampleInStroke = sampleCount == samplesInStrokeCount;

						// The sample just before entry lies outside; its values are kept for
						// boundary interpolation when the run closes.
						if (!firstSampleInStroke) {
							previousXInt = samples.prevXInt();
							previousYInt = samples.prevYInt();
							previousXFraction = samples.prevXFraction();
							previousYFraction = samples.prevYFraction();
							previousForce = samples.prevForce();
							previousTimeStamp = samples.prevTimestamp();
						}

						a_boundedStroke.addSample(samples.getXInt(), samples.getXFraction(), samples.getYInt(),
								samples.getYFraction(), samples.getForce(), samples.getTimestamp());

						a_boundedStroke.setColor(stroke.getColor());
						a_boundedStroke.setLineWidth(stroke.getLineWidth());
						a_boundedStroke.setPenId(stroke.getPenId());
						a_boundedStroke.setTransactionId(stroke.getTransactionId());
						a_boundedStroke.setTimeDiff(stroke.getTimeDiff());

						// wasAdded stays true only while the run holds its single first sample;
						// any further inside sample clears it.
						wasAdded = true;
					} else if (currentSampleIsContained && previousSampleIsContained) {
						a_boundedStroke.addSample(samples.getXInt(), samples.getXFraction(), samples.getYInt(),
								samples.getYFraction(), samples.getForce(), samples.getTimestamp());

						wasAdded = false;
					} else if (!currentSampleIsContained && previousSampleIsContained) {
						// Boundary points from Intersection are added only to a one-sample run:
						// from the exit sample when the run started the stroke, otherwise from the
						// samples before entry and at exit.
						if (wasAdded && ((!firstSampleInStroke) || (!lastSampleInStroke))) {
							if ((!firstSampleInStroke) && (lastSampleInStroke)) {
								a_boundedStroke = Intersection.intersectStrokeAddHead(bounds, a_boundedStroke,
										Sample.convertToFloat(previousXInt, previousXFraction),
										Sample.convertToFloat(previousYInt, previousYFraction), previousForce,
										previousTimeStamp);
							} else {
								int xInt = samples.getXInt();
								int yInt = samples.getYInt();
								byte xFrac = samples.getXFraction();
								byte yFrac = samples.getYFraction();
								byte force = samples.getForce();
								long timeStamp = samples.getTimestamp();

								if ((firstSampleInStroke) && (!lastSampleInStroke)) {
									a_boundedStroke = Intersection.intersectStrokeAddTail(bounds, a_boundedStroke,
											Sample.convertToFloat(xInt, xFrac), Sample.convertToFloat(yInt, yFrac),
											force, timeStamp);
								} else if ((!firstSampleInStroke) && (!lastSampleInStroke)) {
									a_boundedStroke = Intersection.intersectStroke(bounds, a_boundedStroke,
											Sample.convertToFloat(previousXInt, previousXFraction),
											Sample.convertToFloat(previousYInt, previousYFraction),
											Sample.convertToFloat(xInt, xFrac), Sample.convertToFloat(yInt, yFrac),
											previousForce, force, previousTimeStamp, timeStamp);
								}
							}
						}

						a_boundedStroke.setBounds();
						boundedStrokes.add(a_boundedStroke);
						a_boundedStroke = null;
					}
					previousSampleIsContained = currentSampleIsContained;
				}
				// A run still open when the stroke ends is kept only if it received more than one
				// sample.
				if (a_boundedStroke != null) {
					if (!wasAdded) {
						a_boundedStroke.setBounds();
						boundedStrokes.add(a_boundedStroke);
					}
				} else {
					// Runs whenever no run is open at the end, including when earlier runs were
					// closed, and checks each pair of consecutive outside samples whose segment
					// crosses the rectangle.
					samples = stroke.getSampleIterator();

					long previousTimeStamp_2 = 0L;
					float previousX = 0.0F;
					float previousY = 0.0F;
					byte previousForce_2 = 0;
					boolean currentSampleIsContained_2 = false;
					boolean firstSample_2 = true;
					// Starting as true, together with firstSample_2, keeps the first sample from
					// being paired with the zeroed previous values.
					boolean previousSampleIsContained_2 = true;

					while (samples.hasNext()) {
						samples.next();
						float x = samples.getX();
						float y = samples.getY();
						long timeStamp = samples.getTimestamp();
						byte force = samples.getForce();

						currentSampleIsContained_2 = bounds.contains(x, y);
						if ((!firstSample_2) && (!currentSampleIsContained_2) && (!previousSampleIsContained_2)

								&& (bounds.intersectsLine(previousX, previousY, x, y))) {
							// Example: samples outside, inside, inside, outside give one
							// two-sample run closed without boundary points; this scan then finds
							// no pair of outside neighbours, so one stroke results.
							a_boundedStroke = Intersection.intersectStroke(bounds, previousX, previousY, x, y,
									previousForce_2, force, previousTimeStamp_2, timeStamp);

							a_boundedStroke.setColor(stroke.getColor());
							a_boundedStroke.setLineWidth(stroke.getLineWidth());
							a_boundedStroke.setPenId(stroke.getPenId());
							a_boundedStroke.setTransactionId(stroke.getTransactionId());
							a_boundedStroke.setTimeDiff(stroke.getTimeDiff());

							a_boundedStroke.setBounds();
							boundedStrokes.add(a_boundedStroke);
						}
						previousX = x;
						previousY = y;
						previousForce_2 = force;
						previousTimeStamp_2 = timeStamp;
						previousSampleIsContained_2 = currentSampleIsContained_2;
						firstSample_2 = false;
					}
				}
			}
		}

		Log.trace(this, "Leaving getIterator(bounded)");

		Object[] strokesArr = boundedStrokes.toArray();
		Arrays.sort(strokesArr);

		return Arrays.asList(strokesArr).iterator();
	}

	public float getMaxWidth() {
		Log.trace(this, new StringBuffer().append("getMaxWidth() returns ").append(this.maxWidth).toString());
		return this.maxWidth;
	}

	public PenStrokes getPenStrokes() throws APIException {
		return this;
	}

	public long getStrokePenId() {
		return this.strokePenId;
	}

	public long getStrokeTimeDiff() {
		return this.strokeTimeDiff;
	}

	public long getStrokeTransactionId() {
		return this.strokeTransactionId;
	}

	/**
	 * Combines the start time of the first sorted stroke with the end time of the last shifted 16
	 * bits; start 1000 and end 2000 give 1000 | 131072000 = 131073000, and an empty set gives 0.
	 */
	public int hashCode() {
		Iterator penStrokes = getIterator();

		long start = 0L;
		long end = 0L;

		PenStrokeImpl p = null;
		if (penStrokes.hasNext()) {
			p = (PenStrokeImpl) penStrokes.next();
		}

		start = p != null ? p.getStartTime() : 0L;

		while (penStrokes.hasNext()) {
			p = (PenStrokeImpl) penStrokes.next();
		}

		end = p != null ? p.getEndTime() : 0L;

		return (int) (start | end << 16);
	}

	public boolean isMultiGridSize() {
		return this.isMultiGridSize;
	}

	public boolean isMultiWidth() {
		return this.isMultiWidth;
	}

	public boolean isNonDefaultColor() {
		return this.isNonDefaultColor;
	}

	/**
	 * Shifts every stored stroke and invalidates the cached bounds, so the next getBounds
	 * recomputes them.
	 */
	public void move(int distanceX, int distanceY) {
		Log.trace(this,
				new StringBuffer().append("move: distanceX == ").append(distanceX).append(", distanceY == ")
						.append(distanceY).toString());

		this.boundsIntact = false;

		int strokesCount = this.strokes.size();
		for (int i = 0; i < strokesCount; i++) {
			PenStroke penStroke = (PenStroke) this.strokes.get(i);
			penStroke.move(distanceX, distanceY);
		}
	}

	/**
	 * Returns a 1x1 image when there are no bounds; otherwise the image covers the bounds,
	 * enlarged and shifted when lines are wider than 1.
	 */
	public Image render() {
		Log.trace(this, "Entering render with max width compensation");

		Bounds bs = getBounds();
		float mw = getMaxWidth();
		Log.trace(this, "render bounds = ", bs, "maxWidth = " + mw);
		if (bs == null) {
			return new BufferedImage(1, 1, 13);
		}

		int width = 0;
		int height = 0;
		int xOffset = 0;
		int yOffset = 0;

		if (mw <= 1.0F) {
			width = (int) bs.getWidth();
			height = (int) bs.getHeight();
			xOffset = (int) (-bs.getX());
			yOffset = (int) (-bs.getY());
		} else {
			// Bounds x 100, y 50, w 40, h 20 and width 3 give a 45 by 25 image; xTrans -98.5 gives
			// xOffset (int)-97.5 = -97, and yTrans -47.5 gives yOffset -47.
			width = (int) (bs.getWidth() + mw + 2.0F);
			height = (int) (bs.getHeight() + mw + 2.0F);
			double xTrans = -bs.getX() + 0.5D * mw;
			double yTrans = -bs.getY() + 0.5D * mw + 1.0D;
			xOffset = (int) (xTrans + 1.0D);
			yOffset = (int) yTrans;
		}

		StrokeRenderer renderer = StrokeRenderer.createStrokeRenderer(width, height, Color.white, isNonDefaultColor());
		renderer.translate(xOffset, yOffset);
		renderer.drawStrokes(this);

		return renderer.getImage();
	}

	/**
	 * Pushes the grid size onto every stored stroke without changing isMultiGridSize.
	 */
	public void setGridSize(short gridSize) {
		this.gridSize = gridSize;
		Iterator it = this.strokes.iterator();
		while (it.hasNext()) {
			PenStroke stroke = (PenStroke) it.next();
			stroke.setGridSize(gridSize);
		}
	}

	public void setMultiWidth(boolean mw) {
		this.isMultiWidth = mw;
	}

	public void setNonDefaultColor(boolean nondefault) {
		this.isNonDefaultColor = nondefault;
	}

	/**
	 * The stroke id and time setters write the value into every stroke stored now; addPenStroke
	 * does not apply it to strokes added later.
	 */
	public void setStrokePenId(long newStrokePenId) {
		this.strokePenId = newStrokePenId;
		Iterator it = this.strokes.iterator();
		while (it.hasNext()) {
			PenStroke stroke = (PenStroke) it.next();
			stroke.setPenId(newStrokePenId);
		}
	}

	public void setStrokeTimeDiff(long newStrokeTimeDiff) {
		this.strokeTimeDiff = newStrokeTimeDiff;
		Iterator it = this.strokes.iterator();
		while (it.hasNext()) {
			PenStroke stroke = (PenStroke) it.next();
			stroke.setTimeDiff(newStrokeTimeDiff);
		}
	}

	public void setStrokeTransactionId(long newStrokeTransactionId) {
		this.strokeTransactionId = newStrokeTransactionId;
		Iterator it = this.strokes.iterator();
		while (it.hasNext()) {
			PenStroke stroke = (PenStroke) it.next();
			stroke.setTransactionId(newStrokeTransactionId);
		}
	}

	/**
	 * Calls getBounds, so it also refreshes the cached bounds, then lists the strokes in sorted
	 * order, one per line.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(new StringBuffer().append("Number of strokes = '").append(this.strokes.size()).toString());
		buffer.append(new StringBuffer().append("', bounds = '").append(getBounds()).append("'").toString());
		Iterator penStrokes = getIterator();
		while (penStrokes.hasNext()) {
			PenStrokeImpl p = (PenStrokeImpl) penStrokes.next();
			buffer.append("\n");
			buffer.append(p.toString());
		}
		return buffer.toString();
	}

	/**
	 * Clips one four-sample stroke against a rectangle and shows the resulting pieces with
	 * Intersection.displayStroke.
	 */
	public static void main(String[] args) {
		Bounds b = BoundsFactory.create(10, 10, 5, 5);

		PenStrokes pss = PenStrokesFactory.create();

		PenStroke ps = PenStrokeFactory.create();

		ps.addSample(0, 0, (byte) 10, 100L);
		ps.addSample(11, 12, (byte) 10, 150L);
		ps.addSample(12, 13, (byte) 10, 160L);
		ps.addSample(20, 20, (byte) 10, 200L);

		pss.addPenStroke(ps);

		Iterator it = pss.getIterator(b);
		while (it.hasNext()) {
			PenStroke itStroke = (PenStroke) it.next();
			Intersection.displayStroke(itStroke, "itStroke");
		}
		System.out.println("done!");
	}
}
