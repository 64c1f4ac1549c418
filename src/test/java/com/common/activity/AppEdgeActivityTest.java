/*
 * Robolectric tests for the app edge screen, a grid of app slots. Tapping an empty slot opens
 * OtherAppsActivity for a result, the returned slot is filled with the chosen app,
 * DraggableFlagView launches it, and a second tap removes it again. setUp clears shared static
 * state and installs a launchable "Notes" package before the screen is built, so each test sees
 * the same device. The cell helper drains the main looper before reading the grid, so pending
 * adapter updates are laid out first. chooseNotes clicks the Notes row in the picker's list
 * wherever the adapter places it.
 */
package com.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.AppItem;
import com.common.data.app.EasyController;
import com.common.data.app.OtherAppsActivity;
import com.common.ui.DraggableFlagView;
import com.common.storage.prefs.UnlockManager;
import com.fenvilin.love_edge8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppEdgeActivityTest {

    /**
     * The one extra app every test installs; its package picks the row in the picker, and the
     * whole component is what the edge must launch.
     */
    static final ComponentName NOTES = new ComponentName("com.example.notes", "com.example.notes.Main");

    /** Installs a launchable app "Notes" on the device. */
    static void installNotes() {
        EasyController app = EasyController.getInstance();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = NOTES.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = NOTES.getPackageName();
        info.applicationInfo.nonLocalizedLabel = "Notes";
        // Registers the package with its label so the picker can show it by name.
        pm.installPackage(info);
        pm.addActivityIfNotPresent(NOTES);
        // A MAIN intent filter with the LAUNCHER category makes the package manager report Notes
        // as a launchable app; without it the app would not be offered as a choice.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(NOTES, launcher);
    }

    private AppEdgeActivity screen;

    @Before
    public void setUp() {
        // A fresh unlock manager reads this test's coins (none) instead of an earlier test's.
        ReflectionHelpers.setStaticField(UnlockManager.class, "instance", null);
        // This static flag outlives a single test, so it is cleared before the screen is built to
        // stop one test's value reaching the next.
        AppHelper.isRatePrompted = false;
        // Notes must be installed before the activity is built, so that it is present when the
        // screen and its picker load the app list.
        installNotes();
        screen = Robolectric.buildActivity(AppEdgeActivity.class).setup().get();
    }

    /**
     * getChildAt counts visible children, not adapter positions, so cell(n) is slot n only while
     * the grid's first visible position is 0.
     */
    private View cell(int slot) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((GridView) screen.findViewById(R.id.cf)).getChildAt(slot);
    }

    private static void chooseNotes(OtherAppsActivity apps) {
        ListView list = apps.findViewById(R.id.other_apps_list);
        // The loop does not stop at the first match: every row whose package is Notes gets
        // clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (NOTES.getPackageName().equals(((AppItem) list.getAdapter().getItem(i)).getPackageName())) {
                // No view is passed; the position and the row id are both i.
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void pickedAppFillsTheSlotAndStartsFromTheEdge() {
        cell(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(OtherAppsActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Request code 100 is the code this screen uses to start the picker for a slot.
        assertEquals(100, picker.requestCode);

        // The picker is built from the exact intent the screen sent, so it gets the same extras,
        // including the slot being edited.
        OtherAppsActivity apps = Robolectric.buildActivity(OtherAppsActivity.class, picker.intent).setup().get();
        chooseNotes(apps);
        assertEquals(Activity.RESULT_OK, shadowOf(apps).getResultCode());
        // The slot index travels back in the "EditPosition" extra; 0 here because cell 0 was
        // tapped.
        assertEquals(0, shadowOf(apps).getResultIntent().getIntExtra("EditPosition", -1));

        // Delivering the picker's own result intent to the screen is what makes it store the
        // chosen app in AppHelper.appItems.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(apps).getResultIntent());
        AppItem slot0 = AppHelper.appItems.get(0);
        assertEquals(slot0.getTitle(), ((TextView) cell(0).findViewById(R.id.ci)).getText().toString());

        // The flag view is built on its own around the slot's item, to check that launching from
        // the edge starts the app's main component.
        DraggableFlagView flag = new DraggableFlagView(screen);
        flag.itemInfo = slot0;
        flag.startTargetActivity();
        assertEquals(NOTES, shadowOf(screen).getNextStartedActivity().getComponent());

        cell(0).performClick();
        // The first tap on the filled cell shows its remove button; clicking that button empties
        // the slot.
        cell(0).findViewById(R.id.iq).performClick();
        assertEquals("", ((TextView) cell(0).findViewById(R.id.ci)).getText().toString());
        // The emptied cell draws the add picture, scaled to 120 px, in place of the app's icon.
        Bitmap icon = ((BitmapDrawable) ((ImageView) cell(0).findViewById(R.id.cg)).getDrawable()).getBitmap();
        assertEquals(120, icon.getWidth());
    }

    @Test
    public void removeButtonShowsOnTheTappedCellAfterScrolling() {
        // Scrolled to the end and back, the grid shows slot 7 (the app's own video shortcut from
        // the default slots) in a recycled cell.
        GridView grid = screen.findViewById(R.id.cf);
        // Selecting 14 and then 3, with the looper drained after each, scrolls the grid away and
        // back so the cell views get reused for other positions.
        grid.setSelection(14);
        cell(0);
        grid.setSelection(3);
        cell(0);
        // Slot 7 is found relative to the first visible position, because after scrolling child 0
        // is no longer slot 0.
        View slot7 = grid.getChildAt(7 - grid.getFirstVisiblePosition());
        slot7.performClick();
        assertEquals(View.VISIBLE, slot7.findViewById(R.id.iq).getVisibility());
    }

    @Test
    public void calculatorTilePickSavesThePackageUnderItsKey() {
        // With "selectWhichApp" set, the picker keeps the choice under that preference key and
        // finishes itself, instead of sending a slot back.
        Intent tile = new Intent(screen, OtherAppsActivity.class).putExtra("selectWhichApp", "calculator_user_select");
        OtherAppsActivity apps = Robolectric.buildActivity(OtherAppsActivity.class, tile).setup().get();
        chooseNotes(apps);
        assertEquals(NOTES.getPackageName(), EasyController.getInstance().prefs.getString("calculator_user_select", ""));
        assertTrue(apps.isFinishing());
    }
}
