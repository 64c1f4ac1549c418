/*
 * Checks the control centre panel of the edge screen. Before each test, permissions, a camera
 * flash and camera "0" are set up, and the edge screen is opened with only the control panel,
 * which is found in its view tree. Each tile is clicked and its effect is read from the system
 * services or from the queue of started activities. The static helpers openEdgeWith, edgeWith and
 * find are also used by the planner panel test.
 */
package com.common.tool.ControlCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.common.ControlCenterEdge;
import com.common.data.app.EasyController;
import com.common.data.app.OtherAppsActivity;
import com.common.tool.clean.CleanActivity;
import com.common.tool.ControlCode.customui.VerticalSeekBar;
import com.example.lib_screenrecorder.screenrecorder.ScreenshotActivity;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.edge8.EdgePeopleService;
import com.fenvilin.love_edge8.R;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;

/** The control centre panel of the edge screen: each tile does its system call. */
@RunWith(RobolectricTestRunner.class)
public class ControlCentreTest {
    /**
     * The panel names used to build the support_<name>_edge preference keys.
     */
    static final String[] PANELS = {"people", "app", "tool", "weather", "splanner", "music", "entertainment", "control"};

    private EasyController app;
    private EdgeActivity edge;
    private ControlCenterEdge panel;

    /** Opens the edge screen with the given panel as its only one. */
    public static EdgeActivity openEdgeWith(String only) {
        return edgeWith(only).get();
    }

    /** Opens the edge screen with the given panels switched on, the others off. */
    public static ActivityController<EdgeActivity> edgeWith(String... panels) {
        // Writes all eight panel keys, true only for the names given, so no panel stays on from an
        // earlier run. Everything is committed before the activity is built, so it reads the new
        // values.
        SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;
        for (String p : PANELS) {
            editor.putBoolean("support_" + p + "_edge", java.util.Arrays.asList(panels).contains(p));
        }
        editor.putBoolean("support_wallpaper", true).commit();
        ActivityController<EdgeActivity> edge = Robolectric.buildActivity(EdgeActivity.class).setup();
        // Lets 500 ms of delayed main-thread work run, so the panels exist when the caller looks
        // for them.
        idle(500);
        return edge;
    }

    /**
     * Depth-first search that returns the root itself when it matches, then the first match in
     * child order. It returns null when no view of that type exists.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void openTheControlPanel() throws Exception {
        app = EasyController.getInstance();
        // Grants the tiles' permissions and adds a flash feature and camera "0", so the torch and
        // strobe tiles have something to drive.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.flash", true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        edge = openEdgeWith("control");
        panel = find(edge.getWindow().getDecorView(), ControlCenterEdge.class);
        assertNotNull(panel);
    }

    /**
     * Every click is followed by a second of main-thread time, so posted or delayed work has run
     * before the check.
     */
    private void click(int id) {
        panel.findViewById(id).performClick();
        idle(1000);
    }

