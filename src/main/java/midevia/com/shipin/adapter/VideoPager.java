package midevia.com.shipin.adapter;

import android.text.TextUtils;

import com.common.data.app.EasyController;
import com.example.lib_utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoPager {
    private List<List<String>> pages;
    private int currentPage = 0;

    private String cacheKey = "";

    /**
     * Splits on single spaces and drops the empty tokens that repeated spaces produce. The
     * starting page is read from prefs under key + "_pageVideo".
     */
    public VideoPager(String key, String videosStr) {
        String[] videos = videosStr.split(" ");
        List<String> videoList = new ArrayList<String>();
        for (String video : videos) {
            if (!TextUtils.isEmpty(video))
                videoList.add(video);
        }
        // Pages hold getPageSize() videos each and the last also takes the rest, so 65 videos
        // become pages of 30 and 35.
        pages = CollectionUtils.partition(videoList, getPageSize());
        cacheKey = key;
        currentPage = EasyController.getInstance().prefs.getInt(cacheKey
                + "_pageVideo", 0);
    }

    /**
     * Returns the videos of the current page.
     */
    public List<String> loadCurrentPage() {
        // A fresh list is returned so callers can change it without touching the stored pages.
        List<String> currentVideos = new ArrayList<String>();
        int newPage = currentPage;
        List<String> page = loadPage(newPage);
        // The page index moves only when the page is non-empty; with no pages the index is kept
        // and an empty list is returned.
        if (!page.isEmpty())
            currentPage = newPage;
        // make sure currentPage is in range.
        currentPage = wrapPageIndex(currentPage, pages.size());
        currentVideos.addAll(page);
        return currentVideos;
    }

    /**
     * Moves to the previous page and returns its videos.
     */
    public List<String> loadPreviousPage(int sceneViewCount) {
        List<String> currentVideos = new ArrayList<String>();
        int newPage = currentPage - 1;
        List<String> page = loadPage(newPage);
        if (!page.isEmpty())
            currentPage = newPage;
        // make sure currentPage is in range.
        currentPage = wrapPageIndex(currentPage, pages.size());
        currentVideos.addAll(page);
        return currentVideos;
    }

    /**
     * The range check only matters when there are no pages, since wrapPageIndex does not change
     * the index when total is 0.
     */
    protected List<String> loadPage(int index) {
        index = wrapPageIndex(index, pages.size());
        List<String> currentVideos = new ArrayList<String>();
        if (index >= 0 && index < pages.size()) {
            currentVideos = pages.get(index);
        }
        return currentVideos;
    }

    /**
     * Moves to the next page and returns its videos.
     */
    public List<String> loadNextPage() {
        List<String> currentVideos = new ArrayList<String>();
        // From the last page this wraps to page 0; from page 0, loadPreviousPage wraps to the last
        // page.
        int newPage = currentPage + 1;
        List<String> page = loadPage(newPage);
        if (!page.isEmpty())
            currentPage = newPage;
        // make sure currentPage is in range.
        currentPage = wrapPageIndex(currentPage, pages.size());
        currentVideos.addAll(page);
        return currentVideos;
    }

    // Wraps the index into the page range and saves it as the stored page.
    protected int wrapPageIndex(int index, int total) {
        if (index < 0 && total > 0) {
            while (index < 0)
                index += total;
        } else if (index >= total && total > 0) {
            index %= total;
        }
        EasyController.getInstance().prefsEditor.putInt(cacheKey + "_pageVideo", index);
        EasyController.getInstance().prefsEditor.commit();
        return index;
    }

    protected int getPageSize() {

        return 30;
    }
}
