/*
 * Hosts SubjectSelectFragment as the whole content of the activity.
 */
package com.iafsawii.testdriller;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.screens.SubjectSelectFragment;

/**
 * Shows the courses of the subject picked on the exam list.
 */
public class SubjectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation; after recreation the restored fragment is
        // reused rather than duplicated.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SubjectSelectFragment()).commit();
        }
    }
}
