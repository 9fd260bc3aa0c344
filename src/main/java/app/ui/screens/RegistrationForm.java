/*
 * Builds a registration form inside a container and keeps the shared RegistrationStore singleton
 * in step with what is entered. The constructor adds name, email, phone, country and state fields
 * in that order, and addJambRegField, addSchoolField and addSubjectField append more fields after
 * them. Each field fills itself from the store and writes back to it from a listener. Text fields
 * are checked by FormUtils validators and marked as errors only when they are not empty and
 * invalid. The country choice shows or hides the state field, and the subject field opens a
 * checkbox dialog whose result is stored as one comma-joined string.
 */
package app.ui.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenvotro.nicev.RoundButton;
import com.zenvotro.nicev.WrappedInputBox;
import com.iafsawii.benten.jambcbtapp.R;
import com.testdriller.db.RegistrationStore;
import com.testdriller.gen.AppConfig;
import com.testdriller.gen.FormUtils;
import com.testdriller.gen.ListJoiner;
import app.ui.data.SubjectRepository;

import java.util.ArrayList;
import java.util.List;

public class RegistrationForm {

    /**
     * Every field is appended to this group in call order, and context is taken from it.
     */
    ViewGroup container;
    Context context;

    /**
     * The state field, assigned in addStateField and shown only while the chosen country is
     * Nigeria.
     */
    View stateBox;


    public RegistrationForm(ViewGroup container, boolean shouldAddJambNo) {
        this.container = container;
        this.context = container.getContext();
        // Fields appear on screen in the order of these calls.
        addNameField();
        addEmailField();
        addPhoneField();
        // The country listener reads stateBox, which is assigned only in addStateField. This works
        // because spinner selection callbacks arrive after layout, by which time the state field
        // exists. The country field selects with setSelection(position, false), which leaves the
        // callback to layout on every host (a host may call back at once for setSelection(position)).
        addCountryField();
        addStateField();


    }

    /**
     * Lists AppConfig.countries, selects NIGERIA by default and then the stored country if there
     * is one.
     */
    private void addCountryField() {
        final WrappedInputBox box = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.user_input_spinner, container, false);
        box.setText("Country");
        box.setFocusColor(context.getResources().getColor(R.color.colorPrimary));
        container.addView(box);
        final Spinner spinner = box.findViewById(R.id.edit_box);
        bindFocusChange(box, spinner);
        ArrayAdapter<String> adapter = FormUtils.createCountryAdapter(
                context,
                AppConfig.countries
        );
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The equalsIgnoreCase check means the name in any letter case shows the state
                // field.
                RegistrationStore.getInstance().country = spinner.getSelectedItem().toString();
                // The state field only applies to Nigeria
                stateBox.setVisibility(RegistrationStore.getInstance().country.equalsIgnoreCase("NIGERIA") ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getPosition("NIGERIA"), false);

