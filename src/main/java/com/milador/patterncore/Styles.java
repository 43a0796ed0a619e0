package com.milador.patterncore;

import java.awt.Color;

/**
 * Stroke styles picked with the pen on printed style pages: pages in segment
 * {@link #STYLE_SEGMENT} are style pages, shelf 1 holds colour palettes and
 * shelf 2 line-width palettes.
 * <p>
 * The geometry of the printed palettes is not in this project. The layout
 * here is the plainest one: a palette is one row of square cells of
 * {@link #CELL_SIZE} units from the page's top left corner, and a tap in cell
 * i picks entry i of {@link #COLORS} or {@link #WIDTHS}.
 */
public class Styles {

    public static final Color DEFAULT_PENSTROKE_COLOR = Color.black;

    public static final int STYLE_SEGMENT = 0;

    public static final int CELL_SIZE = 100;

    public static final Color[] COLORS = {
        DEFAULT_PENSTROKE_COLOR, Color.blue, Color.red, Color.green, Color.orange, Color.magenta, Color.gray, Color.white };

    public static final float[] WIDTHS = { 1.0f, 2.0f, 3.0f, 4.0f, 6.0f, 8.0f, 12.0f, 16.0f };

    public static boolean activeAreaContains(int x, int y) {
        return x >= 0 && y >= 0 && y < CELL_SIZE && x < COLORS.length * CELL_SIZE;
    }

    public static Color getColor(int book, int page, int x, int y) {
        return COLORS[x / CELL_SIZE];
    }

    public static float getWidth(int x, int y) {
        return WIDTHS[x / CELL_SIZE];
    }
}
