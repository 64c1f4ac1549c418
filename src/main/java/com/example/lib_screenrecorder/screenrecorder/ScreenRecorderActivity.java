/*
 * Has no layout of its own. onCreate opens the system's capture consent prompt, and
 * onActivityResult either starts the service or just finishes on refusal, so the activity never
 * stays on screen.
 */
package com.example.lib_screenrecorder.screenrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Started by the edge service (action "sampledev.controlcenter.screenrecorder", extras path,
 * smallIcon, ticker, title, text): asks the system for the screen capture and, once it is
 * granted, hands it with the extras to ScreenRecorderService.
 */
public class ScreenRecorderActivity extends Activity {

    /** 0 while no recording runs, 1 while ScreenRecorderService records. */
    public static int recordingState = 0;

    private static final int REQUEST_CAPTURE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // REQUEST_CAPTURE ties the answer to this request when it comes back in onActivityResult.
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null) {
            Intent service = new Intent(this, ScreenRecorderService.class);
            // Copies the caller's path and notification extras, so the service receives everything
            // in one intent.
            service.putExtras(getIntent());
            service.putExtra(ScreenRecorderService.EXTRA_RESULT_CODE, resultCode);
            // The result code and data are what the service passes to getMediaProjection to turn
            // the consent into a projection.
            service.putExtra(ScreenRecorderService.EXTRA_RESULT_DATA, data);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O a service started this way must become a foreground service. The
                // service does that by calling startForeground first in onStartCommand.
                startForegroundService(service);
            } else {
                startService(service);
            }
        }
        // Finishes whether consent was given or refused; a refusal or missing data starts nothing.
        finish();
    }
}
