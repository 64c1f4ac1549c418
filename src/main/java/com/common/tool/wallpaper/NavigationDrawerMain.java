/*
 * Drawer taps and startup both go through onPositionChanged. It either swaps the container's
 * fragment for a fresh page and sets its title, or starts another activity for the three actions.
 * Store pages work with this class through shared state: they report their list through
 * onFragmentSelected so refreshMenu can redraw it, take native ads from adQueue as loadAds fills
 * it, and have arrangeCategories insert ad cells into their category lists. Startup reads and
 * clears the static RingtoneConfig flags once. Back closes the drawer first, then goes to the
 * settings page, then leaves the screen.
 */
package com.common.tool.wallpaper;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.common.AppHelper;
import com.common.BaseActivity;
import com.common.advert.FullScreenAdvert;
import com.common.audio.playback.RingtoneHelper;
import com.common.tool.feedback.FeedbackActivity;
import com.common.tool.wallpaper.icon.Icon_fragment;
import com.common.tool.wallpaper.notification.Notification_Fragment;
import com.common.tool.wallpaper.ring.Ring_Fragment;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.edge8.MaterialDesign.MainSettingFragment;
import com.fenvilin.love_edge8.R;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import midevia.com.shipin.ui.BadgeTabExampleActivity;
import midevia.com.shipin.ui.NavigationDrawerFragmentWallpaper;

/**
 * The main screen: a drawer of pages (the settings list and the store of wallpapers, themes,
 * ringtones, notification sounds and edge icons) and three actions (the Pro upgrade, the video hub,
 * feedback). The page it opens with comes from the RingtoneConfig page flags a caller set, else the
 * settings.
 */
public class NavigationDrawerMain extends BaseActivity implements PositionListener, FragmentSelectionListener {

    /** Drawer positions, in the order of NavigationDrawerFragmentWallpaper.buildNavigationItems. */
    public static final int PAGE_SETTINGS = 0;
    public static final int PAGE_WALLPAPERS = 1;
    public static final int PAGE_THEMES = 2;
    public static final int PAGE_RINGTONES = 3;
    public static final int PAGE_NOTIFICATIONS = 4;
    public static final int PAGE_ICONS = 5;
    /**
     * Positions from 6 on are actions. onPositionChanged starts an activity for them and leaves
     * the page, its title and currentList unchanged.
     */
    public static final int ACTION_PRO = 6;
    public static final int ACTION_VIDEOS = 7;
    public static final int ACTION_FEEDBACK = 8;

    /** The server's category of edge icons. */
    private static final int EDGE_ICON_CATEGORY_ID = 48;

    /**
     * Indexed by page position 0 to 5, so its order must follow the PAGE_ constants. Action
     * positions never reach it because onPositionChanged returns before setTitle.
     */
    private static final int[] PAGE_TITLES = {R.string.pl, R.string.sr, R.string.r6, R.string.nw, R.string.mk, R.string.rm};

    /** Native ads waiting for an ad cell of the store grids; the grids poll it under its lock. */
    public final Queue<NativeAd> adQueue = new LinkedList<>();
    /** The drawer; selecting one of its rows switches the page. */
    public NavigationDrawerFragmentWallpaper tabController;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private FullScreenAdvert fullScreenAdvert;
    private FragmentRefreshListener currentList;
    /**
     * Comes from the need_just_return extra. When true, back leaves this screen from any page
     * instead of first going to the settings page.
     */
    private boolean needJustReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        tabController = (NavigationDrawerFragmentWallpaper) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        tabController.setUp(R.id.navigation_drawer, drawerLayout, toolbar);
        needJustReturn = getIntent().getBooleanExtra("need_just_return", false);
        // If the advert cannot be built the field stays null. showFullAdvert's call on it then
        // throws inside its own catch, so the screen runs on without full-screen ads.
        try {
            fullScreenAdvert = new FullScreenAdvert(this, "NavigationDrawerMain");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs only on a fresh start. After recreation the fragment manager restores the page
        // already in the container, and the one-time flags were cleared by the first start.
        if (savedInstanceState == null) {
            tabController.onPositionChanged(pageFromConfig());
            // A video type in the intent opens the video hub on top of the start page, which stays
            // underneath.
            if ("video".equals(getIntent().getStringExtra("type"))) {
                onPositionChanged(ACTION_VIDEOS);
            }
        }
    }

    /** The page the caller asked for through RingtoneConfig; the flags and the tab are used once. */
    private int pageFromConfig() {
        // Flags are checked in a fixed order and the first one set wins: with showRings and
        // showMusic both true, the ringtones page opens. With no flag set and selectedTab at -1,
        // the settings page opens.
        int page = PAGE_SETTINGS;
        if (RingtoneConfig.showThemes) {
            page = PAGE_THEMES;
        } else if (RingtoneConfig.showRings) {
            page = PAGE_RINGTONES;
        } else if (RingtoneConfig.showMusic) {
            page = PAGE_NOTIFICATIONS;
        } else if (RingtoneConfig.showVideos) {
            page = PAGE_ICONS;
        } else if (RingtoneConfig.browseWallpapers || RingtoneConfig.selectedTab >= 0) {
            // A tab asked for with no page flag (a wallpaper push) is a tab of the wallpapers page.
            page = PAGE_WALLPAPERS;
        }
        // All five flags are cleared so a later start of this screen is not steered by them.
        // selectedTab is kept for the page being opened and is cleared in onStart.
        RingtoneConfig.showThemes = false;
        RingtoneConfig.showRings = false;
        RingtoneConfig.showMusic = false;
        RingtoneConfig.showVideos = false;
        RingtoneConfig.browseWallpapers = false;
        return page;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The opened page has read its tab by now.
        RingtoneConfig.selectedTab = -1;
    }

