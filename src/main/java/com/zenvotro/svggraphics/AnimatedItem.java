/*
 * Animates one node's move and scale. The caller sets steps with moveTo and scaleTo, calls start
 * to capture the node's matrix and bounds, and then calls advance with the elapsed time on each
 * frame until isFinished. Each step has its own delay and duration, and the run lasts until the
 * latest step ends. The listener hears the start, each frame's progress, the end and a cancel.
 */
package com.zenvotro.svggraphics;

import android.animation.TimeInterpolator;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Moves and scales one node over time. Both act on the node's shape bounds as they were at start:
 * moveTo brings their top-left corner to a point, scaleTo scales about that corner. Each frame
 * rebuilds the node's transform from its state at start.
 */
public class AnimatedItem {
    private SvgNode node;
    private AnimationListener listener;
    private Step move;
    private Step scale;
    private boolean finished = true;
    private Matrix startMatrix;
    private RectF startBounds;

    private static class Step {
        float x;
        float y;
        int delay;
        int duration;
        TimeInterpolator interpolator;

        Step(float x, float y, int delay, int duration, TimeInterpolator interpolator) {
            this.x = x;
            this.y = y;
            this.delay = delay;
            this.duration = duration;
            this.interpolator = interpolator;
        }

        /**
         * @return the eased share of this step done at elapsed, from 0 to 1
         */
        float fraction(int elapsed) {
            // With a delay of 100, an elapsed time of 50 gives 0. With a duration of 0 the next
            // test returns 1, so no division by zero happens.
            if (elapsed <= delay) {
                return 0;
            }
            if (elapsed >= delay + duration) {
                return 1;
            }
            return interpolator.getInterpolation((float) (elapsed - delay) / duration);
        }
    }

    public AnimatedItem(SvgNode node, AnimationListener listener) {
        this.node = node;
        this.listener = listener;
    }

    public AnimatedItem moveTo(float x, float y, int delay, int duration,
                               TimeInterpolator interpolator) {
        move = new Step(x, y, delay, duration, interpolator);
        return this;
    }

    public AnimatedItem scaleTo(float sx, float sy, int delay, int duration,
                                TimeInterpolator interpolator) {
        scale = new Step(sx, sy, delay, duration, interpolator);
        return this;
    }

    /**
     * Readies the item for a run whose frames come every frameInterval milliseconds.
     */
    public void prepare(int frameInterval) {
        finished = false;
    }

    public void start() {
        // start must run before advance, which reads the matrix and bounds captured here.
        finished = false;
        startMatrix = new Matrix(node.style.getMatrix());
        startBounds = node.getShapeBounds();
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * @param elapsed milliseconds since this item was started
     */
    public void advance(int elapsed) {
        if (finished) {
            return;
        }
        int duration = getDuration();
        // Clamping makes any frame past the end draw the final state and end the run.
        elapsed = Math.min(elapsed, duration);
        float left = startBounds.left;
        float top = startBounds.top;
        if (move != null) {
            float f = move.fraction(elapsed);
            // A move from left 10 to an x of 110, at fraction 0.5, gives a left of 60.
            left += (move.x - startBounds.left) * f;
            top += (move.y - startBounds.top) * f;
        }
        float sx = 1;
        float sy = 1;
        if (scale != null) {
            float f = scale.fraction(elapsed);
            // The scale runs from 1 to the target: a target of 2 at fraction 0.5 gives 1.5.
            sx += (scale.x - 1) * f;
            sy += (scale.y - 1) * f;
        }
        Matrix transform = new Matrix();
        // Shifts the start top-left to the origin, scales there, then moves that corner to its
        // current place, so scaling pivots on the corner.
        transform.setTranslate(-startBounds.left, -startBounds.top);
        transform.postScale(sx, sy);
        transform.postTranslate(left, top);
        // Restoring the start matrix first keeps frames from compounding, since each frame applies
        // the full change from the start.
        node.style.matrix = new Matrix(startMatrix);
        node.applyTransform(transform);
        if (listener != null) {
            listener.onProgress(elapsed, duration);
        }
        // With no step set the duration is 0, so the first advance ends the run.
        if (elapsed >= duration) {
            finished = true;
            if (listener != null) {
                listener.onEnd();
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * @return the end of the latest step: its delay plus its duration
     */
    public int getDuration() {
        int duration = 0;
        // A move with delay 100 and duration 200 ends at 300, and a scale with 0 and 250 ends at
        // 250, so the result is 300.
        for (Step step : new Step[]{move, scale}) {
            if (step != null) {
                duration = Math.max(duration, step.delay + step.duration);
            }
        }
        return duration;
    }

    public void cancel() {
        // The node keeps the transform of the last frame drawn.
        finished = true;
        if (listener != null) {
            listener.onCancel();
        }
    }
}
