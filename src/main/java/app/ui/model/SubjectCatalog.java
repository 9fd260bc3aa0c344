/*
 * Holds a subject's course array and how many of them, from the start, are offered.
 */
package app.ui.model;

/**
 * The courses of a subject; the first count of them are offered.
 */
public class SubjectCatalog {
    public int count;
    public Course[] courses;
}
