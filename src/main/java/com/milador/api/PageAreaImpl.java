/*
 * Adapts a core page area to the public PageArea interface. Plain values pass straight through,
 * while bounds and pen strokes are rewrapped in BoundsImpl and PenStrokesImpl on each call, and
 * core PageAreaExceptions are converted into public ones. Package code can reach the core object
 * back through getWrapped.
 */
package com.milador.api;

import java.awt.Image;
import java.util.Map;

class PageAreaImpl implements PageArea {
    private com.milador.api.core.PageArea wrapped;

    public PageAreaImpl(com.milador.api.core.PageArea pageArea2Wrap) {
        this.wrapped = pageArea2Wrap;
    }

    public String getAttribute(String key) {
        return this.wrapped.getAttribute(key);
    }

    public Map getAttributes() {
        return this.wrapped.getAttributes();
    }

    /**
     * A null core result stays null instead of being wrapped, so callers must check before use.
     */
    public Bounds getBounds() {
        com.milador.api.core.Bounds tmpbounds = this.wrapped.getBounds();
        if (tmpbounds == null) {
            return null;
        }
        return new BoundsImpl(tmpbounds);
    }

    /**
     * Builds a fresh PenStrokesImpl on each call; the public PageAreaException is built through
     * the core-conversion constructor, keeping message, stack trace and originator.
     */
    public PenStrokes getCroppedPenStrokes() throws PageAreaException {
        try {
            com.milador.api.core.PenStrokes croppedPenStrokes = this.wrapped.getCroppedPenStrokes();
            if (croppedPenStrokes == null) {
                return null;
            }
            return new PenStrokesImpl(croppedPenStrokes);
        } catch (com.milador.api.core.PageAreaException pe) {
            throw new PageAreaException(pe);
        }
    }

    public int getDefaultRenderingHeight() {
        return this.wrapped.getDefaultRenderingHeight();
    }

    public int getDefaultRenderingWidth() {
        return this.wrapped.getDefaultRenderingWidth();
    }

    public String getName() {
        return this.wrapped.getName();
    }

    public int getOffsetX() {
        return this.wrapped.getOffsetX();
    }

    public int getOffsetY() {
        return this.wrapped.getOffsetY();
    }

    /**
     * Same wrapping and exception conversion as getCroppedPenStrokes, applied to the full strokes.
     */
    public PenStrokes getPenStrokes() throws PageAreaException {
        try {
            com.milador.api.core.PenStrokes penStrokes = this.wrapped.getPenStrokes();
            if (penStrokes == null) {
                return null;
            }
            return new PenStrokesImpl(penStrokes);
        } catch (com.milador.api.core.PageAreaException pe) {
            throw new PageAreaException(pe);
        }
    }

    public int getType() {
        return this.wrapped.getType();
    }

    /**
     * Package-private and returns the wrapped field itself, so changes through it affect this
     * area.
     */
    com.milador.api.core.PageArea getWrapped() {
        return this.wrapped;
    }

    public boolean hasPenStrokes() {
        return this.wrapped.hasPenStrokes();
    }

    /**
     * The image comes straight from the core area with no conversion.
     */
    public Image render() {
        return this.wrapped.render();
    }

    public String toString() {
        return this.wrapped.toString();
    }
}
