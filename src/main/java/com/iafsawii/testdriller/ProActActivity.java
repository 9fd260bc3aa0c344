/*
 * Shows one centred message saying that activation is not available.
 */
package com.iafsawii.testdriller;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the activation screen, which is not part of these sources. It only says that
 * activation is unavailable; it never grants premium.
 */
public class ProActActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code with no layout resource; as content view the text view fills the screen
        // and centres its text.
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("Activation is not available in this build.");
        setContentView(message);
    }
}
