/*
 * Replaces only the geometry step of LinearGradientNode, building a RadialGradient from a centre
 * and a radius measured in the chosen bounds.
 */
package com.zenvotro.svggraphics;

import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import org.w3c.dom.Element;

/**
 * A radial gradient: stops, href, units and transforms as LinearGradientNode, with cx, cy and r.
 */
public class RadialGradientNode extends LinearGradientNode {
    public RadialGradientNode(RenderContext doc, Element el,
                              SvgNode parent, int depth) {
        super(doc, el, parent, depth);
    }

    @Override
    protected Shader createGradient(RectF bounds, int[] colors, float[] positions) {
        float cx = bounds.left + length("cx", style.cx, bounds.width());
        float cy = bounds.top + length("cy", style.cy, bounds.height());
        // The radius is measured against the width only. With bounds at left 0, 200 wide and 100
        // high, and all three values unset, the centre is (100, 50) and the radius is 100.
        float r = length("r", style.radius, bounds.width());
        return new RadialGradient(cx, cy, r, colors, positions, style.getSpreadMode());
    }

    /**
     * A length in bounds of the given size. Unset, it is SVG's default of 50%; a plain value is a
     * fraction of the size in the default objectBoundingBox units.
     */
    private float length(String key, float value, float size) {
        if (!style.attributes.containsKey(key)) {
            return size / 2;
        }
        if (style.isPercent(key)) {
            return size * value / 100f;
        }
        // In objectBoundingBox units, an r of 0.25 with a width of 200 gives 50; in userSpaceOnUse
        // the value is used as it is.
        return "userSpaceOnUse".equals(style.gradientUnits) ? value : size * value;
    }
}
