/*
 * Builds a fresh help popup each time showAt is called and drops it in dismiss, so only one popup
 * is held at a time.
 */
package com.example.lib_smartui.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lib_smartui.R;

/**
 * The help popup of the settings screen: a short explanation shown under the help icon. A tap
 * outside closes it; the screen closes it when it pauses.
 */
public class ClickHandler {

    private PopupWindow popupWindow;

    public void showAt(View anchor) {
        // Closes any popup still open, so repeated taps never stack popups.
        dismiss();
        TextView helpText = new TextView(anchor.getContext());
        // 12 dp in pixels, e.g. 24 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, anchor.getResources().getDisplayMetrics());
        helpText.setPadding(padding, padding, padding, padding);
        helpText.setTextColor(Color.WHITE);
        helpText.setText(R.string.main_setting_help);
        // Focusable, so the back key closes it; with the background set below, a touch outside
        // closes it too.
        popupWindow = new PopupWindow(helpText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xE0333333));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when the popup was not showing, so a later dismiss does nothing.
        popupWindow = null;
    }
}
