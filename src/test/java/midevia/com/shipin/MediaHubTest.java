/*
 * Exercises BadgeTabExampleActivity, the hub the main screen starts for ACTION_VIDEOS, against the
 * stub content server. openHub builds NavigationDrawerMain, fires that action and builds the hub
 * from the intent it started. layOut forces a fixed layout so that RecyclerView rows exist for
 * findViewHolderForAdapterPosition. openMode clicks a header row twice around a wait for cached
 * data, and grid selects a pager page and returns its list. The tests then cover tab titles,
 * paging, opening items, ring search, the write-settings flow, push extras and tab naming.
 */
package midevia.com.shipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.common.tool.music.MusicTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.common.data.app.EasyController;
import com.common.tool.music.MusicTestSupport;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.RingtoneConfig;
import com.common.tool.wallpaper.SlideImageActivityJustForEntertainment;
import com.google.android.material.tabs.TabLayout;
import com.fenvilin.love_edge8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import midevia.com.shipin.ui.BadgeTabExampleActivity;
import midevia.com.shipin.ui.PlayerActivity;
import stubserver.ContentServer;

/** The media hub, opened from the main screen's video action, in each of its modes. */
@RunWith(RobolectricTestRunner.class)
public class MediaHubTest {

    @Before
    public void setUp() throws Exception {
        // Started before every test, so all of the hub's fetches go to the stub server.
        ContentServer.start();
    }

    /** The hub as the main screen's video action starts it. */
    static BadgeTabExampleActivity openHub() {
        NavigationDrawerMain main = Robolectric.buildActivity(NavigationDrawerMain.class).setup().get();
        // The callback is called directly in place of a user tap, and the hub is then built from
        // the intent main started, so it receives main's own extras.
        main.onPositionChanged(NavigationDrawerMain.ACTION_VIDEOS);
        Intent hub = shadowOf(main).getNextStartedActivity();
        BadgeTabExampleActivity activity = Robolectric.buildActivity(BadgeTabExampleActivity.class, hub).setup().visible().get();
        layOut(activity);
        return activity;
    }

    /**
     * Idles the looper, measures and lays out the decor view at exactly 1080 by 1920 pixels, then
     * idles again. This gives views real bounds and lets a RecyclerView bind its visible rows, so
     * callers run it after every change they need to see.
     */
    public static void layOut(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps header tab i (0 videos, 1 rings, 2 notifications, 3 4K); the first visit fetches, the next shows. */
    static void openMode(BadgeTabExampleActivity hub, int headerTab, String cacheKey) throws InterruptedException {
        RecyclerView header = hub.findViewById(R.id.a1v);
        layOut(hub);
        // The first click starts the fetch for this mode; the wait polls until the cached text
        // under cacheKey contains items.
        header.findViewHolderForAdapterPosition(headerTab).itemView.performClick();
        await(() -> EasyController.getInstance().prefs.getString(cacheKey, "").contains("items"));
        layOut(hub);
        // A layout pass between the clicks rebinds the header, so the view holder at headerTab is
        // current for the second click.
        header.findViewHolderForAdapterPosition(headerTab).itemView.performClick();
        layOut(hub);
    }

    /**
     * Returns the tab titles in order as strings; the asserts compare the list's toString, for
     * example [Categories, Ocean, Stills].
     */
    static List<String> tabs(BadgeTabExampleActivity hub) {
        TabLayout tabLayout = hub.findViewById(R.id.a7q);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return titles;
    }

    @Test
    public void hubOpensInEachModeWithTheServersCategoriesAsTabs() throws Exception {
        BadgeTabExampleActivity hub = openHub();
        // The hub fetches live wallpapers when it opens. Waiting for Ocean in the cached text
        // before switchView(1) makes the tabs come from the server's list.
        await(() -> EasyController.getInstance().prefs.getString("LiveWallpapers", "").contains("Ocean"));
        hub.switchView(1);
        // In every mode the first tab is Categories, followed by one tab per category.
        assertEquals("[Categories, Ocean, Stills]", tabs(hub).toString());

        openMode(hub, 0, "VideoCategorys");
        assertEquals("[Categories, Funny, Nature, Ocean, Stills]", tabs(hub).toString());
        openMode(hub, 1, "EdgeRings");
        assertEquals("[Categories, Popular, New, Funny]", tabs(hub).toString());
        openMode(hub, 2, "EdgeNotifications");
        assertEquals("[Categories, Popular, New, Short]", tabs(hub).toString());
        openMode(hub, 3, "UHDWallpapers");
        assertEquals("[Categories, Nature, Abstract, Animals]", tabs(hub).toString());
        ViewPager pager = hub.findViewById(R.id.abx);
        // In 4K mode the pager holds one page per tab: Categories plus three categories.
        assertTrue(pager.getAdapter().getCount() == 4);
    }

    /**
     * Selects the page and lays out so that page is attached, then takes the list from the
     * fragment the adapter returns for that index.
     */
    static RecyclerView grid(BadgeTabExampleActivity hub, int tab) {
        ViewPager pager = hub.findViewById(R.id.abx);
        pager.setCurrentItem(tab);
        layOut(hub);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        return page.getView().findViewById(R.id.a1s);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        BadgeTabExampleActivity hub = openHub();
        openMode(hub, 0, "VideoCategorys");
        RecyclerView funny = grid(hub, 1);
        // The first page holds 30 items. Scrolling to the last one, index 29, must load the next
        // page: 65 in all, the 30 shown plus the remaining 35.
        assertEquals(30, funny.getAdapter().getItemCount());
        funny.smoothScrollToPosition(29);
        // Five seconds of looper time let the smooth scroll finish and the next page load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(65, funny.getAdapter().getItemCount());
    }

    @Test
    public void aVideoOpensThePlayerOnItsListAndAStillOpensTheViewer() throws Exception {
        BadgeTabExampleActivity hub = openHub();
        openMode(hub, 0, "VideoCategorys");
        // Row 1 is the second video, so the player starts on funny02 with all 30 URLs of the page,
        // and next must move it to funny03.
        grid(hub, 1).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(hub).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(30, play.getStringArrayExtra("URLS_ARRAY").length);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.player_video);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/funny02.mp4"));
        player.findViewById(R.id.player_next).performClick();
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/funny03.mp4"));

        openMode(hub, 3, "UHDWallpapers");
        // In 4K mode a still opens the slide viewer with the UHD image list, whose first entry
        // comes from the getUhd path.
        grid(hub, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent still = shadowOf(hub).getNextStartedActivity();
        assertEquals(SlideImageActivityJustForEntertainment.class.getName(), still.getComponent().getClassName());
        assertTrue(still.getStringArrayExtra("IMAGE_UHD")[0].endsWith("/getUhd/uhd_nature01.jpg"));
    }

    @Test
    public void searchFiltersTheRingsByTheTypedTextAndClearingRestoresThem() throws Exception {
        BadgeTabExampleActivity hub = openHub();
        openMode(hub, 1, "EdgeRings");
        // The search opens as a dialog, which is then read back as the latest dialog the shadow
        // recorded.
        hub.findViewById(R.id.a4a).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        EditText text = search.findViewById(R.id.a41);
        text.setText("song");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView suggestions = search.findViewById(R.id.a1y);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // Typing song leaves exactly one matching ring in the suggestions, and clearing the text
        // hides the list again.
        assertEquals(1, suggestions.getAdapter().getItemCount());
        text.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, suggestions.getVisibility());
    }

