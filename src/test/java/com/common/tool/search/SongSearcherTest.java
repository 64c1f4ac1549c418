/*
 * Checks the rule SongSearcher uses to match titles. The helper builds songs with only a title,
 * runs the search with a callback that collects result titles, and idles the main looper so
 * results posted there arrive before it returns.
 */
package com.common.tool.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.tool.music.model.OnlineMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongSearcherTest {

    /**
     * Only titles are set, so a match can depend on nothing else.
     */
    private List<String> search(String query, String... titles) {
        List<OnlineMusic> songs = new ArrayList<>();
        for (String title : titles) {
            OnlineMusic song = new OnlineMusic();
            song.setTitle(title);
            songs.add(song);
        }
        SongSearcher<OnlineMusic> searcher = new SongSearcher<>();
        searcher.setItems(songs);
        List<String> found = new ArrayList<>();
        searcher.search(query, (SearchHelper.SearchCallback<OnlineMusic>) (text, results) -> {
            for (OnlineMusic song : results) {
                found.add(song.getTitle());
            }
        });
        // If results come through the main looper, this idle delivers them before the list is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }

    @Test
    public void queryLettersMustAppearInTheTitleInOrderWhateverTheirCase() {
        // "BSk" finds B, then s, then k in that order in "Blue Sky". "Sky Blue" has no s after its
        // B, so it is left out.
        assertEquals(Arrays.asList("Blue Sky"), search("BSk", "Blue Sky", "Sky Blue"));
        // A blank query finds nothing, and "skyy" needs a second y that the title lacks.
        assertEquals(Arrays.asList(), search("  ", "Blue Sky"));
        assertEquals(Arrays.asList(), search("skyy", "Blue Sky"));
    }
}
