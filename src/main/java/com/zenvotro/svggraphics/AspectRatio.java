/*
 * Splits the value on whitespace: "xMidYMid slice" gives an align of "xMidYMid" and a slice of
 * true.
 */
package com.zenvotro.svggraphics;

/**
 * The parts of a preserveAspectRatio attribute, e.g. "xMidYMid meet".
 */
public class AspectRatio {
    public String align;
    public boolean slice;

    public AspectRatio(String value) {
        String[] parts = value.trim().split("\\s+");
        align = parts[0];
        // A second word other than "slice" leaves slice false.
        slice = parts.length > 1 && parts[1].equals("slice");
    }
}
