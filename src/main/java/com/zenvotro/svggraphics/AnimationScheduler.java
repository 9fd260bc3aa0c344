/*
 * Drives time-based animation of a set of items by posting a tick every frameInterval milliseconds
 * through a Handler. start resets the clock, starts each item and takes the longest item duration
 * as the run length. Each tick advances every item by the time since it was added, drops finished
 * items and reports progress to the listener. The run ends once elapsed reaches duration, or at
 * once on cancel, which also clears all items.
 */
package com.zenvotro.svggraphics;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationScheduler {
    private static int DEFAULT_DURATION = 400;
    private int duration = DEFAULT_DURATION;
    private boolean finished = true;
    private Handler handler;
    private int frameInterval = 50;
    private int elapsed = 0;
    private Runnable pendingTick;
    private int frameCount = 0;
    private AnimationListener listener = null;
    /**
     * Maps each item to the elapsed value at which it was added, kept in insertion order.
     */
    private Map<AnimatedItem, Integer> items = new LinkedHashMap<AnimatedItem, Integer>();

    public AnimationScheduler(AnimationListener listener) {
        this.listener = listener;
        // Ticks and listener callbacks run on the main thread.
        handler = new Handler(Looper.getMainLooper());
        duration = DEFAULT_DURATION;
    }

    private void tick() {
        frameCount++;
        elapsed += frameInterval;
        // Iterates over a copy so finished items can be removed from items inside the loop.
        LinkedHashMap<AnimatedItem, Integer> copyItems = new LinkedHashMap<AnimatedItem, Integer>(items);
        for (AnimatedItem item : copyItems.keySet()) {
            // Time since the item was added: an item added at 100 gets 50 when elapsed reaches
            // 150, and an item added at the current elapsed value is skipped this tick.
            int itemElapsed = elapsed - items.get(item);
            if (itemElapsed > 0) {
                item.advance(itemElapsed);
                if (item.isFinished()) {
                    items.remove(item);
                }
            }
        }
        if (listener != null) {
            listener.onProgress(elapsed, duration);
        }
        // With no items, start sets duration to 0, so the first tick (elapsed 50) ends the run.
        if (elapsed < duration) {
            scheduleNext();
        } else {
            if (listener != null) {
                listener.onEnd();
            }
            finished = true;
        }
    }

    private void scheduleNext() {
        if (finished) {
            return;
        }
        pendingTick = new Runnable() {
            @Override
            public void run() {
                AnimationScheduler.this.tick();
            }
        };
        handler.postDelayed(pendingTick, frameInterval);
    }

    /**
     * Extends the run so the item can finish: an item added at elapsed 300 with duration 400 makes
     * duration at least 700. An item already present is ignored.
     */
    public AnimationScheduler addItem(AnimatedItem item) {
        if (!items.containsKey(item)) {
            item.prepare(frameInterval);
            items.put(item, elapsed);
            duration = Math.max(duration, item.getDuration() + elapsed);
            if (!finished) {
                item.start();
            }
        }
        return this;
    }

    public void start() {
        // A running scheduler ignores start; items join a running scheduler only through addItem.
        if (!finished) {
            return;
        }
        duration = 0;
        elapsed = 0;
        finished = false;
        for (AnimatedItem item : items.keySet()) {
            duration = Math.max(duration, item.getDuration());
            item.start();
        }
        if (listener != null) {
            listener.onStart();
        }
        scheduleNext();
    }

    public void cancel() {
        finished = true;
        for (AnimatedItem item : items.keySet()) {
            item.cancel();
        }
        if (listener != null) {
            listener.onCancel();
        }
        items.clear();
        // Removing the posted tick keeps the already queued frame from running after the cancel.
        if (pendingTick != null) {
            handler.removeCallbacks(pendingTick);
            pendingTick = null;
        }
    }
}
