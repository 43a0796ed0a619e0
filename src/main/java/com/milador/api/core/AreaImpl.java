package com.milador.api.core;

import com.milador.api.rendering.StrokeRenderer;
import com.milador.patterncore.pad.PadAbstractArea;
import com.milador.patterncore.pad.PadPosition;
import com.milador.util.Log;

import java.awt.Color;
import java.awt.Image;
import java.util.Collections;
import java.util.Iterator;

/**
 * This class defines the behaviour of its subclasses.
 *
 * @see com.milador.api.core.PageArea
 */
public abstract class AreaImpl implements Renderable {
    private int type;
    /**
     * The translated and cropped fields are caches derived from penStrokes. Each is valid only
     * while its flag is true, so any change to penStrokes must clear those flags.
     */
    protected PenStrokes penStrokes = null;
    protected PenStrokes translatedPenStrokes = null;
    private PenStrokes croppedPenStrokes = null;
    private PenStrokes translatedCroppedPenStrokes = null;
    protected boolean penStrokesSet = false;
    protected boolean translatedPenStrokesSet = false;
    private boolean croppedPenStrokesSet = false;
    private boolean translatedCroppedPenStrokesSet = false;
    protected PageImpl page;

    protected AreaImpl(PageImpl pageImpl, PadAbstractArea padArea, PadPosition padPosition, int type) {
        this(pageImpl, padArea, padArea, padPosition, type);
    }

    protected AreaImpl(PageImpl pageImpl, PadAbstractArea padArea, PadAbstractArea zeroReferenceArea, PadPosition padPosition, int type) {
        final String METHOD = "AreaImpl.<init>";
        this.page = pageImpl;
        this.padArea = padArea;
        this.padPosition = padPosition;
        this.type = type;
        this.name = this.padArea.getName();
        // Example: an area width of 100 with an x offset of 10 gives a width of 91.
        int padWidth = (padArea.getWidth() - padPosition.getXOffset()) + 1;
        int padHeight = padArea.getHeight() + 1;
        // Position is relative to zeroReferenceArea. Example: 5 + 30 - 20 = 15. When the area is
        // its own reference, this reduces to padPosition.getLeft().
        int padX = padPosition.getLeft() + padArea.getLeft() - zeroReferenceArea.getLeft();
        int padY = padPosition.getTop() + padArea.getTop() - zeroReferenceArea.getTop();
        Log.trace(this, METHOD + " with offsetArea named ", zeroReferenceArea.getName());
        Log.trace(this, METHOD + " with PadArea named ", name);
        bounds = BoundsFactory.create(padX, padY, padWidth, padHeight);
        Log.trace(METHOD + ": bounds == ", bounds.toString());
        Log.trace(this, "Leaving constructor");
    }

    /**
     * Adds a <code>PenStroke</code> to this <code>PageArea</code>'s
     * <code>PenStrokes</code>, which represents the total <code>PenStroke</code>
     * set for this <code>PageArea</code>.
     *
     * @param penStroke the <code>PenStroke</code> to attach
     * @throws com.milador.api.core.PageAreaException if an error occurs whilst the <code>PenStroke</code>
     * is added to this area
     */
    public void addPenStroke(PenStroke penStroke) throws PageAreaException {
        final String METHOD = "addPenStroke";
        try {
            Log.trace(this, "Entering " + METHOD);
            if (penStrokes == null) {
                penStrokes = PenStrokesFactory.create();
            }
            // This does not load the page strokes or touch penStrokesSet. A later lazy load
            // therefore still merges the page strokes into these.
            penStrokes.addPenStroke(penStroke);
            // Forces the derived caches to be rebuilt on their next read.
            translatedPenStrokesSet = croppedPenStrokesSet = translatedCroppedPenStrokesSet = false;
        } catch (Exception e) {
            throw new PageAreaException("AreaImpl.addPenStrokes: exception " + e.toString() + " caught", e);
        }
    }