    /**
     * Removes and returns the oldest activity start recorded on the application, or null when the
     * queue is empty.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void switchTilesChangeTheSystemSettings() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The wifi, bluetooth and sync checks compare against the state read just before the
        // click, so they hold whatever the starting state is.
        boolean wifiOn = wifi.isWifiEnabled();
        click(R.id.ad_);
        assertEquals(!wifiOn, wifi.isWifiEnabled());

        boolean bluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        click(R.id.d9);
        assertEquals(!bluetoothOn, BluetoothAdapter.getDefaultAdapter().isEnabled());

        boolean syncOn = ContentResolver.getMasterSyncAutomatically();
        click(R.id.a7n);
        assertEquals(!syncOn, ContentResolver.getMasterSyncAutomatically());

        int rotation = Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation", 0);
        click(R.id.b5);
        // The tile flips auto-rotate: 1 becomes 0, and anything else, such as the default 0,
        // becomes 1.
        assertEquals(rotation == 1 ? 0 : 1, Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation", 0));

        // Policy access is granted first, so the tile is allowed to set the ringer to silent.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        click(R.id.b7);
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());

        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // The shadow's torch mode is unset until switched; the tile switches it on a background task.
        cameras.setTorchMode("0", false);
        click(R.id.hy);
        // Polls for up to 100 × 50 ms, sleeping for the background task and idling the main
        // looper, until the torch reads on.
        for (int i = 0; i < 100 && !Boolean.TRUE.equals(shadowOf(cameras).getTorchMode("0")); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        // Brightness: a drag on the bar writes the screen brightness (the bar's first report is
        // only recorded).
        VerticalSeekBar brightness = panel.findViewById(R.id.a4y);
        drag(brightness, 0.5f);
        drag(brightness, 0.2f);
        int written = Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1);
        // The written value must match the bar's progress, and the check expects it above 150
        // after the drag at 0.2 of the height.
        assertEquals(brightness.getProgress(), written);
        assertTrue(written > 150);
    }

    /**
     * Sends down, move and up at the same point, at x 1 and at the given fraction of the bar's
     * height, with times 0, 10 and 20 ms. For example, a bar 500 px high at 0.2 gives y = 100.
     */
    private static void drag(View bar, float fromTop) {
        float y = bar.getHeight() * fromTop;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 1, y, 0));
        idle(100);
    }

    @Test
    public void actionTilesOpenTheirScreens() {
        // The action tiles are clicked in sequence, and each start is taken off the queue before
        // the next click, so every check reads its own tile's intent.
        click(R.id.bt);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextStarted().getAction());
        click(R.id.control_camera_tile);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, nextStarted().getAction());
        click(R.id.control_clock_tile);
        assertEquals(AlarmClock.ACTION_SET_ALARM, nextStarted().getAction());
        click(R.id.control_calculator_tile);
        Intent picker = nextStarted();
        assertEquals(OtherAppsActivity.class.getName(), picker.getComponent().getClassName());
        // The calculator tile opens the app picker and names the setting it is choosing for.
        assertEquals("calculator_user_select", picker.getStringExtra("selectWhichApp"));
        click(R.id.control_clean_tile);
        assertEquals(CleanActivity.class.getName(), nextStarted().getComponent().getClassName());

        // QR: the scanner's result is opened as a link.
        click(R.id.control_qrcode_tile);
        ShadowActivity.IntentForResult scan = shadowOf(edge).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is started for a result with request code 66. The result is then fed back
        // with codedContent, and the panel opens that text as a VIEW intent.
        assertEquals(66, scan.requestCode);
        shadowOf(edge).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("codedContent", "https://example.org/menu"));
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://example.org/menu"), link.getData());
    }

    @Test
    public void screenshotAndRecordTilesReachTheEdgeService() {
        // The edge service is created before the capture tiles are clicked.
        Robolectric.buildService(EdgePeopleService.class).create();
        idle(100);
        click(R.id.control_screenshot_tile);
        idle(1000);
        Intent shot = nextStarted();
        // The intent is resolved through the package manager, so the check holds whether it names
        // the class or only an action.
        assertEquals(ScreenshotActivity.class.getName(), app.getPackageManager().resolveActivity(shot, 0).activityInfo.name);
        ScreenshotActivity capture = Robolectric.buildActivity(ScreenshotActivity.class, shot).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(capture).getNextStartedActivityForResult();
        MediaProjectionManager projections = (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The screenshot screen asks the media projection service for screen-capture consent.
        assertEquals(projections.createScreenCaptureIntent().getComponent(), ask.intent.getComponent());
        // The host hands out no screen capture (it has no projection token), so no frame is saved here.
        shadowOf(capture).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertTrue(capture.isFinishing());
        // Clears leftover starts, so the action read after the record tile is the tile's own.
        shadowOf(app).clearNextStartedActivities();

        // A new edge screen and panel replace the fields before the record tile is clicked.
        edge = openEdgeWith("control");
        panel = find(edge.getWindow().getDecorView(), ControlCenterEdge.class);
        click(R.id.control_record_tile);
        idle(1000);
        assertEquals("sampledev.controlcenter.screenrecorder", lastStartedAction());
    }

    /**
     * Drains the queue of started activities and keeps the last action, or null if nothing was
     * started.
     */
    private String lastStartedAction() {
        String action = null;
        for (Intent started; (started = nextStarted()) != null; ) {
            action = started.getAction();
        }
        return action;
    }

    @Test
    public void strobeStopsWhenItsPageIsLeft() {
        // A long click on the torch tile, then a click on mv, starts the strobe, so the torch
        // reads on.
        panel.findViewById(R.id.hy).performLongClick();
        click(R.id.mv);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        // Paging two panels on takes the strobe's page out of the window.
        ViewPager pager = find(edge.getWindow().getDecorView(), ViewPager.class);
        // Passing false moves two pages at once without a scroll animation.
        pager.setCurrentItem(pager.getCurrentItem() + 2, false);
        idle(500);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void timeoutButtonsWriteTheirTimeouts() {
        // Buttons and timeouts are paired by index; a9d gives 15000 ms (15 s) and a9g gives
        // 1800000 ms (30 min). Before each button, b9 is clicked to bring up the choices.
        int[] buttons = {R.id.a9d, R.id.a9h, R.id.a9e, R.id.a9f, R.id.a9c, R.id.a9g};
        int[] millis = {15000, 30000, 60000, 120000, 600000, 1800000};
        for (int i = 0; i < buttons.length; i++) {
            click(R.id.b9);
            click(buttons[i]);
            assertEquals(millis[i], Settings.System.getInt(app.getContentResolver(), "screen_off_timeout", -1));
        }
    }
}
