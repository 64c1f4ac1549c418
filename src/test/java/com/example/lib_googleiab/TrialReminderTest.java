package com.example.lib_googleiab;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.music.activity.MusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TrialReminderTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Opens the edge screen time_limit-relative ms after the first start, with the stored date. */
    private static boolean reminderShows(long sinceStart, String date, boolean paid) {
        EasyController app = EasyController.getInstance();
        AppHelper.isRatePrompted = paid;
        app.prefsEditor.putBoolean("is_first", false)
                .putLong("start_time", System.currentTimeMillis() - sinceStart)
                .putInt("time_limit", 300000)
                .putBoolean("have_buy_static", paid)
                .putString("next_10_day_time_str" + app.getPackageName(), date)
                .commit();
        Robolectric.buildActivity(MusicActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private static String day(long offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset));
    }

    @Test
    public void showsToAnUnpaidUserOnceTheTimeLimitAndTheDateHavePassed() {
        assertTrue(reminderShows(301000, day(-DAY), false));
    }

    @Test
    public void notBeforeTheTimeLimit() {
        assertFalse(reminderShows(299000, day(-DAY), false));
    }

    @Test
    public void theDateRuleCountsFromMidnightOfTheStoredDay() {
        assertTrue(reminderShows(301000, day(0), false));
        assertFalse(reminderShows(301000, day(DAY), false));
    }

    @Test
    public void anUnreadableDateCountsAsPassed() {
        assertTrue(reminderShows(301000, "someday", false));
    }

    @Test
    public void neverToAPaidUser() {
        assertFalse(reminderShows(301000, day(-DAY), true));
    }
}
