/*
 * Covers EdgeActivity: which panels its pager shows and in what order, how back closes it, the
 * coin-locked app slot, and the wallpaper after resuming in transparent mode. Each test writes the
 * preferences EdgeActivity reads when it is created, builds the activity with Robolectric, and
 * inspects its fields and the activities it starts. Idling the main looper lets queued or delayed
 * work, such as saving the page or the delayed finish, run before the checks.
 */
package com.fenvilin.edge8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.data.app.OtherAppsActivity;
import com.common.storage.prefs.UnlockManager;
import com.common.ui.DraggableFlagView;
import com.fenvilin.edge8.ui.FlagGridLayout;
import com.fenvilin.edge8.ui.FlagListLayout;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The edge panels screen opened from the handle: its pager of panels and back. */
@RunWith(RobolectricTestRunner.class)
public class EdgeActivityTest {

    @Test
    public void showsTheEnabledPanelsInTheSavedOrderAndBackClosesIt() {
        String[] keys = {"support_people_edge", "support_app_edge", "support_tool_edge", "support_weather_edge",
                "support_splanner_edge", "support_music_edge", "support_entertainment_edge", "support_control_edge"};
        // edge_order_i names the panel at position i, so the positions hold 4, 0, 2, 1, 3, 5, 6,
        // 7. Keeping only the enabled panels 0, 1 and 4 leaves 4, 0, 1, the sequence the
        // assertions expect.
        int[] order = {4, 0, 2, 1, 3, 5, 6, 7};
        SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;
        for (int i = 0; i < 8; i++) {
            editor.putBoolean(keys[i], i == 0 || i == 1 || i == 4).putInt("edge_order_" + i, order[i]);
        }
        // The built-in wallpaper: the host's WallpaperManager does not load under Robolectric on SDK 35.
        editor.putInt("rightLeftBottom", 0).putBoolean("support_wallpaper", true).commit();

        EdgeActivity edge = Robolectric.buildActivity(EdgeActivity.class).setup().get();
        assertNotNull(edge.backgroundImage.getDrawable());
        assertEquals(3, edge.edgePager.pageCount);
        // Positions are read relative to the current item rather than from 0.
        int first = edge.pager.getCurrentItem();
        assertEquals(4, edge.edgePager.panelAt(first));
        assertEquals(0, edge.edgePager.panelAt(first + 1));
        assertEquals(1, edge.edgePager.panelAt(first + 2));

        edge.pager.setCurrentItem(first + 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The page change is saved to edge_current_page only after the looper has run.
        assertEquals(first + 1, EasyController.getInstance().prefs.getInt("edge_current_page", -1));
        boolean peopleShown = false;
        for (int i = 0; i < edge.pager.getChildCount(); i++) {
            // The people panel (panel 0) sits at first + 1, and its view is a FlagListLayout.
            peopleShown |= edge.pager.getChildAt(i) instanceof FlagListLayout;
        }
        assertTrue(peopleShown);

        // The rating prompt shown on the first visit closes first, then the screen.
        edge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(edge.isFinishing());
        edge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second back press finishes the activity after a delay, so the clock is advanced by
        // one second before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(edge.isFinishing());
    }

    @Test
    public void aLockedEmptyAppFlagShowsTheUnlockPanelUntilACoinOpensThePicker() {
        // Clearing the UnlockManager singleton makes getInstance build a fresh one, so coins and
        // unlocks from earlier tests do not carry over.
        ReflectionHelpers.setStaticField(UnlockManager.class, "instance", null);
        AppHelper.isRatePrompted = false;
        EasyController app = EasyController.getInstance();
        app.prefsEditor.putBoolean("support_people_edge", false).putBoolean("support_app_edge", true)
                .putInt("gold_coins", 0).commit();
        app.refreshIconAt(2);
        EdgeActivity edge = Robolectric.buildActivity(EdgeActivity.class).setup().get();
        // With the people panel off, the app grid is child 0. flagViews[0][2] is the flag the
        // picker later reports as EditPosition 2.
        DraggableFlagView flag = ((FlagGridLayout) edge.pager.getChildAt(0)).flagViews[0][2];
        Drawable shown = ReflectionHelpers.getField(flag, "drawable");
        // An empty slot shows the add_new drawable, read by reflection from the flag's private
        // field.
        assertEquals(R.drawable.add_new, shadowOf(shown).getCreatedFromResId());

        // Slot 2 is locked on a new install and there is no coin to buy it.
        tap(flag);
        // With no coins, a tap starts no picker and shows the bp panel instead.
        assertNull(shadowOf(edge).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, edge.findViewById(R.id.bp).getVisibility());

        // One coin makes the next tap open OtherAppsActivity for result on slot 2, and the stored
        // count goes from 1 back to 0.
        UnlockManager.getInstance(app).addCoins(1);
        tap(flag);
        ShadowActivity.IntentForResult picker = shadowOf(edge).getNextStartedActivityForResult();
        assertEquals(OtherAppsActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(2, picker.intent.getIntExtra("EditPosition", -1));
        assertEquals(0, app.prefs.getInt("gold_coins", -1));
    }

    @Test
    public void resumingInTransparentModeShowsNoRecycledWallpaper() {
        EasyController.getInstance().prefsEditor.putInt("rightLeftBottom", 0).putBoolean("support_wallpaper", true).commit();
        ActivityController<EdgeActivity> controller = Robolectric.buildActivity(EdgeActivity.class).setup();
        // Transparency is switched on only after the activity is created, so the change shows up
        // through pause and resume.
        EasyController.getInstance().prefsEditor.putBoolean("support_wallpaper_transparent", true).commit();
        controller.pause().resume();
        // Resets the static flag so later tests do not start in transparent mode.
        AppHelper.wallpaperTransparent = false;
        Drawable shown = controller.get().backgroundImage.getDrawable();
        // The check passes if there is no drawable or the bitmap is not recycled. Drawing a
        // recycled bitmap throws.
        assertTrue(shown == null || !((BitmapDrawable) shown).getBitmap().isRecycled());
    }

    private static void tap(View flag) {
        // DOWN and UP at the same point with the same times make a tap, and idling runs the click
        // this queues.
        flag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        flag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
