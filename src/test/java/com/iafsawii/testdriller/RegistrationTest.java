/*
 * Robolectric tests for the registration form. They check that each text field stores valid input
 * in the shared RegistrationStore and colours its label on invalid input, that the state row
 * follows the country, and that the subject picker dialog writes checked subjects in list order.
 * Rows are reached by their position in the form, so the constants must match the order the screen
 * adds them. The store is a singleton, so each test empties it before opening the form, because a
 * fresh form prefills from it.
 */
package com.iafsawii.testdriller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.iafsawii.benten.jambcbtapp.R;
import com.testdriller.db.RegistrationStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * The label colour that marks a field as invalid.
     */
    static final int ERROR_COLOR = Color.parseColor("#D32F2F");
    // field rows in the order the screen adds them
    static final int NAME = 0, EMAIL = 1, PHONE = 2, COUNTRY = 3, STATE = 4, SUBJECTS = 7;

    private ViewGroup form;
    /**
     * The same instance the screen writes to, which lets tests read stored values directly.
     */
    private final RegistrationStore store = RegistrationStore.getInstance();

    @Before
    public void openForm() {
        // Without this, values from an earlier test would prefill the new form.
        store.name = store.email = store.phone = store.country = store.state = null;
        store.jambRegNo = store.school = store.subjectCombination = null;
        form = open();
    }

    private static ViewGroup open() {
        // setup creates, starts and resumes the activity. Idling then runs anything it posted.
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The content view's first child is a ScrollView, whose only child holds the field rows.
        ScrollView scroll = (ScrollView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) scroll.getChildAt(0);
    }

    private EditText input(int row) {
        return form.getChildAt(row).findViewById(R.id.edit_box);
    }

    private boolean marked(int row) {
        // A row's first child is its label, and its colour shows validity.
        TextView label = (TextView) ((ViewGroup) form.getChildAt(row)).getChildAt(0);
        return label.getCurrentTextColor() == ERROR_COLOR;
    }

    @Test
    public void validValuesAreStoredAndInvalidOnesMarked() {
        // A one-letter name is marked as invalid.
        input(NAME).setText("A");
        assertTrue(marked(NAME));
        // Surrounding spaces are trimmed before the name is stored.
        input(NAME).setText("  Ada Obi ");
        assertEquals("Ada Obi", store.name);
        assertEquals(false, marked(NAME));

        input(EMAIL).setText("ada@example");
        assertTrue(marked(EMAIL));
        // Invalid input is not stored, so the email stays null.
        assertNull(store.email);
        input(EMAIL).setText("");
        // An empty email is not marked.
        assertEquals(false, marked(EMAIL));
        input(EMAIL).setText("ada.obi@example.com.ng");
        assertEquals("ada.obi@example.com.ng", store.email);

        input(PHONE).setText("08x");
        assertTrue(marked(PHONE));
        // Spaces and a leading plus are accepted, and the number is stored exactly as typed.
        input(PHONE).setText("+234 803 555 0101");
        assertEquals("+234 803 555 0101", store.phone);
        assertEquals(false, marked(PHONE));
    }

    @Test
    public void stateShowsOnlyForNigeria() {
        Spinner country = form.getChildAt(COUNTRY).findViewById(R.id.edit_box);
        assertEquals("NIGERIA", country.getSelectedItem());
        assertEquals(View.VISIBLE, form.getChildAt(STATE).getVisibility());
        // Position 3 is Ghana, and choosing it hides the state row. Going back to position 0 shows
        // it again.
        country.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GHANA", store.country);
        assertEquals(View.GONE, form.getChildAt(STATE).getVisibility());
        country.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, form.getChildAt(STATE).getVisibility());
    }

    @Test
    public void subjectPickerWritesCheckedSubjectsInListOrderAndFormsPrefillFromTheStore() {
        TextView subjects = form.getChildAt(SUBJECTS).findViewById(R.id.subjects_box);
        ViewGroup topics = openPicker();
        assertEquals(10, topics.getChildCount());
        ((CheckBox) topics.getChildAt(2)).setChecked(true);
        ((CheckBox) topics.getChildAt(0)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Use of English,Physics", subjects.getText().toString());
        assertEquals("Use of English,Physics", store.subjectCombination);

        topics = openPicker();
        assertTrue(((CheckBox) topics.getChildAt(2)).isChecked());
        ((CheckBox) ((View) topics.getParent()).findViewById(R.id.select_all)).setChecked(true);
        for (int i = 0; i < topics.getChildCount(); i++) {
            assertTrue(((CheckBox) topics.getChildAt(i)).isChecked());
        }
        // Cancelling discards the select-all change, leaving the earlier choice intact.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Use of English,Physics", subjects.getText().toString());
        assertEquals("Use of English,Physics", store.subjectCombination);

        input(NAME).setText("Ada Obi");
        input(5).setText("12345678AB");
        // A new activity reads the stored values back into its fields.
        form = open();
        assertEquals("Ada Obi", input(NAME).getText().toString());
        assertEquals("12345678AB", input(5).getText().toString());
        assertEquals("Use of English,Physics",
                ((TextView) form.getChildAt(SUBJECTS).findViewById(R.id.subjects_box)).getText().toString());
    }

    private ViewGroup openPicker() {
        form.getChildAt(SUBJECTS).findViewById(R.id.edit_button).performClick();
        // The picker's checkboxes are the children of its topics_container.
        return ShadowDialog.getLatestDialog().findViewById(R.id.topics_container);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
