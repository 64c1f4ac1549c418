/*
 * Checks that search matches songs in the cached charts and that a tapped result plays.
 * openMusicEntry fills the cache the search reads, the query is submitted directly, and the result
 * list is checked in order.
 */
package com.common.tool.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.common.tool.music.activity.SearchMusicActivity;
import com.common.tool.music.model.OnlineMusic;
import com.common.tool.music.service.PlayService;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchMusicTest {

    @Test
    public void searchFindsCachedChartSongsByTitleAndTappingOnePlaysIt() throws Exception {
        PlayService service = MusicTestSupport.prepare();
        MusicTestSupport.openMusicEntry();
        SearchMusicActivity search = Robolectric.buildActivity(SearchMusicActivity.class).setup().get();
        ListView results = search.findViewById(R.id.wc);

        // Matching ignores case, so "Light" also finds "Moonlight Dance".
        search.onQueryTextSubmit("Light");
        shadowOf(Looper.getMainLooper()).idle();
        // Only these two cached titles match.
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Morning Light", ((OnlineMusic) results.getAdapter().getItem(0)).getTitle());
        assertEquals("Moonlight Dance", ((OnlineMusic) results.getAdapter().getItem(1)).getTitle());

        // Position 1 is the second result; 300 ms lets the service switch songs.
        results.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Moonlight Dance", service.getCurrentMusic().getTitle());
    }
}
