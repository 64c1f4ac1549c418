/*
 * Follows one song from a chart to the players. A chart row in the hub opens the playlist screen,
 * and a tap there plays a song through the play service. The hub's own views then show that song,
 * and a second set of play views in the hub control it. Looper time is advanced after each step
 * that posts work, and the service state is checked next to the views.
 */
package com.common.tool.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.tool.music.activity.MusicActivity;
import com.common.tool.music.activity.PlaylistActivity;
import com.common.tool.music.service.PlayService;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    @Test
    public void tappedSongPlaysAndThePlayersShowAndControlIt() throws Exception {
        PlayService service = MusicTestSupport.prepare();
        MusicActivity hub = MusicTestSupport.openMusicEntry();
        ListView charts = hub.findViewById(R.id.wd);
        // Position 1 picks the chart the playlist screen opens on; the intent is taken from the
        // hub's started queue.
        charts.performItemClick(null, 1, 1);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), open.getComponent().getClassName());

        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, open).setup().get();
        ListView songs = playlist.findViewById(R.id.wb);
        // One header row plus four songs.
        assertEquals(1 + 4, songs.getAdapter().getCount());
        // Scrolled to the end, the list asks for more: the chart has no more songs.
        playlist.loadData();
        assertEquals(1 + 4, songs.getAdapter().getCount());
        // Row 2 is the second song, under the chart header.
        songs.performItemClick(null, 2, 2);
        // 700 ms lets the prepared song start and its progress move past 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("Morning Light", service.getCurrentMusic().getTitle());
        assertTrue(service.isPlaying());
        assertEquals("Morning Light", ((TextView) hub.findViewById(R.id.aa5)).getText().toString());
        assertEquals("The Rivers", ((TextView) hub.findViewById(R.id.aa4)).getText().toString());
        // Progress above 0 shows looper time has passed since play began.
        assertTrue(((ProgressBar) hub.findViewById(R.id.a02)).getProgress() > 0);

        hub.findViewById(R.id.mo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Next moves one song on, and after 700 ms the title and progress follow.
        hub.findViewById(R.id.music_play_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("City Nights", ((TextView) hub.findViewById(R.id.music_play_title)).getText().toString());
        assertTrue(((ProgressBar) hub.findViewById(R.id.music_play_progress)).getProgress() > 0);
        hub.findViewById(R.id.music_play_prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Prev returns to the earlier song, checked on the service rather than the views.
        assertEquals("Morning Light", service.getCurrentMusic().getTitle());
        shadowOf(Looper.getMainLooper()).idle();
        // Paused, the service reports isPaused and the play view is not selected; the following
        // click resumes playing.
        hub.findViewById(R.id.music_play_play).performClick();
        assertTrue(service.isPaused());
        assertFalse(hub.findViewById(R.id.music_play_play).isSelected());
        hub.findViewById(R.id.t8).performClick();
        assertTrue(service.isPlaying());
    }
}
