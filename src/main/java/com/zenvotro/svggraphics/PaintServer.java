/*
 * Base for nodes that produce a Shader for other nodes' fill or stroke. getShader finds one by id
 * and calls createShader with the root's bounds and the painted node.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import org.w3c.dom.Element;

/**
 * Generates a Shader used to paint the fill or stroke of other elements
 */

public abstract class PaintServer extends SvgNode {
    public PaintServer(RenderContext doc, Element el,
                       SvgNode parent, int depth) {
        super(doc, el, parent, depth);
        // Marked as a definition, so groups leave it out of their shapes, and not rendered, so
        // render returns before drawing.
        isDefinition = true;
        rendered = false;
    }

    public abstract Shader createShader(RectF bounds,
                                        SvgNode node);

    // rendering

    @Override
    public void drawContent(Canvas g, Paint p) {
    }

    @Override
    public Path createPath() {
        // An empty path, so it adds nothing to bounds or hit regions.
        return new Path();
    }
}
