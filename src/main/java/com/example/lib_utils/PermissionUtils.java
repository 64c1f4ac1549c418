/*
 * Reports whether the app may show floating windows, choosing the check by platform level and
 * falling back to reflection on older releases.
 */
package com.example.lib_utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class PermissionUtils {
    /**
     * Whether the app may draw over other apps. From API 23 that is the overlay setting; below it
     * the "system alert window" app op (24), which some makers turn off by default.
     */
    public static boolean hasFloatWindowPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The int-op form of checkOp is reached through reflection.
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // Outside a binder call, getCallingUid returns this process's own uid.
            return (Integer) checkOp.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure reports the permission as granted.
            return true;
        }
    }
}