    /**
     * Each page position builds a new fragment, so returning to a page starts it afresh. Unknown
     * positions, -1 included, do nothing.
     */
    @Override
    public void onPositionChanged(int position) {
        Fragment page;
        switch (position) {
            case PAGE_SETTINGS:
                page = new MainSettingFragment();
                break;
            case PAGE_WALLPAPERS:
                page = new Activity_Latest_Category_Fragment();
                break;
            case PAGE_THEMES:
                page = new Activity_Theme_Fragment();
                break;
            case PAGE_RINGTONES:
                page = new Ring_Fragment();
                break;
            case PAGE_NOTIFICATIONS:
                page = new Notification_Fragment();
                break;
            case PAGE_ICONS:
                page = new Icon_fragment();
                Bundle args = new Bundle();
                // The icons page learns which server category to load through its arguments.
                args.putInt("id", EDGE_ICON_CATEGORY_ID);
                page.setArguments(args);
                break;
            case ACTION_PRO:
                openAdvancedSettings();
                return;
            case ACTION_VIDEOS:
                startActivity(new Intent(this, BadgeTabExampleActivity.class));
                return;
            case ACTION_FEEDBACK:
                startActivity(new Intent(this, FeedbackActivity.class));
                return;
            default:
                return;
        }
        // The old page's list is dropped before the swap. Until the new page reports its own
        // through onFragmentSelected, refreshMenu redraws nothing.
        currentList = null;
        setTitle(PAGE_TITLES[position]);
        // replace removes whatever page sat in the container, and nothing is added to the back
        // stack, so back navigation between pages is handled by onBackPressed alone.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commit();
    }

    @Override
    public void onFragmentSelected(FragmentRefreshListener fragment) {
        currentList = fragment;
    }

    /** Redraws the list in view, so its cells show what is playing. */
    public void refreshMenu() {
        if (currentList != null) {
            currentList.notifyAdapter();
        }
    }

    public void openDrawerMenu() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /** The premium upgrade, offered by the edge screen. */
    public void openAdvancedSettings() {
        Intent intent = new Intent(this, EdgeActivity.class);
        intent.putExtra("type", "advance");
        startActivity(intent);
    }

    public void showFullAdvert() {
        try {
            fullScreenAdvert.scheduleShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads one more native ad into adQueue for the next ad cell; none once the user has bought. */
    public void loadAds() {
        // Each call requests exactly one ad, and nothing is requested while
        // AppHelper.isRatePrompted is set. The second NativeAd argument is the placement id, which
        // comes from AppHelper.getCategoryName(this, 1).
        if (AppHelper.isRatePrompted) {
            return;
        }
        try {
            final NativeAd nativeAd = new NativeAd(getApplicationContext(), AppHelper.getCategoryName(this, 1));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // The ad is queued only once it has loaded, so everything in adQueue is ready
                    // to show.
                    synchronized (adQueue) {
                        adQueue.add(nativeAd);
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed ad is released and never queued, and no retry is made here.
                    nativeAd.destroy();
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            nativeAd.loadAd();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts an ad cell (a pinned copy of the category before it) after every {@code interval}
     * categories of a store grid, replacing the ones a former call put in. Users who have bought
     * get none.
     */
    public static void arrangeCategories(List<WallpaperCategory> categories, int interval) {
        // A null list is left alone.
        if (categories == null) {
            return;
        }
        // Ad cells from an earlier call are removed first, so calling again after the list changes
        // does not stack them. This removal runs even when no new cells will be added.
        for (Iterator<WallpaperCategory> it = categories.iterator(); it.hasNext(); ) {
            if (it.next().isPinned()) {
                it.remove();
            }
        }
        if (AppHelper.isRatePrompted) {
            return;
        }
        // The step is interval + 1 because each insert shifts the rest of the list right by one.
        // With interval 3 and A B C D E F G, i=3 puts a copy of C after C (size 8), i=7 puts a
        // copy of F after F (size 9), and i=11 stops. No cell is added at the very end. The
        // interval must be at least 1, since 0 makes the first get(i - 1) read index -1.
        for (int i = interval; i < categories.size(); i += interval + 1) {
            WallpaperCategory before = categories.get(i - 1);
            categories.add(i, new WallpaperCategory(before.getCatId(), before.getCatName(), before.getCatImage(), false, true));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100: the contact picked for the ringtone a store cell downloaded.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picked contact's row is read for its _id. try-with-resources closes the cursor,
            // and a null cursor is caught by the check below.
            try (Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null)) {
                String ringPath = RingtoneConfig.ringtonePath;
                // Nothing is set unless the sound named in RingtoneConfig.ringtonePath is still on
                // disk; otherwise the pick is ignored without a message.
                if (cursor != null && cursor.moveToFirst() && ringPath != null && new File(ringPath).exists()) {
                    // getColumnIndex gives -1 when the row has no _id column, and the getString
                    // failure that follows lands in the catch below.
                    String contactId = cursor.getString(cursor.getColumnIndex("_id"));
                    RingtoneHelper.setRingtoneWithContact(this, -1, ringPath, ringPath, contactId);
                    Toast.makeText(this, R.string.h_, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back works in steps: it closes an open drawer; otherwise it leaves the screen if the
        // caller asked for that or the settings page is showing; otherwise it goes to the settings
        // page.
        if (tabController.isDrawerOpen()) {
            tabController.closeDrawer();
        } else if (needJustReturn || getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainSettingFragment) {
            super.onBackPressed();
        } else {
            tabController.onPositionChanged(PAGE_SETTINGS);
        }
    }
}
