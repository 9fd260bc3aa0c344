/*
 * Loads the app's subject and exam catalog once from a JSON asset with Gson and keeps it as a
 * process-wide singleton. Gson fills the private groups and exams fields by name, so the JSON keys
 * must match those field names.
 */
package app.ui.data;

import com.google.gson.Gson;
import com.iafsawii.testdriller.AppController;
import com.testdriller.gen.AssetReader;

import app.ui.model.ExamSubject;

import java.util.List;

/**
 * The subjects and exams of the app, read once from the asset app/subjects.json.
 */
public class SubjectRepository {
    /**
     * Null until the first getCatalog call; later calls return this same object.
     */
    private static SubjectRepository catalog;

    private Groups groups;
    private List<ExamSubject> exams;

    /**
     * The subjects a candidate can take, as the registration form offers them.
     */
    public static class Groups {
        /**
         * Filled by Gson from the "subjects" key of the groups object.
         */
        private List<String> subjects;

        public List<String> getSubjects() {
            return subjects;
        }
    }

    /**
     * Synchronized so that concurrent first calls parse the asset only once; it reads through
     * AppController, whose onCreate must already have run.
     */
    public static synchronized SubjectRepository getCatalog() {
        if (catalog == null) {
            String json = AssetReader.readAssetText(AppController.getInstance(), "app/subjects.json");
            catalog = new Gson().fromJson(json, SubjectRepository.class);
        }
        return catalog;
    }

    public Groups getGroups() {
        return groups;
    }

    public List<ExamSubject> getExamSubjects() {
        return exams;
    }
}
