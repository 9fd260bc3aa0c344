/*
 * Renders text that either holds its own string or delegates to child nodes. updateStyle builds
 * computedStyle from the node's style with Defaults filling the gaps, sets up a private Paint from
 * it, then restyles the children. createPath relies on that Paint, so updateStyle must run first.
 * With children, drawing and path both come from them; otherwise the string becomes glyph outlines
 * at x, y.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;

import org.w3c.dom.Element;

public class TextContainerNode extends SvgNode {
    private Paint paint;
    public String text = "";

    public TextContainerNode(RenderContext context, Element element, SvgNode parent, int level) {
        super(context, element, parent, level);
        // The element's text is kept only for a leaf; with children it stays "".
        if (children.size() == 0) {
            this.text = element.getTextContent();
        }
        paint = new Paint();
    }

    @Override
    public void updateStyle() {
        this.computedStyle = style.merge(Defaults.defaultStyle);
        this.initPaint();
        for (SvgNode child : children) {
            if (child == null) {
                continue;
            }
            child.updateStyle();
        }
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        if (children.size() > 0) {
            for (SvgNode child : children) {
                child.render(canvas, paint);
            }
        } else {
            if (Strings.isEmpty(text)) {
                return;
            }
            // A failure while drawing the text is caught and not passed on, so this node then
            // draws nothing.
            try {
                this.drawShape(canvas, paint);
            } catch (Exception e) {

            }
        }
    }

    public Typeface getTypeface() {
        return computedStyle.getTypeface();
    }

    public PointF getTextOrigin() {
        // As in TextNode, y is used directly as the baseline.
        return new PointF(computedStyle.x, computedStyle.y);
    }

    public void initPaint() {
        paint.reset();
        paint.setTypeface(getTypeface());
        // Font size is in whole units, since Style truncates font-size to an int.
        paint.setTextSize(computedStyle.fontSize);
    }

    @Override
    public Path createPath() {
        Path path = new Path();
        if (children.size() == 0) {
            if (Strings.isEmpty(text)) {
                return path;
            }
            PointF origin = getTextOrigin();
            paint.getTextPath(text, 0, text.length(), origin.x, origin.y, path);
        } else {
            for (SvgNode child : children) {
                path.addPath(child.createPath());
            }
        }
        return path;
    }
}
