/*
 * Drives the feedback flow through the real screens under Robolectric: the main screen's drawer
 * starts the feedback screen, and a submission with empty fields is refused. A filled-in
 * submission is logged under the Analytics tag, and the screen's record list then opens with two
 * rows. Each screen is built from the Intent the previous one started, so the test follows the
 * same path of control the app does.
 */
package com.common.tool.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.tool.wallpaper.NavigationDrawerMain;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import midevia.com.shipin.MediaHubTest;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackFromTheMainScreensDrawerIsSentAsAnEventAndRecordsAreListed() {
        NavigationDrawerMain main = Robolectric.buildActivity(NavigationDrawerMain.class).setup().visible().get();
        // Lays out the drawer so that findViewHolderForAdapterPosition below finds a bound holder
        // rather than null.
        MediaHubTest.layOut(main);
        RecyclerView drawer = main.findViewById(R.id.jr);
        drawer.findViewHolderForAdapterPosition(NavigationDrawerMain.ACTION_FEEDBACK).itemView.performClick();
        // Builds the feedback screen from the exact Intent the drawer click started, so any extras
        // the drawer adds reach it.
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // With both fields still empty, a click on a7c must only show the n3 toast and must leave
        // the screen running.
        screen.findViewById(R.id.a7c).performClick();
        assertEquals(screen.getString(R.string.n3), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.mb)).setText("  The edge hides my keyboard ");
        ((EditText) screen.findViewById(R.id.ma)).setText(" ann@example.org ");
        // The text and contact values above carry leading and trailing spaces, and the expected
        // log lines carry none, so the submission has to trim both before logging.
        screen.findViewById(R.id.a7c).performClick();
        assertTrue(screen.isFinishing());
        boolean sent = false;
        boolean contact = false;
        // The flags are OR-ed over every Analytics line, so the two events may be logged in either
        // order and among other lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            sent |= item.msg.equals("feedback: Feedback FeedText The edge hides my keyboard");
            contact |= item.msg.equals("feedback: Feedback Contact ann@example.org");
        }
        assertTrue(sent);
        assertTrue(contact);

        screen.findViewById(R.id.a26).performClick();
        Intent records = shadowOf(screen).getNextStartedActivity();
        FeedbackRecordActivity list = Robolectric.buildActivity(FeedbackRecordActivity.class, records).setup().get();
        ListView rows = list.getListView();
        // Two rows: the text and the contact logged above.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(list.getString(R.string.f4), ((TextView) list.findViewById(R.id.a9t)).getText().toString());
    }
}
