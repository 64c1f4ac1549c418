/*
 * Checks the clean screen. It reads the memory figures from a shadowed ActivityManager and from
 * the host's /proc/meminfo, and shows half of the memory in use as junk. After the clean button is
 * clicked it animates and then shows the share that was cleaned and its size in MB.
 */
package com.common.tool.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {

    /**
     * Returns the text of the TextView with the given id.
     */
    private static String text(CleanActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void readsTheMemoryFiguresAnimatesAndShowsTheResult() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Reports 512 MB of free memory through the shadowed ActivityManager.
        memory.availMem = 512L * 1024 * 1024;
        ActivityManager am = (ActivityManager) EasyController.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(memory);
        // Sets the static last-clean time on CleanActivity to 0 before the screen is built.
        CleanActivity.lastCleanTime = 0;
        // Half of the memory in use is counted as junk; the total is the machine's own /proc/meminfo.
        long totalMb = Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1]) / 1024;
        int junkMb = (int) ((totalMb - 512) * 0.5f);

        CleanActivity screen = Robolectric.buildActivity(CleanActivity.class).setup().get();
        // Six seconds of main-thread time let the opening animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("MB", text(screen, R.id.a1n));
        assertEquals(String.valueOf(junkMb), text(screen, R.id.a1m));

        screen.findViewById(R.id.a2x).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ga).getVisibility());
        int percent = Integer.parseInt(text(screen, R.id.g3).replace(" %", ""));
        // The cleaned share must lie from 20 up to 39 percent. Its size uses integer division:
        // 3840 × 25 / 100 = 960, shown as "960 M".
        assertTrue(percent >= 20 && percent < 40);
        assertEquals(junkMb * percent / 100 + " M", text(screen, R.id.gc));
    }
}
