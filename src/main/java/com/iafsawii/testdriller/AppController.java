/*
 * Stores itself in a static field in onCreate; getInstance returns null before that runs.
 */
package com.iafsawii.testdriller;

import android.app.Application;

/**
 * The app's Application; code without a context of its own reaches the app through getInstance.
 */
public class AppController extends Application {
    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity starts, since the platform creates the Application first.
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }
}
