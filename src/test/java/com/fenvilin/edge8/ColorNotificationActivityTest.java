/*
 * Checks that the colour-notification settings screen saves each control to preferences and sends
 * the preview start and end broadcasts only while the feature is on. It starts with the feature
 * off and left_notification on. It then clicks preview, the feature switch, the left toggle, the
 * seek bar and a position option in turn, and finally clicks preview twice. The broadcast list is
 * fetched once and read again after later clicks, so the assertions see broadcasts sent after it
 * was fetched.
 */
package com.fenvilin.edge8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorNotificationActivityTest {

    /**
     * Linear search that returns true on the first exact action match. Calling equals on the
     * argument means an intent with a null action cannot throw.
     */
    private static boolean sent(List<Intent> broadcasts, String action) {
        for (Intent i : broadcasts) {
            // Exact matching matters because "com.sample.edge.wave_preview_end" begins with the
            // start action's name, and a prefix match would count it as a start.
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void settingsAreSavedAndPreviewGoesToTheEdgeService() {
        SharedPreferences prefs = EasyController.getInstance().prefs;
        prefs.edit().putBoolean("support_edge_notifaction", false).putBoolean("left_notification", true).commit();
        ColorNotificationActivity screen = Robolectric.buildActivity(ColorNotificationActivity.class).setup().get();
        List<Intent> broadcasts = shadowOf(EasyController.getInstance()).getBroadcastIntents();

        screen.findViewById(R.id.a0y).performClick();
        // With support_edge_notifaction false, the preview click sends no broadcast.
        assertFalse(sent(broadcasts, "com.sample.edge.wave_preview"));

        screen.findViewById(R.id.dv).performClick();
        assertTrue(prefs.getBoolean("support_edge_notifaction", false));
        // Turning the feature on also changes the ls label to string qb.
        assertEquals(screen.getString(R.string.qb), ((TextView) screen.findViewById(R.id.ls)).getText().toString());

        screen.findViewById(R.id.ul).performClick();
        assertFalse(prefs.getBoolean("left_notification", true));
        ((SeekBar) screen.findViewById(R.id.a1b)).setProgress(25);
        assertEquals(25, prefs.getInt("notifaction_width", 0));
        screen.findViewById(R.id.gv).performClick();
        assertEquals(3, prefs.getInt("color_notification_position", -1));

        // Preview is a toggle: the first click sends wave_preview and the second sends
        // wave_preview_end.
        screen.findViewById(R.id.a0y).performClick();
        assertTrue(sent(broadcasts, "com.sample.edge.wave_preview"));
        screen.findViewById(R.id.a0y).performClick();
        assertTrue(sent(broadcasts, "com.sample.edge.wave_preview_end"));
    }
}
