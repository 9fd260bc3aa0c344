/*
 * Represents an SVG line as an open two-point path. isFillable excludes the "line" tag, so only a
 * stroke is ever drawn.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.w3c.dom.Element;

public class Line extends SvgNode {

    public Line(RenderContext doc, Element el,
                 SvgNode parent, int depth) {
        super(doc, el, parent, depth);
    }

    @Override
    public void drawContent(Canvas g, Paint p) {
        drawShape(g, p);
    }

    @Override
    public Path createPath() {
        Path path = new Path();
        path.moveTo(style.x1, style.y1);
        path.lineTo(style.x2, style.y2);
        return path;
    }
}
