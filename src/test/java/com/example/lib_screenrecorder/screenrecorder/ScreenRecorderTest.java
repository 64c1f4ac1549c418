/*
 * Follows a screen recording from start to stop. It begins with the intent the edge service sends,
 * passes through the screen-capture grant and the recording service, and ends with the
 * control-centre tile that stops it. The test first checks that the action resolves to
 * ScreenRecorderActivity. It then answers the activity's pending request with RESULT_OK, takes the
 * service intent the activity starts, and runs that service itself.
 * ScreenRecorderActivity.recordingState is the static value each step is checked against: 1 while
 * the service runs and 0 once it is destroyed.
 */
package com.example.lib_screenrecorder.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.common.ControlCenterEdge;
import com.common.data.app.EasyController;
import com.common.tool.ControlCode.ControlCentreTest;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/** The screen recorder that the edge service starts, and the record tile that stops it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {

    @Test
    public void recordingRunsOnceTheCaptureIsGrantedUntilTheTileStopsIt() {
        EasyController app = EasyController.getInstance();
        Intent fromService = new Intent("sampledev.controlcenter.screenrecorder")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("path", app.getStorageDir().getAbsolutePath())
                .putExtra("title", "Screen capture");
        // resolveActivity shows that the manifest filter matches this action with the default
        // category, so the intent reaches this activity the way it would in the app.
        assertEquals(ScreenRecorderActivity.class.getName(),
                app.getPackageManager().resolveActivity(fromService, 0).activityInfo.name);

        ScreenRecorderActivity asking = Robolectric.buildActivity(ScreenRecorderActivity.class, fromService).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(asking).getNextStartedActivityForResult();
        // Answering the first request with RESULT_OK and an empty intent plays the user's grant.
        // The activity then starts the service and finishes.
        shadowOf(asking).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecorderService.class.getName(), start.getComponent().getClassName());
        assertTrue(asking.isFinishing());

        // startCommand(0, 1) passes no flags and start id 1 to onStartCommand.
        ServiceController<ScreenRecorderService> recorder = Robolectric.buildService(ScreenRecorderService.class, start)
                .create().startCommand(0, 1);
        assertEquals(1, ScreenRecorderActivity.recordingState);

        EdgeActivity edge = ControlCentreTest.openEdgeWith("control");
        ControlCenterEdge panel = ControlCentreTest.find(edge.getWindow().getDecorView(), ControlCenterEdge.class);
        // The record tile on the control panel opened by openEdgeWith("control") asks the running
        // recorder to stop. Idling runs that queued stop.
        panel.findViewById(R.id.control_record_tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(recorder.get()).isStoppedBySelf());
        // Under Robolectric, stopSelf only marks the service as stopped, so destroy is called
        // explicitly. The reset of recordingState to 0 is checked after onDestroy has run.
        recorder.destroy();
        assertEquals(0, ScreenRecorderActivity.recordingState);
    }
}
