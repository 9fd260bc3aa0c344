/*
 * A rect node whose path is a rectangle from x, y, width and height, rounded when a corner radius
 * is set; drawing is handed to drawShape.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.w3c.dom.Element;

public class RectNode extends SvgNode {

    public RectNode(RenderContext doc, Element el,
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
        RectF rect = new RectF(style.x, style.y,
                style.x + style.width, style.y + style.height);
        // As in SVG, a corner radius given on one axis only is used for both.
        float rx = style.rx > 0 ? style.rx : style.ry;
        float ry = style.ry > 0 ? style.ry : style.rx;
        if (rx > 0) {
            path.addRoundRect(rect, rx, ry, Path.Direction.CCW);
        } else {
            path.addRect(rect, Path.Direction.CCW);
        }
        return path;
    }
}
