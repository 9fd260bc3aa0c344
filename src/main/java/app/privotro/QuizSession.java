/*
 * Builds quiz questions from a RegionSet and steps through them, each with its own countdown in
 * seconds. Each tick takes one second off; isFinished tells when to move on, and next or reset
 * clears the question's picks, refills its time and unlocks it. The current index is kept in
 * private preferences under a key of set name and mode, where markComplete also stores a
 * completion flag. Sounds come from the set's folder through a single MediaPlayer that each play
 * replaces and release frees.
 */
package app.privotro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.iafsawii.testdriller.AppController;
import com.testdriller.gen.FormUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A timed quiz over a region set: one question per region, then one per alias. A question is
 * finished when its time is up, when it is complete or while the session is locked. The question
 * number is kept per set and mode, and a new session resumes there.
 */
public class QuizSession {
    /**
     * Time per expected answer, so a three-region alias question allows 30 seconds.
     */
    static final int SECONDS_PER_ANSWER = 10;

    /**
     * Region questions come first, in the set's order, then alias questions in the set's alias
     * order.
     */
    private final List<MapQuestion> questions = new ArrayList<>();
    private final String dir;
    private final String saveKey;
    /**
     * Stays within 0 to count - 1 while questions exist, and is 0 for an empty set.
     */
    private int index;
    /**
     * Seconds left; tick stops it at 0, which finishes the question.
     */
    private int progress;
    private boolean started;
    /**
     * While true, the current question counts as finished whatever time or picks remain.
     */
    private boolean locked;
    /**
     * At most one player exists at a time; play releases the old one first.
     */
    private MediaPlayer player;

    /**
     * @param dir the folder of the flags and of the correct.wav and wrong.wav sounds
     */
    public QuizSession(RegionSet regions, String mode, String dir) {
        this.dir = dir;
        for (String name : regions.getRegionNames()) {
            MapRegion region = regions.findRegion(name);
            // Each region question has exactly one answer, the region's own name.
            List<String> answer = Collections.singletonList(name);
            // findRegion cannot return null here, as the name comes from the set's own keys.
            // Regions with a flag are asked by flag, its path joined under the folder; others are
            // asked by name.
            if (region.hasImage()) {
                questions.add(new MapQuestion("Find the region with this flag",
                        answer, FormUtils.joinPath(dir, region.getImageFile())));
            } else {
                questions.add(new MapQuestion("Find <b>" + name + "</b>", answer, null));
            }
        }
        // An alias question needs every listed region of the group; the number in its text is the
        // list size.
        for (Map.Entry<String, List<String>> alias : regions.aliases.entrySet()) {
            questions.add(new MapQuestion("Find the " + alias.getValue().size() + " regions of <b>"
                    + alias.getKey() + "</b>", alias.getValue(), null));
        }
        // Shared by save and markComplete, e.g. "question_Nigeria_quiz" for the set Nigeria in
        // quiz mode.
        saveKey = "question_" + regions.name + "_" + mode;
        // Clamps the saved index to the current count: a saved 12 with 10 questions resumes at 9,
        // and an empty set gives 0.
        index = Math.min(preferences(AppController.getInstance()).getInt(saveKey, 0),
                Math.max(getCount() - 1, 0));
        // Must come after index is set, since getTotal reads the current question.
        progress = getTotal();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("map_quiz", Context.MODE_PRIVATE);
    }

    /**
     * @return the current question; an empty one when the set has none
     */
    public MapQuestion getCurrentQuestion() {
        // A fresh empty question keeps callers from indexing an empty list; having no answers, it
        // counts as complete.
        if (questions.isEmpty()) {
            return new MapQuestion("", new ArrayList<String>(), null);
        }
        return questions.get(index);
    }

    /**
     * @return the seconds that the current question allows
     */
    public int getTotal() {
        // At least one answer's worth, so the empty question still gets 10 seconds.
        return SECONDS_PER_ANSWER * Math.max(getCurrentQuestion().answers.size(), 1);
    }

    /**
     * @return the seconds left for the current question
     */
    public int getProgress() {
        return progress;
    }

    public void tick() {
        if (progress > 0) {
            progress--;
        }
    }

    public boolean isFinished() {
        // An empty set is always finished, since its empty question is complete at once.
        return progress == 0 || getCurrentQuestion().isComplete() || locked;
    }

    public void next() {
        // Wraps from the final question back to the first; the max keeps the modulo from dividing
        // by zero when there are no questions.
        index = (index + 1) % Math.max(getCount(), 1);
        restart();
    }

    /**
     * Starts the current question again; after the final question, answered, starts from the
     * first.
     */
    public void reset() {
        // Only a correctly answered final question rewinds to the first; otherwise the same
        // question starts again.
        if (isFinal() && getCurrentQuestion().isAnswered()) {
            index = 0;
        }
        restart();
    }

    private void restart() {
        // Clears the picks on the stored question itself, since getCurrentQuestion returns the
        // list element.
        getCurrentQuestion().selected.clear();
        progress = getTotal();
        locked = false;
    }

    public boolean isFinal() {
        // For an empty set count - 1 is -1, so this is false.
        return index == getCount() - 1;
    }

    public int getCount() {
        return questions.size();
    }

    public int getQuestionNumber() {
        return index + 1;
    }

    public void save(Context context) {
        // apply writes in the background; a new session for the same set and mode resumes at this
        // index.
        preferences(context).edit().putInt(saveKey, index).apply();
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void showSolution(Context context) {
        play(context, "correct.wav");
    }

    public void showRetry(Context context) {
        play(context, "wrong.wav");
    }

    /**
     * Records the set as completed and plays the correct sound.
     */
    public void markComplete(Context context) {
        // Uses the same set-and-mode key with a "complete_" prefix, e.g.
        // "complete_question_Nigeria_quiz".
        preferences(context).edit().putBoolean("complete_" + saveKey, true).apply();
        play(context, "correct.wav");
    }

    private void play(Context context, String sound) {
        // Stops any sound still playing before the next one starts.
        release();
        player = new MediaPlayer();
        // openFd works only for uncompressed assets; the offset and length pick the sound's bytes
        // out of the package file.
        try (AssetFileDescriptor fd = context.getAssets().openFd(FormUtils.joinPath(dir, sound))) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // prepare is synchronous, so the sound is ready when start is called on this thread.
            player.prepare();
            player.start();
        } catch (Exception e) {
            // A sound that cannot play leaves the quiz silent.
            release();
        }
    }

    /**
     * A second call finds player null and does nothing.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
