/*
 * Tests the edge screen's music panel against the play service that MusicTestSupport builds. Setup
 * opens the edge screen with only the music panel and marks its window visible. It then lets the
 * panels bind while the media scan is held back, waits for the play list to fill, and opens the
 * music entry so the chart cache exists. The tests play songs from the third cached chart. They
 * check that the panel the pager shows follows the service, and that the mode button cycles modes
 * the service applies when a song ends.
 */
package com.common.tool.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.common.tool.ControlCode.ControlCentreTest;
import com.common.tool.music.holder.MusicServiceHolder;
import com.common.tool.music.model.OnlineMusic;
import com.common.tool.music.model.OnlineMusicList;
import com.common.tool.music.playmode.PlayMode;
import com.common.tool.music.service.PlayService;
import com.common.tool.music.utils.MusicSettings;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The music panel of the edge screen, with the music panel as the only one switched on. */
@RunWith(RobolectricTestRunner.class)
public class MusicEdgeTest {
    private PlayService service;
    private EdgeActivity edge;
    /**
     * Songs of the third chart in the JSON that openMusicEntry leaves under MusicPreferences.
     */
    private List<OnlineMusic> chart;

    @Before
    public void openTheMusicPanel() throws Exception {
        service = MusicTestSupport.prepare();
        edge = ControlCentreTest.openEdgeWith("music");
        // The host's window manager never reports the window shown; the system does once it is on screen.
        edge.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // The panels bind the play service a second after starting it, each before the music scan ends.
        synchronized (FakeMediaProvider.class) {
            // 1500 ms covers the one-second delay before binding, with room to spare. Any query
            // blocks on the held lock, so the scan can only finish once this block exits.
            idle(1500);
        }
        // The play list fills only after the scan has been let through.
        MusicTestSupport.await(() -> !MusicServiceHolder.getPlayList().isEmpty());
        MusicTestSupport.openMusicEntry();
        // Index 2 picks the third chart. This relies on openMusicEntry having stored the charts,
        // not on the default value.
        chart = new Gson().fromJson(EasyController.getInstance().prefs.getString("MusicPreferences", ""),
                OnlineMusicList[].class)[2].getSong_list();
    }

    /** The panel that the pager shows. */
    private View shown() {
        // The shown child is the one whose left edge equals the pager's scroll offset; mid-scroll
        // none may match, and null is returned.
        for (int i = 0; i < edge.pager.getChildCount(); i++) {
            if (edge.pager.getChildAt(i).getLeft() == edge.pager.getScrollX()) {
                return edge.pager.getChildAt(i);
            }
        }
        return null;
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by millis, running every message due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void shownPanelShowsThePlayingSongAndControlsTheService() {
        // The first song of the chart starts; 300 ms lets the panel's update reach its views.
        service.play(chart, 0);
        idle(300);
        TextView title = shown().findViewById(R.id.title);
        assertEquals("Forever Yours", title.getText().toString());
        assertEquals("Ella Stone", ((TextView) shown().findViewById(R.id.ck)).getText().toString());
        ImageView playPause = shown().findViewById(R.id.a0r);
        assertEquals(R.drawable.music_edge_ic_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // This click changes the title with no idle, while the one after it needs 300 ms of looper
        // time before the title changes back.
        shown().findViewById(R.id.yz).performClick();
        assertEquals("Moonlight Dance", title.getText().toString());
        shown().findViewById(R.id.a0v).performClick();
        idle(300);
        assertEquals("Forever Yours", title.getText().toString());
        // Once paused, the same view shows the play drawable instead of pause.
        playPause.performClick();
        assertTrue(service.isPaused());
        assertEquals(R.drawable.music_edge_ic_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void modeButtonCyclesLoopShuffleSingleAndTheServiceFollowsTheMode() {
        // The text starts at Loop, matching LOOP as the stored mode before any click.
        TextView mode = shown().findViewById(R.id.wl);
        assertEquals("Loop", mode.getText().toString());
        PlayMode[] seen = new PlayMode[3];
        // Each click advances one step, LOOP to SHUFFLE to SINGLE and back to LOOP, and the stored
        // mode is read after each.
        for (int i = 0; i < 3; i++) {
            mode.performClick();
            seen[i] = PlayMode.fromValue(MusicSettings.getPlayMode());
        }
        assertEquals(Arrays.asList(PlayMode.SHUFFLE, PlayMode.SINGLE, PlayMode.LOOP), Arrays.asList(seen));
        assertEquals("Loop", mode.getText().toString());

        // Index 2 is the chart's last song. Each song lasts 2000 ms under the media info that
        // prepare sets, so 2500 ms lets it end once.
        service.play(chart, 2);
        idle(2500);
        // LOOP: after the last song the list starts over.
        assertEquals("Forever Yours", service.getCurrentMusic().getTitle());
        // previous from the first song wraps to the last one, the song that just ended.
        service.previous();
        assertEquals("Sweet Memory", service.getCurrentMusic().getTitle());
        // Two clicks move LOOP to SHUFFLE to SINGLE.
        mode.performClick();
        mode.performClick();
        idle(2500);
        // SINGLE: the song that ended plays again.
        assertEquals("Sweet Memory", service.getCurrentMusic().getTitle());
    }
}
