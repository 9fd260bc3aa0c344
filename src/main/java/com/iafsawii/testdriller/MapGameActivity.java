/*
 * Hosts the map game fragment as the whole content of the activity.
 */
package com.iafsawii.testdriller;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.privotro.MapGameFragment;

/**
 * The map game. Its intent carries the catalog entry (location_index) and the Mode, which the
 * fragment reads.
 */
public class MapGameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, and adding again would stack a second.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MapGameFragment()).commit();
        }
    }
}
