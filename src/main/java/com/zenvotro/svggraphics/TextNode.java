/*
 * Draws a string as glyph outlines. updateStyle builds computedStyle from style with Defaults
 * filling the gaps and configures a private Paint with its typeface and size. createPath then asks
 * that Paint for the outline of the text at x, y, so updateStyle must run before createPath; empty
 * text gives an empty path.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;

import org.w3c.dom.Element;

public class TextNode extends SvgNode {
    public String text;
    private Paint paint;

    public TextNode(RenderContext context, Element element, SvgNode parent, int level) {
        super(context, element, parent, level);
        this.text = element.getTextContent();
        paint = new Paint();
    }

    @Override
    public void updateStyle() {
        // Defaults fills only what this node's own style leaves unset.
        this.computedStyle = style.merge(Defaults.defaultStyle);
        this.initPaint();
        for (SvgNode child : children) {
            child.updateStyle();
        }
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        this.drawShape(canvas, paint);
    }


    public Typeface getTypeface() {
        return computedStyle.getTypeface();
    }

    public PointF getTextOrigin() {
        // getTextPath takes y as the baseline, as SVG does, so y is used directly.
        return new PointF(computedStyle.x, computedStyle.y);
    }

    public void initPaint() {
        paint.reset();
        // The typeface comes from getTypeface, so only a bold weight changes the face.
        paint.setTypeface(getTypeface());
        paint.setTextSize(computedStyle.fontSize);
    }

    @Override
    public Path createPath() {
        Path path = new Path();
        if (Strings.isEmpty(text)) {
            return path;
        }
        PointF origin = getTextOrigin();
        paint.getTextPath(text, 0, text.length(), origin.x, origin.y, path);
        return path;
    }
}
