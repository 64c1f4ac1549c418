/*
 * Opens each database again after writing to show that the rows were written. It then opens the
 * main screen's wallpaper tab twice, with the refresh time set three and then five hours back, and
 * reads the stub server's request log to see whether Latest was fetched.
 */
package com.common.tool.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ContentServer;

/** The store's databases, and the rule that a cached Latest list is fetched again after four hours. */
@RunWith(RobolectricTestRunner.class)
public class StoreDataTest {
    /**
     * One app context is shared by every store and database made in these tests.
     */
    private final EasyController app = EasyController.getInstance();

    @Test
    public void databasesKeepWhatIsStoredAcrossOpenings() {
        WallpaperStore store = new WallpaperStore(app);
        store.addWallpaper(new WallpaperItem("Sea", "sea_01.jpg"));
        // After close the store reports it is not open, so a fresh store is made to read the row
        // back.
        store.close();
        assertFalse(store.isOpen());
        WallpaperItem latest = new WallpaperStore(app).getWallpapers().get(0);
        assertEquals("Sea", latest.getCategoryName());
        assertEquals("sea_01.jpg", latest.getImage());

        IconDatabase icons = new IconDatabase(app);
        // The third argument is the category getByCategory matches; of the two inserts, only one
        // is under "48".
        icons.insert(new WallpaperItem("Edge icons", "edge_icon01.png", "48"));
        icons.insert(new WallpaperItem("Abstract", "abstract_item01.jpg", "12"));
        icons.close();
        assertEquals("edge_icon01.png", new IconDatabase(app).getByCategory("48").get(0).getImage());
        assertEquals(1, new IconDatabase(app).getByCategory("48").size());

        FavoriteDatabase favorites = new FavoriteDatabase(app);
        favorites.addFavorite(new FavoriteItem("Sea", "sea_01.jpg"));
        assertEquals("Sea", new FavoriteDatabase(app).getFavoritesByUrl("sea_01.jpg").get(0).getImageCatName());
        // A new item with the same values removes the one added, leaving the favorites empty.
        favorites.removeFavorite(new FavoriteItem("Sea", "sea_01.jpg"));
        assertTrue(new FavoriteDatabase(app).getFavorites().isEmpty());
    }

    @Test
    public void theLatestListIsFetchedAgainOnlyAfterFourHours() throws Exception {
        ContentServer.start();
        WallpaperStore store = new WallpaperStore(app);
        store.addWallpaper(new WallpaperItem("Sea", "cached.jpg"));
        store.close();
        // 3600 × 1000 = 3,600,000 ms per hour; 3 hours back is under the four-hour limit.
        long hour = 3600 * 1000L;
        app.prefs.edit().putLong("refreshTimeWallpaperLatest", System.currentTimeMillis() - 3 * hour).commit();
        // Cleared so that only requests from the openings below are counted.
        ContentServer.REQUESTS.clear();
        NavigationDrawerMain main = StoreTest.openMain();
        Fragment latest = StoreTest.openTab(main, NavigationDrawerMain.PAGE_WALLPAPERS, 1);
        // The one cached row is shown, and no Latest request went out.
        assertEquals(1, ((RecyclerView) latest.getView().findViewById(R.id.a1s)).getAdapter().getItemCount());
        assertFalse(ContentServer.REQUESTS.toString().contains("/getLATESTURL/"));

        // 5 hours back is past the four-hour limit.
        app.prefs.edit().putLong("refreshTimeWallpaperLatest", System.currentTimeMillis() - 5 * hour).commit();
        main = StoreTest.openMain();
        latest = StoreTest.openTab(main, NavigationDrawerMain.PAGE_WALLPAPERS, 1);
        // The list must load from the server before the request log is read.
        StoreTest.loadedList(main, latest, R.id.a1s, 25);
        assertTrue(ContentServer.REQUESTS.toString().contains("/getLATESTURL/"));
    }
}
