/*
 * Checks the app slots of the edge panel. Items saved through ItemStore are restored into
 * AppHelper.appItems by startSync, a slot cleared with refreshIconAt comes back empty, and
 * built-in shortcuts can fill a slot and then open their own screens from the tray. Both tests act
 * on the shared EasyController instance.
 */
package com.common.data.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.common.AppHelper;
import com.common.Config;
import com.common.tool.clean.CleanActivity;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.RingtoneConfig;
import com.common.ui.DraggableFlagView;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ConcurrentSkipListMap;

@RunWith(RobolectricTestRunner.class)
public class AppSlotsTest {

    @Test
    public void savedSlotsAreRestoredAtTheNextStart() {
        EasyController app = EasyController.getInstance();
        // Saves a calculator item at slot 6, then clears slot 3 before the sync reads the store
        // back.
        AppItem calc = new AppItem("Calculator");
        calc.setPackageName("com.example.calc");
        calc.setActivityName("com.example.calc.Main");
        calc.setPosition(6);
        new ItemStore(app).add(calc);
        app.refreshIconAt(3);

        app.startSync();

        // The restored list always has 15 slots, filled or not.
        assertEquals(15, AppHelper.appItems.size());
        AppItem restored = AppHelper.appItems.get(6);
        assertEquals("Calculator", restored.getTitle());
        assertEquals("com.example.calc.Main", restored.getIntent().getComponent().getClassName());
        // An empty slot is an untitled item drawn with the add image.
        assertEquals("", AppHelper.appItems.get(3).getTitle());
        assertEquals(R.drawable.add_new, AppHelper.appItems.get(3).iconResId);
        // Clearing slot 6 and syncing again turns the restored calculator back into an empty add
        // slot.
        app.refreshIconAt(6);
        app.startSync();
        assertEquals(R.drawable.add_new, AppHelper.appItems.get(6).iconResId);
    }

    @Test
    public void shortcutsOpenTheScreensTheyName() {
        EasyController app = EasyController.getInstance();
        // Committed right away so that startSync sees the clean-icon theme switched on.
        app.prefs.edit().putBoolean("theme_clean_icon", true).commit();
        // Emptying the store means no saved item is restored, so slot 10 is expected to hold the
        // clean shortcut.
        new ItemStore(app).clear();
        app.startSync();
        assertTrue(Config.themeCleanIcon);
        assertEquals(CleanActivity.class.getName(), AppHelper.appItems.get(10).getActivityName());
        assertEquals(R.drawable.clean_icon, AppHelper.appItems.get(10).iconResId);

        ConcurrentSkipListMap<String, AppItem> tray = new ConcurrentSkipListMap<>();
        // Fills the tray map, keyed as title, a colon and the activity class name; the test looks
        // up two shortcuts by those keys.
        AppListLoader.loadApps(app, new ConcurrentSkipListMap<>(), app.trayPositions, tray, new ConcurrentSkipListMap<>());
        // A plain activity gives the flag view a context to start from, and its shadow records the
        // started intent.
        Activity edge = Robolectric.buildActivity(Activity.class).setup().get();
        DraggableFlagView flag = new DraggableFlagView(edge);
        flag.itemInfo = tray.get("Clean:com.common.tool.clean.CleanActivity");
        flag.startTargetActivity();
        assertEquals(CleanActivity.class.getName(), shadowOf(edge).getNextStartedActivity().getComponent().getClassName());

        flag.itemInfo = tray.get("Themes:com.common.tool.wallpaper.NavigationDrawerMain");
        flag.startTargetActivity();
        Intent themes = shadowOf(edge).getNextStartedActivity();
        assertEquals(NavigationDrawerMain.class.getName(), themes.getComponent().getClassName());
        // Opening the Themes shortcut also sets this static flag on RingtoneConfig.
        assertTrue(RingtoneConfig.showThemes);
    }
}
