/*
 * Checks when the music hub opens its upgrade dialog. Each case writes the trial state to
 * preferences and launches MusicActivity again. reminderShows sets the time since the first start,
 * a fixed time_limit of 300000 ms, the paid state and the stored date, then asks upgradeDialog
 * whether a matching dialog is showing. PremiumPurchaseTest also uses upgradeDialog to reach the
 * dialog's buttons.
 */
package com.example.lib_googleiab;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.music.MusicTestSupport;
import com.common.tool.music.activity.MusicActivity;
import com.fenvilin.love_edge8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TrialReminderTest {
    /**
     * One day in milliseconds is 86400000, used to move the stored date by whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() throws Exception {
        MusicTestSupport.setUp();
        // An empty, fresh chart cache: the hub shows it without fetching.
        EasyController.getInstance().prefs.edit().putString("MusicPreferences", "[]")
                .putLong("MusicTime", System.currentTimeMillis()).commit();
    }

    /** Opens the music hub sinceStart ms after the first start, with the stored date. */
    private static boolean reminderShows(long sinceStart, String date, boolean paid) {
        EasyController app = EasyController.getInstance();
        // The paid state goes into both the static AppHelper flag and the have_buy_static
        // preference, so both agree for each case.
        AppHelper.isRatePrompted = paid;
        app.prefsEditor.putBoolean("is_first", false)
                .putLong("start_time", System.currentTimeMillis() - sinceStart)
                .putInt("time_limit", 300000)
                .putBoolean("have_buy_static", paid)
                .putString("next_10_day_time_str" + app.getPackageName(), date)
                .commit();
        // Clears dialogs from earlier calls in the same test. Without it, a dialog left from a
        // previous case would still be found by upgradeDialog.
        ShadowDialog.reset();
        Robolectric.buildActivity(MusicActivity.class).setup();
        return upgradeDialog() != null;
    }

    /** The upgrade dialog, if it is showing. */
    static Dialog upgradeDialog() {
        // A dialog counts only if it is still showing and its a98 text view starts with "Dear
        // friends". Dialogs without that view are skipped, and null means no upgrade dialog is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.a98);
            if (dialog.isShowing() && text != null && text.getText().toString().startsWith("Dear friends")) {
                return dialog;
            }
        }
        return null;
    }

    private static String day(long offset) {
        // Formats the date as yyyy-MM-dd in the default time zone. day(0) is today, day(-DAY) is
        // yesterday and day(DAY) is tomorrow.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset));
    }

    @Test
    public void showsToAnUnpaidUserOnceTheTimeLimitAndTheDateHavePassed() {
        // The date rule counts from midnight of the stored day.
        assertTrue(reminderShows(301000, day(0), false));
    }

    @Test
    public void neverToAPaidUserNorBeforeTheTimeLimitOrTheStoredDay() {
        // 301000 ms is 1 s past the 300000 ms limit, and 295000 ms is 5 s short of it. Each
        // failing case changes exactly one thing from the passing case: the user is paid, the time
        // is too early, or the stored day is tomorrow.
        assertFalse(reminderShows(301000, day(-DAY), true));
        assertFalse(reminderShows(295000, day(-DAY), false));
        assertFalse(reminderShows(301000, day(DAY), false));
        // An unreadable date counts as passed.
        assertTrue(reminderShows(301000, "someday", false));
    }
}
