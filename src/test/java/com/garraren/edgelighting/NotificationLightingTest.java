/*
 * Posts fake notifications straight into NotificationService and checks what follows. The listener
 * decides which packages send the lighting broadcast, and with EdgePeopleService running that
 * broadcast puts an EdgeLightView on screen for the configured time. The @Before step resets the
 * overlays, writes the preferences the listener reads and creates the listener, so each test
 * starts from the same settings.
 */
package com.garraren.edgelighting;

import static com.garraren.edgelighting.EdgeLightingTestSupport.freshOverlays;
import static com.garraren.edgelighting.EdgeLightingTestSupport.idle;
import static com.garraren.edgelighting.EdgeLightingTestSupport.overlay;
import static com.garraren.edgelighting.EdgeLightingTestSupport.posted;
import static com.garraren.edgelighting.EdgeLightingTestSupport.startEdgeService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A notification from a chosen app lights the edge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationLightingTest {
    private EasyController app;
    private NotificationService listener;

    @Before
    public void chooseAnApp() throws Exception {
        freshOverlays();
        app = EasyController.getInstance();
        // The assertions tie these values together. The "12" under gi becomes a stroke of 12 ×
        // density, the "2" under gj becomes an animation of 2000 ms, and gg and gh become the
        // start and end colours. The package list is padded with spaces, and the first test
        // expects its entry to match anyway.
        app.prefsEditor.putBoolean(app.getString(R.string.gk), true)
                .putBoolean(app.getString(R.string.h2), false)
                .putString(app.getString(R.string.gi), "12")
                .putString(app.getString(R.string.gj), "2")
                .putInt(app.getString(R.string.gg), Color.RED)
                .putInt(app.getString(R.string.gh), Color.BLUE)
                .putString("packageNamesLighting", " com.example.chat ").commit();
        listener = Robolectric.buildService(NotificationService.class).create().get();
    }

    @Test
    public void aChosenAppsNotificationLightsTheEdgeForItsDuration() {
        startEdgeService();
        // A package that is not on the list must show nothing, even after the looper has run.
        listener.onNotificationPosted(posted("com.example.news"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay(EdgeLightView.class));

        listener.onNotificationPosted(posted("com.example.chat"));
        // Only the broadcast's delivery: idling further would also run the light's animation,
        // which moves the test clock past the light's duration.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNotNull(overlay(EdgeLightView.class));
        assertEquals(12 * app.getResources().getDisplayMetrics().density, EdgeSettings.strokeWidth, 0.01f);
        assertEquals(Color.RED, EdgeSettings.colorStart);
        assertEquals(Color.BLUE, EdgeSettings.colorEnd);
        assertEquals(2000, EdgeSettings.animDuration);

        // 2100 ms passes the 2000 ms duration, after which the light's overlay must be gone.
        idle(2100);
        assertNull(overlay(EdgeLightView.class));
    }

    @Test
    public void onlyOtherAppsOnTheListSendTheLightingBroadcast() {
        // The list now also names this app and the system UI package, and no edge service is
        // started. Posting from both, from com.example.chatter (which only starts with a listed
        // name) and from com.example.chat must give exactly one lighting broadcast. So the listed
        // own and system packages are skipped, and names must match whole.
        app.prefsEditor.putString("packageNamesLighting", " com.example.chat  " + app.getPackageName() + "  com.android.systemui ").commit();
        for (String pkg : new String[]{app.getPackageName(), "com.android.systemui", "com.example.chatter", "com.example.chat"}) {
            listener.onNotificationPosted(posted(pkg));
        }
        List<String> sent = new ArrayList<String>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            sent.add(broadcast.getAction());
        }
        // Drops the app's other broadcasts so that only the lighting action is counted.
        sent.removeIf(action -> !EdgeSettings.newNotificationKey.equals(action));
        assertEquals(1, sent.size());
    }
}
