/*
 * Checks SVGView's touch handling and view-to-document mapping. Each test builds a view, measures
 * and lays it out at a fixed square size, and sends it synthetic MotionEvents through
 * dispatchTouchEvent. Tap, pan and zoom are each off until enabled. findNodeAt shows their effect
 * by reporting which node lies under a view point after the gesture. A shared fake clock gives
 * every event a time, so gesture detectors see taps, drags and pinches with realistic spacing.
 */
package com.zenvotro.svggraphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SVGViewTest {

    /**
     * time is the fake event clock in milliseconds and keeps running across gestures. downTime is
     * the start of the current gesture. pause is the gap inserted before each DOWN.
     */
    private long time = 0;
    private long downTime;
    private long pause = 1000;

    /**
     * An EXACTLY spec in both directions makes the view size by size, and laying it out at 0,0
     * makes view coordinates start at its top-left.
     */
    private static SVGView view(int size, String shapes) {
        SVGView view = new SVGView(RuntimeEnvironment.getApplication());
        view.loadSvg("<svg>" + shapes + "</svg>");
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, size, size);
        return view;
    }

    /**
     * Sends one touch event with a pointer at each x, y pair; a DOWN starts a new gesture a pause
     * (a second unless a test sets it) after the last one.
     */
    private void touch(View view, int action, float... xy) {
        // Values come in x, y pairs; a trailing odd value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so a finger keeps the same id across every event of a
            // gesture.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Only a DOWN adds the pause, and every event then comes 20 ms after the one before. A tap
        // therefore spans 20 ms, and consecutive taps are pause + 20 ms apart.
        if (action == MotionEvent.ACTION_DOWN) {
            time += pause;
            downTime = time;
        }
        time += 20;
        // The remaining arguments are metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, the touchscreen source, and flags 0.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched, so the view must not keep a reference
        // to it.
        event.recycle();
    }

    private void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * The finger moves from 60,60 to 110,90, a drag of 50,30.
     */
    private void drag(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 60, 60);
        touch(view, MotionEvent.ACTION_MOVE, 80, 70);
        touch(view, MotionEvent.ACTION_MOVE, 110, 90);
        touch(view, MotionEvent.ACTION_UP, 110, 90);
    }

    private void pinch(View view) {
        // Shifting 1 into the pointer-index bits makes POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(view, MotionEvent.ACTION_DOWN, 100, 200);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | second, 100, 200, 300, 200);
        // The two fingers stay centred on 200,200 while their distance grows from 200 to 480.
        touch(view, MotionEvent.ACTION_MOVE, 80, 200, 320, 200);
        touch(view, MotionEvent.ACTION_MOVE, -40, 200, 440, 200);
        touch(view, MotionEvent.ACTION_POINTER_UP | second, -40, 200, 440, 200);
        touch(view, MotionEvent.ACTION_UP, -40, 200);
    }

    @Test
    public void tapReportsRegionOrBackgroundOnlyWhileEnabled() {
        SVGView view = view(200, "<rect x='50' y='50' width='50' height='50'/>"
                + "<rect x='110' y='50' width='50' height='50'/>");
        final int[] taps = new int[2];
        view.setOnTapListener(new SVGView.OnTapListener() {
            @Override
            public void onBackgroundTap(View v, float x, float y) {
                taps[0]++;
            }

            @Override
            public void onRegionTap(View v, float x, float y) {
                taps[1]++;
            }
        });
        tap(view, 75, 75);
        tap(view, 10, 10);
        assertArrayEquals(new int[]{0, 0}, taps);
        view.setTapEnabled(true);
        tap(view, 75, 75);
        assertArrayEquals(new int[]{0, 1}, taps);
        tap(view, 10, 10);
        assertArrayEquals(new int[]{1, 1}, taps);
        // Taps within the double-tap time, on the same shape and on its neighbour, each count.
        pause = 100;
        tap(view, 75, 75);
        tap(view, 75, 75);
        tap(view, 135, 75);
        tap(view, 75, 75);
        assertArrayEquals(new int[]{1, 5}, taps);
        view.setTapEnabled(false);
        tap(view, 75, 75);
        assertArrayEquals(new int[]{1, 5}, taps);
    }

    @Test
    public void dragPansOnlyWhilePanEnabled() {
        SVGView view = view(200, "<rect id='r' x='50' y='50' width='50' height='50'/>");
        SvgNode r = view.getDocument().findElement("r");
        drag(view);
        // With pan disabled, the drag leaves the rect at 50..100 under 60,60.
        assertSame(r, view.findNodeAt(60, 60, true, true));
        view.setPanEnabled(true);
        drag(view);
        // With pan enabled, the 50,30 drag moves the rect to 100..150 by 80..130 in view space:
        // 60,60 is now empty, and 110,90 and 145,125 hit it.
        assertNull(view.findNodeAt(60, 60, true, true));
        assertSame(r, view.findNodeAt(110, 90, true, true));
        assertSame(r, view.findNodeAt(145, 125, true, true));
        // With the third argument false the old point still hits r, so that flag chooses whether
        // the view's pan and zoom are applied to the point.
        assertSame(r, view.findNodeAt(60, 60, false, true));
    }

    @Test
    public void pinchZoomsOnlyWhileZoomEnabled() {
        SVGView view = view(400, "<rect id='r' x='240' y='190' width='20' height='20'/>");
        SvgNode r = view.getDocument().findElement("r");
        pinch(view);
        // With zoom disabled, the rect stays at 240..260, so 300,200 misses it.
        assertNull(view.findNodeAt(300, 200, true, true));
        view.setZoomEnabled(true);
        pinch(view);
        // The pinch's midpoint stays at x=200, so zooming pushes the rect, which lies right of it,
        // out and enlarges it until 300,200 and 285,185 fall inside while 250,200 is left outside.
        assertSame(r, view.findNodeAt(300, 200, true, true));
        assertSame(r, view.findNodeAt(285, 185, true, true));
        assertNull(view.findNodeAt(250, 200, true, true));
    }

    @Test
    public void zoomToNodesFillsPaddingCentred() {
        SVGView view = view(200, "<rect id='a' x='10' y='10' width='20' height='20'/>"
                + "<rect id='b' x='100' y='100' width='40' height='20'/>");
        SvgNode a = view.getDocument().findElement("a");
        SvgNode b = view.getDocument().findElement("b");
        // With duration 0 the zoom is applied at once. The 20-unit square fills half of the
        // 200-pixel view at scale 5, and its centre 20,20 goes to 100,100, so it covers 50..150 in
        // both directions.
        view.zoomToNodes(Collections.singletonList(a), 0, 0.5f);
        assertSame(a, view.findNodeAt(100, 100, true, true));
        assertSame(a, view.findNodeAt(52, 148, true, true));
        assertNull(view.findNodeAt(48, 100, true, true));
        assertNull(view.findNodeAt(5, 5, true, true));
        // With a 300 ms duration nothing changes until the looper runs, so a is still under the
        // centre.
        view.zoomToNodes(Collections.singletonList(b), 300, 0.5f);
        assertSame(a, view.findNodeAt(100, 100, true, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // b is 40 by 20, so its width limits the scale to 100 / 40 = 2.5. It then covers 50..150
        // by 75..125, centred on the view; 77 and 123 are inside, while 73 and 48 are outside.
        assertSame(b, view.findNodeAt(100, 100, true, true));
        assertSame(b, view.findNodeAt(52, 77, true, true));
        assertSame(b, view.findNodeAt(148, 123, true, true));
        assertNull(view.findNodeAt(100, 73, true, true));
        assertNull(view.findNodeAt(48, 100, true, true));
    }
}
