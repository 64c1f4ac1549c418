/*
 * Creates a dialog around one content view and stretches its window to match the screen in both
 * directions; setAnimationStyle swaps the window's show and hide animations.
 */
package com.example.lib_smartui.swiprefreshlayout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** A dialog of the given style that shows one view across the whole screen. */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context, int themeResId, View contentView) {
        super(context, themeResId);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            // Set after setContentView, because a dialog window otherwise sizes itself to its
            // content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setAnimationStyle(int styleResId) {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(styleResId);
        }
    }
}
