/*
 * Helpers for the edge-lighting Robolectric tests. freshOverlays resets shared static state.
 * startEdgeService creates EdgePeopleService and lets its start-up work run, and overlay then
 * finds the views it added through the window manager. The main looper is paused, so nothing
 * queued runs until a test advances it, and every helper that triggers posted work ends with idle.
 * enter and pick drive the latest AlertDialog, then idle so its result lands before the caller
 * asserts.
 */
package com.garraren.edgelighting;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.common.data.app.EasyController;
import com.fenvilin.edge8.EdgePeopleService;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;

/** What the edge-lighting tests share: a fresh overlay manager, the running service, the overlays. */
final class EdgeLightingTestSupport {

    /** Forgets the overlays and settings an earlier test left in the app's statics. */
    static void freshOverlays() throws Exception {
        // The manager's singleton is cleared by reflection. The setting values below are the
        // baseline the tests assert against, such as the 15f corner radius that
        // OverlaySettingsTest expects after entries it must reject.
        Field instance = EdgeOverlayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EdgeSettings.edgeEnabled = false;
        EdgeSettings.foreheadEnabled = false;
        EdgeSettings.bottomEnabled = false;
        EdgeSettings.topLeftRounded = EdgeSettings.topRightRounded = true;
        EdgeSettings.bottomLeftRounded = EdgeSettings.bottomRightRounded = true;
        EdgeSettings.color = Color.BLACK;
        EdgeSettings.cornerRadiusPx = 15f;
        EdgeSettings.bottomImageId = 0;
    }

    static EdgePeopleService startEdgeService() {
        // Building the service through Robolectric runs onCreate. The 100 ms idle then runs what
        // onCreate posted, so the overlays it shows exist when this returns.
        EdgePeopleService service = Robolectric.buildService(EdgePeopleService.class).create().get();
        idle(100);
        return service;
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then, delayed ones
        // included. Tasks scheduled later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first window of this type that the app shows over other apps, or null. */
    static <T extends View> T overlay(Class<T> type) {
        WindowManager windows = (WindowManager) EasyController.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // Reads the views the shadow window manager has recorded from addView, in its own order.
        // When several views are of the requested type, the first one listed wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    static StatusBarNotification posted(String packageName) {
        // Builds a minimal notification on channel chat and wraps it as posted by packageName,
        // with id 1, no tag, uid 1000, initial pid 0 and the current time. This is the shape a
        // listener callback receives.
        Notification notification = new Notification.Builder(EasyController.getInstance(), "chat")
                .setContentTitle("Hello").setSmallIcon(android.R.drawable.sym_def_app_icon).build();
        return new StatusBarNotification(packageName, packageName, 1, null, 1000, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /** Types text into the latest preference dialog and presses OK. */
    static void enter(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** Sets the latest colour dialog's sliders (alpha, red, green, blue as shown) and presses OK. */
    static void pick(int... channels) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup sliders = (ViewGroup) shadowOf(dialog).getView();
        int c = 0;
        // Values are taken in the order the SeekBars appear among the view's children, and
        // children that are not SeekBars are skipped. pick(255, 255, 0, 0) sets four sliders to
        // 255, 255, 0 and 0, which the tests read as opaque red. Fewer values than sliders throws
        // ArrayIndexOutOfBoundsException, and extra values are ignored.
        for (int i = 0; i < sliders.getChildCount(); i++) {
            if (sliders.getChildAt(i) instanceof SeekBar) {
                ((SeekBar) sliders.getChildAt(i)).setProgress(channels[c++]);
            }
        }
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ok.performClick();
        // Lets the work posted by the OK handler run before the caller checks the result.
        idle(100);
    }

    /**
     * Only static helpers, so no instances are made.
     */
    private EdgeLightingTestSupport() {
    }
}
