/*
 * Checks how VideoPager pages through a space-separated list of 65 items in pages of 30, including
 * wrapping at both ends, and how it remembers the current page for each key across new instances.
 */
package midevia.com.shipin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import midevia.com.shipin.adapter.VideoPager;

/** The hub's paging: wrapping at both ends, the page kept across openings. */
@RunWith(RobolectricTestRunner.class)
public class VideoPagerTest {

    @Test
    public void pagesWrapAroundAndTheCurrentPageIsKept() {
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= 65; i++) {
            items.add("v" + i);
        }
        // Even with two leading spaces, v1 must come out as the first item, so empty tokens before
        // it are not counted.
        String all = "  " + String.join(" ", items);
        VideoPager pager = new VideoPager("FunnyTop", all);
        assertEquals("v1", pager.loadCurrentPage().get(0));
        assertEquals("v31", pager.loadNextPage().get(0));
        // With 65 items the pages start at v1 and v31. Next from the last page wraps to v1, and
        // previous from the first page wraps to v31.
        assertEquals("v1", pager.loadNextPage().get(0));
        assertEquals("v31", pager.loadPreviousPage(0).get(0));

        // A new FunnyTop pager starts on v31, the page left current above, while FunnyNew starts
        // at v1, so the position is kept for each key.
        assertEquals("v31", new VideoPager("FunnyTop", all).loadCurrentPage().get(0));
        assertEquals("v1", new VideoPager("FunnyNew", all).loadCurrentPage().get(0));
    }
}
