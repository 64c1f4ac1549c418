/*
 * Promotes a service to the foreground through the shared LiveWallpaperForegroundNotifier
 * singleton, but only when both the device and the app's target SDK are Android O (API 26) or
 * later. DaemonService does this in onStartCommand and then stops itself. Other services call
 * startForegroundDaemon to do the same without stopping. The singleton is attached to the service
 * before the notification is shown, because showing it uses the attached service.
 */
package com.fenvilin.edge8.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class DaemonService extends Service {

    @Override
    public void onDestroy() {
        // Passing true also removes the foreground notification from the status bar.
        stopForeground(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            if (isForegroundSupported(this)) {
                LiveWallpaperForegroundNotifier.getInstance().attach(this);
                LiveWallpaperForegroundNotifier.getInstance().showForegroundNotification();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The service asks to stop right after the foreground step, so onDestroy soon drops the
        // notification again.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 服务前台化并创建前台通知
     */
    public static void startForegroundDaemon(Service service) {

        try {

            if (isForegroundSupported(service)) {
                LiveWallpaperForegroundNotifier.getInstance().attach(service);
                LiveWallpaperForegroundNotifier.getInstance().showForegroundNotification();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 仅用于兼容代码考虑, 检测服务是否支持被转换为前台服务
     */
    public static boolean isForegroundSupported(Context context) {

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // When no ApplicationInfo is available, the device SDK stands in for the target SDK, so
        // only the device version decides; for example, device 28 with target 25 gives false.
        int targetSdkExceed26 = Build.VERSION.SDK_INT;
        if (applicationInfo != null) {
            targetSdkExceed26 = applicationInfo.targetSdkVersion;
        }
        boolean isExceed26 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        return targetSdkExceed26 >= Build.VERSION_CODES.O && isExceed26;
    }
}