    @Test
    public void withoutTheWriteSettingThePickedRingIsSetOnceItIsGranted() throws Exception {
        MusicTestSupport.setUp();
        AppOpsManager appOps = EasyController.getInstance().getSystemService(AppOpsManager.class);
        int uid = android.os.Process.myUid();
        String pkg = EasyController.getInstance().getPackageName();
        // With WRITE_SETTINGS set to MODE_ERRORED, picking a ring must send the user to the system
        // write-settings screen instead of setting it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, uid, pkg, AppOpsManager.MODE_ERRORED);
        BadgeTabExampleActivity hub = openHub();
        openMode(hub, 1, "EdgeRings");
        // Clicks the action view inside the third ring row on page 1.
        grid(hub, 1).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.a5a).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(hub).getNextStartedActivity().getAction());

        // Granting the op and then calling onResume by hand acts as a return from the settings
        // screen. A click in the latest alert dialog must then lead to the ringtone being stored.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, uid, pkg, AppOpsManager.MODE_ALLOWED);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(hub);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.c7).performClick();
        // The ringtone is not set synchronously, so this waits until the default ringtone URI is
        // no longer null.
        await(() -> RingtoneManager.getActualDefaultRingtoneUri(hub, RingtoneManager.TYPE_RINGTONE) != null);
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(hub, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void pushExtrasOpenTheMatchingScreenAndItem() throws Exception {
        // A push intent with type video and a URL id makes the hub start the player on that URL
        // during setup, with no tap needed.
        Intent push = new Intent(EasyController.getInstance(), BadgeTabExampleActivity.class)
                .putExtra("type", "video").putExtra("id", "http://videos.test/clip.mp4");
        BadgeTabExampleActivity hub = Robolectric.buildActivity(BadgeTabExampleActivity.class, push).setup().get();
        Intent play = shadowOf(hub).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://videos.test/clip.mp4", play.getStringExtra("url"));

        // handleIntentExtras is called directly to run the extras handling again; type ring must
        // start the main screen and set RingtoneConfig.showRings.
        hub.setIntent(new Intent().putExtra("type", "ring"));
        hub.handleIntentExtras();
        assertEquals(NavigationDrawerMain.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(RingtoneConfig.showRings);
    }

    @Test
    public void categoriesAreNamedByPositionNotByTheServersNames() throws Exception {
        BadgeTabExampleActivity hub = openHub();
        // The server's names zz and yy are ignored: the two categories take the fixed names for
        // positions 0 and 1, Nature and Abstract.
        hub.parseUhdWallpapers("{\"items\":[{\"name\":\"zz\",\"icon\":\"a.jpg\",\"items\":\"a.jpg\"},"
                + "{\"name\":\"yy\",\"icon\":\"b.jpg\",\"items\":\"b.jpg\"}]}");
        layOut(hub);
        assertEquals("[Categories, Nature, Abstract]", tabs(hub).toString());
    }
}
