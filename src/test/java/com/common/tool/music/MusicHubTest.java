/*
 * Checks the hub that the music entry opens. With a stale, empty chart cache, the hub fetches the
 * charts again. It shows three titled pages and opens on the middle one. It lists the single local
 * song from the fake media store and the charts from the server.
 */
package com.common.tool.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.common.data.app.EasyController;
import com.common.tool.music.activity.MusicActivity;
import com.common.tool.music.model.SongListInfo;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicHubTest {

    @Test
    public void musicEntryOpensTheHubOnLocalSongsChartsAndEntertainment() throws Exception {
        MusicTestSupport.prepare();
        // A day-old empty chart cache: the hub shows it and fetches the charts again.
        EasyController.getInstance().prefs.edit().putString("MusicPreferences", "[]")
                .putLong("MusicTime", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();

        // openMusicEntry returns only after the cache names "Top Hits", so the hub built last
        // already has the charts.
        MusicActivity activity = MusicTestSupport.openMusicEntry();
        ViewPager pager = activity.findViewById(R.id.abz);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Local", pager.getAdapter().getPageTitle(0));
        assertEquals("Playlists", pager.getAdapter().getPageTitle(1));
        assertEquals("Entertainment", pager.getAdapter().getPageTitle(2));
        // Item 1 means the hub opens on the Playlists page, not on Local.
        assertEquals(1, pager.getCurrentItem());
        ListView local = activity.findViewById(R.id.music_local_list);
        // The single row is the seed song of FakeMediaProvider.
        assertEquals(1, local.getAdapter().getCount());
        ListView charts = activity.findViewById(R.id.wd);
        assertEquals(4, charts.getAdapter().getCount());
        assertEquals("Top Hits", ((SongListInfo) charts.getAdapter().getItem(1)).getTitle());
        assertEquals("Classic Love", ((SongListInfo) charts.getAdapter().getItem(3)).getTitle());
        // getView with no view to reuse builds a fresh row, so its title comes straight from the
        // adapter's data.
        assertTrue(((TextView) local.getAdapter().getView(0, null, local).findViewById(R.id.music_item_title))
                .getText().toString().equals("Local Tune"));
    }
}