    /**
     * Adds a <code>PenStrokes</code> object to this <code>PageArea</code>'s
     * <code>PenStrokes</code>, which represents the total <code>PenStroke</code>
     * set for this <code>PageArea</code>.
     *
     * @param newPenStrokes the <codePenStrokes</code> to attach
     * @throws com.milador.api.core.PageAreaException if an error occurs whilst the <code>PenStrokes</code>
     * is added to this area
     */
    public void addPenStrokes(PenStrokes newPenStrokes) throws PageAreaException {
        final String METHOD = "addPenStrokes";
        try {
            Log.trace(this, "Entering " + METHOD);
            // Loads the page strokes first, so that the later lazy load cannot add them on top of
            // newPenStrokes.
            if (!penStrokesSet) {
                setPenStrokes(page.getPenStrokes());
            }
            if (penStrokes == null) {
                // Reached only after strokesSet(true) with no strokes held. The caller's object is
                // then adopted by reference, and later additions change it.
                penStrokes = newPenStrokes;
            } else {
                penStrokes.addPenStrokes(newPenStrokes);
            }
            translatedPenStrokesSet = croppedPenStrokesSet = translatedCroppedPenStrokesSet = false;
        } catch (Exception e) {
            throw new PageAreaException("AreaImpl." + METHOD + ": exception " + e.toString() + " caught", e);
        }
    }

