/*
 * Keeps a display-only switch in the row's widget frame, set from the boolean stored under the key
 * or from the parsed XML default. A row click computes the opposite state. The switch moves and
 * the value is committed only once the listener agrees.
 */
package com.garraren.edgelighting.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

/**
 * A settings row with a switch. A click offers the flipped value to the listener; when it is
 * taken, the switch follows and the value is saved as a boolean under the row's key.
 */
public class SwitchPreferenceView extends PreferenceItemView {

    private final Switch switchView;

    public SwitchPreferenceView(Context context) {
        this(context, null);
    }

    public SwitchPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchView = new Switch(context);
        // The row takes the clicks, so the switch only shows the state.
        switchView.setClickable(false);
        switchView.setFocusable(false);
        widgetFrame.addView(switchView);
        if (key != null && !isInEditMode()) {
            // parseBoolean gives false for null or any text other than "true" in any letter case,
            // so a missing default starts off.
            switchView.setChecked(getPreferences().getBoolean(key, Boolean.parseBoolean(defaultValue)));
        }
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        // Moves only the switch; nothing is saved and no listener is asked.
        switchView.setChecked(checked);
    }

    @Override
    public void onClick(View v) {
        boolean newValue = !switchView.isChecked();
        if (callChangeListener(newValue)) {
            switchView.setChecked(newValue);
            if (key != null) {
                getPreferences().edit().putBoolean(key, newValue).commit();
            }
        }
    }
}
