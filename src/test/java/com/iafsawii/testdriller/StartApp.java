/*
 * A runnable start command rather than an assertion test. It launches MainActivity, advances the
 * paused main looper 15 s so timed screens pass, renders the whole window into a PNG and prints
 * every visible text.
 */
package com.iafsawii.testdriller;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): opens MainActivity under Robolectric as a user would, waits past
 * the splash, saves target/start-page.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup takes the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the virtual clock, not real time, so the wait costs nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        View screen = controller.get().getWindow().getDecorView();
        // The bitmap matches the decor view, so it covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target folder must already exist, or
        // opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/start-page.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start page (screenshot in target/start-page.png):");
        printTexts(screen);
    }

    /**
     * A depth-first walk, so texts print in view tree order. Any shown TextView subclass, such as
     * a Button, is printed too.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
