/*
 * Callbacks for an animation's start, its progress on each frame, its end and its cancellation.
 */
package com.zenvotro.svggraphics;

/**
 * Receives the course of an animation. Times are in milliseconds.
 */
public interface AnimationListener {
    void onStart();

    void onEnd();

    void onProgress(int elapsedTime, int totalTime);

    void onCancel();
}
