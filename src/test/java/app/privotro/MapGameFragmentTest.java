/*
 * Robolectric tests for the map game screen opened through MapGameActivity. They cover a locked
 * quiz offering activation, tapping a region in study mode and sharing, the flag image in quiz
 * mode, and the timer stopping when the screen is destroyed. start launches the activity and waits
 * for loading to finish. setPremium flips AppConfig's private static premium flag by reflection,
 * and tearDown clears it. Dialog clicks and touches are followed by idling the main looper so that
 * posted work runs before assertions.
 */
package app.privotro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.iafsawii.benten.jambcbtapp.R;
import com.iafsawii.testdriller.MapGameActivity;
import com.iafsawii.testdriller.ProActActivity;
import com.testdriller.gen.AppConfig;
import com.testdriller.gen.ShareStrings;
import com.zenvotro.svggraphics.SVGView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * MapGameActivity with the first catalog entry, whose region set is empty: not free, so locked.
 */
@RunWith(RobolectricTestRunner.class)
public class MapGameFragmentTest {

    /**
     * premium is static, so without this reset a test that sets it would change the next test's
     * locked or unlocked state.
     */
    @After
    public void tearDown() throws Exception {
        setPremium(false);
    }

    private static void setPremium(boolean premium) throws Exception {
        // The field is private, hence setAccessible. Passing null to set works because the field
        // is static.
        Field field = AppConfig.class.getDeclaredField("premium");
        field.setAccessible(true);
        field.set(null, premium);
    }

    private static ActivityController<MapGameActivity> start(String mode) throws Exception {
        // Index 0 picks the first catalog entry, and "Mode" chooses between quiz and study
        // behaviour.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapGameActivity.class)
                .putExtra("location_index", 0).putExtra("Mode", mode);
        ActivityController<MapGameActivity> controller = Robolectric.buildActivity(MapGameActivity.class, intent).setup();
        View progress = controller.get().findViewById(R.id.progress_bar);
        // Polls for at most 250 × 20 ms, about 5 s of real time. Each round sleeps and then runs
        // whatever work has reached the main looper.
        for (int i = 0; i < 250 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Fails the test if loading never hid the progress bar within that time.
        assertEquals(View.GONE, progress.getVisibility());
        return controller;
    }

    private static void clickDialog(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void lockedQuizShowsMapAndOffersActivation() throws Exception {
        MapGameActivity activity = start("quiz").get();
        SVGView map = activity.findViewById(R.id.svg_view);
        // Even when locked, the map is loaded, since the root holds an element of class Nigeria.
        assertFalse(map.getDocument().getRoot().findByClass(Collections.singletonList("Nigeria")).isEmpty());
        // Declining the dialog closes the screen.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        // A fresh launch is needed because the first activity is finishing.
        activity = start("quiz").get();
        // Accepting opens ProActActivity and also finishes this screen.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProActActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void studyTapNamesRegionAndShareSendsMap() throws Exception {
        MapGameActivity activity = start("study").get();
        // The search spinner starts with an empty entry.
        assertEquals("", ((Spinner) activity.findViewById(R.id.search_box)).getItemAtPosition(0));
        // Inside the Nigeria polygon of map/svg/nigeria.svg; the view matrix is identity.
        View map = activity.findViewById(R.id.svg_view);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a single tap at (200, 150).
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 150, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 150, 0));
        shadowOf(getMainLooper()).idle();
        TextView snack = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        // The snackbar names the tapped region and reports it is not in the current set, which is
        // empty here.
        assertTrue(snack.getText().toString().contains("(Not in "));

        // Sharing starts a chooser that wraps a send intent carrying a stream attachment and text
        // ending in the shared footer.
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(ShareStrings.FOOTER));
    }

    @Test
    public void quizShowsFlagOnlyForQuestionsWithImage() throws Exception {
        setPremium(true);
        MapGameActivity activity = start("quiz").get();
        // The activity's first fragment is the map game fragment.
        MapGameFragment fragment = (MapGameFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Map<String, String> map = new HashMap<>();
        map.put("name", "Flags");
        // Two regions, of which only Kano has an image, so only Kano's question should show the
        // flag.
        map.put("regions", "Lagos,Kano");
        map.put("Kano.image", "kano.png");
        fragment.regions = new RegionSet("map", map);
        // Replacing the set and session directly lets the test drive questions without loading
        // files.
        fragment.session = new QuizSession(fragment.regions, "quiz", "map/flags");
        View flag = activity.findViewById(R.id.flag_view);
        int[] expected = {View.GONE, View.VISIBLE, View.GONE};
        for (int visibility : expected) {
            fragment.nextButton.performClick();
            assertEquals(visibility, flag.getVisibility());
            // The label is set back to "Next" before each click so every click starts from the
            // same button state.
            fragment.nextButton.setText("Next");
        }
    }

    @Test
    public void timerStopsWhenFragmentIsDestroyed() throws Exception {
        setPremium(true);
        ActivityController<MapGameActivity> controller = start("quiz");
        // A nonzero next task time shows the timer has posted work.
        assertNotEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
        controller.pause().stop().destroy();
        // Advancing 5 s runs anything still due. If the timer were still posting, a task would
        // remain.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }
}
