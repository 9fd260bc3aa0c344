package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.Size;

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
        // Unset fields are filled from Defaults.defaultStyle. initPaint must run after this
        // because it reads computedStyle.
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
        // Measures with this node's own paint, not the paint passed to drawContent.
        Size size = computedStyle.measureText(text, paint);
        // getTextPath takes y as the baseline, so y is moved up by the text height. For example, y
        // 100 with height 20 gives a baseline of 80.
        return new PointF(computedStyle.x, computedStyle.y - size.getHeight());
    }

    public void initPaint() {
        // The text size is never set here, so Paint's default size applies.
        paint.reset();
        paint.setTypeface(getTypeface());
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
