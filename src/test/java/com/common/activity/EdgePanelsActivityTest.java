/*
 * Robolectric test for the edge panels settings: a DragSortGridView where tapping a panel switches
 * it off and a long press and drag changes the order. setUp enables all eight panels with a
 * synchronous commit before each test, so the grid starts with eight cells in their default order.
 * touch sends single events at the centre of a chosen cell. The final check reads the order back
 * through ColorEdgesViewPager.loadPanelOrder, the same preferences the edge screen uses.
 */
package com.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.common.data.app.EasyController;
import com.example.lib_smartui.gridview.DragSortGridView;
import com.fenvilin.edge8.ui.ColorEdgesViewPager;
import com.fenvilin.love_edge8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** The edge panels settings: switching panels on and off, their order. */
@RunWith(RobolectricTestRunner.class)
public class EdgePanelsActivityTest {

    /**
     * The grid cells line up with this array, so cell 3 is the weather panel.
     */
    private static final String[] KEYS = {"support_people_edge", "support_app_edge", "support_tool_edge",
            "support_weather_edge", "support_splanner_edge", "support_music_edge", "support_entertainment_edge",
            "support_control_edge"};
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = EasyController.getInstance().prefs;
        SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;
        for (String key : KEYS) {
            editor.putBoolean(key, true);
        }
        // commit writes synchronously, so the values are in place before the activity is built.
        editor.commit();
    }

    private void touch(View view, int action, View cell) {
        // getLeft and getTop are relative to the grid, so the point is already in the coordinates
        // that dispatchTouchEvent on the grid expects.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapSwitchesAPanelOffAndDragReordersThePanels() {
        EdgePanelsActivity panels = Robolectric.buildActivity(EdgePanelsActivity.class).setup().get();
        DragSortGridView grid = (DragSortGridView) panels.findViewById(R.id.y9);

        grid.getChildAt(3).findViewById(R.id.lp).performClick();
        assertFalse(prefs.getBoolean("support_weather_edge", true));

        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        // Holding the press for a second of looper time lets the long-press delay pass, so the
        // following moves drag the cell instead of scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Dragging cell 0 over cells 1 and 2 and releasing at 2 moves panel 0 to the third place,
        // giving the stored order 1, 2, 0.
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
        assertEquals(Arrays.asList(1, 2, 0), Arrays.asList(prefs.getInt("edge_order_0", -1),
                prefs.getInt("edge_order_1", -1), prefs.getInt("edge_order_2", -1)));

        // The edge screen then shows the new set in the new order.
        assertEquals(Arrays.asList(1, 2, 0, 4, 5, 6, 7), ColorEdgesViewPager.loadPanelOrder(prefs));
    }
}
