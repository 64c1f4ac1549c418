/*
 * Abstract base activity with static helpers for debug logging, short toasts and short snackbars,
 * callable from any class without an instance.
 */
package com.weldavan.view.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Base of the billing screens, with the log and message helpers the billing classes share.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public static void logDebug(@NonNull String tag, @NonNull String message) {
        Log.d(tag, message);
    }

    public static void showToast(@NonNull Context context, @NonNull String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a string resource id, unlike showToast, which takes ready text. The view is where
     * Snackbar looks for a parent to attach to.
     */
    public static void showSnackbar(@NonNull View view, @StringRes int message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }
}
