/*
 * Checks that each switch on the support settings screen is saved to the app's shared preferences
 * and that the edge service reads those preferences back into the static flags on AppHelper. The
 * screen is built and every row is clicked once, and the saved keys are checked. The flags are
 * then reset and the service is created, and the test waits until the flags hold the stored
 * values.
 */
package com.common.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.fenvilin.edge8.EdgePeopleService;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The support settings screen: each switch is saved and read back by the edge service. */
@RunWith(RobolectricTestRunner.class)
public class SupportSettingsTest {

    @Test
    public void switchesAreSavedAndReadByTheService() throws Exception {
        // The four flags are cleared before the screen is built. The checks below expect one click
        // on each row to leave its key true.
        AppHelper.emailHot = false;
        AppHelper.powerSavingMode = false;
        AppHelper.soundEffect = false;
        AppHelper.edgeRocket = false;
        SharedPreferences prefs = EasyController.getInstance().prefs;
        Activity_support_activity screen = Robolectric.buildActivity(Activity_support_activity.class).setup().get();
        // The rows are clicked in this order. Each click flips one stored switch, so every key
        // ends opposite to the default passed to getBoolean below.
        int[] rows = {R.id.a3b, R.id.lk, R.id.a0s, R.id.e8, R.id.ky};
        for (int row : rows) {
            screen.findViewById(row).performClick();
            // Runs the work that the click posted, so it lands before the next click and before
            // the preferences are read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The only switch expected to end false; the true default means a missing key also fails.
        assertFalse(prefs.getBoolean("is_s6_effect", true));
        assertTrue(prefs.getBoolean("email_hot", false));
        assertTrue(prefs.getBoolean("power_saving_mode", false));
        assertTrue(prefs.getBoolean("have_yinxiao", false));
        assertTrue(prefs.getBoolean("have_edge_rocket", false));

        // Each flag is set opposite to its stored value, so a check below passes only if the
        // service really read it.
        AppHelper.s6Effect = true;
        AppHelper.emailHot = false;
        AppHelper.powerSavingMode = false;
        AppHelper.soundEffect = false;
        AppHelper.edgeRocket = false;
        // The service reads the settings on a thread of its own; email_hot is the last it reads.
        Robolectric.buildService(EdgePeopleService.class).create();
        // Waits at most 50 × 50 ms, about 2.5 s, and stops as soon as the last-read flag flips.
        for (int i = 0; i < 50 && !AppHelper.emailHot; i++) {
            Thread.sleep(50);
        }
        assertFalse(AppHelper.s6Effect);
        assertTrue(AppHelper.emailHot);
        assertTrue(AppHelper.powerSavingMode);
        assertTrue(AppHelper.soundEffect);
        assertTrue(AppHelper.edgeRocket);
    }
}
