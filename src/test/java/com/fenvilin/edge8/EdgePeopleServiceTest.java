/*
 * Starts EdgePeopleService under Robolectric and checks the handle it adds to the window manager.
 * The handle's size, tint, side and visibility follow preferences written before start, a tap
 * opens EdgeActivity, and a drag snaps it to a side and stores that side. A change made in
 * IconSettingActivity redraws the running handle. The keep-alive path is covered too: a foreground
 * notification and a periodic job when the daemon option is on, and a plain start with no
 * foreground notification when it is off. The service is reached through its edgeView and
 * mainLayoutParams, and touches are synthetic MotionEvents dispatched to edgeView.
 */
package com.fenvilin.edge8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.common.AppHelper;
import com.common.activity.IconSettingActivity;
import com.common.data.app.EasyController;
import com.fenvilin.edge8.daemon.JobService;
import com.fenvilin.love_edge8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The edge handle service: the handle overlay, drag and snap, opening the edge screen, icon settings, keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class EdgePeopleServiceTest {

    private EasyController app;

    @Before
    public void setUp() {
        app = EasyController.getInstance();
    }

    private EdgePeopleService startService() {
        // Builds the service and delivers one start command, the way startService from a context
        // does.
        ServiceController<EdgePeopleService> controller = Robolectric.buildService(EdgePeopleService.class,
                new Intent(app, EdgePeopleService.class)).create().startCommand(0, 1);
        // Advances the main looper three seconds so work the service posts while starting runs
        // before the test inspects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller.get();
    }

    private void touch(View view, int action, float x, float y) {
        // The same down time and event time, with no meta state; only the action and coordinates
        // matter to the handle.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void handleIsShownAsSavedAndATapOpensTheEdgeScreen() {
        // Written before startService, so the values are already in place when the service is
        // created.
        app.prefsEditor.putInt("rightLeftBottom", 1).putBoolean("edge_type_is_circle", false)
                .putBoolean("edge_type_is_pink_love", false).putFloat("size_edge", 80f)
                .putBoolean("edge_type_is_gesture", false).putBoolean("edge_click_open", true)
                .putInt("color_edge_position_for_edge", 2)
                .putInt("alpha_edge", 60).commit();
        EdgePeopleService service = startService();

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(service.edgeView));
        assertEquals(0, service.mainLayoutParams.x);
        ImageView arrow = (ImageView) service.edgeView.findViewById(R.id.qg);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals(AppHelper.dpToPx(app, 80f), arrow.getLayoutParams().height);
        // Keeps the palette colour's RGB and ANDs its alpha with 60; for an opaque palette entry
        // that makes alpha 60 of 255.
        int faded = EdgePeopleService.colorPalette[2] & (60 << 24 | 0x00FFFFFF);
        assertEquals(new PorterDuffColorFilter(faded, PorterDuff.Mode.MULTIPLY), arrow.getColorFilter());

        // A press and release at one point is a tap, which opens the edge screen because
        // edge_click_open is true.
        touch(service.edgeView, MotionEvent.ACTION_DOWN, 5, 900);
        touch(service.edgeView, MotionEvent.ACTION_UP, 5, 900);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EdgeActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void releasedHandleSnapsToTheNearestSide() {
        app.prefsEditor.putInt("rightLeftBottom", 0).putBoolean("edge_type_is_gesture", false).commit();
        EdgePeopleService service = startService();
        int width = AppHelper.screenWidth;
        int height = AppHelper.screenHeight;

        touch(service.edgeView, MotionEvent.ACTION_DOWN, width * 0.8f, height / 2f);
        // Advances the clock 200 ms between the press and the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        touch(service.edgeView, MotionEvent.ACTION_MOVE, width * 0.2f, height / 2f);
        touch(service.edgeView, MotionEvent.ACTION_UP, width * 0.2f, height / 2f);
        // Lets delayed main-thread work after the release finish before the stored side and layout
        // position are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Released at 20% of the width, the handle stores side 1 with x 0.
        assertEquals(1, app.prefs.getInt("rightLeftBottom", -1));
        assertEquals(0, service.mainLayoutParams.x);

        touch(service.edgeView, MotionEvent.ACTION_DOWN, width / 2f, height / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        touch(service.edgeView, MotionEvent.ACTION_MOVE, width / 2f, height * 0.9f);
        touch(service.edgeView, MotionEvent.ACTION_UP, width / 2f, height * 0.9f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Released at 90% of the height, the handle stores side 2, placed at y equal to the screen
        // height.
        assertEquals(2, app.prefs.getInt("rightLeftBottom", -1));
        assertEquals(height, service.mainLayoutParams.y);
    }

    @Test
    public void iconSettingsChangeRedrawsTheRunningHandle() {
        app.prefsEditor.putBoolean("edge_type_is_circle", false).putBoolean("edge_type_is_pink_love", false).commit();
        EdgePeopleService service = startService();
        ImageView circle = (ImageView) service.edgeView.findViewById(R.id.qh);
        assertEquals(View.GONE, circle.getVisibility());

        IconSettingActivity settings = Robolectric.buildActivity(IconSettingActivity.class).setup().get();
        // Clicking s4 in the settings screen must show the circle handle in the already running
        // service and hide the qg view.
        settings.findViewById(R.id.s4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, circle.getVisibility());
        assertEquals(View.GONE, service.edgeView.findViewById(R.id.qg).getVisibility());
    }

    @Test
    public void serviceStartsTheKeepAliveNotificationAndJob() throws Exception {
        // The job is scheduled once a process; each test stands for a fresh process.
        Field scheduled = JobService.class.getDeclaredField("scheduled");
        scheduled.setAccessible(true);
        // setAccessible lets the test write this private static field.
        scheduled.setBoolean(null, true);
        app.prefsEditor.putBoolean("use_job_or_demon_service", true).commit();
        EdgePeopleService service = startService();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Polls for job 1 for up to about one second (50 × 20 ms) and stops as soon as it is
        // pending.
        for (int i = 0; i < 50 && scheduler.getPendingJob(1) == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(JobService.class.getName(), scheduler.getPendingJob(1).getService().getClassName());
        assertTrue(scheduler.getPendingJob(1).isPeriodic());
    }

    @Test
    public void withoutTheDaemonOptionTheServiceIsStartedWithoutAForegroundPromise() {
        app.prefsEditor.putBoolean("use_job_or_demon_service", false).commit();
        List<String> starts = new ArrayList<>();
        // The wrapper records which start method startEdgeService calls and still forwards to the
        // real one.
        EdgePeopleService.startEdgeService(new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                starts.add("started");
                return super.startService(service);
            }

            @Override
            public ComponentName startForegroundService(Intent service) {
                starts.add("foreground");
                return super.startForegroundService(service);
            }
        });
        // Exactly one plain start: with the option off, startForegroundService is not called.
        assertEquals(Collections.singletonList("started"), starts);
        // A service started without the option posts no foreground notification.
        assertNull(shadowOf(startService()).getLastForegroundNotification());
    }
}
