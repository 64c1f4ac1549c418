/*
 * Keeps a notification on the attached service so that it runs as a foreground service. One lazily
 * built instance holds the service and its application context, and attach must run before
 * showForegroundNotification. On Android O and later, showForegroundNotification creates a
 * minimum-importance channel, builds a custom-view notification and calls startForeground with id
 * 1; below O it does nothing. Tapping the clickable view sends a broadcast, which the inner
 * receiver handles by collapsing the status bar and opening NavigationDrawerMain.
 */
package com.fenvilin.edge8.daemon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.common.tool.wallpaper.NavigationDrawerMain;
import com.fenvilin.love_edge8.R;

import java.lang.reflect.Method;

/**
 * 开启前台服务，创建前台服务通知，避免服务沦为后台进程导致优先级降低，从而避免被系统杀死
 */
public class LiveWallpaperForegroundNotifier {

    /**
     * Singleton
     */
    private LiveWallpaperForegroundNotifier() {
    }

    public static LiveWallpaperForegroundNotifier getInstance() {
        return LiveWallpaperForegroundNotifier.SingletonHolder.instance;
    }

    private Service mService;
    private Context mAppContext;
    private Notification mNotification;

    private LiveWallpaperNotificationReceiver mClickReceiver;

    /**
     * The holder class loads on the first getInstance call, so the instance is built lazily and
     * only once, under the JVM's class initialization lock.
     */
    private static final class SingletonHolder {
        private static final LiveWallpaperForegroundNotifier instance = new LiveWallpaperForegroundNotifier();
    }

    private class LiveWallpaperNotificationReceiver extends BroadcastReceiver {

        private void collapseStatusBar(Context context) {

            try {
                Object statusBarService = context.getSystemService("statusbar");
                Method collapse;
                // Uses reflection on the status bar service: the method is named collapse up to
                // API 16 and collapsePanels after that. Any failure, such as a null service or a
                // missing method, is caught and printed.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    collapse = statusBarService.getClass().getMethod("collapse");
                } else {
                    collapse = statusBarService.getClass().getMethod("collapsePanels");
                }
                collapse.invoke(statusBarService);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            collapseStatusBar(context);
            try {
                Intent _intent = new Intent(context, NavigationDrawerMain.class);

                // NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TASK
                // only works together with NEW_TASK and clears the target task before the activity
                // starts.
                context.startActivity(_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void attach(Service service) {
        mService = service;
        // Each call replaces both fields, so the last attached service is the one made foreground.
        // Before attach runs, showForegroundNotification hits a null field and its catch prints
        // the error.
        mAppContext = mService.getApplicationContext();
    }

    public void showForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String channelId = "strong.live";

                // create notification channel
                NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel1 = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_MIN);
                // Creating a channel with an id that already exists adds no duplicate, so repeated
                // calls keep a single channel.
                notificationManager.createNotificationChannel(channel1);

                // remote view
                RemoteViews remoteViews = new RemoteViews(mAppContext.getPackageName(), R.layout.ew);

                // register click event
                remoteViews.setOnClickPendingIntent(R.id.z6, PendingIntent.getBroadcast(mAppContext, 0,
                        new Intent("Strong_Notification"),
                        PendingIntent.FLAG_CANCEL_CURRENT));
                // FLAG_CANCEL_CURRENT above replaces any earlier PendingIntent for this broadcast.
                // This check registers the receiver on the application context only once, so
                // repeated calls add no duplicate handlers.
                if (mClickReceiver == null) {
                    mClickReceiver = new LiveWallpaperNotificationReceiver();
                    mAppContext.registerReceiver(mClickReceiver,
                            new IntentFilter("Strong_Notification"));
                }
                

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mAppContext,
                        channelId)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setCustomBigContentView(remoteViews)
                        .setSmallIcon(R.drawable.for_notification)
                        .setColor(Color.parseColor("#484848"));


                mNotification = builder.build();

                // Id 1 keeps this notification apart from the music notifier, which uses id 2.
                mService.startForeground(1, mNotification);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
