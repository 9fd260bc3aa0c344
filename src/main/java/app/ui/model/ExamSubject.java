/*
 * Describes one exam-list subject as parsed from the catalog JSON, and counts how often it was
 * taken in private preferences, keyed by title and question type.
 */
package app.ui.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

/**
 * A subject on the exam list, in one of its kinds of question: objective (type 1) or theory.
 */
public class ExamSubject {
    public String title;
    public int type;
    public int objectiveCount;
    public int theoryCount;
    /**
     * transient, so Gson neither reads nor writes the bitmap.
     */
    public transient Bitmap bitmap;
    public SubjectCatalog catalog;

    /**
     * True when the subject has both kinds of question, so that its rows name their kind.
     */
    public boolean shouldShowType() {
        return objectiveCount > 0 && theoryCount > 0;
    }

    public int getTakenCount(Context context) {
        return preferences(context).getInt(takenKey(), 0);
    }

    /**
     * Counts the subject, in its kind, as taken once more.
     */
    public void select(Context context) {
        // Adds one to the stored count, e.g. 2 becomes 3; apply saves in the background, but the
        // in-memory preferences show the new value at once.
        preferences(context).edit().putInt(takenKey(), getTakenCount(context) + 1).apply();
    }

    private String takenKey() {
        // Objective and theory kinds of one title keep separate counts, e.g. "taken_Physics_1" for
        // the objective kind.
        return "taken_" + title + "_" + type;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("exam_subjects", Context.MODE_PRIVATE);
    }
}
