/*
 * Combines the geometry of its children into one path while drawing nothing itself.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.w3c.dom.Element;

public class PathGroupNode extends SvgNode {
    public PathGroupNode(RenderContext context, Element element, SvgNode parent, int level) {
        super(context, element, parent, level);
        rendered = false;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {

    }

    @Override
    public Path createPath() {
        // Children whose paths are empty are skipped, so only real geometry is added, in child
        // order.
        Path result = new Path();
        for (SvgNode child : children) {
            Path path = child.createPath();
            if (path.isEmpty()) {
                continue;
            }
            result.addPath(path);
        }
        return result;
    }
}
