/*
 * Holds an integer rectangle given as a left/top offset plus a width and height, built either from
 * explicit values or from the left, top, width and height attributes of a DOM node. It offers a
 * test for whether it contains another rectangle, a test for whether it contains a point, and a
 * compact text form. No setters are shown, so the fields keep their constructor values.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Rectangular area.
 */
public class PadRect implements Serializable {
    private int left = 0;
    private int top = 0;
    private int width = 0;
    private int height = 0;

    /**
     * Constructor with explicit values.
     * @param left Offset from left
     * @param top Offset from top
     * @param width Width of area
     * @param height Height of area
     */
    public PadRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Each value goes through Integer.decode, so decimal, "0x" or "#" hex and leading-zero octal
     * all parse. A missing attribute raises a NullPointerException, and the catch rewraps that as
     * PadException, just as it does a bad number or the "No attributes" exception thrown inside
     * the try.
     */
    public PadRect(Node node) throws PadException{
        try {
            NamedNodeMap attr = node.getAttributes();
            if( attr == null) {
                throw new PadException("No attributes");
            }
            Node nLeft = attr.getNamedItem("left");
            Node nTop = attr.getNamedItem("top");
            Node nWidth = attr.getNamedItem("width");
            Node nHeight = attr.getNamedItem("height");

            this.left = Integer.decode(nLeft.getNodeValue()).intValue();
            this.top = Integer.decode(nTop.getNodeValue()).intValue();
            this.width = Integer.decode(nWidth.getNodeValue()).intValue();
            this.height = Integer.decode(nHeight.getNodeValue()).intValue();
        }
        catch (Exception e) {
            throw new PadException("Exception caught", e);
        }
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Edges may coincide. For example, (0, 0, 10x10) contains (2, 2, 8x8) because 2+8 is not past
     * 0+10, but it does not contain (2, 2, 9x8).
     */
    public boolean contains(PadRect rect) {
        if (this.getTop() > rect.getTop()) {
            return false;
        }
        if (this.getLeft() > rect.getLeft()) {
            return false;
        }
        if (this.getTop() + this.getHeight() < rect.getTop() + rect.getHeight()) {
            return false;
        }
        if (this.getLeft() + this.getWidth() < rect.getLeft() + rect.getWidth()) {
            return false;
        }
        return true;
    }

    /**
     * The test is half-open: the top and left edges are inside and the bottom and right edges are
     * outside. For (0, 0, 10x10), x=0 is inside while x=10 is not.
     */
    public boolean contains(float x, float y) {
        if (y < this.getTop() || y >= this.getTop() + this.getHeight()) {
            return false;
        }
        if (x < this.getLeft() || x >= this.getLeft() + this.getWidth()) {
            return false;
        }
        return true;
    }

    /**
     * For example, left 5, top 7, width 20 and height 30 give "(5, 7, 20x30)".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("(");
        buf.append(this.getLeft());
        buf.append(", ");
        buf.append(this.getTop());
        buf.append(", ");
        buf.append(this.getWidth());
        buf.append("x");
        buf.append(this.getHeight());
        buf.append(")");
        return buf.toString();
    }
}
