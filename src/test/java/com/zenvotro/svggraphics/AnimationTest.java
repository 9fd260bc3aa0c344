/*
 * Runs one SvgNode renderer under an AnimationScheduler while Robolectric's main-looper clock
 * advances. It checks where the shape ends up and which listener callbacks fired, in what order.
 * The scheduler and the item each get a recorder, so the tests can compare start, progress, end
 * and cancel events at both levels. A run that ends and a run that is cancelled part way are
 * checked separately.
 */
package com.zenvotro.svggraphics;

import static com.zenvotro.svggraphics.SvgNodeTest.assertRect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.animation.LinearInterpolator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    /**
     * JUnit builds a fresh instance per test, so these lists start empty in each test.
     */
    private final List<String> events = new ArrayList<String>();
    private final List<String> itemEvents = new ArrayList<String>();

    /**
     * Each callback appends a fixed word to the given list, so the expected order can be compared
     * as a list of strings.
     */
    private static AnimationListener recorder(final List<String> events) {
        return new AnimationListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onEnd() {
                events.add("end");
            }

            @Override
            public void onProgress(int elapsedTime, int totalTime) {
                events.add("progress");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
    }

    /**
     * Starts a run that moves a 20 x 20 square from 10, 10 to 100, 50 over 200 ms and scales it by
     * 2, 3 in the last 100 ms, then lets ms pass.
     */
    private SvgNode run(AnimationScheduler scheduler, int ms) {
        // The group's translate(5,5) plus x=5 and y=5 place the square at 10,10 to 30,30 in
        // document space.
        SvgNode node = new SvgDocument("<svg><g transform='translate(5,5)'>"
                + "<rect id='r' x='5' y='5' width='20' height='20'/></g></svg>").findElement("r");
        // The move runs from 0 to 200 ms to put the top-left at 100,50. The scale starts at 100 ms
        // and lasts 100 ms.
        scheduler.addItem(node.createRenderer(recorder(itemEvents))
                .moveTo(100, 50, 0, 200, new LinearInterpolator())
                .scaleTo(2, 3, 100, 100, new LinearInterpolator()));
        scheduler.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return node;
    }

    @Test
    public void schedulerRunsItemsToTheEnd() {
        SvgNode node = run(new AnimationScheduler(recorder(events)), 500);
        // Ending at 100,50 and scaled 2 by 3, the 20 by 20 square becomes 40 by 60, so the scale
        // keeps the top-left fixed.
        assertRect(node.getShapeBounds(), 100, 50, 140, 110);
        for (List<String> list : List.of(events, itemEvents)) {
            assertTrue(list.size() >= 5);
            assertEquals("start", list.get(0));
            assertEquals("end", list.get(list.size() - 1));
            // Every event between the first and last is a progress event; no other callback fires
            // while the run is going.
            assertEquals(list.size() - 2, Collections.frequency(list, "progress"));
        }
    }

    @Test
    public void cancelStopsMidwayWithoutEnd() {
        AnimationScheduler scheduler = new AnimationScheduler(recorder(events));
        SvgNode node = run(scheduler, 150);
        // At 150 ms the move is 75% done: left = 10 + 0.75 * 90 = 77.5 and top = 10 + 0.75 * 40 =
        // 40. The scale is half done at 1.5 by 2, giving 30 by 40, so right = 107.5 and bottom =
        // 80.
        assertRect(node.getShapeBounds(), 77.5f, 40, 107.5f, 80);
        scheduler.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After cancel the shape stays where it stopped, even with more time passing.
        assertRect(node.getShapeBounds(), 77.5f, 40, 107.5f, 80);
        // Cancel takes the place of end in both lists; neither one gets an end event.
        assertEquals(List.of("start", "progress", "progress", "progress", "cancel"), events);
        assertEquals(List.of("start", "progress", "progress", "progress", "cancel"), itemEvents);
    }
}
