/*
 * Shows a dialog, or a dialog built from a builder, only while the activity is still live. Any
 * exception from show is caught and printed instead of passed on.
 */
package com.example.lib_utils;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

public final class DialogUtils {

    /**
     * 弹框
     */
    public static void showDialogSafely(@NonNull Activity activity, @NonNull AlertDialog.Builder builder) {
        try {
            // Showing a window for a finishing activity can fail with a bad window token; this
            // check skips it, and the catch absorbs anything that still throws.
            if (null != activity
                    && null != builder
                    && !activity.isFinishing()) {
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹框
     */
    public static void showDialogSafely(@NonNull Activity activity, @NonNull android.app.AlertDialog dialog) {
        try {
            if (null != activity
                    && null != dialog
                    && !activity.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showDialogSafely for a framework AlertDialog.
     */
    public static void show(@NonNull Activity activity, @NonNull android.app.AlertDialog dialog) {
        showDialogSafely(activity, dialog);
    }
}
