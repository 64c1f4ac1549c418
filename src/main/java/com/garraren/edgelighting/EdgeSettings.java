/*
 * Holds process-wide static settings, with defaults, for the edge light, the rounded-corner
 * overlay and the bottom frame. Settings screens and EdgeLightView overwrite these fields, and
 * EdgeOverlayManager reads them when it styles or shows its views.
 */
package com.garraren.edgelighting;

import android.graphics.Color;
import android.os.Build;

public class EdgeSettings {
    /**
     * In milliseconds; this is also the delay before the edge overlay hides itself.
     */
    public static int animDuration = 5000;
    public static boolean edgeEnabled;
    public static int colorStart = Color.RED;
    public static int colorEnd = Color.GREEN;
    public static float strokeWidth = 10;
    public static String newNotificationKey = "new_notification";
    public static boolean autoWakeScreen = true;
    /**
     * Stays 0 until an EdgeLightView is built, which sets it to three stroke widths.
     */
    public static float cornerRadius;

    /* ------------------------------------------ 圆角START --------------------------------------------*/
    // 圆角广播
    public static String roundCornerAction="ROUND_CORER_CHANGE";
    public static String foreheadAction="FOREHEAD_CHANGE";
    public static boolean foreheadEnabled=false;

    /**
     * True on API 22 and later.
     */
    public static boolean supportsFeature() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    // 左上、左下、右上、右下
    public static boolean topLeftRounded = true;
    public static boolean bottomLeftRounded = true;
    public static boolean topRightRounded = true;
    public static boolean bottomRightRounded = true;

    /**
     * Fill colour that refreshForeheadStyle passes to the corner view.
     */
    public static int color = Color.BLACK;
    // 圆角默认15
    public static float cornerRadiusPx = 15f;

    /* ------------------------------------------ 圆角END-----------------------------------------*/
    public static boolean bottomEnabled=false;
    public static int bottomColor=Color.BLACK;
    public static int bottomImageId = 0;
}
