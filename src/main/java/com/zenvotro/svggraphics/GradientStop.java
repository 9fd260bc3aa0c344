/*
 * A gradient stop that draws nothing and has an empty path; its gradient reads its colour and
 * offset from its style.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.w3c.dom.Element;

/**
 * A stop of a gradient. It is read by its gradient and never drawn.
 */
public class GradientStop extends SvgNode {

    public GradientStop(RenderContext doc, Element el,
                        SvgNode parent, int depth) {
        super(doc, el, parent, depth);
        // Set after the base constructor, so it overrides whatever value that constructor gave.
        rendered = false;
    }

    /**
     * The stop colour with its stop-opacity. The painted node's opacity comes in through merge.
     */
    public int getColor(Style nodeStyle) {
        return style.merge(nodeStyle).getStopColor();
    }

    @Override
    public void drawContent(Canvas g, Paint p) {
    }

    @Override
    public Path createPath() {
        return new Path();
    }
}
