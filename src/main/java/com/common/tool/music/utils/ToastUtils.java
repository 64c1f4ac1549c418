/*
 * Shows a short toast with the application object as context, so callers need no activity.
 */
package com.common.tool.music.utils;

import android.widget.Toast;

import com.common.data.app.EasyController;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(EasyController.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
