/*
 * A linearGradient node that builds an Android shader when a node is painted with it. createShader
 * collects the stops and attributes, following href to a referenced gradient, picks the bounds for
 * the units and turns the stops into colour and position arrays. It then asks createGradient for
 * the geometry and applies the node's and the gradient's transforms. RadialGradientNode reuses all
 * of this and replaces only createGradient.
 */
package com.zenvotro.svggraphics;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class LinearGradientNode extends PaintServer {
    public LinearGradientNode(RenderContext doc, Element el,
                              SvgNode parent, int depth) {
        super(doc, el, parent, depth);
    }

    @Override
    public Shader createShader(RectF bounds, SvgNode node) {
        // Untransformed bounds of the node being painted.
        RectF nodeBounds = node.getBounds();
        List<SvgNode> stops = new ArrayList<SvgNode>();
        // inherit stops and attributes from a referenced gradient
        if(!Strings.isEmpty(style.href)){
            // substring(1) drops the leading "#" of a reference such as "#base".
            String id = style.href.substring(1);
            SvgNode reference = document.findElement(id);
            // own stops, where there are any, replace those of the referenced gradient
            stops.addAll(children.isEmpty() ? reference.children : children);
            // own attributes override those of the referenced gradient
            Style referenceStyle = reference.style;
            // Working on a copy lets this gradient's attributes override the reference's without
            // changing the referenced node's own style.
            Style mergedStyle = referenceStyle.copy();
            mergedStyle.copyAttributes(style);
            // The merged style replaces this gradient's style and is rebuilt from the reference on
            // every call, with this gradient's values overriding.
            style = mergedStyle;
        } else {
            stops = children;
        }
        // the given bounds apply only in user space, else the node's bounds
        if(Strings.isEmpty(style.gradientUnits) ||
                !style.gradientUnits.
                equals("userSpaceOnUse")) {
            // objectBoundingBox, the default, uses the painted node's untransformed bounds; the
            // node's transform comes in later through the local matrix.
            bounds = nodeBounds;
        }
        // Every stop must be a GradientStop.
        int len = stops.size();
        int[] colors = new int[len];
        float[] positions = new float[len];
        for (int i = 0; i < len; i++) {
            GradientStop stop = (GradientStop) stops.get(i);
            colors[i] = stop.getColor(node.computedStyle);
            // The first and last stops are pinned to 0 and 1 whatever their offsets.
            if (i == 0) {
                positions[i] = 0f;
            } else if (i == len - 1) {
                positions[i] = 1f;
            } else {
                // Middle stops keep their own offsets: offsets of 0.1, 0.5 and 0.9 give positions
                // 0, 0.5 and 1.
                positions[i] = stop.style.stopOffset;
            }
        }
        // The shader needs two colours: a single stop paints its colour alone, and no stop paints
        // nothing.
        if (len < 2) {
            int color = len == 0 ? Color.TRANSPARENT : colors[0];
            // Two copies of one colour give a flat fill across the bounds.
            colors = new int[]{color, color};
            positions = new float[]{0f, 1f};
        }
        // RadialGradientNode overrides createGradient, so this one call builds either kind of
        // gradient.
        Shader gradient = createGradient(bounds, colors, positions);
        // apply matrix to the gradient
        Matrix m = new Matrix();
        // The result is node matrix × gradientTransform, so gradientTransform applies first to
        // gradient coordinates, then the node's transform.
        Matrix m2 = node.computedStyle.matrix;
        // m starts as the identity, so with neither matrix set the gradient is drawn
        // untransformed.
        if (m2 != null) {
            m.postConcat(m2);
        }
        m2 = style.gradientTransform;
        if (m2 != null) {
            m.preConcat(m2);
        }
        // The local matrix maps gradient coordinates to where the node is drawn, so the gradient
        // follows the node's transform.
        gradient.setLocalMatrix(m);
        return gradient;
    }

    /**
     * The gradient's geometry in bounds; RadialGradientNode gives its own.
     */
    protected Shader createGradient(RectF bounds, int[] colors, float[] positions) {
        // Coordinates are offsets from the top-left of the bounds. Percentages scale by width or
        // height, and so do plain values in the default objectBoundingBox units, where 0 to 1 spans
        // the bounds. With left 10 and width 200, an x2 of 50% or 0.5 gives 110; in userSpaceOnUse
        // a plain x1 of 5 gives 15. Unset, x2 is SVG's default of 100% and the others 0.
        boolean userSpace = "userSpaceOnUse".equals(style.gradientUnits);
        float x1 = bounds.left;
        float y1 = bounds.top;
        float x2 = style.attributes.containsKey("x2") ? bounds.left : bounds.right;
        // y2 starts at the top edge, as y1 does, so the line is horizontal unless y1 or y2 is set.
        float y2 = bounds.top;
        if (style.isPercent("x1")) {
            x1 += bounds.width() * style.x1 / 100f;
        } else {
            x1 += userSpace ? style.x1 : bounds.width() * style.x1;
        }
        if (style.isPercent("x2")) {
            x2 += bounds.width() * style.x2 / 100f;
        } else {
            x2 += userSpace ? style.x2 : bounds.width() * style.x2;
        }
        if (style.isPercent("y1")) {
            y1 += bounds.height() * style.y1 / 100f;
        } else {
            y1 += userSpace ? style.y1 : bounds.height() * style.y1;
        }
        if (style.isPercent("y2")) {
            y2 += bounds.height() * style.y2 / 100f;
        } else {
            y2 += userSpace ? style.y2 : bounds.height() * style.y2;
        }
        // getSpreadMode sets how the colours continue beyond the ends of the line.
        return new LinearGradient(
                x1, y1, x2, y2, colors,
                positions, style.getSpreadMode());
    }
}
