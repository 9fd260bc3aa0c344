/*
 * A progress ring: onDraw paints a filled disc, then a stroked arc along its rim whose sweep
 * follows the completion level, then centred text. Every setter stores its value and invalidates.
 * All sizes are recomputed from the view's size on each draw, so the ring scales with the view.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle with an arc around its edge that shows a completion level, and a text in the
 * middle.
 */
public class RoundIndicator extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float completionLevel;
    /**
     * By default the arc is a fifth of the radius wide.
     */
    private float indicatorThickness = 0.2f;
    private String text = "";

    public RoundIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * @param level the share of the circle that the arc covers, from 0 to 1
     */
    public void setCompletionLevel(float level) {
        completionLevel = level;
        invalidate();
    }

    /**
     * @param thickness the arc's width as a share of the radius
     */
    public void setIndicatorThickness(float thickness) {
        indicatorThickness = thickness;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, fillPaint);
        float thickness = radius * indicatorThickness;
        indicatorPaint.setStrokeWidth(thickness);
        // A stroke straddles its path, so the arc is drawn at the radius minus half the width to
        // stay inside the disc: radius 100 and thickness 0.2 give a stroke 20 wide at radius 90,
        // covering 80 to 100.
        float r = radius - thickness / 2;
        // Starts at -90 degrees, the top, and sweeps clockwise; a level of 0.25 sweeps 90 degrees.
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, 360 * completionLevel, false, indicatorPaint);
        textPaint.setTextSize(radius * 0.6f);
        // ascent is negative, so subtracting half of ascent plus descent puts the text's visual
        // middle on cy.
        canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