    /**
     * Returns a bool indicating if these <code>PenStrokes</code> are fully contained
     * by this <code>PageArea</code>'s bounds.
     *
     * @param strokes the <code>PenStrokes</code> to test
     * @return a bool indicating if the strokes are contained by this <code>PageArea</code>
     */
    public boolean contains(PenStrokes strokes) {
        Log.trace(this, "Entering contains");
        boolean contains = false;
        // Null strokes, or strokes without bounds, count as not contained.
        if (strokes == null) {
            return contains;
        }
        Bounds myBounds = getBounds();
        Bounds penStrokesBounds = strokes.getBounds();
        if (penStrokesBounds == null) {
            return contains;
        }
        contains = myBounds.contains(penStrokesBounds);
        return contains;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public PenStrokes getCroppedPenStrokes() throws PageAreaException {
        return getCroppedPenStrokes(true);
    }

    public PenStrokes getCroppedPenStrokes(boolean normalized) throws PageAreaException {
        if (!croppedPenStrokesSet) {
            setCroppedPenStrokes();
        }
        // setCroppedPenStrokes leaves this null when the area has no strokes at all.
        if (croppedPenStrokes == null) {
            return null;
        }
        if (!normalized) {
            return croppedPenStrokes;
        }
        if (translatedCroppedPenStrokesSet) {
            return translatedCroppedPenStrokes;
        }
        // Moves strokes so the area's top-left corner becomes the origin. Example: bounds at (15,
        // 40) give move(-15, -40). The int cast truncates fractional bounds.
        int xOffset = (int) -bounds.getX();
        int yOffset = (int) -bounds.getY();
        this.translatedCroppedPenStrokes = PenStrokesFactory.copy(croppedPenStrokes);
        translatedCroppedPenStrokes.move(xOffset, yOffset);
        translatedCroppedPenStrokesSet = true;
        return translatedCroppedPenStrokes;
    }

    /**
     * Returns this <code>PageArea</code>'s id.  The programmer is strongly advised
     * to use the <code>getType</code> method to discover what type of
     * <code>PageArea</code> this is, since only <code>Pidget</code>s have
     * non-null ids.
     * <p/>
     * For pre-defined as well as user-designed <code>PageArea</code>s, this
     * method will
     * return -1, whilst for <code>Pidget</code>s it will return their
     * respective Pidget id numbers.
     *
     * @return this <code>PageArea</code>'s id or -1 if non-existant.
     */
    public short getId() {
        return EMPTY_ID;
    }

    /**
     * Get the name of this <code>PageArea</code>.
     *
     * @return name of <code>PageArea</code>.
     */
    public String getName() {
        return name;
    }

    public PadAbstractArea getPadArea() {
        return padArea;
    }

    PadPosition getPadPosition() {
        return padPosition;
    }

    /**
     * Returns the <code>PenStrokes</code> for this <code>PageArea</code>, 
     * having been translated into local coordinates, starting with the origin.
     *
     * @return all <code>PenStrokes</code>.
     * @throws com.milador.api.core.PageException thrown in the event of an error
     */
    public PenStrokes getPenStrokes() throws PageAreaException {
        return getPenStrokes(true);
    }

    /**
     * Returns the <code>PenStrokes</code> for this <code>PageArea</code>, 
     * having been translated into local coordinates if <code>normalized</code>
     * is true.
     *
     * @param normalized whether translations into local cooordinates have been carried out
     * @return all <code>PenStrokes</code>.
     * @throws com.milador.api.core.PageException thrown in the event of an error
     */
    public PenStrokes getPenStrokes(boolean normalized) throws PageAreaException {
        try {
            // Lazy first load from the page. penStrokesSet stops it from running again.
            if (!penStrokesSet) {
                setPenStrokes(page.getPenStrokes());
            }
            if (penStrokes == null) {
                return null;
            }
            if (!normalized) {
                return penStrokes;
            }
            if (translatedPenStrokesSet) {
                return translatedPenStrokes;
            }
            // Same normalisation as the cropped strokes. The copy is cached until penStrokes
            // changes.
            int xOffset = (int) -bounds.getX();
            int yOffset = (int) -bounds.getY();
            this.translatedPenStrokes = PenStrokesFactory.copy(penStrokes);
            translatedPenStrokes.move(xOffset, yOffset);
            translatedPenStrokesSet = true;
            return translatedPenStrokes;
        } catch (Exception e) {
            throw new PageAreaException("AreaImpl.getPenStrokes()", e);
        }
    }

    /**
     * Returns the <code>PageArea</code> type.
     *
     * @return <code>PageArea</code> type.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns <code>true</code> if this <code>PageArea</code> has any
     * <code>PenStrokes</code>; errors while collecting them yield <code>false</code>.
     *
     * @return a bool indicating if this <code>PageArea</code> has strokes
     */
    public boolean hasPenStrokes() {
        boolean hasStrokes = false;
        try {
            // Any failure while loading or iterating is reported as false.
            if (!penStrokesSet) {
                setPenStrokes(page.getPenStrokes());
            }
            if (penStrokes != null && penStrokes.getIterator().hasNext()) {
                hasStrokes = true;
            }
        } catch (Exception e) {
        }
        return hasStrokes;
    }

    /**
     * Returns <code>true</code> if this <code>PageArea</code>'s bounds
     * intersect that of the passed in <code>PenStrokes</code>, unless
     * <code>pens</code> is null, in which cast false is returned.
     *
     * @return a bool indicating if these strokes intersect this PageArea's bounds
     */
    public boolean intersects(PenStrokes pens) {
        Log.trace(this, "Entering intersects");
        boolean intersects = false;
        if (pens == null) {
            return intersects;
        }
        Bounds myBounds = getBounds();
        Bounds penStrokesBounds = pens.getBounds();
        if (penStrokesBounds == null) {
            return intersects;
        }
        intersects = myBounds.intersects(penStrokesBounds);
        return intersects;
    }

    abstract boolean penStrokeInArea(PenStroke penStroke);

    public Image render() {
        PenStrokes strokes = null;
        try {
            // Failures leave strokes null, and the method then returns null.
            strokes = getPenStrokes(false);
        } catch (PageAreaException e) {
        }
        if (strokes == null) {
            return null;
        }
        Log.trace(this, " area    bounds == " + getBounds());
        Log.trace(this, " strokes bounds == " + strokes.getBounds());
        Bounds strokesBounds = strokes.getBounds();
        Bounds areaBounds = getBounds();
        // The image size is the area's width and height truncated to int. The renderer is shifted
        // instead of the strokes, so the cached strokes stay unmoved.
        StrokeRenderer renderer = StrokeRenderer.createStrokeRenderer((int) areaBounds.getWidth(), (int) areaBounds.getHeight(), Color.white, strokes.isNonDefaultColor());
        renderer.translate((int) -areaBounds.getX(), (int) -areaBounds.getY());
        renderer.drawStrokes(strokes);
        return renderer.getImage();
    }

    void setCroppedPenStrokes() throws PageAreaException {
        final String METHOD = "setCroppedPenStrokes";
        try {
            if (croppedPenStrokesSet) {
                return;
            }
            // Raw page coordinates are required here because the iterator filters against
            // getBounds(), which uses page coordinates.
            PenStrokes allStrokes = getPenStrokes(false);
            if (allStrokes != null) {
                Iterator iterator = allStrokes.getIterator(getBounds());
                Log.trace(this, METHOD + ": area bounds == " + getBounds());
                croppedPenStrokes = PenStrokesFactory.create();
                while (iterator.hasNext()) {
                    final PenStroke stroke = (PenStroke) iterator.next();
                    croppedPenStrokes.addPenStroke(stroke);
                }
            }
            // Set even when there were no strokes, so a null result is kept until a change clears
            // the flag.
            croppedPenStrokesSet = true;
        } catch (Exception e) {
            throw new PageAreaException(METHOD + ": exception " + e.toString() + " caught", e);
        }
        Log.trace(this, "Leaving " + METHOD);
    }

    void setPadPosition(PadPosition padPosition) {
        this.padPosition = padPosition;
    }

    void setPenStrokes(PenStrokes allStrokes) throws PageAreaException {
        final String METHOD = "setPenStrokes";
        // Runs at most once until strokesSet(false) is called.
        if (penStrokesSet) {
            return;
        }
        try {
            Iterator iterator = null;
            PenStrokes areaStrokes = null;
            if (allStrokes == null) {
                // A null stroke set yields an empty area stroke set rather than null.
                iterator = Collections.EMPTY_LIST.iterator();
            } else {
                iterator = allStrokes.getIterator();
            }
            areaStrokes = PenStrokesFactory.create();
            while (iterator.hasNext()) {
                final PenStroke stroke = (PenStroke) iterator.next();
                if (penStrokeInArea(stroke)) {
                    areaStrokes.addPenStroke(stroke);
                }
            }
            if (penStrokes == null) {
                penStrokes = areaStrokes;
            } else {
                // Merges with strokes added earlier through addPenStroke. After strokesSet(false),
                // the same page strokes are added a second time.
                penStrokes.addPenStrokes(areaStrokes);
            }
            // The flag is set only after success, so a failed load is retried on the next access.
            penStrokesSet = true;
            Log.trace(this, "Leaving " + METHOD);
        } catch (Exception e) {
            throw new PageAreaException(METHOD + ": exception " + e.toString() + " caught", e);
        }
    }

    /**
     * Sets a bool which states whether <code>PageArea</code> has been given its
     * <code>PenStrokes</code>, or not, in which case it will have to perform
     * the set operation itself.
     *
     * @param set true indicates set
     */
    public void strokesSet(boolean set) {
        // Passing true skips the lazy load from the page. The derived caches are left as they are.
        penStrokesSet = set;
    }

    /**
     * Returns a string description of this <code>PageArea</code>.
     *
     * @return debugging information.
     */
    public String toString() {
        return new StringBuffer().append(" bounds: ").append(bounds.toString()).append(" pad area: ").append(padArea.toString()).append(" pad position: ").append(padPosition.toString()).append(" name: ").append(name).append(" type: ").append(type).toString();
    }

    protected static final short EMPTY_ID = -1;

    protected Bounds bounds = null;
    protected PadAbstractArea padArea;
    private PadPosition padPosition;
    private String name;
}
