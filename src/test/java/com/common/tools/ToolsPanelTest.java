/*
 * Exercises the edge screen's tools panel through helpers from ControlCentreTest that build an
 * EdgeActivity with chosen panels. It covers the ruler's cm/inch toggle and the preference that
 * keeps it for the next screen. It also checks that the compass sensor threads end with the screen
 * and that the compass card turns to a heading sent through the shadow SensorManager.
 */
package com.common.tools;

import static com.common.tool.ControlCode.ControlCentreTest.edgeWith;
import static com.common.tool.ControlCode.ControlCentreTest.find;
import static com.common.tool.ControlCode.ControlCentreTest.openEdgeWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The tools panel of the edge screen: the ruler and the compass. */
@RunWith(RobolectricTestRunner.class)
public class ToolsPanelTest {

    /** The ruler shows the inch scale (qt) instead of the cm scale (qr). */
    private static boolean showsInches(EdgeActivity edge) {
        // Asserting that exactly one of the two scales is visible catches a toggle that shows both
        // or neither.
        boolean inches = edge.findViewById(R.id.qt).getVisibility() == View.VISIBLE;
        assertEquals(!inches, edge.findViewById(R.id.qr).getVisibility() == View.VISIBLE);
        return inches;
    }

    @Test
    public void rulerUnitToggleIsKeptForTheNextTime() {
        // prev_dimen_mode is reset to 0 so the screen opens on cm, whatever an earlier test left
        // behind.
        EasyController.getInstance().prefsEditor.putInt("prev_dimen_mode", 0).commit();
        // With other panels on, the tools panel is the only page that holds a ruler.
        ActivityController<EdgeActivity> controller = edgeWith("tool", "control", "splanner");
        EdgeActivity edge = controller.get();
        assertFalse(showsInches(edge));

        edge.findViewById(R.id.gn).performClick();
        // Idling one second lets the toggle's queued work run before the scales are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(showsInches(edge));

        // The saved mode is read only after pause, where it must be 1, and a second screen then
        // opens on inches.
        controller.pause();
        assertEquals(1, EasyController.getInstance().prefs.getInt("prev_dimen_mode", 0));
        assertTrue(showsInches(edgeWith("tool", "control", "splanner").get()));
    }

    private static List<Thread> sensorThreads() {
        List<Thread> threads = new ArrayList<Thread>();
        // Every live thread is scanned, since the compass threads are known to the test only by
        // the name sensorThread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && "sensorThread".equals(thread.getName())) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void closingTheEdgeScreenEndsItsCompassThreads() throws Exception {
        List<Thread> before = sensorThreads();
        ActivityController<EdgeActivity> controller = edgeWith("tool");
        List<Thread> opened = sensorThreads();
        // Removing threads that existed before leaves those this screen started, and the test
        // needs at least one.
        opened.removeAll(before);
        assertFalse(opened.isEmpty());

        controller.pause().stop().destroy();
        for (Thread thread : opened) {
            // Each thread gets up to a second to end after destroy before it is checked.
            thread.join(1000);
            assertFalse(thread.isAlive());
        }
    }

    private static List<View> cards(View root) {
        List<View> cards = new ArrayList<View>();
        // Every view with id R.id.hf in the tree, the root included, is collected.
        if (root.getId() == R.id.hf) {
            cards.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                cards.addAll(cards(((ViewGroup) root).getChildAt(i)));
            }
        }
        return cards;
    }

    @Test
    public void compassCardTurnsToTheSensorsHeading() {
        SensorManager sensors = (SensorManager) EasyController.getInstance().getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added before the edge screen opens so the compass has a sensor
        // to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        EdgeActivity edge = openEdgeWith("tool");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        SensorEvent east = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                new float[]{90f, 0f, 0f}).build();
        shadowOf(sensors).sendSensorEventToListeners(east);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Swiping to a tools page starts its compass turning towards the heading.
        ViewPager pager = find(edge.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Starting at 0 and keeping the minimum picks the card turned furthest the negative way. A
        // 90° heading turns it toward -90°, and anything past -60° counts as turned.
        float turned = 0;
        for (View card : cards(edge.getWindow().getDecorView())) {
            turned = Math.min(turned, card.getRotation());
        }
        assertTrue("card at " + turned, turned < -60f && turned >= -90f);
        // R.id.hi shows the heading's label, E for 90°.
        assertEquals("E", ((TextView) edge.findViewById(R.id.hi)).getText().toString());
    }
}
