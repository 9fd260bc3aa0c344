/*
 * Holds registration details in one lazily created, process-wide instance whose public fields the
 * form writes directly. Each has-method reports whether a field holds text, and the subject
 * combination is kept as one comma-separated string that getSelectedSubjects splits.
 */
package com.testdriller.db;

import com.zenvotro.svggraphics.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The registration details as the form fills them in. They are kept in memory for the life of
 * the app.
 */
public class RegistrationStore {
    private static RegistrationStore instance;

    public String name;
    public String email;
    public String phone;
    public String country;
    public String state;
    public String jambRegNo;
    public String school;
    /**
     * Subjects separated by commas, e.g. "English,Physics".
     */
    public String subjectCombination;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RegistrationStore getInstance() {
        if (instance == null) {
            instance = new RegistrationStore();
        }
        return instance;
    }

    public boolean hasName() {
        return !Strings.isEmpty(name);
    }

    public boolean hasEmail() {
        return !Strings.isEmpty(email);
    }

    public boolean hasPhone() {
        return !Strings.isEmpty(phone);
    }

    public boolean hasCountry() {
        return !Strings.isEmpty(country);
    }

    public boolean hasState() {
        return !Strings.isEmpty(state);
    }

    public boolean hasJambRegNo() {
        return !Strings.isEmpty(jambRegNo);
    }

    public boolean hasSchool() {
        return !Strings.isEmpty(school);
    }

    /**
     * @return the subjects of the stored combination, in their order
     */
    public List<String> getSelectedSubjects() {
        if (Strings.isEmpty(subjectCombination)) {
            // A new, modifiable empty list, unlike the fixed-size list returned below.
            return new ArrayList<String>();
        }
        // A fixed-size list over the split array, so callers cannot add or remove; pieces are not
        // trimmed, so "A, B" gives " B".
        return Arrays.asList(subjectCombination.split(","));
    }
}
