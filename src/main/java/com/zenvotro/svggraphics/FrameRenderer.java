/*
 * A callback that draws a frame's content onto a canvas, inside the given bounds and with the
 * given paint.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the content of a frame element into its bounds.
 */
public interface FrameRenderer {
    void draw(Canvas canvas, Paint paint, RectF bounds);
}
