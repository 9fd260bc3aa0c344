/*
 * Parses a viewBox string such as "0 0 400 300" or "0,0,400,300" into its four numbers, in
 * attribute order.
 */
package com.zenvotro.svggraphics;

/**
 * The parts of a viewBox attribute: min-x, min-y, width and height.
 */
public class ViewBox {
    public float x;
    public float y;
    public float width;
    public float height;

    public ViewBox(String value) {
        // Fewer than four numbers throws ArrayIndexOutOfBoundsException. Any extra numbers are
        // ignored.
        float[] parts = Strings.toFloats(value.trim().split("[\\s,]+"));
        x = parts[0];
        y = parts[1];
        width = parts[2];
        height = parts[3];
    }
}
