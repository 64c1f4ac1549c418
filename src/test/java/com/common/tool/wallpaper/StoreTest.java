/*
 * Walks the main screen's store end to end under Robolectric, against the local content server
 * started before each test. Each test picks a drawer page and a pager tab with openTab, waits with
 * loadedList or await until the asynchronously loaded list reaches its known size, and then clicks
 * through to viewers, dialogs or item screens. It then checks the lasting effects: preference
 * keys, files under the app's storage directory, the system wallpaper, the ringtone, the skin,
 * toasts and broadcasts. The helpers call layOut after every change, because the RecyclerView and
 * GridView children the tests click on exist only once a layout pass has run.
 */
package com.common.tool.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.common.tool.music.MusicTestSupport.await;
import static midevia.com.shipin.MediaHubTest.layOut;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.data.app.EasyController;
import com.common.storage.prefs.UnlockManager;
import com.common.tool.music.MusicTestSupport;
import com.fenvilin.edge8.EdgePeopleService;
import com.fenvilin.love_edge8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;

import javax.imageio.ImageIO;

import solid.ren.skinlibrary.SkinConfig;
import stubserver.ContentServer;

/** The main screen's store, page by page, from its drawer. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Shared by all tests; its prefs and storage directory are where the store writes what it
     * saved.
     */
    private final EasyController app = EasyController.getInstance();

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        // Grants the storage permissions up front, so reading local wallpapers and writing
        // downloaded files proceed without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the main screen on a drawer page and turns the page's pager to tab. */
    static Fragment openTab(NavigationDrawerMain main, int page, int tab) {
        // Switches the drawer page, then lays out so the container fragment and its views exist
        // before they are looked up.
        main.onPositionChanged(page);
        layOut(main);
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // A negative tab means the page is used without turning a pager; the icon tests pass -1
        // and get the container fragment itself.
        if (tab < 0) {
            return host;
        }
        ViewPager pager = host.getView().findViewById(R.id.ac8);
        pager.setCurrentItem(tab);
        layOut(main);
        // Reads the tab's fragment from the pager's FragmentPagerAdapter after the second layout,
        // so the caller can search that fragment's view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    static NavigationDrawerMain openMain() {
        NavigationDrawerMain main = Robolectric.buildActivity(NavigationDrawerMain.class).setup().visible().get();
        layOut(main);
        return main;
    }

    static RecyclerView loadedList(NavigationDrawerMain main, Fragment page, int id, int count) throws InterruptedException {
        RecyclerView list = page.getView().findViewById(id);
        // Waits for the adapter to be set and to hold exactly count items, then lays out so view
        // holders exist for those positions.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        layOut(main);
        return list;
    }

    @Test
    public void wallpapersLoadOpenInTheViewerAndAreSetAndKeptAsFavourites() throws Exception {
        NavigationDrawerMain main = openMain();
        Fragment latest = openTab(main, NavigationDrawerMain.PAGE_WALLPAPERS, 1);
        RecyclerView grid = loadedList(main, latest, R.id.a1s, 24);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The viewer receives the whole loaded list of 24 images, not just the one clicked.
        assertEquals(24, open.getStringArrayExtra("IMAGE_ARRAY").length);

        SlideImageActivity viewer = Robolectric.buildActivity(SlideImageActivity.class, open).setup().get();
        viewer.findViewById(R.id.slide_favorite).performClick();
        viewer.findViewById(R.id.slide_set_edge).performClick();
        SharedPreferences prefs = app.prefs;
        // Setting the edge wallpaper finishes asynchronously, so the test waits until the saved
        // path ends with the first image's file name before checking that the file exists.
        await(() -> prefs.getString("local_wallpaper", "").endsWith("abstract_01.jpg"));
        assertTrue(prefs.getBoolean("local_wallpaper_enable", false));
        assertTrue(new File(prefs.getString("local_wallpaper", "")).isFile());
        // Takes the toast count before the click, so the wait below ends only on a toast shown
        // after it, not on an earlier one.
        int toasts = ShadowToast.shownToastCount();
        viewer.findViewById(R.id.slide_set_system).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        // Tab 11 must list exactly the one image favourited in the viewer above.
        Fragment favourites = openTab(main, NavigationDrawerMain.PAGE_WALLPAPERS, 11);
        assertEquals(1, ((RecyclerView) favourites.getView().findViewById(R.id.store_list)).getAdapter().getItemCount());
    }

    @Test
    public void localWallpapersAreListedAndSetAsTheEdgesAndTheSystemWallpaper() throws Exception {
        // Writes a 300 x 600 PNG where the local tab looks for images, so that tab lists exactly
        // one entry.
        File mine = new File(app.getStorageDir(), "Android Wallpaper3/mine.png");
        mine.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(300, 600, BufferedImage.TYPE_INT_RGB), "png", mine);
        // The edge service keeps the screen's size (320 x 470) for the wallpaper's.
        Robolectric.buildService(EdgePeopleService.class).create();
        NavigationDrawerMain main = openMain();
        Fragment local = openTab(main, NavigationDrawerMain.PAGE_WALLPAPERS, 10);
        RecyclerView grid = loadedList(main, local, R.id.a1s, 1);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Each click on the grid item opens a dialog; l1 stores the image's path as the edge
        // wallpaper and turns it on.
        ShadowDialog.getLatestDialog().findViewById(R.id.l1).performClick();
        assertEquals(mine.getAbsolutePath(), app.prefs.getString("local_wallpaper", ""));
        assertTrue(app.prefs.getBoolean("local_wallpaper_enable", false));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wh).performClick();
        // wh sets the system wallpaper, which comes out at the 320 x 470 screen size recorded by
        // the service rather than at the image's 300 x 600.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(320, wallpaper.getWidth());
        assertEquals(470, wallpaper.getHeight());
    }

    @Test
    public void aThemeOpensItsItemScreenAndApplies() throws Exception {
        NavigationDrawerMain main = openMain();
        Fragment themes = openTab(main, NavigationDrawerMain.PAGE_THEMES, 1);
        GridView grid = themes.getView().findViewById(R.id.u3);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // GridView.performItemClick with position 0 runs the grid's item listener for the first
        // theme, without needing a child view.
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_CategoryItem_Theme.class.getName(), open.getComponent().getClassName());

        Activity_CategoryItem_Theme item = Robolectric.buildActivity(Activity_CategoryItem_Theme.class, open).setup().get();
        RecyclerView previews = item.findViewById(R.id.store_list);
        await(() -> previews.getAdapter() != null && previews.getAdapter().getItemCount() == 3);
        // The skin must still be the default before apply, so the wait after the click proves that
        // apply changed it.
        assertTrue(SkinConfig.isDefaultSkin(item));
        item.findViewById(R.id.theme_apply).performClick();
        await(() -> !SkinConfig.isDefaultSkin(item));
        assertFalse(SkinConfig.isDefaultSkin(item));
    }

    /** Taps the row's set button and confirms the ringtone in the dialog that opens. */
    private static void setsTheRingtoneFrom(NavigationDrawerMain main, GridView grid, int row) throws InterruptedException {
        // getChildAt takes a child index, which matches the row's adapter position only while the
        // grid shows from position 0, as it does after the layout pass.
        grid.getChildAt(row).findViewById(R.id.a5a).performClick();
        // Runs the main looper so the dialog opened by the click exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.c7).performClick();
        // Setting the ringtone is asynchronous; the wait ends once a default ringtone URI is
        // stored.
        await(() -> RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE) != null);
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void aFreeRingIsSetAsRingtoneAndALockedOneTakesACoin() throws Exception {
        MusicTestSupport.setUp();
        NavigationDrawerMain main = openMain();
        Fragment pop = openTab(main, NavigationDrawerMain.PAGE_RINGTONES, 5);
        GridView grid = pop.getView().findViewById(R.id.u3);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        layOut(main);
        // The ring whose name ends in "#false" is the free one; free is its position, and 1 - free
        // is the locked ring's position.
        int free = ((WallpaperCategory) grid.getAdapter().getItem(0)).getCatName().endsWith("#false") ? 0 : 1;
        // The locked ring's unlock key is the fourth '#'-separated field of its name, so a name
        // like "a#b#c#k#true" gives "k".
        String lockedKey = ((WallpaperCategory) grid.getAdapter().getItem(1 - free)).getCatName().split("#")[3];

        grid.getChildAt(1 - free).findViewById(R.id.a5a).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no coins the first click only opens a dialog; that dialog is kept so that a new one
        // can be told apart after the coin is added.
        Dialog before = ShadowDialog.getLatestDialog();
        UnlockManager.getInstance(app).addCoins(1);
        grid.getChildAt(1 - free).findViewById(R.id.a5a).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != before);
        // With one coin, the second click opens a different dialog and stores the ring's key as
        // unlocked.
        assertTrue(UnlockManager.getInstance(app).getPref(lockedKey, false));

        setsTheRingtoneFrom(main, grid, free);
    }

    @Test
    public void anEdgeIconIsDownloadedSelectedAndAnnounced() throws Exception {
        NavigationDrawerMain main = openMain();
        Fragment icons = openTab(main, NavigationDrawerMain.PAGE_ICONS, -1);
        RecyclerView grid = loadedList(main, icons, R.id.a1s, 9);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click downloads the icon and selects it asynchronously, so the test waits for id
        // 10000 to be stored before checking the saved file and the change broadcast.
        await(() -> app.prefs.getInt("select_which_edge_icon", 0) == 10000);
        assertEquals(10000, app.prefs.getInt("select_which_edge_icon", 0));
        assertTrue(new File(app.getStorageDir(), "EdgeIcon/10000.png").isFile());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.sample.edge.icon.change".equals(i.getAction())));
    }

    @Test
    public void aRingTabRestoredAfterRotationStillSetsTheRingtone() throws Exception {
        MusicTestSupport.setUp();
        ActivityController<NavigationDrawerMain> screen = Robolectric.buildActivity(NavigationDrawerMain.class).setup().visible();
        openTab(screen.get(), NavigationDrawerMain.PAGE_RINGTONES, 5);
        // Recreating the activity rebuilds its fragments from saved state, so the ring tab has to
        // be found again.
        NavigationDrawerMain main = screen.recreate().get();
        layOut(main);
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The tag format FragmentPagerAdapter gives the fragment it adds for pager ac8, position
        // 5, here the restored ring tab.
        Fragment pop = host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.ac8 + ":5");
        GridView grid = pop.getView().findViewById(R.id.u3);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        layOut(main);
        int free = ((WallpaperCategory) grid.getAdapter().getItem(0)).getCatName().endsWith("#false") ? 0 : 1;
        setsTheRingtoneFrom(main, grid, free);
    }

    @Test
    public void aStaleIconListRefreshesWithoutDuplicates() throws Exception {
        NavigationDrawerMain main = openMain();
        loadedList(main, openTab(main, NavigationDrawerMain.PAGE_ICONS, -1), R.id.a1s, 9);
        // A refresh time of 0 makes the cached icon list stale; commit writes it before the page
        // is reopened.
        app.prefs.edit().putLong("refreshTimeIcons", 0).commit();
        RecyclerView grid = openTab(main, NavigationDrawerMain.PAGE_ICONS, -1).getView().findViewById(R.id.a1s);
        await(() -> grid.getAdapter() != null);
        // A refresh of the stale list must replace the 9 items, not append a second 9.
        assertEquals(9, grid.getAdapter().getItemCount());
    }

    @Test
    public void aStaleWallpaperListIsStillShownWhenTheRefreshFails() throws Exception {
        NavigationDrawerMain main = openMain();
        loadedList(main, openTab(main, NavigationDrawerMain.PAGE_WALLPAPERS, 1), R.id.a1s, 24);
        app.prefs.edit().putLong("refreshTimeWallpaperLatest", 0).commit();
        String server = System.getProperty("edge.server");
        // Binding port 0 takes a free port and closing it frees it again, so requests to that
        // address are refused and the refresh fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("edge.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        RecyclerView grid;
        try {
            grid = openTab(main, NavigationDrawerMain.PAGE_WALLPAPERS, 1).getView().findViewById(R.id.a1s);
            // The wait ends on the connection error toast; the finally block restores the server
            // address whether or not the wait succeeds.
            await(() -> "Server Connection Error".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("edge.server", server);
        }
        layOut(main);
        // Although the refresh failed, the stale 24 items stay listed and still open the viewer
        // with all 24.
        assertEquals(24, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(24, shadowOf(main).getNextStartedActivity().getStringArrayExtra("IMAGE_ARRAY").length);
    }
}
