/*
 * Repeats a task on the main thread at a fixed interval through a Handler; start restarts the
 * schedule and stop cancels it.
 */
package com.testdriller.gen;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread every interval, from start until stop.
 */
public class CountdownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private final int intervalMs;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Reposting before running the task keeps the cadence, and lets a task that calls stop
            // remove this next post.
            handler.postDelayed(this, intervalMs);
            task.run();
        }
    };

    public CountdownTimer(Runnable task, int intervalMs) {
        this.task = task;
        this.intervalMs = intervalMs;
    }

    /**
     * Starts over: the first run comes one interval from now.
     */
    public void start() {
        // Clearing first means a second start never leaves two pending ticks running the task
        // twice per interval.
        stop();
        handler.postDelayed(tick, intervalMs);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
