/*
 * A view that draws an SvgDocument's root through one view matrix, which gestures and zoomToNodes
 * change. Touches go to a scale detector for pinch zoom and to a gesture detector for drag panning
 * and single taps; each is gated by its own flag, and all flags start off. A tap maps its point
 * through the inverse matrix and searches the node tree. loadSvg replaces the document and resets
 * the matrix, and every change invalidates the view so onDraw repaints.
 */
package com.zenvotro.svggraphics;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.List;

/**
 * Shows an SvgDocument through a view matrix. Pinch zoom, drag pan and taps each work only while
 * enabled; a tap reports the shape under it, or the background.
 */
public class SVGView extends View {

    public interface OnTapListener {
        void onBackgroundTap(View view, float x, float y);

        void onRegionTap(View view, float x, float y);
    }

    private SvgDocument document;
    /**
     * Maps the graphic's coordinates to view pixels; the identity shows the graphic at its own
     * scale.
     */
    private final Matrix viewMatrix = new Matrix();
    private final Paint paint = new Paint();
    private boolean zoomEnabled;
    private boolean panEnabled;
    private boolean tapEnabled;
    private boolean rotationEnabled;
    private OnTapListener onTapListener;
    private ValueAnimator zoomAnimator;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public SVGView(Context context) {
        this(context, null);
    }

    public SVGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector receiving the rest of the gesture,
                // which scroll and tap detection need.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning pauses during a pinch, so two fingers don't also drag the content.
                if (!panEnabled || scaleDetector.isInProgress()) {
                    return false;
                }
                // dx and dy are the distance since the last event and are positive when the finger
                // moves left or up, so their negatives move the content with the finger.
                viewMatrix.postTranslate(-dx, -dy);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!tapEnabled) {
                    return false;
                }
                tap(e.getX(), e.getY());
                return true;
            }
        });
        // No double tap is handled: without this, a tap soon after another is taken as its second half.
        gestureDetector.setOnDoubleTapListener(null);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Scaling about the focus keeps the point between the fingers fixed on screen; a
                // factor of 1.1 enlarges by 10% around it.
                viewMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    /**
     * Shows a new graphic at its own coordinates.
     */
    public void loadSvg(String svgText) {
        document = new SvgDocument(svgText);
        viewMatrix.reset();
        invalidate();
    }

    public SvgDocument getDocument() {
        return document;
    }

    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (document == null) {
            return;
        }
        canvas.save();
        canvas.concat(viewMatrix);
        document.getRoot().render(canvas, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            // With zoom off the scale detector never sees events, so isInProgress stays false and
            // never blocks panning.
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        // Lets a click listener, as on SVGButtonView, see the touch too.
        super.onTouchEvent(event);
        // Always true, so the view keeps receiving the touch stream even with every gesture off.
        return true;
    }

    private void tap(float x, float y) {
        if (onTapListener == null) {
            return;
        }
        if (findNodeAt(x, y, true, true) != null) {
            onTapListener.onRegionTap(this, x, y);
        } else {
            onTapListener.onBackgroundTap(this, x, y);
        }
    }

    /**
     * @param viewCoordinates true if x and y are in view coordinates, false for the graphic's own
     * @param visibleOnly     true to leave out hidden nodes
     * @return the topmost drawn shape under the point, or null
     */
    public SvgNode findNodeAt(float x, float y, boolean viewCoordinates, boolean visibleOnly) {
        if (document == null) {
            return null;
        }
        float[] point = {x, y};
        if (viewCoordinates) {
            Matrix inverse = new Matrix();
            // Inverting turns a screen point into graphic coordinates: with a scale of 2 and a
            // translation of (10, 0), the view point (30, 20) maps to (10, 10).
            viewMatrix.invert(inverse);
            inverse.mapPoints(point);
        }
        return findNodeAt(document.getRoot(), point[0], point[1], visibleOnly);
    }

    private SvgNode findNodeAt(SvgNode node, float x, float y, boolean visibleOnly) {
        // A node that isn't renderable, or that is hidden while visibleOnly is set, is skipped
        // with its whole subtree.
        if (!node.isRenderable() || (visibleOnly && !node.isVisible())) {
            return null;
        }
        if (node.children.isEmpty()) {
            // Only leaves are hit-tested, so a group is never returned itself.
            return node.containsPoint(x, y) ? node : null;
        }
        // Children are searched from the last drawn, in the z-index order that Group draws them.
        List<SvgNode> nodes = Group.inDrawOrder(node.children);
        for (int i = nodes.size() - 1; i >= 0; i--) {
            SvgNode found = findNodeAt(nodes.get(i), x, y, visibleOnly);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Animates the view so that the nodes' bounds fill padding of the view, centred. A duration of
     * 0 jumps there.
     */
    public void zoomToNodes(List<SvgNode> nodes, int durationMs, float padding) {
        RectF bounds = NodeRenderer.unionOfShapeBounds(nodes);
        // Before layout the size is 0 and nothing happens, so a caller that loads early refits
        // once the view is sized, as SVGButtonView does in onSizeChanged.
        if (bounds.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The tighter axis sets the scale: bounds of 100 by 50 in a 400 by 300 view with a padding
        // of 0.9 give min(3.6, 5.4), which is 3.6.
        float scale = Math.min(getWidth() * padding / bounds.width(),
                getHeight() * padding / bounds.height());
        Matrix target = new Matrix();
        // Moves the bounds' centre to the origin, scales, then moves it to the view's centre, so a
        // centre of (50, 25) lands on (200, 150) in a 400 by 300 view.
        target.setTranslate(-bounds.centerX(), -bounds.centerY());
        target.postScale(scale, scale);
        target.postTranslate(getWidth() / 2f, getHeight() / 2f);
        if (zoomAnimator != null) {
            // A running zoom is stopped first, so two animators don't write the matrix in turns.
            zoomAnimator.cancel();
        }
        if (durationMs <= 0) {
            viewMatrix.set(target);
            invalidate();
            return;
        }
        final float[] from = new float[9];
        final float[] to = new float[9];
        viewMatrix.getValues(from);
        target.getValues(to);
        zoomAnimator = ValueAnimator.ofFloat(0, 1);
        zoomAnimator.setDuration(durationMs);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                float[] values = new float[9];
                for (int i = 0; i < 9; i++) {
                    // Each of the nine matrix values moves linearly from start to target; at an f
                    // of 0.5, a scale going from 1 to 3 is 2.
                    values[i] = from[i] + (to[i] - from[i]) * f;
                }
                // Each frame replaces the whole matrix, so a pan or pinch made during the
                // animation is overwritten by the next frame.
                viewMatrix.setValues(values);
                invalidate();
            }
        });
        zoomAnimator.start();
    }

    public void setOnTapListener(OnTapListener listener) {
        onTapListener = listener;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setTapEnabled(boolean enabled) {
        tapEnabled = enabled;
    }

    /**
     * Records whether rotation is wanted; no rotation gesture is handled.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }
}
