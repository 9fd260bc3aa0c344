/*
 * Renders a container by asking each child, in list order, to render itself onto the same canvas
 * and paint; the group adds no geometry of its own, so its path is always empty.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.w3c.dom.Element;

public class GroupNode extends SvgNode {
    public GroupNode(RenderContext context, Element element, SvgNode parent, int level) {
        super(context, element, parent, level);
        rendered = false;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        for (SvgNode node : children) {
            node.render(canvas, paint);
        }
    }

    @Override
    public Path createPath() {
        return new Path();
    }
}
