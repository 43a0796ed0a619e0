package com.milador.api.core;

/**
 * This class is used to represent the border area between two regular bounds.
 *
 */
public class AreaFrame {

    public AreaFrame(float x, float y, float width, float height, float border) throws IllegalValueException {
        this(BoundsFactory.create(x, y, width, height), border);
    }

    public AreaFrame(int x, int y, int width, int height, int border) throws IllegalValueException {
        this(BoundsFactory.create(x, y, width, height), border);
    }

    public AreaFrame(Bounds bounds, float border) throws IllegalValueException {
        // Widens each side by border; for example, bounds (10, 10, 100, 50) with border 5 give
        // outer bounds (5, 5, 110, 60). A negative border shrinks the outer bounds, so the
        // containment check below throws.
        this(BoundsFactory.create(
            bounds.getX() - border,
            bounds.getY() - border,
            bounds.getWidth() + 2 * border,
            bounds.getHeight() + 2 * border),
            bounds);
    }

    public AreaFrame(Bounds outside, Bounds inside) throws IllegalValueException {
        // The inner bounds must lie fully inside the outer bounds, or the frame test in contains
        // would not describe a ring.
        if (!outside.contains(inside)) {
            throw new IllegalValueException("AreaFrame: outer bounds do not contain inner bounds");
        }
        this.outerBounds = outside;
        this.innerBounds = inside;
    }

    /**
     * Determines if the pen position is within this border frame.
     * Returns true if the pen position is within outerBounds, but not within innerBounds;
     * false otherwise.
     *
     * @param penPosX X position of pen
     * @param penPosY Y position of pen
     * @return boolean result
     */
    public boolean contains(float penPosX, float penPosY) {
        // With Rectangle2D semantics, points on the inner left and top edges count as inside the
        // inner bounds and are excluded. Points on the inner right and bottom edges belong to the
        // frame.
        return outerBounds.contains(penPosX, penPosY) && !innerBounds.contains(penPosX, penPosY);
    }

    public boolean contains(int penPosX, int penPosY) {
        return outerBounds.contains(penPosX, penPosY) && !innerBounds.contains(penPosX, penPosY);
    }

    private Bounds outerBounds = null;
    private Bounds innerBounds = null;
}
