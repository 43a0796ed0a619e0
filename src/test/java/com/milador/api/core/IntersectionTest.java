package com.milador.api.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Whether a stroke's line meets an area's bounds, as the areas ask it when strokes are assigned to them. */
public class IntersectionTest {

    @Test
    public void linesBelowTheBoundsMissThemAndALineAcrossMeetsThem() {
        Bounds bounds = BoundsFactory.create(0, 0, 100, 100);
        assertFalse(bounds.intersectsLine(-50, 150, 150, 150));
        assertFalse(bounds.intersectsLine(-20, 120, -10, 130));
        assertTrue(bounds.intersectsLine(50, 50, 150, 150));
    }
}
