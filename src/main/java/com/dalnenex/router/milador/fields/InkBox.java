/*
 * Models a rectangular hit area that collects the strokes assigned to it, keeping standard pen
 * strokes and Neo strokes in separate lists.
 */
package com.dalnenex.router.milador.fields;

import android.graphics.RectF;

import com.dalnenex.router.milador.CustomPenStroke;
import com.dalnenex.router.neopen.NeoStroke;

import java.util.ArrayList;
import java.util.List;

public class InkBox {
    private List<CustomPenStroke> inkStrokes;
    RectF rectArea;
    private boolean neoType = false;

    private List<NeoStroke> neoStrokes;

    private final float x, y, width, height;

    public InkBox(float xv, float yv, float widthv, float heightv, boolean isNeoType) {
        inkStrokes = new ArrayList<>();
        neoStrokes = new ArrayList<>();

        x = xv;
        y = yv;

        width = widthv;
        height = heightv;

        neoType = isNeoType;

        // Right and bottom are offsets from x and y, e.g. (10, 20, 100, 50) spans 10 to 110 across
        // and 20 to 70 down.
        rectArea = new RectF(x, y, widthv + x, heightv + y);
    }

    /**
     * RectF.contains includes the left and top edges but excludes the right and bottom.
     */
    public boolean contains(float x, float y) {
        return rectArea.contains(x, y);
    }

    public void addStroke(CustomPenStroke ink) {
        inkStrokes.add(ink);
    }

    public void addStroke(NeoStroke ink) {
        neoStrokes.add(ink);
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<CustomPenStroke> getStrokes() {
        return inkStrokes;
    }

    public List<NeoStroke> getNeoStrokes() {
        return neoStrokes;
    }

    public boolean isNeoType() {
        return neoType;
    }
}
