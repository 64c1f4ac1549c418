/*
 * Converts dp to pixels using the display density, which is read from the default display's
 * metrics.
 */
package com.example.lib_utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtils {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. With 10 dp at density 2.625:
        // 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dp * DensityUtils.getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        try {
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metric);
            return metric.density;
        } catch (Exception e) {
        }
        // Any failure to read the metrics falls through to this constant, returned as a float.
        return DisplayMetrics.DENSITY_DEFAULT;
    }
}