        ImageView countryIcon = box.findViewById(R.id.icon_box);
        countryIcon.setImageDrawable(context.getDrawable(R.drawable.ic_web));
        // A stored country replaces the NIGERIA default chosen just above.
        if (RegistrationStore.getInstance().hasCountry()) {
            spinner.setSelection(adapter.getPosition(RegistrationStore.getInstance().country), false);
        }

    }


    private void addEmailField() {
        final WrappedInputBox box = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.user_input_textbox, container, false);
        box.setText("Email Address");
        box.setFocusColor(context.getResources().getColor(R.color.colorPrimary));
        container.addView(box);
        final EditText editBox = box.findViewById(R.id.edit_box);
        editBox.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        bindFocusChange(box, editBox);
        ImageView emailIcon = box.findViewById(R.id.icon_box);
        emailIcon.setImageDrawable(context.getDrawable(R.drawable.ic_email));
        editBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a valid address reaches the store. An invalid one leaves the last valid
                // value there and flags the box, and an empty box clears the flag.
                String value = editBox.getText().toString();
                boolean valid = FormUtils.isValidEmail(value);
                if (valid) {
                    RegistrationStore.getInstance().email = value;
                    box.setInputError(false);
                } else {
                    box.setInputError(value.length() > 0);
                }

            }
        });
        // Set after the watcher is attached, so the prefilled value also passes through validation
        // and is written back to the store.
        if (RegistrationStore.getInstance().hasEmail()) {
            editBox.setText(RegistrationStore.getInstance().email);
        }
    }

    private void addNameField() {
        final WrappedInputBox box = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.user_input_textbox, container, false);
        box.setText("Name");
        box.setFocusColor(context.getResources().getColor(R.color.colorPrimary));
        container.addView(box);
        final EditText editBox = box.findViewById(R.id.edit_box);
        bindFocusChange(box, editBox);
        editBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The value is trimmed before it is checked, and it needs at least two characters
                // on top of isValidName. For example, " A " trims to "A" and is flagged.
                String value = editBox.getText().toString().trim();
                boolean valid = FormUtils.isValidName(value);
                if (valid && value.length() >= 2) {
                    RegistrationStore.getInstance().name = value;
                    box.setInputError(false);
                } else {
                    box.setInputError(value.length() > 0);
                }

            }
        });
        if (RegistrationStore.getInstance().hasName()) {
            editBox.setText(RegistrationStore.getInstance().name);
        }
    }

    /**
     * Passes the inner control's focus to the wrapper box, so the box's focused state follows the
     * control.
     */
    private void bindFocusChange(WrappedInputBox box, View editBox) {
        editBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                box.setFocused(hasFocus);
            }
        });
    }


    private void addPhoneField() {
        final WrappedInputBox box = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.user_input_textbox, container, false);
        box.setText("Phone Number (Optional)");
        box.setFocusColor(context.getResources().getColor(R.color.colorPrimary));
        container.addView(box);
        final EditText editBox = box.findViewById(R.id.edit_box);

        editBox.setInputType(InputType.TYPE_CLASS_PHONE);
        bindFocusChange(box, editBox);
        ImageView phoneIcon = box.findViewById(R.id.icon_box);
        phoneIcon.setImageDrawable(context.getDrawable(R.drawable.ic_phone));
        editBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as email: a non-empty invalid number is flagged and not stored.
                // Leaving this optional field empty raises no error.
                String value = editBox.getText().toString();
                boolean valid = FormUtils.isValidPhone(value);
                if (valid) {
                    RegistrationStore.getInstance().phone = value;
                    box.setInputError(false);
                } else {
                    box.setInputError(value.length() > 0);
                }

            }
        });
        if (RegistrationStore.getInstance().hasPhone()) {
            editBox.setText(RegistrationStore.getInstance().phone);
        }
    }

    private void addStateField() {
        final WrappedInputBox box = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.user_input_spinner, container, false);
        box.setText("State");
        box.setFocusColor(context.getResources().getColor(R.color.colorPrimary));
        container.addView(box);
        final Spinner spinner = box.findViewById(R.id.edit_box);
        bindFocusChange(box, spinner);
        // The leading comma makes the first entry an empty string, because split keeps leading
        // empty strings. For example, "A,B" becomes "", "A", "B", which gives a blank first
        // choice.
        ArrayAdapter<String> adapter = FormUtils.createStateAdapter(
                context,
                ("," + context.getString(R.string.nigeria_states)).split(",")
        );
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When the blank first entry is selected, the stored state becomes an empty
                // string.
                RegistrationStore.getInstance().state = spinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setAdapter(adapter);

        ImageView locationIcon = box.findViewById(R.id.icon_box);
        locationIcon.setImageDrawable(context.getDrawable(R.drawable.ic_location));

        // Assigned before any selection is made, so the country listener can find it when it fires
        // at layout.
        stateBox = box;
        if (RegistrationStore.getInstance().hasState()) {
            spinner.setSelection(adapter.getPosition(RegistrationStore.getInstance().state));
        }
    }

    /**
     * Builds a dialog with one checkbox per catalog subject, prechecked from the stored selection.
     * The checked subjects are written back only when OK is pressed; Cancel leaves target and the
     * store unchanged.
     */
    private void showSubjectPicker(final TextView target) {

        final List<String> subjects = SubjectRepository.getCatalog().getGroups().getSubjects();
        // Mirrors the checkboxes by index. Each box's tag holds its index, so its listener updates
        // the right slot.
        final boolean[] selectedItems = new boolean[subjects.size()];
        List<String> selectedTexts = RegistrationStore.getInstance().getSelectedSubjects();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Subject Combination");
        LayoutInflater inflater = LayoutInflater.from(context);
        final LinearLayout mainView = (LinearLayout) inflater.inflate(R.layout.select_topics, null);
        final CheckBox selectAll = mainView.findViewById(R.id.select_all);
        LinearLayout topicsContainer = mainView.findViewById(R.id.topics_container);
        int selectedCount = 0;
        final CheckBox[] boxes = new CheckBox[subjects.size()];
        LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < subjects.size(); i++) {
            // A subject counts as selected only if its exact text is in the stored list.
            final boolean checked = selectedTexts.contains(subjects.get(i));
            selectedItems[i] = checked;
            final CheckBox checkbox = new CheckBox(context);
            checkbox.setText(subjects.get(i));
            checkbox.setChecked(checked);
            checkbox.setTag(Integer.valueOf(i));
            checkbox.setLayoutParams(checkboxParams);

            checkbox.setTextSize(16);
            topicsContainer.addView(checkbox);
            boxes[i] = checkbox;
            if (checked) {
                selectedCount += 1;
            }
            // Attached after setChecked, so the initial check does not fire it; selectedItems is
            // already set just above.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int index = (int) buttonView.getTag();
                    selectedItems[index] = isChecked;
                }
            });
        }
        // Starts checked only when every subject is already selected, and with no subjects at all,
        // since 0 equals 0. It is set before its listener exists, so opening the dialog does not
        // check or clear every box.
        selectAll.setChecked(selectedCount == subjects.size());
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                for (int i = 0; i < subjects.size(); i++) {
                    selectedItems[i] = isChecked;
                    // Setting each box also fires that box's own listener, which writes the same
                    // value into selectedItems.
                    boxes[i].setChecked(isChecked);
                }
            }
        });
        builder.setView(mainView);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> resultsList = new ArrayList<String>();
                for (int i = 0; i < subjects.size(); i++) {
                    if (selectedItems[i]) {
                        resultsList.add(subjects.get(i));
                    }
                }
                // Keeps catalog order: subjects A, B and C with A and C checked give "A,C". With
                // none checked, the join runs on an empty list.
                String res = ListJoiner.join(resultsList, ",");
                target.setText(res);
                RegistrationStore.getInstance().subjectCombination = res;
            }
        });
        builder.show();
    }

    /**
     * Stores the raw text on every change, with no validation. This field appears only when the
     * caller adds it.
     */
    public void addJambRegField() {
        final WrappedInputBox box = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.user_input_textbox, container, false);
        box.setText("JAMB Reg No");
        box.setFocusColor(context.getResources().getColor(R.color.colorPrimary));
        container.addView(box);
        final EditText editBox = box.findViewById(R.id.edit_box);
        editBox.setInputType(InputType.TYPE_CLASS_TEXT);
        bindFocusChange(box, editBox);
        editBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                RegistrationStore.getInstance().jambRegNo = editBox.getText().toString();

            }
        });
        ImageView regNoIcon = box.findViewById(R.id.icon_box);
        regNoIcon.setImageDrawable(context.getDrawable(R.drawable.ic_num));
        if (RegistrationStore.getInstance().hasJambRegNo()) {
            editBox.setText(RegistrationStore.getInstance().jambRegNo);
        }
    }


    public void addSchoolField() {
        final WrappedInputBox box = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.user_input_textbox, container, false);
        box.setText("Your School Name (Optional)");
        box.setFocusColor(context.getResources().getColor(R.color.colorPrimary));
        container.addView(box);
        final EditText editBox = box.findViewById(R.id.edit_box);
        bindFocusChange(box, editBox);
        editBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The store holds the uppercased name while the box keeps the case as typed, so a
                // later prefill shows the uppercased form.
                RegistrationStore.getInstance().school = editBox.getText().toString().toUpperCase();
            }
        });
        if (RegistrationStore.getInstance().hasSchool()) {
            editBox.setText(RegistrationStore.getInstance().school);
        }
    }

    public void addSubjectField() {
        final WrappedInputBox box = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.user_input_select_subject, container, false);
        box.setText("Subject Combination (Optional)");
        box.setFocusColor(context.getResources().getColor(R.color.colorPrimary));
        container.addView(box);
        final TextView subjectsBox = box.findViewById(R.id.subjects_box);
        // Shows the stored combination as it is. The edit button opens the picker, which updates
        // this text and the store on OK.
        subjectsBox.setText(RegistrationStore.getInstance().subjectCombination);
        RoundButton editBtn = box.findViewById(R.id.edit_button);
        editBtn.setFillColor(context.getResources().getColor(R.color.almostBlackColor));
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubjectPicker(subjectsBox);
            }
        });
        box.setAddFeedback(false);
    }


}
