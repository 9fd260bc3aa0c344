/*
 * An open shape: createPath starts at the first point and draws a line to each following point,
 * with no closing segment.
 */
package com.zenvotro.svggraphics;

import android.graphics.Path;
import android.graphics.PointF;

import org.w3c.dom.Element;

/**
 * A polygon's points joined by lines and left open.
 */
public class Polyline extends PolygonElement {

    public Polyline(RenderContext rc, Element element, SvgNode parent, int level) {
        super(rc, element, parent, level);
    }

    @Override
    public Path createPath() {
        Path path = new Path();
        PointF[] pts = getPoints();
        if (pts.length == 0) {
            // No points give an empty path, and a single point only moves the pen.
            return path;
        }
        path.moveTo(pts[0].x, pts[0].y);
        for (int i = 1; i < pts.length; ++i) {
            path.lineTo(pts[i].x, pts[i].y);
        }
        return path;
    }
}
