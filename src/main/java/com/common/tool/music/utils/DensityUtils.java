/*
 * Converts dp to pixels and reads the screen width from the system resources.
 */
package com.common.tool.music.utils;

import android.content.res.Resources;

/** Sizes from the display's metrics, for the views that have no context at hand. */
public class DensityUtils {

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, which gives 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
