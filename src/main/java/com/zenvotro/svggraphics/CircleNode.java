/*
 * Draws an SVG circle as a shape whose path is a single circle centred at style.cx, style.cy with
 * radius style.radius, wound counter-clockwise.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.w3c.dom.Element;

public class CircleNode extends SvgNode {
    public CircleNode(RenderContext context, Element element, SvgNode parent, int level) {
        super(context, element, parent, level);
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        drawShape(canvas, paint);
    }

    @Override
    public Path createPath() {
        Path path = new Path();
        path.addCircle(style.cx, style.cy, style.radius, Path.Direction.CCW);
        return path;
    }
}
