/*
 * A shared style with a black fill and a font size of 16, set once when the class loads.
 */
package com.zenvotro.svggraphics;

/**
 * Values that text elements take where neither they nor their parents set one.
 */
public class Defaults {
    public static final Style defaultStyle = new Style();

    static {
        defaultStyle.setAttribute("fill", "#000000");
        defaultStyle.setAttribute("font-size", "16");
    }
}
