package com.zenvotro.svggraphics;

import android.graphics.Color;

/**
 * Reads #rgb, #rrggbb, #aarrggbb and the colour names that android.graphics.Color knows.
 */
public class ColorParser {

    public static int parse(String value) {
        String color = value.trim();
        if (color.length() == 4 && color.charAt(0) == '#') {
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                    + color.charAt(3) + color.charAt(3);
        }
        return Color.parseColor(color);
    }

    public static int parse(String value, int fallback) {
        try {
            return parse(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * @return the colour as #aarrggbb, which parse reads back
     */
    public static String toColorString(int color) {
        return String.format("#%08X", color);
    }
}
