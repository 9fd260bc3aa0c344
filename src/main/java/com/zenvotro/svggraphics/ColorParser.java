/*
 * Turns SVG colour strings into Android colour ints, and ints back into strings that parse reads
 * again.
 */
package com.zenvotro.svggraphics;

import android.graphics.Color;

/**
 * Reads #rgb, #rrggbb, #aarrggbb, rgb(r, g, b) with numbers or percentages, and the colour names
 * that android.graphics.Color knows.
 */
public class ColorParser {

    public static int parse(String value) {
        String color = value.trim();
        if (color.length() == 4 && color.charAt(0) == '#') {
            // Doubles each digit: "#abc" becomes "#aabbcc".
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                    + color.charAt(3) + color.charAt(3);
        }
        if (color.startsWith("rgb(") && color.endsWith(")")) {
            String[] parts = color.substring(4, color.length() - 1).split(",");
            int[] rgb = new int[3];
            for (int i = 0; i < 3; i++) {
                String part = parts[i].trim();
                // A percentage is scaled to 0–255: 100% gives 255, and 20% gives 51.
                rgb[i] = part.endsWith("%")
                        ? Math.round(Float.parseFloat(part.substring(0, part.length() - 1)) * 2.55f)
                        : Integer.parseInt(part);
            }
            return Color.rgb(rgb[0], rgb[1], rgb[2]);
        }
        return Color.parseColor(color);
    }

    public static int parse(String value, int fallback) {
        try {
            return parse(value);
        } catch (RuntimeException e) {
            // Catches the failures from bad numbers, unknown names or fewer than three rgb parts.
            return fallback;
        }
    }

    /**
     * @return the colour as #aarrggbb, which parse reads back
     */
    public static String toColorString(int color) {
        // %X prints an int's bits as unsigned, so opaque red gives "#FFFF0000".
        return String.format("#%08X", color);
    }
}
