/*
 * Holds one map-quiz question: its prompt, an optional image file, the region names that answer it
 * and the regions picked so far. Completion compares counts only, while being answered also needs
 * every answer among the picks.
 */
package app.privotro;

import com.zenvotro.svggraphics.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * A question of the map quiz: the regions to find, and those the player has selected.
 */
public class MapQuestion {
    public String text;
    public String imageFile;
    public List<String> answers;
    /**
     * Starts empty; QuizSession clears this same list whenever the question restarts.
     */
    public List<String> selected = new ArrayList<>();

    public MapQuestion(String text, List<String> answers, String imageFile) {
        this.text = text;
        this.answers = answers;
        this.imageFile = imageFile;
    }

    public boolean hasImage() {
        return !Strings.isEmpty(imageFile);
    }

    public boolean isSelected(String region) {
        return selected.contains(region);
    }

    public void select(String region) {
        // Skipping duplicates keeps the size equal to the number of distinct picks, which
        // isComplete relies on.
        if (!selected.contains(region)) {
            selected.add(region);
        }
    }

    public void deselect(String region) {
        selected.remove(region);
    }

    /**
     * True once as many regions are selected as there are answers.
     */
    public boolean isComplete() {
        // Counts only, so two wrong picks on a two-answer question make it complete but not
        // answered.
        return selected.size() >= answers.size();
    }

    /**
     * True when the question is complete and every answer is selected.
     */
    public boolean isAnswered() {
        return isComplete() && selected.containsAll(answers);
    }
}
