/*
 * Checks the planner panel of the edge screen. Rows are inserted straight into the schedules
 * table, the screen is opened with only the planner panel, and its ListView is laid out by hand.
 * The tests then check the row order, which row is highlighted, the single add-event row when the
 * table is empty, and the sort on start-time strings.
 */
package com.common.schedule;

import static com.common.tool.ControlCode.ControlCentreTest.find;
import static com.common.tool.ControlCode.ControlCentreTest.openEdgeWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.ListView;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;

/** The S planner panel of the edge screen. */
@RunWith(RobolectricTestRunner.class)
public class PlannerPanelTest {

    /**
     * Inserts one schedule with the same start and stop time, in the "HH:mm" form the panel
     * parses.
     */
    private static void addSchedule(String start, String title) {
        SQLiteDatabase db = new ScheduleDbHelper(EasyController.getInstance()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("start_time", start);
        values.put("stop_time", start);
        values.put("title", title);
        db.insert("schedules", null, values);
        db.close();
    }

    /**
     * Finds the first ListView under the window and lays it out at 1080 × 2000. Without that
     * layout the list has no child rows and getChildAt returns null.
     */
    private static ListView list(EdgeActivity edge) {
        ListView list = find(edge.getWindow().getDecorView(), ListView.class);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    @Test
    public void listsTheSchedulesInOrderAndHighlightsTheNext() {
        // The rows are inserted out of order, so the check below shows that the panel sorts them.
        addSchedule("23:59", "Night");
        addSchedule("00:00", "Midnight");
        addSchedule("12:00", "Lunch");
        ListView list = list(openEdgeWith("splanner"));

        String[] titles = new String[3];
        for (int i = 0; i < 3; i++) {
            titles[i] = ((TextView) list.getChildAt(i).findViewById(R.id.so)).getText().toString();
        }
        assertEquals(Arrays.asList("Midnight", "Lunch", "Night"), Arrays.asList(titles));

        // The next schedule is the first that starts after the current minute; from 23:59 none does.
        LocalTime now = LocalTime.now();
        // For example, at 10:30 the next row is Lunch at index 1, and at 15:00 it is Night at
        // index 2. At 23:59 the value is -1, so no row may carry the highlight.
        int next = now.isBefore(LocalTime.NOON) ? 1 : now.isBefore(LocalTime.of(23, 59)) ? 2 : -1;
        // Comparison by identity relies on drawables loaded from the same resource sharing one
        // ConstantState.
        Drawable.ConstantState highlight = EasyController.getInstance().getDrawable(R.drawable.event_item_bg_highlight_xml).getConstantState();
        for (int i = 0; i < 3; i++) {
            Drawable.ConstantState row = list.getChildAt(i).findViewById(R.id.sj).getBackground().getConstantState();
            if (i == next) {
                assertSame(highlight, row);
            } else {
                assertNotSame(highlight, row);
            }
        }
    }

    @Test
    public void anEmptyPlannerOffersToAddAnEvent() {
        // With the calendar permissions granted and no schedule stored, the list holds a single
        // row that offers to add an event.
        shadowOf(EasyController.getInstance()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ListView list = list(openEdgeWith("splanner"));
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent insert = shadowOf(EasyController.getInstance()).getNextStartedActivity();
        // Clicking that row starts an insert into the calendar's events.
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
    }

    @Test
    public void sortSchedulesOrdersByStartTime() {
        ArrayList<ScheduleItem> items = new ArrayList<ScheduleItem>();
        // "9:05" and "9:10" have no leading zero. A plain string sort would put them after
        // "18:30", so this input shows that the sort compares time values.
        for (String start : new String[]{"18:30", "9:05", "12:00", "08:00", "9:10"}) {
            ScheduleItem item = new ScheduleItem();
            item.setStartTime(start);
            items.add(item);
        }
        new ScheduleDbHelper(EasyController.getInstance()).sortSchedules(items);
        String[] starts = new String[items.size()];
        for (int i = 0; i < starts.length; i++) {
            starts[i] = items.get(i).getStartTime();
        }
        assertEquals(Arrays.asList("08:00", "9:05", "9:10", "12:00", "18:30"), Arrays.asList(starts));
    }
}
