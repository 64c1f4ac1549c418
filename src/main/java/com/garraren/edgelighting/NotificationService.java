/*
 * Watches posted notifications and, for each qualifying one, sends a broadcast with action
 * EdgeSettings.newNotificationKey. Notifications from this app, from com.android.systemui and from
 * one other fixed package are skipped. So is any package missing from the space-separated
 * "packageNamesLighting" list, which is re-read on every notification. The last check needs the
 * notification to be clearable with priority of at least -1 and to pass shouldLight. Removals are
 * ignored.
 */
package com.garraren.edgelighting;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.common.AppHelper;
import com.common.data.app.EasyController;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {

    private SharedPreferences prefs;
    private static final String TAG = NotificationService.class.getSimpleName();
    private static final String wh_TAG = "wh" + TAG;

    /**
     * The intent carries no extras; receivers learn only that a qualifying notification arrived.
     */
    private void sendLightingBroadcast() {
        Intent intent = new Intent(EdgeSettings.newNotificationKey);
        sendBroadcast(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbs) {
        Notification n = null;
        n = sbs.getNotification();
        if (n == null) {
            return;
        }
        try {
            Log.i("cj0218", "getUniqueKey " + packageOf(sbs));
            Log.i("cj0218", "getPackageName " + getPackageName());
            if (packageOf(sbs).equals(getPackageName())) {
                return;
            }
            if (packageOf(sbs).equals("com.android.systemui")) {
                return;
            }
            if (packageOf(sbs).equals("com.coloros.usbselection")) {
                return;
            }

            try {
                // If the list cannot be read, the notification is dropped rather than lit.
                AppHelper.autoRunPackages = EasyController.getInstance().prefs.getString("packageNamesLighting", AppHelper.autoRunPackages);
                if (!AppHelper.autoRunPackages.contains(" " + packageOf(sbs) + " ")) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 可以清除，且不是静默推送。
        if (sbs.isClearable() && sbs.getNotification().priority >= -1 && shouldLight(n)) {
            sendLightingBroadcast();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbs) {

    }

    // 判断是否应该闪烁
    private boolean shouldLight(Notification n) {
        boolean shouldLight = false;
        if ((n.defaults | Notification.DEFAULT_LIGHTS) != 0) {
            shouldLight = true;
        }
        if ((n.defaults | Notification.DEFAULT_SOUND) != 0) {
            shouldLight = true;
        }
        if ((n.defaults | Notification.DEFAULT_VIBRATE) != 0) {
            shouldLight = true;
        }
        return shouldLight;
    }


    private String packageOf(StatusBarNotification sbn) {
        return sbn.getPackageName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            prefs = EasyController.getInstance().prefs;
            SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppHelper.autoRunPackages = prefs.getString("packageNamesLighting", AppHelper.autoRunPackages);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
