/*
 * Runs an InitCallback's three steps in order across threads, so the loading work stays off the
 * main thread.
 */
package com.testdriller.gen;

import android.os.Handler;
import android.os.Looper;

/**
 * Loads data off the main thread: onStart runs on the caller, onLoad on a worker thread, then
 * onReady on the main thread.
 */
public class AsyncInitializer {

    public interface InitCallback {
        void onStart();

        void onLoad();

        void onReady();
    }

    private final InitCallback callback;

    public AsyncInitializer(InitCallback callback) {
        this.callback = callback;
    }

    public void start() {
        callback.onStart();
        // The Handler is bound to the main looper, so onReady reaches the main thread whatever
        // thread calls start.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // A new thread on every start, so calling start twice runs onLoad twice side by side.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If onLoad throws, onReady is never posted.
                callback.onLoad();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReady();
                    }
                });
            }
        }).start();
    }
}
