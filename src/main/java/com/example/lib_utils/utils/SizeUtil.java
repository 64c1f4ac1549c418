/*
 * Caches density and screen width in statics that reset overwrites and the getters read.
 */
package com.example.lib_utils.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Pixel sizes from the display metrics of the last context handed to {@link #reset}, so views can
 * convert dp without a context at hand.
 */
public class SizeUtil {

    /**
     * Until reset runs, dip2px returns dp unchanged and getScreenWidth returns 0.
     */
    private static float density = 1f;
    private static int screenWidth;

    public static void reset(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
    }

    public static int dip2px(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
        // truncates to 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
