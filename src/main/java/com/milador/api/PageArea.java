/*
 * Public view of one named region of a page: its type code, name, attributes, bounds, offsets and
 * rendering size, plus its pen strokes whole or cropped, and an image rendering. The constants
 * give the numeric codes that getType and related values are compared against.
 */
package com.milador.api;

import java.awt.Image;
import java.util.Map;

public interface PageArea extends Renderable {
    /**
     * Codes are not all distinct: MAGIC_BOX and OPEN_SERVICE_MAGIC_BOX are both 1, CORE_MAGIC_BOX
     * and STANDARDIZED_SERVICE_MAGIC_BOX both 2, LOCAL_ACTION_BOX and SERVICE_DAS_ALL both 5, so a
     * value alone cannot tell these pairs apart.
     */
    public static final int BUZZ_PIDGET_BOX_1 = 10;
    public static final int BUZZ_PIDGET_BOX_2 = 11;
    public static final int BUZZ_PIDGET_BOX_3 = 12;
    public static final int BUZZ_PIDGET_BOX_4 = 13;
    public static final int CORE_MAGIC_BOX = 2;
    public static final int DAS_MAGIC_BOX = 4;
    public static final int DEVICE_SELECTION_BOX = 8;
    public static final int DRAWING_AREA = 0;
    public static final int ICR_FIELD = 3;
    public static final int LOCAL_ACTION_BOX = 5;
    public static final int MAGIC_BOX = 1;
    public static final int OPEN_SERVICE_MAGIC_BOX = 1;
    /**
     * These two codes sit far above the small box codes, at 413 and 414.
     */
    public static final int PGC_SEND_BOOK = 414;
    public static final int PGC_SEND_PAGE = 413;
    /**
     * 768 equals 256 + 512, the bits of USER_AREA and PIDGET_GROUP combined.
     */
    public static final int PIDGET_AREA = 768;
    public static final int PIDGET_GROUP = 512;
    public static final int SERVICE_DAS_ALL = 5;
    public static final int SERVICE_DAS_ALL_FORMS = 3;
    public static final int SERVICE_DAS_ALL_NOTEANDORG = 4;
    public static final int SERVICE_DAS_BOOK = 2;
    public static final int SERVICE_DAS_GENERIC = 0;
    public static final int SERVICE_DAS_PAGE = 1;
    public static final int SERVICE_SELECTION_BOX = 7;
    public static final int STANDARDIZED_SERVICE_MAGIC_BOX = 2;
    public static final int USER_AREA = 256;

    String getAttribute(String str);

    Map getAttributes();

    Bounds getBounds();

    PenStrokes getCroppedPenStrokes() throws PageAreaException;

    int getDefaultRenderingHeight();

    int getDefaultRenderingWidth();

    String getName();

    int getOffsetX();

    int getOffsetY();

    PenStrokes getPenStrokes() throws PageAreaException;

    int getType();

    boolean hasPenStrokes();

    Image render();

    String toString();
}
