/*
 * Checks LogoAnimator's timeline on a real SVGView under Robolectric's paused main looper.
 * Advancing the looper clock step by step shows the paths still hidden, then all faded in, the
 * frame fitted inside the second circle, and the callback firing two seconds after the animation
 * ends. The default locale is switched for the test and restored afterwards.
 */
package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.zenvotro.svggraphics.SVGView;
import com.zenvotro.svggraphics.SvgDocument;
import com.zenvotro.svggraphics.SvgNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LogoAnimatorTest {
    /**
     * Saved before the test changes it, so that other tests keep the original locale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void frameShrinksIntoSecondCirclePathsFadeInAndCallbackRunsTwoSecondsAfterTheEnd() {
        SVGView view = new SVGView(RuntimeEnvironment.getApplication());
        // A fixed 400 × 400 layout gives the scene a known size. The root width assertion below
        // depends on it.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        // A locale with a decimal comma
        Locale.setDefault(Locale.GERMANY);
        LogoAnimator animator = new LogoAnimator(view, view.getContext());
        animator.buildScene();
        assertEquals(400, view.getDocument().getRoot().style.width, 0);
        // An array lets the anonymous Runnable increment a counter.
        final int[] calls = {0};
        animator.startAnimation(new Runnable() {
            @Override
            public void run() {
                calls[0]++;
            }
        });
        SvgDocument document = view.getDocument();
        List<SvgNode> paths = document.getRoot().findByTag("path");
        // three copies of the two paths of app/two.xml, then box_1: the last fade ends at
        // 1300 + 350 * 7 + 350 ms
        assertEquals(6, paths.size());
        // At 1000 ms no fade has started, so every path is still at opacity 0.
        idle(1000);
        for (SvgNode path : paths) {
            assertEquals(0f, path.style.opacity, 0f);
        }
        // This brings the total to 4100 ms = 1300 + 2450 + 350, the end of the last fade.
        idle(4100 - 1000);
        for (SvgNode path : paths) {
            assertEquals(1f, path.style.opacity, 0f);
        }
        RectF circle = document.findElement("box_1").getShapeBounds();
        RectF frame = new RectF();
        document.findElement("frame").getTransformedPath().computeBounds(frame, true);
        assertEquals(circle.centerX(), frame.centerX(), 0.5f);
        assertEquals(circle.centerY(), frame.centerY(), 0.5f);
        // The frame ends centred on the circle at 7/8 of its width, within half a pixel.
        assertEquals(circle.width() * 7 / 8, frame.width(), 0.5f);
        assertEquals(0, calls[0]);
        // 6000 ms is still short of 4100 + 2000, so the callback has not run.
        idle(1900);
        assertEquals(0, calls[0]);
        // At 6100 ms the callback has run exactly once.
        idle(200);
        assertEquals(1, calls[0]);
    }

    /**
     * Advances the main looper's clock by ms, running every task that falls due.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
