package com.common.tool.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.common.tool.music.model.OnlineMusicList;
import com.common.tool.music.playmode.PlayMode;
import com.common.tool.music.service.PlayService;
import com.common.tool.music.utils.MusicSettings;
import com.fenvilin.love_edge8.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MusicEdgeTest {

    /** A screen showing the music edge panel, as the edge panels screen shows it. */
    private Activity openEdgePanel() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        controller.get().setContentView(R.layout.edge_page_music);
        Activity activity = controller.start().resume().visible().get();
        // The host leaves the window's visibility unset; the panel starts listening once it is shown.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(android.view.View.VISIBLE);
        return activity;
    }

    @Test
    public void edgePanelShowsThePlayingSongAndControlsTheService() throws Exception {
        PlayService service = MusicTestSupport.setUp();
        MusicTestSupport.cacheCharts();
        Activity edges = openEdgePanel();

        OnlineMusicList chart = new Gson().fromJson(EasyController.getInstance().prefs.getString("MusicPreferences", ""),
                OnlineMusicList[].class)[2];
        service.play(chart.getSong_list(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TextView title = edges.findViewById(R.id.title);
        assertEquals("Forever Yours", title.getText().toString());
        assertEquals("Ella Stone", ((TextView) edges.findViewById(R.id.ck)).getText().toString());

        edges.findViewById(R.id.yz).performClick();
        assertEquals("Moonlight Dance", title.getText().toString());
        edges.findViewById(R.id.a0v).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Forever Yours", title.getText().toString());
        edges.findViewById(R.id.a0r).performClick();
        assertTrue(service.isPaused());
    }

    @Test
    public void modeButtonCyclesLoopShuffleSingleAndTheServiceFollowsTheMode() throws Exception {
        PlayService service = MusicTestSupport.setUp();
        MusicTestSupport.cacheCharts();
        Activity edges = openEdgePanel();
        TextView mode = edges.findViewById(R.id.wl);
        assertEquals("Loop", mode.getText().toString());
        PlayMode[] seen = new PlayMode[3];
        for (int i = 0; i < 3; i++) {
            mode.performClick();
            seen[i] = PlayMode.fromValue(MusicSettings.getPlayMode());
        }
        assertEquals(Arrays.asList(PlayMode.SHUFFLE, PlayMode.SINGLE, PlayMode.LOOP), Arrays.asList(seen));
        assertEquals("Loop", mode.getText().toString());

        OnlineMusicList chart = new Gson().fromJson(EasyController.getInstance().prefs.getString("MusicPreferences", ""),
                OnlineMusicList[].class)[2];
        service.play(chart.getSong_list(), 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // LOOP: after the last song the list starts over.
        assertEquals("Forever Yours", service.getCurrentMusic().getTitle());
        service.previous();
        assertEquals("Sweet Memory", service.getCurrentMusic().getTitle());
        mode.performClick();
        mode.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // SINGLE: the song that ended plays again.
        assertEquals("Sweet Memory", service.getCurrentMusic().getTitle());
    }
}
