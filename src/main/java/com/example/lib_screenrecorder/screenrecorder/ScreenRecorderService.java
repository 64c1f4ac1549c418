/*
 * Owns the whole recording. onCreate registers the stop receiver. onStartCommand goes foreground,
 * builds a MediaRecorder whose input surface backs a virtual display mirroring the screen through
 * the granted MediaProjection, and starts it. Both stop routes, the broadcast and stopSelf after a
 * failure, end in onDestroy, which releases the recorder, display and projection and sets
 * recordingState back to 0. That static flag is what keeps a second start from opening another
 * recorder.
 */
package com.example.lib_screenrecorder.screenrecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Records the screen into "<path>/record_<time>.mp4" while ScreenRecorderActivity.recordingState
 * is 1, under a notification made of the smallIcon, ticker, title and text extras. The broadcast
 * ACTION_STOP (RecordActionView, MainActivity) ends it.
 */
public class ScreenRecorderService extends Service {

    public static final String ACTION_STOP = "com.example.lib_screenrecorder.screenrecorder.action.STOP";
    static final String EXTRA_RESULT_CODE = "resultCode";
    static final String EXTRA_RESULT_DATA = "resultData";
    private static final String CHANNEL = "screen_recorder";

    /**
     * These three stay null until onStartCommand reaches each step, so onDestroy checks each one.
     */
    private MediaProjection projection;
    private MediaRecorder recorder;
    private VirtualDisplay display;

    /**
     * Calls stopSelf, so stopping always goes through onDestroy's cleanup.
     */
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_STOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED, a flag added in API 33, limits the receiver to broadcasts
            // from this app; older versions register without flags.
            registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stopReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a recording already running is ignored, so a second start never
        // replaces the live recorder.
        if (intent == null || ScreenRecorderActivity.recordingState == 1) {
            return START_NOT_STICKY;
        }
        // Going foreground first meets the startForegroundService deadline, and getMediaProjection
        // on newer Android needs a running foreground service. The id 1 only has to be non-zero.
        startForeground(1, buildNotification(this, intent));
        // Set before the work starts; if anything fails, stopSelf leads to onDestroy, which resets
        // it to 0.
        ScreenRecorderActivity.recordingState = 1;
        try {
            String path = intent.getStringExtra("path");
            File file = new File(path, "record_" + System.currentTimeMillis() + ".mp4");
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            recorder = new MediaRecorder();
            // MediaRecorder is order-sensitive: the source comes before the format, the encoder
            // and size come after the format, and prepare comes last. getSurface is valid only
            // after prepare with a SURFACE source.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // The video matches the screen's pixel size, for example 1080 by 2400, which is the
            // same size given to the virtual display, so frames fill the video exactly.
            recorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
            recorder.setVideoFrameRate(30);
            // 5 * 1024 * 1024 = 5,242,880 bits per second.
            recorder.setVideoEncodingBitRate(5 * 1024 * 1024);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            projection = manager.getMediaProjection(intent.getIntExtra(EXTRA_RESULT_CODE, 0),
                    (Intent) intent.getParcelableExtra(EXTRA_RESULT_DATA));
            // The display renders into the recorder's input surface, and AUTO_MIRROR makes it show
            // the screen's content.
            display = projection.createVirtualDisplay("screen_recorder", metrics.widthPixels, metrics.heightPixels,
                    metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure along the way ends the service, and onDestroy releases whatever was
            // already created.
            stopSelf();
        }
        // NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    /** A notification made of the extras smallIcon, ticker, title and text, in the screen recorder's channel. */
    static Notification buildNotification(Context context, Intent intent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Re-creating an existing channel leaves its settings as they are, so repeating this
            // on each build does no harm. Low importance keeps the notification silent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Screen recorder", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // A missing smallIcon falls back to a platform drawable, and missing text extras leave
        // those fields null.
        return builder.setSmallIcon(intent.getIntExtra("smallIcon", android.R.drawable.presence_video_online))
                .setTicker(intent.getStringExtra("ticker"))
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("text"))
                .build();
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so a late stop broadcast cannot call stopSelf on a service that is
        // already being destroyed.
        unregisterReceiver(stopReceiver);
        try {
            if (recorder != null) {
                try {
                    // stop throws a RuntimeException when nothing was recorded or the recorder
                    // never started. It is caught here so that release still runs.
                    recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                recorder.release();
            }
            if (display != null) {
                display.release();
            }
            if (projection != null) {
                projection.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset after cleanup, so MainActivity and a later onStartCommand see that no recording is
        // running.
        ScreenRecorderActivity.recordingState = 0;
        super.onDestroy();
    }
}
