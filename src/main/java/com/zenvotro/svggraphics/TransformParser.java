/*
 * Turns an SVG transform attribute into one Android Matrix. Each function call found in the text
 * is parsed into its own matrix and folded into the public matrix field. values converts the
 * result back to SVG's six-number form.
 */
package com.zenvotro.svggraphics;

import android.graphics.Matrix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an SVG transform list. As in SVG, the rightmost transform applies to points first.
 */
public class TransformParser {
    /**
     * Starts as identity, so text with no recognised function leaves it unchanged.
     */
    public Matrix matrix = new Matrix();

    public TransformParser(String value) {
        // Group 1 is the function name and group 2 is the text between the parentheses. Anything
        // outside a recognised call is ignored.
        Matcher matcher = Pattern.compile("(matrix|translate|scale|rotate|skewX|skewY)\\s*\\(([^)]*)\\)")
                .matcher(value);
        while (matcher.find()) {
            // For example, "translate(10, 20)" gives group 2 "10, 20", which becomes {10, 20}.
            float[] args = Strings.toFloats(matcher.group(2).trim().split("[\\s,]+"));
            // preConcat multiplies the new matrix on the right. For "translate(10) scale(2)", x =
            // 1 is scaled to 2 first, then shifted to 12.
            matrix.preConcat(parse(matcher.group(1), args));
        }
    }

    private static Matrix parse(String name, float[] a) {
        Matrix m = new Matrix();
        switch (name) {
            case "matrix":
                // SVG's a..f fill the matrix column by column. Android's array is row-major, so
                // row 0 is a c e and row 1 is b d f.
                m.setValues(new float[]{a[0], a[2], a[4], a[1], a[3], a[5], 0, 0, 1});
                break;
            case "translate":
                // A single argument means a y offset of 0. For scale, a single argument means
                // uniform scaling.
                m.setTranslate(a[0], a.length > 1 ? a[1] : 0);
                break;
            case "scale":
                m.setScale(a[0], a.length > 1 ? a[1] : a[0]);
                break;
            case "rotate":
                if (a.length > 2) {
                    // rotate(angle, cx, cy) turns about the point (cx, cy) instead of the origin.
                    m.setRotate(a[0], a[1], a[2]);
                } else {
                    m.setRotate(a[0]);
                }
                break;
            case "skewX":
                // The angle is given in degrees, and its tangent is the shear factor.
                m.setSkew((float) Math.tan(Math.toRadians(a[0])), 0);
                break;
            case "skewY":
                m.setSkew(0, (float) Math.tan(Math.toRadians(a[0])));
                break;
        }
        return m;
    }

    /**
     * @return a, b, c, d, e, f as in SVG's matrix(a, b, c, d, e, f)
     */
    public float[] values() {
        // Reverses the mapping used for "matrix", reading the same six cells back out.
        float[] v = new float[9];
        matrix.getValues(v);
        return new float[]{v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X],
                v[Matrix.MSCALE_Y], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]};
    }
}
