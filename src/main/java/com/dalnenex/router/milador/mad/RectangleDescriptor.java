/*
 * Holds an axis-aligned area as left, top, width and height, plus a RectF built from them for hit
 * tests. Each constructor computes the RectF with right = left + width and bottom = top + height.
 * The setters change only the stored numbers, so refreshRect must be called afterwards for
 * contains and getRectArea to reflect the new area.
 */
package com.dalnenex.router.milador.mad;

import android.graphics.RectF;

import com.dalnenex.router.exceptions.NoValueException;
import com.dalnenex.router.utilities.DestinyUtils;

import org.xmlpull.v1.XmlPullParser;

public class RectangleDescriptor {

    private static final String TAG = RectangleDescriptor.class.getName();

    private float left;
    private float top;
    private float width;
    private float height;
    /**
     * Example: left 10, top 20, width 100 and height 50 give RectF(10, 20, 110, 70).
     */
    private RectF rectArea;

    private static final String MAD_XML_LEFT_ATTRIBUTE = "left";
    private static final String MAD_XML_TOP_ATTRIBUTE = "top";
    private static final String MAD_XML_WIDTH_ATTRIBUTE = "width";
    private static final String MAD_XML_HEIGHT_ATTRIBUTE = "height";

    /**
     * Reads the four values as integers from the parser's current tag and widens them to float; a
     * failed lookup throws before any RectF is built.
     */
    public RectangleDescriptor(XmlPullParser xpp) throws NumberFormatException, NoValueException {
        left = DestinyUtils.getAttributeValueInt(xpp,
                MAD_XML_LEFT_ATTRIBUTE);

        top = DestinyUtils.getAttributeValueInt(xpp,
                MAD_XML_TOP_ATTRIBUTE);

        width = DestinyUtils.getAttributeValueInt(xpp,
                MAD_XML_WIDTH_ATTRIBUTE);

        height = DestinyUtils.getAttributeValueInt(xpp,
                MAD_XML_HEIGHT_ATTRIBUTE);

        rectArea = new RectF(left, top, left + width, top + height);
    }

    public RectangleDescriptor(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;

        rectArea = new RectF(this.left, this.top, this.left + this.width, this.top + this.height);
    }

    // the fields argument is not used for the area
    public RectangleDescriptor(float left, float top, float width, float height,
                               String  fields) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;

        rectArea = new RectF(this.left, this.top, this.left + this.width, this.top + this.height);
    }

    /**
     * RectF.contains counts left and top as inside and right and bottom as outside, and an empty
     * rectangle contains nothing. With the example area, (110, 30) is outside.
     */
    public boolean contains(float x, float y) {
        return rectArea.contains(x, y);
    }

    /**
     * int coordinates are widened to float and checked the same way.
     */
    public boolean contains(int x, int y) {
        return rectArea.contains(x, y);
    }

    public RectF getRectArea() {
        return rectArea;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    /**
     * Rebuilds the area from the current fields; it is needed after any setter call.
     */
    public void refreshRect() {
        rectArea = new RectF(left, top, left + width, top + height);
    }

    /**
     * Returns this object itself, not a copy.
     */
    public RectangleDescriptor getRectangleDescriptor() {
        return this;
    }
}
