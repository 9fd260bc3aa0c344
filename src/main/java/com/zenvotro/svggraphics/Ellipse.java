/*
 * Models an SVG ellipse as a node that builds its outline from the centre and radii in its own
 * style and draws it through the shared shape drawing, so fill comes first and stroke second, each
 * only when its paint is set.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.w3c.dom.Element;

public class Ellipse extends SvgNode {

    public Ellipse(RenderContext doc, Element el,
                     SvgNode parent, int depth) {
        super(doc, el, parent, depth);
    }

    @Override
    public void drawContent(Canvas g, Paint p) {
        drawShape(g, p);
    }

    @Override
    public Path createPath() {
        // The oval's bounding box spans the centre plus or minus each radius, e.g. cx 10 and rx 4
        // give x from 6 to 14. The path stays untransformed, because getTransformedPath applies
        // the matrix.
        Path path = new Path();
        float x = style.cx - style.rx;
        float y = style.cy - style.ry;
        float x2 = x + 2*style.rx;
        float y2 = y + 2*style.ry;
        RectF rect = new RectF(x, y, x2, y2);
        path.addOval(rect, Path.Direction.CCW);
        return path;
    }

}
