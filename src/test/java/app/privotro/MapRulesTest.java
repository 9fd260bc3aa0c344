/*
 * Unit tests for the map game model under Robolectric. They check the catalog's entries and paths,
 * region lookups by name, alias and substring, and a whole quiz session. Each test starts from
 * cleared "map_quiz" preferences and a three-region set with one image and one alias, built in
 * setUp. The quiz test walks through every question in order and depends on the state each step
 * leaves.
 */
package app.privotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.testdriller.gen.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The map game's model: the catalog, region set lookups and a whole quiz over a set made here.
 */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
    /**
     * The application context is used only for preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private RegionSet set;

    @Before
    public void setUp() {
        // Saved quiz progress lives in these preferences. Clearing them keeps a save from one run
        // from changing the starting question number of the next.
        context.getSharedPreferences("map_quiz", Context.MODE_PRIVATE).edit().clear().commit();
        Map<String, String> map = new HashMap<>();
        map.put("name", "Test");
        map.put("free", "true");
        map.put("regions", "Lagos,Ogun,Kano");
        map.put("Kano.image", "kano.png");
        // The alias "South West" stands for Lagos and Ogun and becomes its own question after the
        // three regions.
        map.put("alias.South West", "Lagos,Ogun");
        set = new RegionSet("map", map);
    }

    @Test
    public void catalogListsEntriesAndGivesEmptySetsWithoutFiles() {
        MapCatalog catalog = new MapCatalog(AppConfig.CATALOG_ROOT, "flags", "map");
        assertEquals(Arrays.asList("Nigeria", "Australia", "Africa"), catalog.regionNames);
        assertEquals(Arrays.asList("map/svg/nigeria.svg", "map/svg/australia.svg", "map/svg/world.svg"),
                new ArrayList<>(catalog.getRegionPaths().values()));
        assertEquals("map/svg/nigeria.svg", catalog.getMapPath(0));
        assertEquals("map/svg/australia.svg", catalog.getMapPath(1));
        assertEquals("map/svg/world.svg", catalog.getMapPath(2));
        // Entry 0 has no region file, so loading yields an unnamed, non-free, empty set instead of
        // failing.
        RegionSet empty = catalog.loadRegionSet(0);
        assertEquals("", empty.name);
        assertFalse(empty.isFree());
        assertTrue(empty.getRegionNames().isEmpty());
    }

    @Test
    public void findsRegionsByNameAliasAndPart() {
        // Exact names match without regard to case, and null or unknown names give null.
        assertEquals("Lagos", set.findRegion("lAGOS").name);
        assertNull(set.findRegion("Abuja"));
        assertNull(set.findRegion(null));
        // An alias returns its regions in the order listed. A plain substring such as "AG" matches
        // only Lagos.
        assertEquals(Arrays.asList(set.findRegion("Lagos"), set.findRegion("Ogun")), set.findRegions("south west"));
        assertEquals(Arrays.asList(set.findRegion("Lagos")), set.findRegions("AG"));
        assertEquals(Arrays.asList("T: Lagos", "T: Ogun", "T: Kano"), set.getLabels(false, "T: "));
    }

    @Test
    public void wholeQuizRunsThroughRegionsThenAliases() {
        QuizSession quiz = new QuizSession(set, "quiz", "map/flags");
        // Four questions: three regions plus one alias.
        assertEquals(4, quiz.getCount());
        MapQuestion q = quiz.getCurrentQuestion();
        assertEquals(Arrays.asList("Lagos"), q.answers);
        // Selecting and then deselecting a wrong region leaves the question open. Only the right
        // answer finishes it.
        q.select("Ogun");
        q.deselect("Ogun");
        assertFalse(quiz.isFinished());
        q.select("Lagos");
        assertTrue(quiz.isFinished() && q.isAnswered());

        quiz.next();
        q = quiz.getCurrentQuestion();
        assertEquals(Arrays.asList("Ogun"), q.answers);
        q.select("Kano");
        // One selection for one answer makes the question complete, but it is not answered because
        // the selection is wrong.
        assertTrue(q.isComplete() && !q.isAnswered());
        // reset clears the selection and stays on question 2.
        quiz.reset();
        assertEquals(2, quiz.getQuestionNumber());
        assertTrue(q.selected.isEmpty());
        // Ticking getTotal times uses up the time and finishes the question without an answer.
        for (int i = 0; i < quiz.getTotal(); i++) {
            assertFalse(quiz.isFinished());
            quiz.tick();
        }
        assertTrue(quiz.isFinished());

        quiz.next();
        q = quiz.getCurrentQuestion();
        assertTrue(q.hasImage());
        assertEquals("map/flags/kano.png", q.imageFile);
        assertEquals(3, quiz.getQuestionNumber());
        // save stores the position, so a new session over the same set and mode resumes at
        // question 3.
        quiz.save(context);
        assertEquals(3, new QuizSession(set, "quiz", "map/flags").getQuestionNumber());

        quiz.next();
        q = quiz.getCurrentQuestion();
        assertEquals(Arrays.asList("Lagos", "Ogun"), q.answers);
        assertTrue(quiz.isFinal());
        // On the final question, the alias question, getTotal is 20.
        assertEquals(20, quiz.getTotal());
        q.select("Ogun");
        q.select("Lagos");
        assertTrue(q.isAnswered());
        // After the last question, reset starts again from question 1 and unfinished.
        quiz.reset();
        assertEquals(1, quiz.getQuestionNumber());
        assertFalse(quiz.isFinished());
    }
}
