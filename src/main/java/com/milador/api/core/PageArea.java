package com.milador.api.core;

import java.awt.Image;
import java.util.Map;

/**
 * Area kinds use 0x100 steps and box kinds use small numbers, but several box and service values
 * repeat each other.
 */
public interface PageArea extends Renderable
{
    /**
     * These values lie well above the small box numbers 0 to 13, so kind and box numbers do not
     * collide.
     */
    public static final int USER_AREA = 0x100; // 256

    public final static int PIDGET_GROUP = 0x200; // 512

    public final static int PIDGET_AREA = 0x300; // 768
    
    
    /**
     * Shares the value 2 with STANDARDIZED_SERVICE_MAGIC_BOX, so a comparison cannot tell the two
     * apart.
     */
    public static final int CORE_MAGIC_BOX = 2;

    public static final int OPEN_SERVICE_MAGIC_BOX = 1;

    public static final int STANDARDIZED_SERVICE_MAGIC_BOX = 2;

    /**
     * Shares the value 1 with OPEN_SERVICE_MAGIC_BOX.
     */
    public static final int MAGIC_BOX = 1;

    public static final int DAS_MAGIC_BOX = 4;

    public static final int LOCAL_ACTION_BOX = 5;

    public static final int DEVICE_SELECTION_BOX = 8;

    public static final int ICR_FIELD = 3;

    public static final int BUZZ_PIDGET_BOX_1 = 10;

    public static final int BUZZ_PIDGET_BOX_2 = 11;

    public static final int BUZZ_PIDGET_BOX_3 = 12;

    public static final int BUZZ_PIDGET_BOX_4 = 13;

    public static final int DRAWING_AREA = 0;

    /**
     * These aliases have the same values as the names above, so either form may be passed to
     * Page.getPageAreas(int).
     */
    public static final int TYPE_DRAWINGAREA = DRAWING_AREA;
    public static final int TYPE_USERAREA = USER_AREA;
    public static final int TYPE_PIDGETGROUP = PIDGET_GROUP;
    public static final int TYPE_PIDGET = PIDGET_AREA;

    public static final int SERVICE_SELECTION_BOX = 7;

    /**
     * SERVICE_DAS values reuse 0 to 5, which overlap DRAWING_AREA and the box numbers. ALL is 5,
     * so the numbers do not follow the scope of the service.
     */
    public static final int SERVICE_DAS_GENERIC = 0;

    public static final int SERVICE_DAS_PAGE = 1;

    public static final int SERVICE_DAS_BOOK = 2;

    public static final int SERVICE_DAS_ALL = 5;

    public static final int SERVICE_DAS_ALL_FORMS = 3;

    public static final int SERVICE_DAS_ALL_NOTEANDORG = 4;

    /**
     * The two send codes are adjacent, 413 and 414.
     */
    public static final int PGC_SEND_PAGE = 0x019D; // 413

    public static final int PGC_SEND_BOOK = 0x019E; // 414

    /**
     * Returns the bounds for this area
     *
     * @return The bounds
     */
    public abstract Bounds getBounds();


    /**
     * @return The height of the area, specified in the units that are used in
     *         stroke points within this area.
     */
    public abstract int getDefaultRenderingHeight();

    /**
     * @return The width of the area, specified in the units that are used in
     *         stroke points within this area.
     */
    public abstract int getDefaultRenderingWidth();

    /**
     * Renders the area's pen strokes to an image.
     *
     * @return The rendered image.
     */
    public abstract Image render();

    /**
     * Returns the cropped pen strokes.
     *
     * @return The cropped pen strokes.
     */
    public abstract PenStrokes getCroppedPenStrokes() throws PageAreaException;

    /**
     * Retrieves the type of this object. See the types above.
     *
     * @return The type of this object.
     */
    public abstract int getType();


    /**
     * Returns the offset to be added to all stroke coordinates.
     *
     * @return x coordinate of the offset from the origin of the pen
     *         coordinate system.
     */
    public abstract int getOffsetX();


    /**
     * Returns the offset to be added to all stroke coordinates.
     *
     * @return y coordinate of the offset from the origin of the pen
     *         coordinate system.
     */
    public abstract int getOffsetY();


    /**
     * Returns all pen strokes connected to this area.
     *
     * @return The strokes connected to this area.
     */
    public abstract PenStrokes getPenStrokes() throws PageAreaException;


    /**
     * Overload of getPenStrokes() with a flag that decides whether attachment strokes are
     * included.
     */
    public abstract PenStrokes getPenStrokes(boolean includeItsAttachmentStrokes) throws PageAreaException;


    /**
     * Gets an unique id for this Area.
     *
     * @return An unique id for this Area.
     */
    public abstract short getId();


    /**
     * Returns the name of this Area.
     *
     * @return The name of this Area.
     */
    public abstract String getName();


    /**
     * PageAreaImpl returns null here when it has no parser area.
     */
    public String getAttribute( String name );

    /**
     * PageAreaImpl returns an empty map here when it has no parser area.
     */
    public Map getAttributes();


    /**
     * Adds the specified pen strokes to this area.
     *
     * @param ps the pen strokes to add to this area
     * @throws IllegalValueException If the area is not allowed to be
     * defined on this page.
     */
    public abstract void addPenStrokes(PenStrokes ps)
            throws IllegalValueException, PageAreaException;


    /**
     * @return <code>true</code> if this <code>PageArea</code> object holds pen strokes,
     *         <code>false</code> otherwise.
     */
    public abstract boolean hasPenStrokes();

    public String toString();


}
