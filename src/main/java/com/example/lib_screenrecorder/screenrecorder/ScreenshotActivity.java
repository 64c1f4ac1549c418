/*
 * Takes one screenshot through screen capture. onCreate asks the user for permission, and
 * onActivityResult turns the grant into a MediaProjection that mirrors the screen into an
 * ImageReader. onImageAvailable then turns the first frame into a PNG file and releases the
 * display, the projection and the reader. The projection and the virtual display fields are shared
 * between these callbacks and must exist before the first frame arrives. A refusal ends the
 * activity without writing a file.
 */
package com.example.lib_screenrecorder.screenrecorder;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Started by the edge service (action "samplecapture.shotter", extras path, smallIcon, ticker,
 * title, text): asks the system for the screen capture and, once it is granted, saves one frame
 * of the screen as "<path>/screenshot_<time>.png" and posts a notification made of the extras.
 */
public class ScreenshotActivity extends Activity implements ImageReader.OnImageAvailableListener {

    /**
     * Ties the consent result seen in onActivityResult to the request made in onCreate.
     */
    private static final int REQUEST_CAPTURE = 1002;

    private MediaProjection projection;
    private VirtualDisplay display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The system dialog asks the user to allow capture, and its answer comes back to
        // onActivityResult with REQUEST_CAPTURE.
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            projection = manager.getMediaProjection(resultCode, data);
        }
        // Covers a refusal, a missing result intent and a foreign request code: without a
        // projection there is nothing to capture, so the activity closes.
        if (projection == null) {
            finish();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The reader holds one image at a time, at the screen's full pixel size with four bytes a
        // pixel, so its buffer can be copied straight into an ARGB_8888 bitmap.
        ImageReader reader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 1);
        // A null handler delivers the callback on the calling thread's looper.
        reader.setOnImageAvailableListener(this, null);
        display = projection.createVirtualDisplay("screenshot", metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
    }

    /** The first frame: the rows are copied with their padding, then cut to the screen's width. */
    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        Image.Plane plane = image.getPlanes()[0];
        // A row in the buffer can be longer than the image because of padding, and rowStride /
        // pixelStride counts its pixels with that padding included. For example, a 4352-byte
        // stride at 4 bytes a pixel gives 1088 columns for a 1080-wide screen, and the crop below
        // drops the extra 8.
        Bitmap rows = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), image.getHeight(), Bitmap.Config.ARGB_8888);
        rows.copyPixelsFromBuffer(plane.getBuffer());
        Bitmap frame = Bitmap.createBitmap(rows, 0, 0, image.getWidth(), image.getHeight());
        image.close();
        // Capture stops after the first frame, so no further images arrive and this method does
        // its work once.
        display.release();
        projection.stop();
        reader.close();
        File file = new File(getIntent().getStringExtra("path"), "screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The notification is posted only when the PNG was written without an IOException.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(2, ScreenRecorderService.buildNotification(this, getIntent()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }
}
