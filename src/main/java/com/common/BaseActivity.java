/*
 * Base screen that gives every subclass the application's shared preferences and a main-thread
 * handler, plus permission helpers that each build a permission list and hand it to
 * requestPermissions. That method runs the granted task at once when all are already held;
 * otherwise it parks the granted and denied tasks in fields and asks the system, and
 * onRequestPermissionsResult later picks one of them. runTask decides whether a task is posted to
 * the main thread or given a new thread. refreshLocation is built on the same flow: it looks up a
 * position, then refreshes the weather listener, calls locationSuccess and runs onDone.
 */
package com.common;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.common.data.app.EasyController;

/**
 * Base of the app's screens: shared preferences, a main-thread handler, and the permission
 * helpers that run their task once the permissions are granted.
 */
public class BaseActivity extends AppCompatActivity {

    /** Set by remote config; kept for the screens that choose between two permission flows. */
    public static boolean USE_AND_PERMISSION = false;

    /**
     * Set in onCreate from the application, so every screen writes through one shared editor; null
     * before onCreate.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * Tasks run with onMainThread true are posted here rather than run inline.
     */
    public Handler baseHandler = new Handler(Looper.getMainLooper());

    /**
     * onRequestPermissionsResult ignores any result carrying another request code.
     */
    private static final int PERMISSION_REQUEST = 0x5151;
    /**
     * Only one request is tracked: a second request before the first answer replaces these, so
     * only the latest tasks run.
     */
    private Runnable pendingGranted;
    private Runnable pendingDenied;
    private boolean pendingOnMainThread;

    /** Implemented by the screens that show the weather of the current location. */
    public interface RefreshWeatherListener {
        void refreshWeather();
    }

    protected RefreshWeatherListener refreshWeatherListener;

    public void setRefreshWeatherListener(RefreshWeatherListener listener) {
        refreshWeatherListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so anything created during it can already read the
        // preferences.
        EasyController app = EasyController.getInstance();
        preferences = app.prefs;
        editor = app.prefsEditor;
        super.onCreate(savedInstanceState);
    }

    public boolean needTransparentBar() {
        return false;
    }

    private void requestPermissions(String[] permissions, Runnable granted, Runnable denied, boolean onMainThread) {
        // Starts true, so an empty permission array counts as all granted.
        boolean all = true;
        for (String p : permissions) {
            all &= ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (all) {
            // Even when nothing has to be asked, the task is still posted or given a thread, never
            // run inline.
            runTask(granted, onMainThread);
            return;
        }
        pendingGranted = granted;
        pendingDenied = denied;
        pendingOnMainThread = onMainThread;
        // The answer arrives later in onRequestPermissionsResult, which reads the three pending
        // fields.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
    }

    private void runTask(Runnable task, boolean onMainThread) {
        // Helpers that pass null as the denied task rely on this to do nothing on denial.
        if (task == null) {
            return;
        }
        if (onMainThread) {
            baseHandler.post(task);
        } else {
            // Each off-main task gets a fresh thread of its own.
            new Thread(task).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as denied.
        boolean all = grantResults.length > 0;
        for (int r : grantResults) {
            all &= r == PackageManager.PERMISSION_GRANTED;
        }
        // For example READ_CONTACTS and WRITE_CONTACTS answered granted and denied run
        // pendingDenied, which the contact helper left null, so nothing runs.
        runTask(all ? pendingGranted : pendingDenied, pendingOnMainThread);
        // Cleared so a later result cannot run the same tasks twice; pendingOnMainThread is only
        // replaced by the next request.
        pendingGranted = null;
        pendingDenied = null;
    }

    /**
     * Looks up the device's last known position and keeps it where AccuWeatherMethod.locate
     * reads it (AppHelper.cacheDirectory, AppHelper.downloadUrl), then has the
     * RefreshWeatherListener refresh and runs onDone. With askPermission the location permission
     * is asked for first; without a position the weather is located by IP.
     */
    public void refreshLocation(boolean askPermission, final Runnable onDone) {
        // The same runnable is passed as both granted and denied task, so the refresh and onDone
        // happen whatever the user answers.
        Runnable locate = new Runnable() {
            @Override
            public void run() {
                try {
                    // The position callback stores latitude and longitude as strings, for example
                    // 48.85 becomes "48.85".
                    com.example.lib_utils.LocationUtils.requestLastLocation(BaseActivity.this, location -> {
                        AppHelper.cacheDirectory = String.valueOf(location.getLatitude());
                        AppHelper.downloadUrl = String.valueOf(location.getLongitude());
                    });
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                // These run straight after the lookup is requested, not from inside the position
                // callback.
                if (refreshWeatherListener != null) {
                    refreshWeatherListener.refreshWeather();
                }
                locationSuccess();
                if (onDone != null) {
                    onDone.run();
                }
            }
        };
        if (askPermission) {
            // With askPermission the runnable is posted to the main thread once the request is
            // answered or found already granted.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, locate, locate, true);
        } else {
            // Without asking it runs at once on the calling thread.
            locate.run();
        }
    }

    /** Called once refreshLocation has looked up the position; screens that depend on it override it. */
    public void locationSuccess() {
    }

    public void gotoRequestContactPermission(Runnable task, boolean needNotify, boolean onMainThread) {
        // No denied task is passed, so a refusal runs nothing.
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, task, null, onMainThread);
    }

    public void requestStoragePermission(Runnable task, boolean needNotify, boolean onMainThread) {
        requestStoragePermission(task, null, null, needNotify, onMainThread);
    }

    public void requestStoragePermission(Runnable granted, Runnable denied, Runnable rejected, boolean needNotify, boolean onMainThread) {
        // granted runs only when both storage permissions are held; otherwise denied runs, if
        // given.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted, denied, onMainThread);
    }

    public void requestCameraPermission(Runnable task, boolean needNotify, boolean onMainThread) {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, task, null, onMainThread);
    }

    public void requestQRPermission(Runnable granted, Runnable denied, Runnable rejected, boolean needNotify, boolean onMainThread) {
        // Asks for the camera only.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, granted, denied, onMainThread);
    }

    public void requestRecordScreenPermission(Runnable granted, Runnable denied, Runnable rejected, boolean needNotify, boolean onMainThread) {
        // Both audio recording and storage must be granted for granted to run.
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted, denied, onMainThread);
    }

    public void requestCalendarPermission(Runnable task, boolean needNotify, boolean onMainThread) {
        requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, task, null, onMainThread);
    }

    /**
     * Runs the task when the app may change system settings; otherwise opens the system screen
     * that grants it.
     */
    public void requestSettingPermission(Runnable task, boolean needNotify, boolean onMainThread) {
        // Before Android M writing settings needs no grant; from M on, Settings.System.canWrite
        // decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this)) {
            runTask(task, onMainThread);
        } else {
            // The package URI opens the settings screen for this app only; the task is not run
            // afterwards, so the caller must ask again on return.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
