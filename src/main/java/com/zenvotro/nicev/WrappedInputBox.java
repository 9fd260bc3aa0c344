/*
 * A form row that adds its own label in front of the layout's children and recolours it from two
 * flags. An error wins over focus, and focus wins over the plain label colour. Every setter
 * recomputes the colour at once.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A form row: a label before the icon and input that the layout holds. The label takes the focus
 * colour while the input has focus, and the error colour while the input is marked wrong.
 */
public class WrappedInputBox extends LinearLayout {
    static final int LABEL_COLOR = Color.parseColor("#616161");
    static final int ERROR_COLOR = Color.parseColor("#D32F2F");

    private final TextView label;
    private int focusColor = LABEL_COLOR;
    private boolean focused;
    private boolean inputError;
    private boolean addFeedback = true;

    public WrappedInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        // 110 density-independent pixels converted to pixels: at a density of 2 the label is 220
        // wide.
        label.setWidth((int) (110 * getResources().getDisplayMetrics().density));
        // Index 0 puts the label before the children that the layout adds after construction.
        addView(label, 0);
        updateLabelColor();
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public void setFocusColor(int color) {
        focusColor = color;
        updateLabelColor();
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        updateLabelColor();
    }

    public void setInputError(boolean error) {
        // While addFeedback is false, an error is dropped rather than held back.
        inputError = error && addFeedback;
        updateLabelColor();
    }

    /**
     * @param addFeedback false to never mark the input as wrong
     */
    public void setAddFeedback(boolean addFeedback) {
        this.addFeedback = addFeedback;
        // Re-applies the current flag, so turning feedback off clears a shown error; turning it
        // back on doesn't restore that error, because the flag was already cleared.
        setInputError(inputError);
    }

    private void updateLabelColor() {
        label.setTextColor(inputError ? ERROR_COLOR : focused ? focusColor : LABEL_COLOR);
    }
}
