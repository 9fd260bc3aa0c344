/*
 * Builds the registration screen in code: a padded vertical container inside a ScrollView, filled
 * by RegistrationForm with registration number, school and subject fields.
 */
package com.iafsawii.testdriller;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.screens.RegistrationForm;

/**
 * The registration screen: the form with its JAMB, school and subject fields.
 */
public class RegistrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding, padding, padding);
        // The ScrollView holds only the container, as a ScrollView takes a single direct child.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(container);
        setContentView(scrollView);
        RegistrationForm form = new RegistrationForm(container, true);
        form.addJambRegField();
        form.addSchoolField();
        form.addSubjectField();
    }
}
