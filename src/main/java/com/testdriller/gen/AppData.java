package com.testdriller.gen;

import app.ui.model.ExamSubject;

/**
 * State shared between the app's screens.
 */
public class AppData {
    /**
     * The subject picked on the exam list; SubjectActivity shows its courses.
     */
    public static ExamSubject selectedSubject;
}
