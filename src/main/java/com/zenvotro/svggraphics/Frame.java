/*
 * Hands drawing to an externally set FrameRenderer inside the node's x, y, width and height
 * rectangle, under the node's computed matrix and clip. Until setRenderer is called, the frame
 * draws nothing but still exposes that rectangle as its path for bounds and hit tests.
 */
package com.zenvotro.svggraphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.w3c.dom.Element;

public class Frame extends SvgNode {

    private FrameRenderer renderer = null;

    public Frame(RenderContext doc, Element el,
                 SvgNode parent, int depth) {
        super(doc, el, parent, depth);
    }

    @Override
    public void drawContent(Canvas g, Paint p) {
        // Reset clears any shader, colour or path effect left by earlier nodes, since one Paint is
        // shared across the tree.
        p.reset();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        if(renderer != null) {
            g.save();
            // setMatrix replaces the canvas matrix instead of concatenating onto it, and the
            // save/restore pair confines both it and the clip to this frame.
            g.setMatrix(computedStyle.getMatrix());
            Path clip = getClipPathShape();
            if (clip != null) {
                g.clipPath(clip);
            }
            renderer.draw(g,p, getFrameBounds());
            g.restore();
        }
    }

    public RectF getFrameBounds() {
        return new RectF(style.x, style.y,
                style.x + style.width,
                style.y + style.height);
    }

    public void setRenderer(FrameRenderer c) {
        renderer = c;
    }

    @Override
    public Path createPath() {
        Path path = new Path();
        path.addRect(getFrameBounds(), Path.Direction.CCW);
        return path;
    }
}
