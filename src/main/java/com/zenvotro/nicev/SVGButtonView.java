/*
 * A clickable button whose background is an SVG graphic scaled to fill the view, with centred
 * white text painted over it. The shape is refitted when new content loads and again whenever the
 * view's size changes. Colour and text changes only redraw.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zenvotro.svggraphics.SVGView;
import com.zenvotro.svggraphics.SvgNode;

import java.util.Collections;

/**
 * A button drawn from an SVG shape, fitted to the view, with its text in the middle.
 */
public class SVGButtonView extends SVGView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";

    public SVGButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Clickable, so the touches that SVGView passes on to View can reach click listeners.
        setClickable(true);
    }

    public void setSvgContent(String svgText) {
        loadSvg(svgText);
        fitShape();
    }

    public void setText(CharSequence text) {
        this.text = text;
        redraw();
    }

    public CharSequence getText() {
        return text;
    }

    /**
     * Fills the button's shape with a colour such as "#388E3C".
     */
    public void setButtonColor(String color) {
        getDocument().getRoot().setAttribute("fill", color, true);
        redraw();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // zoomToNodes does nothing while the view has no size, so a shape loaded before layout is
        // only fitted here.
        fitShape();
    }

    private void fitShape() {
        if (getDocument() != null) {
            // A padding of 1 makes the root's bounds fill the view, and a duration of 0 applies
            // the zoom at once.
            zoomToNodes(Collections.<SvgNode>singletonList(getDocument().getRoot()), 0, 1f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextSize(getHeight() * 0.4f);
        // ascent is negative, so subtracting ascent and descent centres the text vertically.
        canvas.drawText(text.toString(), getWidth() / 2f,
                (getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
    }
}
