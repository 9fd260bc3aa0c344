/*
 * An image button that paints a circle behind its image, in the colour given to setFillColor.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button drawn on a filled circle.
 */
public class RoundButton extends ImageButton {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removes the default background so only the circle shows behind the image.
        setBackground(null);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, fillPaint);
        // The circle is painted first, so the image lands on top of it.
        super.onDraw(canvas);
    }
}
