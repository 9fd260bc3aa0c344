/*
 * Renders a list of nodes into a new ARGB bitmap of a given size. The background is filled first.
 * The union of the nodes' bounds is then scaled uniformly to fit, placed by the alignment, and
 * each node is drawn through that matrix.
 */
package com.zenvotro.svggraphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * Draws nodes into a new bitmap, scaled to fit it and placed by an alignment.
 */
public class NodeRenderer {

    public static Bitmap renderToBitmap(List<SvgNode> nodes, int width, int height,
                                        Alignment alignment, Paint paint, int backgroundColor) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        if (paint == null) {
            paint = new Paint();
        }
        RectF bounds = unionOfShapeBounds(nodes);
        if (bounds.isEmpty()) {
            // With nothing to scale, the bitmap is returned holding only the background.
            return bitmap;
        }
        // The tighter axis sets the scale: bounds of 200 by 100 in a 100 by 100 bitmap give 0.5,
        // so the content becomes 100 by 50.
        float scale = Math.min(width / bounds.width(), height / bounds.height());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        RectF scaled = new RectF();
        matrix.mapRect(scaled, bounds);
        PointF offset = Alignment.align(scaled, new PointF(width / 2f, height / 2f), alignment);
        matrix.postTranslate(offset.x, offset.y);
        canvas.concat(matrix);
        for (SvgNode node : nodes) {
            node.render(canvas, paint);
        }
        return bitmap;
    }

    /**
     * @return the union of the nodes' shape bounds, empty when there are none
     */
    public static RectF unionOfShapeBounds(List<SvgNode> nodes) {
        RectF bounds = new RectF();
        for (SvgNode node : nodes) {
            // RectF.union skips empty rectangles and takes the first non-empty one whole, so the
            // empty starting rectangle does not pull the union towards 0,0.
            bounds.union(node.getShapeBounds());
        }
        return bounds;
    }
}
