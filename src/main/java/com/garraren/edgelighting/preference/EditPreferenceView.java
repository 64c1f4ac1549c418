/*
 * Holds a text value read under the row's key, falling back to the XML default, and shows it as
 * the summary. A click opens a dialog prefilled with that value. OK hands the text to the listener
 * and, if it is taken, updates the field, the summary and the stored string together.
 */
package com.garraren.edgelighting.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * A settings row holding a text value, shown as its summary. A click opens an input dialog; the
 * entered text is offered to the listener and, when taken, saved as a String under the row's key.
 */
public class EditPreferenceView extends PreferenceItemView {

    private String value;

    public EditPreferenceView(Context context) {
        this(context, null);
    }

    public EditPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (key != null && !isInEditMode()) {
            value = getPreferences().getString(key, defaultValue);
            setSummary(value);
        }
    }

    public String getValue() {
        return value;
    }

    @Override
    public void onClick(View v) {
        final EditText input = new EditText(getContext());
        // The number input type brings up a digit keyboard, but the text still reaches the
        // listener unchecked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(value);
        new AlertDialog.Builder(getContext())
                .setTitle(titleView.getText())
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String newValue = input.getText().toString();
                    // A refusal keeps the old value and summary; cancel closes without calling the
                    // listener.
                    if (callChangeListener(newValue)) {
                        value = newValue;
                        setSummary(newValue);
                        if (key != null) {
                            getPreferences().edit().putString(key, newValue).commit();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
