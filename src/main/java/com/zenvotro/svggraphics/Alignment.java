/*
 * Places a box on a point by its centre: align returns the shift that moves the box's centre onto
 * the point.
 */
package com.zenvotro.svggraphics;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The anchor of a box that is placed on a point.
 */
public enum Alignment {
    MiddleCenter;

    /**
     * @return the translation that brings the anchor of bounds onto point
     */
    public static PointF align(RectF bounds, PointF point, Alignment alignment) {
        // Bounds centred at (50, 50) and the point (100, 80) give (50, 30).
        return new PointF(point.x - bounds.centerX(), point.y - bounds.centerY());
    }
}
