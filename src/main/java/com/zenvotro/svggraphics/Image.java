/*
 * Draws a raster image, given as base64 in the style's src, stretched into the node's x, y, width
 * and height box. The bitmap is decoded once and cached, and drawing maps it into that box with a
 * matrix built from scale, offset and the computed transform. The box also serves as the node's
 * path.
 */
package com.zenvotro.svggraphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Base64;

import org.w3c.dom.Element;

public class Image extends SvgNode {

    private Bitmap cachedBitmap = null;

    public Image(RenderContext doc, Element el,
                 SvgNode parent, int depth) {
        super(doc, el, parent, depth);
    }

    @Override
    public void drawContent(Canvas g, Paint p) {
        p.reset();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        RectF bounds = getImageBounds();
        Bitmap bitmap = getBitmap();
        Matrix matrix = new Matrix();
        // Scale, then translate, then the computed matrix, e.g. a 100x50 bitmap in a 200x100 box
        // at (10,20) is scaled by 2 in both axes and then shifted by (10,20).
        matrix.postScale(bounds.width() / bitmap.getWidth(),
                bounds.height() / bitmap.getHeight());
        matrix.postTranslate(bounds.left, bounds.top);
        matrix.postConcat(computedStyle.getMatrix());

        g.save();
        Path clip = getClipPathShape();
        if(clip != null) {
            g.clipPath(clip);
        }
        g.drawBitmap(bitmap, matrix, p);
        g.restore();
    }

    public Bitmap getBitmap() {
        if(cachedBitmap != null) {
            return cachedBitmap;
        }
        try {
            // Any failure here, from a missing or malformed src to bytes that do not decode as an
            // image, falls to the catch.
            byte[] data = Base64.decode(style.src, Base64.DEFAULT);
            cachedBitmap = BitmapFactory.decodeByteArray(data, 0,
                    data.length);
            if (cachedBitmap == null) {
                throw new IllegalArgumentException("src is not an image");
            }
            return cachedBitmap;
        } catch (Exception e) {
            RectF bounds = getImageBounds();
            // The fallback is a blank bitmap the size of the box. It is not cached, so each call
            // tries decoding again.
            return Bitmap.createBitmap((int)bounds.width(),
                    (int)bounds.height(), Bitmap.Config.ARGB_8888);
        }
    }

    public RectF getImageBounds() {
        return new RectF(style.x, style.y,
                style.x + style.width,
                style.y + style.height);
    }

    @Override
    public Path createPath() {
        Path path = new Path();
        path.addRect(getImageBounds(), Path.Direction.CCW);
        return path;
    }
}
