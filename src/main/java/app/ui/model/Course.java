/*
 * Holds a course title; Gson fills it within the catalog and SubjectAdapter shows it.
 */
package app.ui.model;

/**
 * A course (topic) of a subject.
 */
public class Course {
    public String title;
}
