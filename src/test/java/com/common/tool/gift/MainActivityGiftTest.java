/*
 * Runs the gift flow under Robolectric from start to finish. A settings screen opens the wheel
 * screen, and a click sets the panel spinning. The test then moves real time and the main looper
 * forward together until the spin ends and another screen starts, and checks that exactly one of
 * the eight cells differs from the rest. The second test pauses and resumes the wheel screen in
 * the middle of a spin and checks that the spin still ends.
 */
package com.common.tool.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.common.AppHelper;
import com.common.activity.Activity_support_activity;
import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityGiftTest {

    @Test
    public void heartOpensTheWheelWhichStopsOnACellAndWithNoAdOpensTheVideoHub() throws Exception {
        // A static flag, so it is set on the class before any screen is built and every screen in
        // this test sees the same value.
        AppHelper.isRatePrompted = false;
        // commit writes synchronously, so the settings screen built next already reads the flag
        // and the value 1 that decide whether the heart is shown.
        EasyController.getInstance().prefs.edit().putBoolean("show_activity_support_gift_advert", true)
                .putInt("show_activity_support_gift_advert_frequent", 1).commit();
        Activity settings = Robolectric.buildActivity(Activity_support_activity.class).setup().get();
        // The heart must be VISIBLE before it is clicked, or the click below proves nothing.
        View heart = settings.findViewById(R.id.oe);
        assertEquals(View.VISIBLE, heart.getVisibility());
        heart.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call would
        // return the next one, not this.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivityGift.class.getName(), opened.getComponent().getClassName());

        // Building the wheel screen from the very intent the click produced carries over any
        // extras the settings screen put on it.
        ActivityController<MainActivityGift> controller = Robolectric.buildActivity(MainActivityGift.class, opened).setup();
        MainActivityGift wheel = controller.get();
        LuckyMonkeyPanelView panel = wheel.findViewById(R.id.w_);
        wheel.findViewById(R.id.dw).performClick();
        // The click must start the spin at once, before any looper time passes.
        assertTrue(panel.isSpinning());
        // The wheel turns on its own thread in real time; the stop and the reward are timed on
        // the main looper, so both clocks move together.
        for (int i = 0; i < 200 && (panel.isSpinning() || shadowOf(wheel).peekNextStartedActivity() == null); i++) {
            // The loop stops once the spin is over and a screen has started, or after 200 rounds
            // of 50 ms, about 10 s on each clock. peek leaves the intent queued for the check
            // below.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // If the rounds ran out, this fails instead of the test hanging.
        assertFalse(panel.isSpinning());
        // Counts the eight cells whose inner view is anything other than VISIBLE. For example,
        // seven visible and one hidden gives 1, which is what a stop on one cell must leave.
        int lit = 0;
        for (int id : new int[]{R.id.s9, R.id.s_, R.id.sa, R.id.sb, R.id.sc, R.id.sd, R.id.se, R.id.sf}) {
            lit += panel.findViewById(id).findViewById(R.id.zr).getVisibility() == View.VISIBLE ? 0 : 1;
        }
        assertEquals(1, lit);
        // No ad loads without a network, so the reward step opens the video hub in its place.
        Intent reward = shadowOf(wheel).getNextStartedActivity();
        assertEquals(BadgeTabExampleActivity.class.getName(), reward.getComponent().getClassName());
        // Ending the lifecycle through pause, stop and destroy lets the screen's teardown run
        // before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aSpinPausedBeforeItsStopStillStopsAfterResume() throws Exception {
        // Built with no intent, so the wheel screen is reached directly rather than through
        // settings.
        ActivityController<MainActivityGift> controller = Robolectric.buildActivity(MainActivityGift.class).setup();
        LuckyMonkeyPanelView panel = controller.get().findViewById(R.id.w_);
        controller.get().findViewById(R.id.dw).performClick();
        // Pause and resume come right after the click, before any looper time passes, so the stop
        // timed on the main looper is still pending across them.
        controller.pause().resume();
        // The same bounded wait as in the first test, but it ends on the spin alone, since no
        // started screen is needed here.
        for (int i = 0; i < 200 && panel.isSpinning(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(panel.isSpinning());
        controller.pause().stop().destroy();
    }
}
