/*
 * Drives the app's start screen in Robolectric on a fixed-size screen and checks what it shows and
 * what each tap opens. Each test first runs the main looper past the splash delay, then reads the
 * page as a view tree. Children 0 and 1 are menu rows, and child 2 is the exam-subject list.
 * Started screens are read back as intents from the activity's shadow. One test also follows a
 * subject into its course list and back, checking that the taken count on the start page goes up.
 */
package com.iafsawii.testdriller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iafsawii.benten.jambcbtapp.R;
import com.testdriller.gen.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.ui.data.SubjectRepository;
import app.ui.model.ExamSubject;

/**
 * The screen size is fixed so that the number of items per menu row and the number of list rows
 * laid out are the same on every run; the child counts and indexes below depend on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class StartPageTest {

    @Test
    public void menuRowsHoldTwoTintedItemsThatOpenTheirScreens() {
        MainActivity activity = startPastSplash().get();
        ViewGroup page = page(activity);
        // The first row holds two items and the second holds one, so items are packed two per row
        // at this width.
        ViewGroup firstRow = (ViewGroup) page.getChildAt(0);
        assertEquals(2, firstRow.getChildCount());
        assertEquals(1, ((ViewGroup) page.getChildAt(1)).getChildCount());
        TextView title = firstRow.getChildAt(0).findViewById(R.id.menu_title);
        assertEquals("Registration", title.getText().toString());
        // The first menu item's title and icon tint both use colorPrimary, while the second item's
        // title uses colorAccent; the items are tinted differently.
        int primary = ContextCompat.getColor(activity, R.color.colorPrimary);
        assertEquals(primary, title.getCurrentTextColor());
        assertEquals(primary, ImageViewCompat.getImageTintList(
                (ImageView) firstRow.getChildAt(0).findViewById(R.id.menu_image)).getDefaultColor());
        TextView quiz = firstRow.getChildAt(1).findViewById(R.id.menu_title);
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), quiz.getCurrentTextColor());
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // intent started by the following click.
        firstRow.getChildAt(0).performClick();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((ViewGroup) page.getChildAt(1)).getChildAt(0).performClick();
        Intent study = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapGameActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("study", study.getStringExtra("Mode"));
        // A default of -1 tells a missing extra apart from the expected index 0.
        assertEquals(0, study.getIntExtra("location_index", -1));
    }

    @Test
    public void examRowOpensItsCoursesAndCountsAsTaken() {
        ActivityController<MainActivity> controller = startPastSplash();
        MainActivity activity = controller.get();
        RecyclerView list = (RecyclerView) page(activity).getChildAt(2);
        assertEquals("Use of English", rowText(list, 0, R.id.txtView1));
        // Counts are shown with grouping and pluralised: 1200 gives "1,200 questions", and 1 gives
        // "1 question".
        assertEquals("1,200 questions", rowText(list, 0, R.id.number_of_question));
        assertEquals("Physics - Objective", rowText(list, 2, R.id.txtView1));
        assertEquals("Physics - Theory", rowText(list, 3, R.id.txtView1));
        assertEquals("1 question", rowText(list, 3, R.id.number_of_question));
        assertEquals("Taken 0 times", rowText(list, 3, R.id.number_of_exam_taken));

        // Row 3's click handler is on its parent_view child rather than on the row itself.
        list.getChildAt(3).findViewById(R.id.parent_view).performClick();
        ExamSubject physicsTheory = SubjectRepository.getCatalog().getExamSubjects().get(3);
        // assertSame requires that AppData.selectedSubject is the very object held in the catalog,
        // not an equal copy.
        assertSame(physicsTheory, AppData.selectedSubject);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), started.getComponent().getClassName());

        // The captured intent is replayed into a real SubjectActivity to check that the selected
        // subject reaches it.
        SubjectActivity subjects = Robolectric.buildActivity(SubjectActivity.class, started).setup().get();
        RecyclerView courses = (RecyclerView) ((ViewGroup) subjects.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, courses.getChildCount());
        assertEquals("Electricity", rowText(courses, 0, android.R.id.text1));

        // Pausing and resuming the start page makes it refresh its counts, and the short idle lets
        // any posted refresh run. Only row 3 moves to "1 time", so the count belongs to the course
        // that was opened, not to Physics as a whole.
        controller.pause().resume();
        idle(100);
        assertEquals("Taken 1 time", rowText(list, 3, R.id.number_of_exam_taken));
        assertEquals("Taken 0 times", rowText(list, 2, R.id.number_of_exam_taken));
    }

    /**
     * setup() takes the activity through create, start and resume. Idling ten seconds of
     * main-looper time then runs the delayed splash callbacks, so the page below is showing.
     */
    private static ActivityController<MainActivity> startPastSplash() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(10000);
        return controller;
    }

    /**
     * Returns the single child of the content frame, which is the page layout whose children are
     * indexed above.
     */
    private static ViewGroup page(MainActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * RecyclerView.getChildAt counts attached views, not adapter positions. It matches the row
     * number only while the list is unscrolled and that row is laid out.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's main looper is paused, so time moves only here: every task due within ms of
     * the fake clock runs before this returns.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
