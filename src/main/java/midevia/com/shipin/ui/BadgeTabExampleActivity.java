/*
 * Runs a tabbed catalogue with six content modes (0 to 5). Each time switchView runs, the fragment
 * list and ViewPager are torn down and rebuilt for the chosen mode. Each mode reads its catalogue
 * as JSON from preferences, or from a bundled default on first run. It turns that into an overview
 * fragment plus one fragment per category, and asks the network for a fresh copy once the cached
 * one is a day old. Ring and notification modes also build a search dialog and an audio player.
 * Their play, download and set-ring taps pass the chosen item through shared pending fields that
 * short-lived worker threads read. Billing callbacks, a trial-expiry check, a back-press ladder
 * and a router for push-style intent extras share the same preferences and static AppHelper flags.
 */
package midevia.com.shipin.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.iab.GoogleIABListener;
import com.common.AppHelper;
import com.common.BaseActivity;
import com.common.advert.FullScreenAdvert;
import com.common.audio.playback.MusicPlayer2;
import com.common.audio.playback.RingtoneHelper;
import com.common.util.message.FileHelper;
import com.common.data.app.EasyController;
import com.common.tool.music.activity.MusicActivity;
import com.common.tool.music.utils.DensityUtils;
import com.common.tool.search.ExtendedEditText;
import com.common.tool.search.LocalSearchHelper;
import com.common.tool.search.SearchHelper;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.PositionListener;
import com.common.tool.wallpaper.RingtoneConfig;
import com.common.tool.wallpaper.SlideImageActivityJustForEntertainment;
import com.common.tool.wallpaper.WallpaperHelper;
import com.common.tool.weather.CitiesWeatherActivity;
import com.example.lib_analytics.Analytics;
import com.example.lib_googleiab.IabHelper;
import com.example.lib_smartui.flowlayout.FlowLayout;
import com.example.lib_smartui.recyclerview.CenterLayoutManager;
import com.example.lib_smartui.recyclerview.SpaceItemDecoration;
import com.example.lib_smartui.swiprefreshlayout.dialog.FullScreenDialog;
import com.example.lib_utils.DialogUtils;
import com.example.lib_utils.JsonUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldavan.view.activity.VipActivity;
import com.fenvilin.edge8.EdgePeopleService;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;
import com.fenvilin.tools.recyclerview.AdapterDelegate;
import com.fenvilin.tools.recyclerview.BaseRecyclerViewAdapter;
import com.fenvilin.tools.recyclerview.BaseViewHolder;
import com.fenvilin.tools.recyclerview.RecyclerViewHelper;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import midevia.com.shipin.adapter.CX_Adapter;
import midevia.com.shipin.bean.BaseSearchBean;
import midevia.com.shipin.bean.Category;
import midevia.com.shipin.bean.Categorys;
import midevia.com.shipin.bean.CountryServer;
import midevia.com.shipin.bean.CountryServers;
import midevia.com.shipin.bean.LiveWallpaper;
import midevia.com.shipin.bean.SearchBean;
import midevia.com.shipin.bean.VideoItemBean;
import midevia.com.shipin.fragment.BaseViewPagerAdapter;
import midevia.com.shipin.fragment.CategoryFragment;
import midevia.com.shipin.fragment.FlowCategorysFragment;
import midevia.com.shipin.utils.AesEncodeUtil;

import image.loader.core.ImageLoaderFactory;

import network.api.data.request.ApiService;
import network.api.data.request.RequestCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * The activity is its own listener for several interfaces, so its methods serve as callbacks. It
 * receives text changes, IME actions and the back key from the search box. It also receives
 * billing results from IabHelper and position changes from the drawer, which call back into
 * switchView and the dialogs below.
 */
public class BadgeTabExampleActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener, ExtendedEditText.OnBackKeyListener, GoogleIABListener, PositionListener {

    /**
     * Base prefix for video and ring URLs. It stays empty until updateServerUrl runs.
     * addCategoryFragments and addVideoFragments return without adding pages while it is empty, so
     * onCreate must set it before the first switchView.
     */
    public String serverUrl = "";
    /**
     * Selects the content mode that switchView builds. Click handlers, setupViewPager, showHotTags
     * and initSearchLayout read it again at run time, so it must always match the pages that are
     * currently built.
     */
    public int videoFromType = 1;

    /**
     * Either 0 or 1, read from the CX_ADAPTER_YU preference just before a set of pages is built.
     * Grid cells whose position % 8 equals this value show the GIF preview instead of the still
     * thumbnail.
     */
    public int adapterIndex = 0;
    /**
     * These three intent flags override the stored mode in onCreate. They are checked in order 4K,
     * edge ring, notification, so when several are set the first true one wins.
     */
    public boolean is4KWallpaper = false;
    public boolean isEdgeRing = false;
    public boolean isNotificationRing = false;
    /**
     * Static so it outlives the activity, but onBackPressed reloads it from the ShowDialogWhenBack
     * preference before every use. The stored value always wins.
     */
    public static boolean showDialogWhenBack = false;
    /**
     * Category list whose names become the hot tags in modes 0 to 2. Its order must follow the
     * order of the category pages, because showHotTags turns tag index i into page i or i + 1.
     */
    protected Categorys videoCategorys = new Categorys();
    /**
     * Every page builder appends to this single list, and setupViewPager hands it to the pager
     * adapter. switchView removes these fragments from the manager and clears the list before a
     * new mode is built.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * A single slot shared by the upgrade, VIP and ring-choice dialogs. Each of them dismisses
     * whatever is still showing before storing its own dialog here, so at most one is visible.
     */
    private AlertDialog dialog = null;
    /**
     * Billing helper, created in onCreate with a one-element SKU list. It is null before that,
     * which is why the billing callbacks and onActivityResult check it.
     */
    private IabHelper iabHelper = null;
    private ArrayList<String> skuList = null;
    /**
     * Drawer fragment found by id in onCreate. onBackPressed asks it first whether the drawer is
     * open.
     */
    private NavigationDrawerFragmentWallpaper navDrawer;

    /**
     * Full-screen advert helper. It is scheduled on every resume and after each ring action
     * through reloadLoader, and released in onDestroy.
     */
    private FullScreenAdvert statsLoader;
    /**
     * Audio player that exists only while mode 4 or 5 is showing. In every other mode it is null,
     * and the play, download and set-ring paths then do nothing, because each checks it before
     * use.
     */
    private MusicPlayer2 downloader;
    /**
     * Shows the HTML-formatted billing messages that the handler below delivers.
     */
    private FileHelper toastHelper;
    /**
     * Built during field initialisation, so it runs on the looper of the thread that creates the
     * activity, which is the main thread. Billing callbacks store text in pendingMessage and post
     * an empty message here. The message is shown once and then cleared, so two posts before the
     * first is handled produce a single toast with the later text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                if (pendingMessage != null && toastHelper != null && !TextUtils.isEmpty(pendingMessage)) {
                    toastHelper.showMessage(pendingMessage);
                    pendingMessage = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Set just before the write-settings screen is opened. onResume reads and clears it to know
     * that it is returning from that screen.
     */
    private boolean pendingPermissionResult = false;
    /**
     * Target of the latest play, download or set-ring tap. The worker threads read these fields
     * when they run rather than when they are created, so a newer tap that lands before a thread
     * starts changes which ring it uses.
     */
    private ImageView pendingView;
    private String pendingName;
    private String pendingUrl;
    private boolean pendingAutoPlay;

    /**
     * Trial check shared by the download and set-ring paths. The first call marks the app as
     * started and stores the start time. On later calls the app counts as expired only when three
     * things hold. The elapsed time must exceed time_limit. No purchase may be recorded. The
     * stored yyyy-MM-dd day must have begun, or must fail to parse.
     */
    public static boolean isTrialExpired() {
        try {
            // Values come from the shared EasyController preferences rather than this activity's
            // own, so the method can run without an instance.
            SharedPreferences prefs = EasyController.getInstance().prefs;
            SharedPreferences.Editor prefsEditor = EasyController.getInstance().prefsEditor;
            AppHelper.isAutoStartEnabled = prefs.getBoolean("is_first", AppHelper.isAutoStartEnabled);
            long now;

            // First run. The flag is cleared and the start time is saved, so every later call
            // takes the else branch and measures time from this moment.
            if (AppHelper.isAutoStartEnabled) {
                AppHelper.isAutoStartEnabled = false;
                prefsEditor.putBoolean("is_first", false);
                prefsEditor.commit();

                AppHelper.lastTimestamp = System.currentTimeMillis();
                prefsEditor.putLong("start_time", AppHelper.lastTimestamp);
                prefsEditor.commit();
            } else {
                now = System.currentTimeMillis();
                AppHelper.lastTimestamp = prefs.getLong("start_time", now);
                // time_limit is stored as an int number of milliseconds. Its largest value,
                // 2,147,483,647, is about 24.8 days.
                AppHelper.refreshIntervalMs = prefs.getInt("time_limit", AppHelper.refreshIntervalMs);
                // The assignment inside the condition stores have_buy_static into
                // AppHelper.isRatePrompted as a side effect. Because && short-circuits, that read
                // only happens once the limit has been exceeded. Example: a limit of 86,400,000 ms
                // with a start two days back passes the first test, and the purchase flag decides
                // the second.
                if (now - AppHelper.lastTimestamp > AppHelper.refreshIntervalMs && !(AppHelper.isRatePrompted = prefs.getBoolean("have_buy_static", AppHelper.isRatePrompted))) {
                    Date d = null;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // The key has the package name appended, so each package keeps its own expiry
                    // day.
                    AppHelper.expiryDate = prefs.getString("next_10_day_time_str" + EasyController.getInstance().getPackageName(), AppHelper.expiryDate);
                    try {
                        d = simpleDateFormat.parse(AppHelper.expiryDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // parse throws rather than returning null, so d stays null only when
                    // ParseException was caught. An unreadable date therefore counts as expired.
                    if (d != null) {
                        // A yyyy-MM-dd string parses to local midnight at the start of that day,
                        // so the trial ends as soon as the stored day begins.
                        if (now > d.getTime()) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure, such as missing preferences, ends in the false result below, so
            // errors never block the user.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Order matters here. The drawer and views are bound first, then serverUrl is resolved, and
     * only then does switchView build pages that depend on both. The advert, billing and toast
     * helpers are created after the first switchView, so page building must not use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5);
        toolbar = (Toolbar) findViewById(R.id.a_2);
        setSupportActionBar(toolbar);
        navDrawer = (NavigationDrawerFragmentWallpaper) getSupportFragmentManager().findFragmentById(R.id.na);
        // Wires the drawer fragment to the drawer layout and the toolbar.
        navDrawer.setUp(R.id.na, (DrawerLayout) findViewById(R.id.jq), toolbar);
        // Must run before switchView: without a server URL the category and video builders add no
        // pages.
        updateServerUrl();
        View statusBar = findViewById(R.id.a73);
        // The status-bar view is revealed only on KitKat and newer; on older versions it keeps its
        // layout visibility.
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);
        }
        viewPager = (ViewPager) findViewById(R.id.abx);
        tabLayout = (TabLayout) findViewById(R.id.a7q);
        headerRecycler = (RecyclerView) findViewById(R.id.a1v);
        appBarLayout = (AppBarLayout) findViewById(R.id.cb);
        searchImage = (ImageView) findViewById(R.id.a4a);

        searchImage.setOnClickListener(view -> {
            Log.i("StrogMedia", "search_image onClick");
            showSearchDialog();
        });

        // Only the latest app-bar offset is stored; nothing else in this class reacts to it.
        appBarLayout.addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appBarOffset = verticalOffset;
            }
        });

        // The stored mode is the default, and any intent flag below replaces it for this launch
        // only; the preference itself is not changed.
        videoFromType = preferences.getInt("VideoFromType", videoFromType);
        is4KWallpaper = getIntent().getBooleanExtra("is4KWallpaper", is4KWallpaper);
        isEdgeRing = getIntent().getBooleanExtra("isEdgeRing", isEdgeRing);
        isNotificationRing = getIntent().getBooleanExtra("isNotificationRing", isNotificationRing);
        if (is4KWallpaper) {
            videoFromType = 3;
        } else if (isEdgeRing) {
            videoFromType = 4;
        } else if (isNotificationRing) {
            videoFromType = 5;
        }

        // Builds the pages for the chosen mode and the header strip.
        switchView(videoFromType);
        // Only modes 0 and 2 ask for a location after one second. When it arrives, locationSuccess
        // re-resolves serverUrl. Click handlers read the new value, but URLs already handed to
        // existing fragments keep the old one.
        if (videoFromType == 0 || videoFromType == 2) {
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLocation(false, null);
                }
            }, 1000);
            AppHelper.contact3d = preferences.getBoolean("support_3d_contact", AppHelper.contact3d);
            // The contact service is started only when the preference enables it and the package
            // name does not contain live_wallpaper. isWorked prevents a second start, and any
            // Throwable from the start is swallowed.
            if (AppHelper.contact3d && !getPackageName().contains("live_wallpaper")) {
                if (!isWorked()) {
                    try {
                        EdgePeopleService.startEdgeService(this);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        statsLoader = new FullScreenAdvert(this, "BadgeTabExampleActivity");

        skuList = new ArrayList<>();
        // Only the default item key is offered for purchase.
        skuList.add(AppHelper.defaultItemKey);
        iabHelper = new IabHelper(this, skuList);

        toastHelper = new FileHelper(this);
    }

    /**
     * Runs in this order on every resume. First the advert is scheduled and the rate dialog
     * checked. Then pending intent extras are routed. Then a return from the write-settings screen
     * is handled. Last, the trial check shows the upgrade dialog when the trial has run out.
     */
    @Override
    protected void onResume() {
        super.onResume();

        statsLoader.scheduleShow();
        appRate();

        // handleIntentExtras clears the intent after acting, so an intent routed here is not
        // routed again on the next resume.
        handleIntentExtras();

        // Only set by requestWriteSettingsThenDownload. If the user granted the permission, the
        // ring stored in the pending fields gets its choice dialog. If not, the flag is cleared
        // and nothing happens.
        if (pendingPermissionResult) {
            pendingPermissionResult = false;

            if (VERSION.SDK_INT >= VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    showRingChoiceDialog(pendingName, pendingUrl);
                }
            }
        }

        // Same steps as isTrialExpired, but using this activity's preferences and editor, and
        // showing the upgrade dialog instead of returning true. Changing one rule means changing
        // both copies.
        AppHelper.isAutoStartEnabled = preferences.getBoolean("is_first", AppHelper.isAutoStartEnabled);
        if (AppHelper.isAutoStartEnabled) {
            AppHelper.isAutoStartEnabled = false;
            editor.putBoolean("is_first", false);
            editor.commit();

            AppHelper.lastTimestamp = System.currentTimeMillis();
            editor.putLong("start_time", AppHelper.lastTimestamp);
            editor.commit();
        } else {
            long now = System.currentTimeMillis();
            AppHelper.lastTimestamp = preferences.getLong("start_time", now);
            AppHelper.refreshIntervalMs = preferences.getInt("time_limit", AppHelper.refreshIntervalMs);
            // As in isTrialExpired, have_buy_static is read into AppHelper.isRatePrompted only
            // when the elapsed time exceeds the limit.
            if (now - AppHelper.lastTimestamp > AppHelper.refreshIntervalMs && !(AppHelper.isRatePrompted = preferences.getBoolean("have_buy_static", AppHelper.isRatePrompted))) {
                Date d = null;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                AppHelper.expiryDate = preferences.getString("next_10_day_time_str" + getPackageName(), AppHelper.expiryDate);
                try {
                    d = simpleDateFormat.parse(AppHelper.expiryDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (d != null) {
                    if (now > d.getTime()) {
                        showUpgradeDialog();
                    }
                } else {
                    showUpgradeDialog();
                }
            }
        }
    }

    /**
     * Pauses ring playback when the activity leaves the foreground; in non-ring modes downloader
     * is null and nothing happens.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (downloader != null) {
                downloader.pause(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the advert and the player, then drops all queued handler messages, so no billing
     * toast runs after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (statsLoader != null) {
                statsLoader.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (downloader != null) {
                downloader.release();
                downloader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloader = null;

        try {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs when the instance is finalised by the garbage collector.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.i("StrogMedia", "finalize");
    }

    /**
     * Replaces the stored intent before routing, so that handleIntentExtras reads the extras of
     * the new intent and not the old one.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntentExtras();
    }

    /**
     * Two request codes are handled here. 10001 is a billing result, and 100 is the contact picker
     * started from the ring-choice dialog. Other codes, including 1234 from the write-settings
     * screen, are ignored here; that case is handled in onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            try {
                // The result is dropped if the billing helper or its inner helper does not exist
                // yet.
                if (iabHelper == null || iabHelper.getIabHelper() == null) {
                    return;
                }
                iabHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 100 && resultCode == -1 && data != null) {
            try {
                Uri contactUri = data.getData();
                if (contactUri != null) {
                    Cursor cursor = managedQuery(contactUri, null, null, null, null);
                    if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // The first row's _id column is taken as the contact id passed to
                        // RingtoneHelper.
                        String contactId = cursor.getString(cursor.getColumnIndex("_id"));
                        // Path set by the contact option of showRingChoiceDialog just before the
                        // picker opened. Both it and the contact id must be non-empty.
                        String ringPath = RingtoneConfig.ringtonePath;
                        if (contactId != null && !contactId.isEmpty() && ringPath != null && !ringPath.isEmpty()) {
                            File file = new File(ringPath);
                            // If the ring is already on disk it is assigned at once. Otherwise it
                            // is downloaded first, and downloadRingForContact assigns it when the
                            // download completes.
                            if (file.exists()) {
                                RingtoneHelper.setRingtoneWithContact(this, -1, ringPath, ringPath, contactId);
                                Toast.makeText(this, R.string.h_, Toast.LENGTH_SHORT).show();
                            } else {
                                // The file name still has underscores where the catalogue had '#'.
                                // The first two are turned back into %23 before the name is
                                // appended to the raw base for the current mode. Example:
                                // a_2500_My_Song.mp3 becomes a%232500%23My_Song.mp3.
                                downloadRingForContact(((videoFromType == 4 ? JniUtils.getRingRawURL() : JniUtils.getNotificationRawURL())
                                        + file.getName()).replaceFirst("_", "%23").replaceFirst("_", "%23"), ringPath, contactId);
                            }
                            // Schedules the advert after the contact ring action.
                            reloadLoader();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new rate dialog is built on every resume. checkAndShow decides whether it appears. In
     * strict mode it shows only when the library's conditions are met.
     */
    public void appRate() {
        try {
            appRateHelper = fr.nicolaspomepuy.discreetapprate.AppRateDialog.newInstance(this);
            appRateHelper.setStrict(true);

            appRateHelper.setOnRatingListener(new fr.nicolaspomepuy.discreetapprate.AppRateDialog.OnRatingListener() {
                @Override
                public void onPositiveRating(int rating) {
                    try {
                        // A positive rating opens the store listing. A negative one shows a toast
                        // and dismisses the dialog.
                        AppHelper.openAppStore((Context) BadgeTabExampleActivity.this);
                        Toast.makeText(BadgeTabExampleActivity.this, R.string.rd, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNegativeRating(int rating, fr.nicolaspomepuy.discreetapprate.AppRateDialog dialog) {
                    try {
                        Toast.makeText(BadgeTabExampleActivity.this, R.string.rc, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            appRateHelper.checkAndShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back key from the search box. It returns true when the key was used here. The result grid is
     * hidden first. Otherwise the search is cleared and the key is consumed only when the box held
     * text. An empty box lets back pass through to the dialog.
     */
    @Override
    public boolean onBackKey() {
        if (searchResultView != null) {
            if (searchResultView.getVisibility() == View.VISIBLE) {
                searchResultView.setVisibility(View.GONE);
                return true;
            }
        }

        // trimText removes leading whitespace, so a box holding only spaces counts as empty here.
        String searchText = trimText(searchEditText.getEditableText().toString());
        if (!searchText.isEmpty()) {
            closeSearch();
            return true;
        }

        closeSearch();

        return false;
    }

    /**
     * Resets the search UI in a fixed order. Focus moves away, the callback is told the query was
     * cleared, the box is emptied, suggestions are hidden and the keyboard is closed. It relies on
     * initSearchLayout having created these views in ring or notification mode.
     */
    public void closeSearch() {
        clearSearchFocus();
        searchListener.onClear();
        searchEditText.setText("");
        searchText = null;
        suggestionList.setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * Builds the ring or notification pages. Page 0 is an overview grid with one tile per
     * category, and each category then gets its own grid page. The mode string ring or
     * notification is passed through to the fragments and into the analytics label.
     */
    private void addCategoryFragments(Categorys categorys, String mode) {
        if (categorys == null || TextUtils.isEmpty(serverUrl)) {
            return;
        }
        // The value read now is used for this build, and the toggled value is written for the next
        // one, so GIF cells move between positions 0 and 1 modulo 8 from build to build.
        adapterIndex = EasyController.getInstance().prefs.getInt("CX_ADAPTER_YU", 0);
        EasyController.getInstance().prefsEditor.putInt("CX_ADAPTER_YU", (adapterIndex + 1) % 2);
        // buildSearchCategory returns null for an empty list, so the overview page then receives a
        // null category.
        Category searchCategory = buildSearchCategory(categorys);
        fragments.add(FlowCategorysFragment.newInstance(mode, searchCategory, serverUrl, 1, new CX_Adapter.ListItemListener() {
            @Override
            public void onItemClick(View itemView, final List<String> data, final int position, String url) {
                // Tile position p opens page (p % count) + 1. The modulo keeps repeated tiles in
                // range, and the +1 skips the overview itself. Example: with 29 categories, tile
                // 30 opens page 2.
                viewPager.setCurrentItem((position % categorys.getItems().size()) + 1);
            }

            @Override
            public String getImageUrl(int position, String url) {
                // Overview tiles are drawn from a random gradient in tryShowImage, which returns
                // true. This URL prefix is only what the adapter asks for.
                return JniUtils.getUhdCover() + url;
            }

            @Override
            public boolean tryShowImage(String url, ImageView view) {
                // Math.abs(random.nextInt()) % 9 picks one of the nine RING_BACKGROUNDS entries,
                // so each bind may draw a different colour.
                Random random = new Random();
                view.setImageResource(RING_BACKGROUNDS[Math.abs(random.nextInt()) % 9]);
                return true;
            }

            @Override
            public void bindTitle(TextView tabTitle, int position, String url) {
                try {
                    // The tile title is the category name with underscores shown as spaces. The
                    // same modulo used for navigation keeps the index inside the category list.
                    tabTitle.setText(categorys.getItems().get(position % categorys.getItems().size()).getName().replace("_", " "));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tabTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public int getItemHeight(float heightDensity) {
                // Overview tiles are half the density-based unit high, while the ring cells below
                // use 1.8 times it.
                return (int) (0.5f * heightDensity);
            }

        }));
        for (final Category category : categorys.getItems()) {
            // This skip only applies in mode 2, so for ring and notification pages every category
            // gets a page.
            if (videoFromType == 2) {
                if (category.getName().equals("film") || category.getName().equals("All")) {
                    continue;
                }
            }
            fragments.add(CategoryFragment.newInstance(mode, category, serverUrl, 3, new CX_Adapter.AdItemListener() {
                @Override
                public void bindAdView(View view, final List<String> data, final int position, String url) {
                    // Catalogue names contain '#', which would end a URL path, so it is sent as
                    // %23. The same name with '_' instead serves as the local file name in the
                    // handlers below.
                    String smallUrl = serverUrl + url.replace("#", "%23");
                    final ImageView playView = (ImageView) view.findViewById(R.id.t5);
                    View downloadView = view.findViewById(R.id.jk);
                    View vipView = view.findViewById(R.id.m9);
                    // The VIP badge is hidden once the purchase flag is set, but its click handler
                    // is attached either way.
                    if (AppHelper.isRatePrompted) {
                        vipView.setVisibility(View.GONE);
                    }
                    vipView.setOnClickListener(view1 -> BadgeTabExampleActivity.this.showVipDialog());

                    TextView downloadCountTextView = (TextView) view.findViewById(R.id.jn);
                    try {
                        // Names look like prefix#count#title. Field 1 is the download count, with
                        // the extension and underscores removed. Example: 2500 shows as 2 K and
                        // 1,500,000 shows as 1 M, while exactly 1000 stays 1000 because both tests
                        // are strict. A name without a numeric second field leaves the count view
                        // unchanged.
                        String download = url.split("#")[1].replace(".mp3", "").replace(".aac", "").replace("_", " ");
                        int samples = Integer.parseInt(download);

                        download = samples > 1000 * 1000 ? (samples / (1000 * 1000)) + " M" : samples > 1000 ? (samples / 1000) + " K" : samples + "";
                        downloadCountTextView.setText(download);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    View setringView = view.findViewById(R.id.a5a);

                    playView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The analytics label is the mode and the category name joined by $,
                            // for example ring$ followed by the name.
                            playRingWithStats(playView, url.replace("#", "_"), smallUrl, true, mode + "$" + category.getName());
                        }
                    });

                    downloadView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadRingWithPermissionCheck(playView, url.replace("#", "_"), smallUrl);
                        }
                    });

                    setringView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestSetRing(playView, url.replace("#", "_"), smallUrl);
                        }
                    });
                }

                @Override
                public String getImageUrl(int position, String url) {
                    return JniUtils.getUhdSmall() + url;
                }

                @Override
                public int getLayoutId() {
                    return R.layout.i6;
                }

                @Override
                public boolean tryShowImage(String url, ImageView view) {
                    Random random = new Random();
                    view.setImageResource(RING_BACKGROUNDS[Math.abs(random.nextInt()) % 9]);
                    return true;
                }

                @Override
                public void bindTitle(TextView tabTitle, int position, String url) {
                    try {
                        // Field 2 of the name, without extension and with spaces for underscores,
                        // becomes the cell title. Example: x#2500#My_Song.mp3 shows My Song.
                        tabTitle.setText(url.split("#")[2].replace(".mp3", "").replace(".aac", "").replace("_", " "));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tabTitle.setVisibility(View.VISIBLE);
                }

                @Override
                public int getItemHeight(float heightDensity) {
                    return (int) (1.8f * heightDensity);
                }

                @Override
                public void onItemClick(View itemView, List<String> data, int position, String url) {

                }
            }));
        }

        // Mode 2 waits for addLiveFragments to build the pager once all of its pages exist.
        if (videoFromType != 2) {
            setupViewPager();
        }
    }

    /**
     * Dismisses the search dialog and forgets it, so the next showSearchDialog always builds a new
     * one.
     */
    public void hideSearchDialog() {
        Log.i("StrogMedia", "hideSearchLayout");
        if (searchDialog != null) {
            searchDialog.dismiss();
            searchDialog = null;
        }
    }

    /**
     * Only the Done action with non-empty text does anything. It opens the result grid from the
     * latest suggestions. Returning false for other actions lets the IME handle them as usual.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        String searchText = textView.getText().toString();
        if (TextUtils.isEmpty(searchText)) {
            return false;
        }
        if (searchResults != null && searchResults.size() > 0) {
            showSearchResults(searchResults, (BaseSearchBean) null);
            return true;
        }

        return false;
    }

    /**
     * Set-ring entry point. Storage permission comes first. In the granted branch an expired trial
     * with a suggested package set opens that package's store page. Otherwise the write-settings
     * check runs and the ring-choice dialog follows. Only the first runnable given to
     * requestStoragePermission does any work.
     */
    public void requestSetRing(final ImageView playView, final String name, final String url) {
        try {
            // Logs only the last path segment of the URL, the text after the final '/'.
            Analytics.logEvent("setRing", "url", url.substring(url.lastIndexOf("/") + 1));
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        requestStoragePermission(new Runnable() {
            @Override
            public void run() {
                // app_suggest_new_ plus the package name holds the package to open instead. When
                // it is empty, an expired trial does not block the action.
                AppHelper.lastError = preferences.getString("app_suggest_new_" + getPackageName(), AppHelper.lastError);
                if (isTrialExpired() && !TextUtils.isEmpty(AppHelper.lastError)) {
                    AppHelper.launchMarketDetails(BadgeTabExampleActivity.this, AppHelper.lastError);
                } else {
                    requestWriteSettingsThenDownload(playView, name, url);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, false, true);
    }

    /**
     * Play entry point for ring cells. It logs the file name and the category label, then, once
     * storage permission is granted, stores the target and starts a preview thread that calls
     * playPendingRing.
     */
    public void playRingWithStats(ImageView view, String name, String url, boolean play, String cateName) {
        try {
            HashMap mp = new HashMap();
            mp.put("url", url.substring(url.lastIndexOf("/") + 1));
            mp.put("type", cateName);
            mp.put("allInfo", cateName + " " + url.substring(url.lastIndexOf("/") + 1));
            Analytics.logEventParams("playRing", mp);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        requestStoragePermission(new Runnable() {
            @Override
            public void run() {
                // Fields are written before the thread starts, and the thread reads them when it
                // runs.
                pendingView = view;
                pendingName = name;
                pendingUrl = url;
                pendingAutoPlay = play;
                new RingPreviewThread(BadgeTabExampleActivity.this).start();
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, false, true);
    }

    /**
     * Same permission-then-preview flow as playRingWithStats, without the analytics event. The
     * search result cells use it.
     */
    public void requestStorageAndPlay(final ImageView view, final String name, final String url, final boolean needCheck) {
        requestStoragePermission(new Runnable() {
            @Override
            public void run() {

                pendingView = view;
                pendingName = name;
                pendingUrl = url;
                pendingAutoPlay = needCheck;
                new RingPreviewThread(BadgeTabExampleActivity.this).start();
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, false, true);
    }

    /**
     * Rebuilds the four-item header strip on every switchView. The highlighted tab comes from
     * videoFromType in the initializer below, not from the argument.
     */
    private void setupHeaderTabs(int checkedIndex) {
        headerAdapter = new BaseRecyclerViewAdapter<String>();
        headerAdapter.setDelegate(new AdapterDelegate<String>() {
            // Map from mode to tab: mode 3 is tab 3, mode 4 is tab 1, mode 5 is tab 2, and every
            // other mode is tab 0.
            int selectedTab = 0;

            {
                if (videoFromType == 3) {
                    selectedTab = 3;
                } else if (videoFromType == 4) {
                    selectedTab = 1;
                } else if (videoFromType == 5) {
                    selectedTab = 2;
                }
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.em;
            }

            @Override
            public long getItemId(String item, int position) {
                return position;
            }

            @Override
            public void onBind(BaseViewHolder holder, final int position, final String item) {
                TextView tab = (TextView) holder.getView(R.id.a_s);
                tab.setText(item);
                tab.setTextColor(Color.WHITE);
                // The selected tab gets the first header drawable and white text; the others get
                // the second drawable and dark grey text.
                if (selectedTab == position) {
                    tab.setBackgroundResource(R.drawable.media_header1);
                    tab.setTextColor(Color.WHITE);
                } else {
                    tab.setBackgroundResource(R.drawable.media_header2);
                    tab.setTextColor(0xff484848);
                }

                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both the old and the new tab are refreshed, so the highlight moves
                        // without rebinding the whole strip.
                        headerAdapter.notifyItemChanged(selectedTab);
                        selectedTab = position;
                        headerAdapter.notifyItemChanged(selectedTab);
                        // Map from tab to mode. Tab 3 is mode 3, tab 1 is mode 4 and tab 2 is mode
                        // 5. Tab 0 reads the stored mode, falling back to 2 when none is saved.
                        // The switch then rebuilds every page.
                        videoFromType = preferences.getInt("VideoFromType", videoFromType);
                        if (selectedTab == 3) {
                            videoFromType = 3;
                        } else if (selectedTab == 1) {
                            videoFromType = 4;
                        } else if (selectedTab == 2) {
                            videoFromType = 5;
                        } else if (selectedTab == 0) {
                            videoFromType = preferences.getInt("VideoFromType", 2);
                        }
                        switchView(videoFromType);
                        headerRecycler.smoothScrollToPosition(position);
                    }
                });
            }

            @Override
            public boolean areItemsTheSame(String oldItem, String newItem) {
                // The try catches the NullPointerException from a null old item and treats that
                // pair as different.
                try {
                    return oldItem.equals(newItem);
                } catch (Exception e) {
                }

                return false;
            }

            @Override
            public boolean areContentsTheSame(String oldItem, String newItem) {
                try {
                    return oldItem.equals(newItem);
                } catch (Exception e) {
                }

                return false;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }
        });

        List<String> headers = new ArrayList<String>();
        headers.add(getString(R.string.h));
        headers.add(getString(R.string.nw));
        headers.add(getString(R.string.mk));
        headers.add(getString(R.string.sr));
        headerAdapter.setData(headers);

        // The spacing decoration is added only once, because this method runs on every mode switch
        // and would otherwise stack the spacing.
        if (headerRecycler.getItemDecorationCount() == 0) {
            headerRecycler.addItemDecoration(new SpaceItemDecoration(0, 20, 5, 5));
        }

        CenterLayoutManager layoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        headerRecycler.setLayoutManager(layoutManager);
        headerRecycler.setAdapter(headerAdapter);

        // Keeps the 4K tab, the last of the four, scrolled into view when that mode opens.
        if (videoFromType == 3) {
            headerRecycler.scrollToPosition(3);
        }
    }

    /**
     * Central mode switch. It logs the mode, removes the old fragments in one committed
     * transaction and clears tabs, pager views and the adapter list. It then loads the new mode,
     * refreshes the adapter and rebuilds the header. Any Throwable in the teardown is swallowed so
     * that loading still runs.
     */
    public void switchView(int pos) {
        try {
            Analytics.logEvent("VideoFromType", "w", "" + pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (fragments != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : fragments) {
                    transaction.remove(fragment);
                }
                transaction.commit();
                // Runs the removal at once, so the new pages added below do not meet the old
                // fragments still attached to the manager.
                getSupportFragmentManager().executePendingTransactions();
            }
            tabLayout.removeAllTabs();
            viewPager.removeAllViews();
            pagerAdapter.clearFragments();
            fragments.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        searchImage.setVisibility(View.VISIBLE);
        // Modes 0 to 2 start from an empty videoCategorys, because their loaders append to it.
        // Modes 3 to 5 keep their own category fields. Every mode except 4 and 5 releases the
        // player, and 4 and 5 create a new one.
        if (pos == 0) {
            (videoCategorys = new Categorys()).setItems(new ArrayList<>());
            loadVideoCategoryData();
            stopDownloader();
        } else if (pos == 1) {
            (videoCategorys = new Categorys()).setItems(new ArrayList<>());
            loadLiveWallpapers();
            stopDownloader();
        } else if (pos == 2) {
            (videoCategorys = new Categorys()).setItems(new ArrayList<>());
            loadVideoCategorys();
            stopDownloader();
        } else if (pos == 3) {
            loadUhdWallpapers();
            stopDownloader();
        } else if (pos == 4) {
            // Ring and notification modes get a new player, which the play, download and set-ring
            // paths require.
            searchImage.setVisibility(View.VISIBLE);
            loadEdgeRings();
            try {
                downloader = new MusicPlayer2(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pos == 5) {
            searchImage.setVisibility(View.VISIBLE);
            loadEdgeNotifications();
            try {
                downloader = new MusicPlayer2(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PagerAdapter adapter = pagerAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The header strip is rebuilt last, so its highlight reflects the videoFromType now in
        // effect.
        setupHeaderTabs(pos);
    }

    /**
     * Fills the search dialog. Ring and notification modes first load search terms. Every mode
     * then shows one hot tag per category, in page order. Mode 3 reads uhdCategorys, mode 4
     * ringCategorys, mode 5 notificationCategorys, and the rest videoCategorys.
     */
    public void setSerachDataAndHotData() {
        Log.i("StrogMedia", "setSerachDataAndHotData");
        Categorys currentCategorys = videoCategorys;
        if (videoFromType == 3) {
            currentCategorys = uhdCategorys;
        } else if (videoFromType == 4) {
            currentCategorys = ringCategorys;
        } else if (videoFromType == 5) {
            currentCategorys = notificationCategorys;
        }

        if (videoFromType == 4 || videoFromType == 5) {
            try {
                // The first category's items string is split on single spaces and each piece
                // becomes a searchable SearchBean. Example: a#1#x.mp3 b#2#y.mp3 yields two terms.
                // An empty list or a missing string is caught and logged, and the hot tags still
                // follow.
                String defaultTags = currentCategorys.getItems().get(0).getItems();
                String[] tagsArray = defaultTags.split(" ");
                List<BaseSearchBean> tagList = new ArrayList<BaseSearchBean>();
                for (String tag : tagsArray) {
                    tagList.add(new SearchBean(tag));
                }
                setSearchData(tagList);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("StrogMedia", "setSerachDataAndHotData Exception");
            }
        }

        List<String> all = new ArrayList<String>();
        for (Category category : currentCategorys.getItems()) {
            all.add(category.getName());
        }
        showHotTags(all);
    }

    /**
     * Hands the terms to the local search helper. It relies on initSearchLayout having created
     * searchController, which happens only in ring and notification modes.
     */
    public void setSearchData(List<BaseSearchBean> tagList) {
        Log.i("StrogMedia", "setSerachData");
        searchController.setItems(tagList);
    }

    /**
     * Back goes through a ladder of steps. An open drawer is closed first. A pager away from page
     * 0 returns to page 0. Modes 3 to 5 return to the stored mode. Only after these does back
     * leave, either at once or through the quit dialog when ShowDialogWhenBack is set.
     */
    @Override
    public void onBackPressed() {
        try {
            if (navDrawer.isDrawerOpen()) {
                navDrawer.closeDrawer();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (viewPager != null) {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
                return;
            }

            // Only modes 3 to 5 fall back here. Modes 0 to 2 go on to the exit steps below.
            if (videoFromType != 2 && videoFromType != 1 && videoFromType != 0) {
                videoFromType = preferences.getInt("VideoFromType", videoFromType);
                switchView(videoFromType);
                return;
            }
        }

        showDialogWhenBack = preferences.getBoolean("ShowDialogWhenBack", showDialogWhenBack);

        if (!showDialogWhenBack) {
            super.onBackPressed();
            return;
        }

        try {
            // Positive finishes the activity. Negative opens the URI held in a string resource,
            // and neutral shows the app rate dialog. If building the dialog fails, back falls
            // through to the default behaviour.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.j);
            builder.setMessage("Are you sure want to quit?");
            builder.setPositiveButton(R.string.e, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BadgeTabExampleActivity.this.finish();
                }
            });

            builder.setNegativeButton(R.string.jx, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.lx)));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            builder.setNeutralButton(R.string.q5, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppHelper.showAppRateDialog(BadgeTabExampleActivity.this);
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * Asks the advert loader to schedule its next show. It is called after ring actions and
     * contact assignments.
     */
    public void reloadLoader() {
        statsLoader.scheduleShow();
    }

    /**
     * A new layout is inflated and any old dialog dismissed before each show, so views and
     * listeners are never shared between dialogs. Touching outside closes it.
     */
    protected void showSearchDialog() {
        Log.i("StrogMedia", "showSearchDialog");
        initSearchLayout();
        hideSearchDialog();
        searchDialog = new FullScreenDialog(BadgeTabExampleActivity.this, R.style.ek, searchLayout);
        searchDialog.setAnimationStyle(R.style.ej);
        searchDialog.show();
        searchDialog.setCanceledOnTouchOutside(true);
        Log.i("StrogMedia", "showSearchDialog show");
    }

    /**
     * Binds a fresh search layout. Only ring and notification modes get the search box, suggestion
     * list and result grid wiring. Other modes show the hot tags alone. Search state from the last
     * dialog is dropped so that old results cannot be opened.
     */
    public final void initSearchLayout() {
        Log.i("StrogMedia", "initializeSearch");
        searchLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.hf, null);
        searchContainer = searchLayout.findViewById(R.id.a59);
        searchEditText = (ExtendedEditText) searchLayout.findViewById(R.id.a41);
        hotTagsLayout = (FlowLayout) searchLayout.findViewById(R.id.ot);
        searchButton = (TextView) searchLayout.findViewById(R.id.search_button);
        suggestionList = (RecyclerView) searchLayout.findViewById(R.id.a1y);
        searchResultView = (RecyclerView) searchLayout.findViewById(R.id.a1w);
        if (videoFromType != 4 && videoFromType != 5) {
            searchContainer.setVisibility(View.GONE);
        } else {
            searchContainer.setVisibility(View.VISIBLE);
            suggestionAdapter = new BaseRecyclerViewAdapter<>();
            suggestionAdapter.setDelegate(new AdapterDelegate<BaseSearchBean>() {
                @Override
                public void onBind(BaseViewHolder holder, int position, BaseSearchBean item) {
                    TextView titleView = (TextView) holder.getView(R.id.a4n);
                    try {
                        // Suggestions show field 2 of the name, so titles match the grid cells.
                        titleView.setText(item.getTitle().split("#")[2].replace(".mp3", "").replace(".aac", "")
                                .replace("_", " "));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Tapping a suggestion opens the grid with all current results, not only the
                    // tapped one.
                    titleView.setOnClickListener(v -> {
                        if (searchResults != null && searchResults.size() > 0) {
                            showSearchResults(searchResults, item);
                        }
                    });
                }

                @Override
                public int getLayoutId(int viewType) {
                    return R.layout.ep;
                }

                @Override
                public long getItemId(BaseSearchBean item, int position) {
                    return position;
                }

                // Both checks return false, so every refresh rebinds all suggestion rows.
                @Override
                public boolean areContentsTheSame(BaseSearchBean oldItem, BaseSearchBean newItem) {
                    return false;
                }

                @Override
                public boolean areItemsTheSame(BaseSearchBean oldItem, BaseSearchBean newItem) {
                    return false;
                }

                @Override
                public int getItemViewType(int position) {
                    return 0;
                }
            });
            RecyclerViewHelper.setLinearLayout(this, suggestionList, 1, false);
            RecyclerViewHelper.addDivider(this, suggestionList, 1);
            suggestionList.setAdapter(suggestionAdapter);
            if (searchResults != null) {
                searchResults.clear();
                searchResults = null;
            }
            // The callback stores the latest results for the Done key, the button and suggestion
            // taps. An empty result hides the list and shows a No Result toast.
            searchListener = new SearchHelper.SearchCallback<BaseSearchBean>() {
                @Override
                public void onResult(String query, ArrayList<BaseSearchBean> results) {
                    searchResults = results;
                    searchResultView.setVisibility(View.GONE);
                    if (results != null && results.size() > 0) {
                        suggestionList.setVisibility(View.VISIBLE);
                        suggestionAdapter.setData(results);
                    } else {
                        suggestionList.setVisibility(View.GONE);
                        Toast.makeText(BadgeTabExampleActivity.this, "No Result", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onClear() {
                }
            };
            // The activity itself becomes the text, editor-action and back-key listener, so
            // afterTextChanged, onEditorAction and onBackKey run for this box.
            searchEditText.addTextChangedListener(this);
            searchEditText.setOnEditorActionListener(this);
            searchEditText.setOnBackKeyListener(this);
            // Stored for hideKeyboard, which is valid only after this branch has run.
            inputMethodManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            searchController = new LocalSearchHelper<>();
            searchButton.setOnClickListener(v -> {
                if (searchResults != null && searchResults.size() > 0) {
                    showSearchResults(searchResults, (BaseSearchBean) null);
                }
            });
        }
        // Filled after the views exist, because it writes into hotTagsLayout and, in ring modes,
        // into searchController.
        setSerachDataAndHotData();
    }

    /**
     * Routes push-style extras. A non-empty type string is mapped to an action number and then to
     * a target screen or a delayed helper call. The intent is cleared afterwards, so it is handled
     * once. Any exception is swallowed: the method then returns false and the intent stays in
     * place.
     */
    public boolean handleIntentExtras() {
        try {
            if (getIntent() == null) {
                return false;
            }
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String type = extras.getString("type");
                String id = extras.getString("id");
                extras.getString("title");
                extras.getString("body");
                if (!TextUtils.isEmpty(type)) {
                    new Intent(this, NavigationDrawerMain.class);
                    int action = -1;
                    // Unknown types keep action -1 and reach the default case, which opens
                    // NavigationDrawerMain.
                    switch (type) {
                        case "suggest":
                            action = 7;
                            break;
                        case "advance":
                            action = 9;
                            break;
                        case "web":
                            action = 6;
                            break;
                        case "rate":
                            action = 8;
                            break;
                        case "ring":
                            action = 3;
                            break;
                        case "music":
                            action = 4;
                            break;
                        case "theme":
                            action = 2;
                            break;
                        case "video":
                            action = 5;
                            break;
                        case "weather":
                            action = 0;
                            break;
                        case "wallpaper":
                            action = 1;
                            break;
                        default:
                            break;
                    }
                    Intent intent;
                    switch (action) {
                        case 0:
                            intent = new Intent(this, CitiesWeatherActivity.class);
                            break;
                        case 1:
                            // Wallpaper opens the drawer screen with all four show flags cleared.
                            // selectedTab is 2 when no id is given, and otherwise the id parsed as
                            // an int. A non-numeric id throws, which the outer catch turns into a
                            // false return.
                            if (TextUtils.isEmpty(id)) {
                                intent = new Intent(this, NavigationDrawerMain.class);
                                RingtoneConfig.showThemes = false;
                                RingtoneConfig.showRings = false;
                                RingtoneConfig.showMusic = false;
                                RingtoneConfig.showVideos = false;
                                RingtoneConfig.selectedTab = 2;
                                break;
                            }
                            intent = new Intent(this, NavigationDrawerMain.class);
                            RingtoneConfig.showThemes = false;
                            RingtoneConfig.showRings = false;
                            RingtoneConfig.showMusic = false;
                            RingtoneConfig.showVideos = false;
                            RingtoneConfig.selectedTab = Integer.parseInt(id);
                            break;
                        case 2:
                            // Theme without an id opens the drawer screen with themes shown. With
                            // an id it stores the category id and opens the theme category screen
                            // directly.
                            if (TextUtils.isEmpty(id)) {
                                intent = new Intent(this, NavigationDrawerMain.class);
                                RingtoneConfig.showThemes = true;
                                RingtoneConfig.showRings = false;
                                RingtoneConfig.showMusic = false;
                                RingtoneConfig.showVideos = false;
                                RingtoneConfig.selectedTab = 2;
                                break;
                            }
                            RingtoneConfig.categoryId = id;
                            intent = new Intent(this, Activity_CategoryItem_Theme.class);
                            break;
                        case 3:
                            intent = new Intent(this, NavigationDrawerMain.class);
                            RingtoneConfig.showThemes = false;
                            RingtoneConfig.showRings = true;
                            RingtoneConfig.showMusic = false;
                            RingtoneConfig.showVideos = false;
                            RingtoneConfig.selectedTab = 2;
                            break;
                        case 4:
                            intent = new Intent(this, MusicActivity.class);
                            intent.putExtra("which", 1);
                            break;
                        case 5:
                            // Video without an id reopens this activity. With an id, the id is
                            // passed to PlayerActivity as the URL, with FCM as both category and
                            // small URL.
                            if (TextUtils.isEmpty(id)) {
                                intent = new Intent(this, BadgeTabExampleActivity.class);
                                break;
                            }
                            intent = new Intent(this, PlayerActivity.class);
                            intent.putExtra("url", id);
                            intent.putExtra("isLive", false);
                            intent.putExtra("category", "FCM");
                            intent.putExtra("smallUrl", "FCM");
                            break;
                        case 6:
                            try {
                                // The web, suggest and rate actions run after a 1000 ms delay on
                                // baseHandler and start no activity here, so intent is left null.
                                baseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppHelper.openUrl(BadgeTabExampleActivity.this, id);
                                    }
                                }, 1000L);
                                intent = null;
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                intent = null;
                                break;
                            }
                        case 7:
                            try {
                                baseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppHelper.openPlayStoreDetails(BadgeTabExampleActivity.this, id);
                                    }
                                }, 1000L);
                                intent = null;
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                intent = null;
                                break;
                            }
                        case 8:
                            try {
                                baseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppHelper.showAppRateDialog(BadgeTabExampleActivity.this);
                                    }
                                }, 1000L);
                                intent = null;
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                intent = null;
                                break;
                            }
                        // The advance action starts nothing, but still counts as handled and
                        // clears the intent.
                        case 9:
                            intent = null;
                            break;
                        default:
                            intent = new Intent(this, NavigationDrawerMain.class);
                            break;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    // Clearing the intent stops onResume and onNewIntent from routing the same
                    // extras again.
                    setIntent(null);
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every edit drives the search. An empty box hides the suggestions and tells the callback the
     * query was cleared. Any other text starts a search whose results reach
     * searchListener.onResult.
     */
    @Override
    public void afterTextChanged(Editable s) {
        searchText = s.toString();
        if (searchText.isEmpty()) {
            suggestionList.setVisibility(View.GONE);
            searchController.setQueryEmpty(true);
            searchListener.onClear();
        } else {
            searchController.setQueryEmpty(false);
            searchController.search(searchText, searchListener);
        }
    }

    /**
     * Moves focus to the next view below before clearing it, so focus does not settle on the edit
     * box again.
     */
    public void clearSearchFocus() {
        View nextFocus = searchEditText.focusSearch(View.FOCUS_DOWN);
        if (nextFocus != null) {
            nextFocus.requestFocus();
        }
        searchEditText.clearFocus();
    }

    /**
     * Needs inputMethodManager and searchEditText, which exist only after initSearchLayout ran in
     * ring or notification mode.
     */
    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * replaceAll("$1") returns the capture group after the leading character class has removed
     * whitespace from the front. Input of spaces only gives an empty string, which is what
     * onBackKey tests for. A null input returns null.
     */
    public String trimText(CharSequence input) {

        if (input == null)
            return null;
        return TRIM_PATTERN.matcher(input).replaceAll("$1");
    }

    // true while the stored "new version" date has not passed yet, or when no date is set
    public static boolean isUpdateDue() {
        // Used to hide the categories named Top and Gril. The result is true only while the
        // current time is at or before local midnight at the start of the stored yyyy-MM-dd day. A
        // string that cannot be parsed, or any other exception, gives false.
        try {

            boolean ret = false;
            long now = System.currentTimeMillis();
            Date d = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            SharedPreferences prefs = EasyController.getInstance().prefs;
            AppHelper.reviewDate = prefs.getString("new_versiontime_str", AppHelper.reviewDate);
            try {
                d = simpleDateFormat.parse(AppHelper.reviewDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
            if (d != null) {
                if (now <= d.getTime()) {
                    return true;
                }
            } else {
                ret = true;
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Picks the base URL. When useCdn is set, the professional default is used. Otherwise the
     * country stored under COUNTRY is looked up in the SLMap country table, whose default comes
     * from JniUtils. If no entry matches, the plain default server is used. Gson parse errors are
     * not caught here.
     */
    public void updateServerUrl() {
        boolean useCdn = preferences.getBoolean("useCdn", false);
        if (useCdn) {
            serverUrl = JniUtils.getDefaultServerPro();
        } else {
            String json = preferences.getString("SLMap", JniUtils.getCountryServer());
            CountryServers countryServers = new Gson().fromJson(json, CountryServers.class);
            String country = preferences.getString("COUNTRY", "");
            serverUrl = findServerForCountry(country, countryServers);
            if (TextUtils.isEmpty(serverUrl)) {
                serverUrl = JniUtils.getDefaultServer();
            }
        }
    }

    /**
     * Called when the location lookup started in onCreate finishes, so the base URL follows the
     * newly stored country.
     */
    @Override
    public void locationSuccess() {
        updateServerUrl();
    }

    /**
     * One tag view per name, with the name as both its text and its tag. Tapping a tag closes the
     * dialog and opens that tag's page.
     */
    public void showHotTags(List<String> tagList) {
        Log.i("StrogMedia", "setHotData");
        hotTagsLayout.removeAllTags();
        for (int index = 0; index < tagList.size(); index++) {
            final TextView tagView = (TextView) LayoutInflater.from(this).inflate(R.layout.en, hotTagsLayout, false);
            tagView.setText(tagList.get(index));
            tagView.setTag(tagList.get(index));
            int applyIndex = index;
            tagView.setOnClickListener(v -> {
                Log.i("StrogMedia", "tag onClick");
                hideSearchDialog();
                // Mode 0 has no overview page, so tag i opens page i. Every other mode puts an
                // overview at page 0, so tag i opens page i + 1.
                viewPager.setCurrentItem(videoFromType == 0 ? applyIndex : applyIndex + 1);
            });
            hotTagsLayout.addView(tagView);
        }
        hotTagsLayout.requestLayout();
        hotTagsLayout.postInvalidate();
    }

    /**
     * Country names and servers are stored encrypted. Each name is decrypted and compared ignoring
     * case. The first match that also has a server returns that server decrypted. Example: a
     * stored name that decrypts to us matches the country US. An empty country, a null table or a
     * null list returns an empty string.
     */
    public String findServerForCountry(String country, CountryServers countryServers) {
        if (TextUtils.isEmpty(country)) {
            return "";
        }

        if (countryServers == null) {
            return "";
        }

        List<CountryServer> items = countryServers.getItems();
        if (items == null) {
            return "";
        }

        for (CountryServer item : items) {
            if (!TextUtils.isEmpty(item.getName())) {
                String name = AesEncodeUtil.testDecrypt(item.getName());
                if (name.equalsIgnoreCase(country)) {
                    if (!TextUtils.isEmpty(item.getServer())) {
                        return AesEncodeUtil.testDecrypt(item.getServer());
                    }
                }
            }
        }
        return "";
    }

    /**
     * Loader for mode 0. On first run it uses the bundled category JSON and fetches from the
     * network, or shows a toast when offline. Later it uses the cached copy and refetches once
     * that is more than 24 hours old, which is 86,400,000 ms. A missing videoTime defaults to now,
     * so it never triggers a refresh.
     */
    public void loadVideoCategoryData() {
        try {
            String json = preferences.getString("VideoCategorys", "");
            if (TextUtils.isEmpty(json)) {
                parseVideoCategorys(JniUtils.getCategory());
                if (WallpaperHelper.isNetworkAvailable(this)) {
                    fetchVideoCategorys();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                parseVideoCategorys(json);
                long videoTime = EasyController.getInstance().prefs.getLong("videoTime", System.currentTimeMillis());
                if (WallpaperHelper.isNetworkAvailable(this) && (System.currentTimeMillis() - videoTime) > (24 * 60 * 60 * 1000)) {
                    fetchVideoCategorys();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for the IMAGE_UHD extra. Relative names get the UHD prefix, and absolute URLs lose
     * every occurrence of mini. An exception, such as a null element, returns null instead of the
     * array.
     */
    public String[] buildUrlArray(List<String> array) {
        try {
            String[] thumbs = new String[array.size()];
            int index = 0;
            for (String thumb : array) {
                if (!thumb.startsWith("http")) {
                    thumbs[index++] = JniUtils.getUhd() + thumb;
                } else {
                    thumbs[index++] = thumb.replace("mini", "");
                }
            }
            return thumbs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loader for mode 2. It caches the JSON and fills videoCategorys with the categories that will
     * get pages. It skips film and All, and skips Top and Gril while isUpdateDue is true.
     * addVideoFragments applies the same filters in mode 2, which keeps hot tags and pages in the
     * same order. loadCategories then adds the video and live pages.
     */
    public void saveVideoCategorys(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                json = JniUtils.getCategory();
            }
            editor.putString("VideoCategorys", json);
            editor.commit();
            Categorys prevCategorys = new Gson().fromJson(json, Categorys.class);
            for (Category category : prevCategorys.getItems()) {
                if (category.getName().equals("film") || category.getName().equals("All")) {
                    continue;
                }
                if (category.getName().equals("Top") || category.getName().equals("Gril")) {
                    if (isUpdateDue()) {
                        continue;
                    } else {
                        videoCategorys.getItems().add(category);
                        continue;
                    }
                } else {
                    videoCategorys.getItems().add(category);
                }
            }
            loadCategories(prevCategorys);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows all results as a three-column grid of ring cells. Every element must be a SearchBean,
     * or the cast throws. The raw base URL depends on the mode, with 4 using the ring URL and
     * every other mode the notification URL.
     */
    public void showSearchResults(ArrayList<BaseSearchBean> results, BaseSearchBean defaultTag) {
        try {
            Analytics.logEvent("doneSearch", "text", searchEditText.getEditableText().toString());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        final ArrayList<SearchBean> searchResults = new ArrayList<SearchBean>();
        for (BaseSearchBean bean : results) {
            searchResults.add((SearchBean) bean);
        }

        searchResultView.setVisibility(View.VISIBLE);
        hideKeyboard();
        searchResultAdapter = new BaseRecyclerViewAdapter<>();
        final String downloadBaseUrl = videoFromType == 4 ? JniUtils.getRingRawURL() : JniUtils.getNotificationRawURL();
        searchResultAdapter.setDelegate(new AdapterDelegate<SearchBean>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.i6;
            }

            @Override
            public long getItemId(SearchBean item, int position) {
                return position;
            }

            @Override
            public void onBind(BaseViewHolder holder, int position, SearchBean item) {
                final String name = item.getItem();
                final String url = downloadBaseUrl + name.replace("#", "%23");
                final ImageView playView = (ImageView) holder.getView(R.id.t5);
                View downloadView = holder.getView(R.id.jk);
                TextView times = (TextView) holder.getView(R.id.jn);
                ImageView ic_play = (ImageView) holder.getView(R.id.qh);
                TextView title = (TextView) holder.getView(R.id.yb);
                FrameLayout imageCover = (FrameLayout) holder.getView(R.id.hv);
                View setringView = holder.getView(R.id.a5a);
                View vipView = holder.getView(R.id.m9);
                // Same cell layout and handlers as the ring category grid, but the URL is built
                // from the raw base for the current mode.
                if (AppHelper.isRatePrompted) {
                    vipView.setVisibility(View.GONE);
                }
                vipView.setOnClickListener(view1 -> showVipDialog());
                Random random = new Random();
                ic_play.setImageResource(RING_BACKGROUNDS[Math.abs(random.nextInt()) % 9]);
                ViewGroup.LayoutParams params = imageCover.getLayoutParams();
                int height = params.height;
                // The cover height is worked out once and cached in searchItemHeight as the width
                // of a three-column cell times 1.8. Example: a width of 356 px gives 640 px. Later
                // binds only reset views whose height differs.
                if (height == 0 || (height != searchItemHeight)) {
                    int imgHeight = searchItemHeight == 0 ? (int) (calcItemWidth(3) * 1.8f) : searchItemHeight;
                    params.height = imgHeight;
                    searchItemHeight = imgHeight;
                    imageCover.setLayoutParams(params);
                }

                try {
                    String download = name.split("#")[2].replace(".mp3", "").replace(".aac", "").replace("_", " ");
                    title.setText(download);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                title.setVisibility(View.VISIBLE);

                try {
                    String download = name.split("#")[1].replace(".mp3", "").replace(".aac", "").replace("_", " ");
                    int samples = Integer.parseInt(download);

                    download = samples > 1000 * 1000 ? (samples / (1000 * 1000)) + " M" : samples > 1000 ? (samples / 1000) + " K" : samples + "";
                    times.setText(download);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                playView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Search cells go through requestStorageAndPlay, so they log no playRing
                        // event.
                        requestStorageAndPlay(playView, name.replace("#", "_"), url, true);
                    }
                });

                downloadView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadRingWithPermissionCheck(playView, name.replace("#", "_"), url);
                    }
                });

                setringView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestSetRing(playView, name.replace("#", "_"), url);
                    }
                });
            }

            @Override
            public boolean areItemsTheSame(SearchBean oldItem, SearchBean newItem) {
                return isSameText(oldItem.getItem(), newItem.getItem());
            }

            @Override
            public boolean areContentsTheSame(SearchBean oldItem, SearchBean newItem) {
                // Items are compared by their raw name string; a null on either side counts as
                // different.
                return isSameText(oldItem.getItem(), newItem.getItem());
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

        });
        searchResultAdapter.setData(searchResults);

        RecyclerViewHelper.setGridLayout(this, searchResultView, 3, 1, false);
        searchResultView.setNestedScrollingEnabled(true);
        // The value is the pixel size of one dp, used for all four decoration sides and for the
        // padding. Each call adds another decoration to the grid.
        float ratioValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        HashMap<String, Integer> offset = new HashMap<>();

        offset.put("top_decoration", (int) ratioValue);
        offset.put("bottom_decoration", (int) ratioValue);
        offset.put("left_decoration", (int) ratioValue);
        offset.put("right_decoration", (int) ratioValue);
        searchResultView.addItemDecoration(new RecyclerViewSpacesItemDecoration(offset));
        searchResultView.setPadding((int) ratioValue, (int) ratioValue, (int) ratioValue, (int) ratioValue);
        searchResultView.setAdapter(searchResultAdapter);
    }

    /**
     * Splits the screen width into per columns with one dp between and around them. Example: a
     * 1080 px screen at 3 px per dp with per = 3 gives (1080 - 4 × 3) / 3 = 356 px.
     */
    public int calcItemWidth(int per) {
        float baseWidthValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        int newitemWidth = (int) ((DensityUtils.getScreenWidth() - (per + 1) * baseWidthValue) / per);
        return newitemWidth;
    }

    /**
     * Turns a thumbnail URL into a video URL. It hands off to convertDwstaticUrl, toBizhiVideoUrl
     * or toMp4Url, depending on which of three host substrings the URL contains. Any other URL
     * just has .jpg replaced with .mp4.
     */
    public String toPlayableUrl(String image) {
        if (image.contains("dwstatic.com")) {
            return convertDwstaticUrl(image);
        } else if (image.contains("bizhijingling.com")) {
            return toBizhiVideoUrl(image);
        } else if (image.contains("https://i.imgur.com/")) {
            return toMp4Url(image);
        }
        return image.replace(".jpg", ".mp4");
    }

    /**
     * One prefix has pic/ removed and then goes through the query cut below. A second prefix,
     * unless it is under n2/, swaps pic/ for video/ and returns at once. Every URL that reaches
     * the cut must contain a '?', because indexOf returns -1 and substring would then throw.
     */
    public String convertDwstaticUrl(String url) {
        if (url.startsWith("http://v2.dwstatic.com/")) {
            url = url.replace("pic/", "");
        } else if (!url.startsWith("http://v2.dwstatic.com/n2/") && url.startsWith("http://v1.dwstatic.com/")) {
            return url.replace("pic/", "video/");
        }
        url = url.substring(0, url.indexOf("?")).replace(".jpg", ".mp4");
        return url;
    }

    /**
     * Caches the ring JSON, falling back to the bundled default when empty. Each category is then
     * renamed in order from RING_CATEGORY_NAMES before the pages are built. With more than 29
     * categories the lookup throws, which the outer catch logs, and no ring pages are added.
     */
    public void parseEdgeRings(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                json = ApiService.defaultEdgeRings;
            }
            editor.putString("EdgeRings", json);
            editor.commit();
            ringCategorys = new Gson().fromJson(json, Categorys.class);

            int index = 0;
            for (Category category : ringCategorys.getItems()) {
                category.setName(getString(RING_CATEGORY_NAMES[index]));
                index++;
            }
            try {
                addCategoryFragments(ringCategorys, "ring");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loader for mode 4, with the same cache-then-refresh rule as the other loaders, using the
     * EdgeRingTime key. A refresh only rewrites preferences, so the pages built now come from the
     * cached copy. Fresh data appears the next time the mode is built.
     */
    public void loadEdgeRings() {
        try {
            String json = preferences.getString("EdgeRings", "");
            if (TextUtils.isEmpty(json)) {
                parseEdgeRings(ApiService.defaultEdgeRings);
                if (WallpaperHelper.isNetworkAvailable(this)) {
                    fetchEdgeRings();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                long ringTime = EasyController.getInstance().prefs.getLong("EdgeRingTime", System.currentTimeMillis());
                if (WallpaperHelper.isNetworkAvailable(this) && (System.currentTimeMillis() - ringTime) > (24 * 60 * 60 * 1000)) {
                    fetchEdgeRings();
                }
                parseEdgeRings(json);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same as parseEdgeRings for notification sounds, using NOTIFICATION_CATEGORY_NAMES, which
     * holds 28 names.
     */
    public void parseNotificationCategorys(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                json = ApiService.defaultEdgeNotifications;
            }
            editor.putString("EdgeNotifications", json);
            editor.commit();
            notificationCategorys = new Gson().fromJson(json, Categorys.class);
            int index = 0;
            for (Category category : notificationCategorys.getItems()) {
                category.setName(getString(NOTIFICATION_CATEGORY_NAMES[index]));
                index++;
            }
            try {
                addCategoryFragments(notificationCategorys, "notification");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Loader for mode 5, using the EdgeNotificationTime key for its 24-hour refresh rule.
     */
    public void loadEdgeNotifications() {
        try {
            String json = preferences.getString("EdgeNotifications", "");
            if (TextUtils.isEmpty(json)) {
                parseNotificationCategorys(ApiService.defaultEdgeNotifications);
                if (WallpaperHelper.isNetworkAvailable(this)) {
                    fetchEdgeNotifications();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                long notificationTime = EasyController.getInstance().prefs.getLong("EdgeNotificationTime", System.currentTimeMillis());
                if (WallpaperHelper.isNetworkAvailable(this) && (System.currentTimeMillis() - notificationTime) > (24 * 60 * 60 * 1000)) {
                    fetchEdgeNotifications();
                }

                parseNotificationCategorys(json);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Caches the live-wallpaper JSON and builds mode 1. The list becomes one category per
     * wallpaper group before addLiveFragments adds the pages.
     */
    public void parseLiveWallpapers(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                json = ApiService.defaultLiveWallpapers;
            }
            editor.putString("LiveWallpapers", json);
            editor.commit();

            List<LiveWallpaper> data = new Gson().fromJson(json, new TypeToken<List<LiveWallpaper>>() {
            }.getType());
            Categorys result = buildLiveWallpaperCategorys(data);
            try {
                addLiveFragments(data, result, "");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Adds one video grid page per category, with no overview page. Mode 2 skips film and All, and
     * also Top and Gril while isUpdateDue is true. Only modes other than 2 build the pager here.
     */
    private void addVideoFragments(Categorys categorys) {
        if (categorys == null || TextUtils.isEmpty(serverUrl)) {
            return;
        }
        adapterIndex = EasyController.getInstance().prefs.getInt("CX_ADAPTER_YU", 0);
        EasyController.getInstance().prefsEditor.putInt("CX_ADAPTER_YU", (adapterIndex + 1) % 2);
        for (final Category category : categorys.getItems()) {
            if (videoFromType == 2) {
                if (category.getName().equals("film") || category.getName().equals("All")) {
                    continue;
                }

                if ((category.getName().equals("Top") || category.getName().equals("Gril")) && isUpdateDue()) {
                    continue;
                }
            }
            fragments.add(CategoryFragment.newInstance("livewallpaper", category, serverUrl, 3, new CX_Adapter.ListItemListener() {
                @Override
                public void onItemClick(View itemView, final List<String> data, final int position, String url) {
                    // An item is one of three forms: an absolute URL, a JSON VideoItemBean
                    // starting with '{', or an encrypted video id. Each branch builds the clicked
                    // URL and then parallel poster, video and landscape arrays for every item on
                    // the page. The player can then page through the whole list starting at
                    // POSITION_ID.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        Intent it = new Intent(BadgeTabExampleActivity.this, PlayerActivity.class);
                        it.putExtra("url", toPlayableUrl(url));
                        it.putExtra("isLive", false);
                        it.putExtra("category", category.getName());
                        it.putExtra("smallUrl", getImageUrl(position, url));
                        it.putExtra("POSITION_ID", position);

                        String[] posterArray = new String[data.size()];
                        String[] videoArray = new String[data.size()];
                        boolean[] landscapeArray = new boolean[data.size()];
                        for (int index = 0; index < data.size(); index++) {
                            posterArray[index] = getImageUrl(index, data.get(index));
                            if (data.get(index).startsWith("http://") || data.get(index).startsWith("https://")) {
                                videoArray[index] = toPlayableUrl(data.get(index));
                                landscapeArray[index] = false;
                            } else if (data.get(index).startsWith("{")) {
                                // Type 0 holds an encrypted id that becomes serverUrl, the id and
                                // the mp4 suffix. Type 1 converts its thumb with toPlayableUrl,
                                // and type 2 already holds the video URL. Any other type leaves
                                // the entry null and the landscape flag false.
                                VideoItemBean videoItem = JsonUtil.fromJson(data.get(index), VideoItemBean.class);
                                switch (videoItem.getType()) {
                                    case 0:
                                        String videoId = AesEncodeUtil.testDecrypt(videoItem.getVideoId());
                                        videoArray[index] = serverUrl + videoId + JniUtils.getMp4UrlEnd();
                                        landscapeArray[index] = videoItem.isLandscape();
                                        break;
                                    case 1:
                                        videoArray[index] = toPlayableUrl(videoItem.getThumb());
                                        landscapeArray[index] = videoItem.isLandscape();
                                        break;
                                    case 2:
                                        videoArray[index] = videoItem.getVideo();
                                        landscapeArray[index] = videoItem.isLandscape();
                                        break;
                                }
                            } else {
                                String videoId = AesEncodeUtil.testDecrypt(data.get(index));
                                videoArray[index] = serverUrl + videoId + JniUtils.getMp4UrlEnd();
                                landscapeArray[index] = false;
                            }
                        }
                        it.putExtra("LANDSCAPE_ARRAY", landscapeArray);
                        it.putExtra("IMAGE_ARRAY", posterArray);
                        it.putExtra("URLS_ARRAY", videoArray);
                        it.putExtra("needShowLandscape", false);
                        startActivity(it);
                    } else if (url.startsWith("{")) {
                        VideoItemBean videoItem = JsonUtil.fromJson(url, VideoItemBean.class);
                        Intent it = new Intent(BadgeTabExampleActivity.this, PlayerActivity.class);
                        switch (videoItem.getType()) {
                            case 0:
                                String videoId = AesEncodeUtil.testDecrypt(videoItem.getVideoId());
                                it.putExtra("url", serverUrl + videoId + JniUtils.getMp4UrlEnd());
                                break;
                            case 1:
                                it.putExtra("url", toPlayableUrl(videoItem.getThumb()));
                                break;
                            case 2:
                                it.putExtra("url", videoItem.getVideo());
                                break;
                        }

                        it.putExtra("needShowLandscape", videoItem.isLandscape());
                        it.putExtra("isLive", false);
                        it.putExtra("category", category.getName());
                        it.putExtra("smallUrl", getImageUrl(position, url));
                        it.putExtra("POSITION_ID", position);

                        String[] posterArray = new String[data.size()];
                        String[] videoArray = new String[data.size()];
                        boolean[] landscapeArray = new boolean[data.size()];
                        for (int index = 0; index < data.size(); index++) {
                            posterArray[index] = getImageUrl(index, data.get(index));

                            if (data.get(index).startsWith("http://") || data.get(index).startsWith("https://")) {
                                videoArray[index] = toPlayableUrl(data.get(index));
                                landscapeArray[index] = false;
                            } else if (data.get(index).startsWith("{")) {
                                VideoItemBean videoItemBean = JsonUtil.fromJson(data.get(index), VideoItemBean.class);
                                switch (videoItemBean.getType()) {
                                    case 0:
                                        String videoId = AesEncodeUtil.testDecrypt(videoItemBean.getVideoId());
                                        videoArray[index] = serverUrl + videoId + JniUtils.getMp4UrlEnd();
                                        landscapeArray[index] = videoItemBean.isLandscape();
                                        break;
                                    case 1:
                                        videoArray[index] = toPlayableUrl(videoItemBean.getThumb());
                                        landscapeArray[index] = videoItemBean.isLandscape();
                                        break;
                                    case 2:
                                        videoArray[index] = videoItemBean.getVideo();
                                        landscapeArray[index] = videoItemBean.isLandscape();
                                        break;
                                }
                            } else {
                                String videoId = AesEncodeUtil.testDecrypt(data.get(index));
                                videoArray[index] = serverUrl + videoId + JniUtils.getMp4UrlEnd();
                                landscapeArray[index] = false;
                            }
                        }
                        it.putExtra("LANDSCAPE_ARRAY", landscapeArray);
                        it.putExtra("IMAGE_ARRAY", posterArray);
                        it.putExtra("URLS_ARRAY", videoArray);
                        startActivity(it);
                    } else {
                        String videoId = AesEncodeUtil.testDecrypt(url);
                        Intent it = new Intent(BadgeTabExampleActivity.this, PlayerActivity.class);
                        it.putExtra("url", serverUrl + videoId + JniUtils.getMp4UrlEnd());
                        it.putExtra("isLive", false);
                        it.putExtra("category", category.getName());
                        it.putExtra("smallUrl", getImageUrl(position, url));
                        it.putExtra("POSITION_ID", position);
                        String[] posterArray = new String[data.size()];
                        String[] videoArray = new String[data.size()];
                        boolean[] landscapeArray = new boolean[data.size()];
                        for (int index = 0; index < data.size(); index++) {
                            posterArray[index] = getImageUrl(index, data.get(index));

                            if (data.get(index).startsWith("http://") || data.get(index).startsWith("https://")) {
                                videoArray[index] = toPlayableUrl(data.get(index));
                                landscapeArray[index] = false;
                            } else if (data.get(index).startsWith("{")) {
                                VideoItemBean videoItem = JsonUtil.fromJson(data.get(index), VideoItemBean.class);
                                switch (videoItem.getType()) {
                                    case 0:
                                        String itemVideoId = AesEncodeUtil.testDecrypt(videoItem.getVideoId());
                                        videoArray[index] = serverUrl + itemVideoId + JniUtils.getMp4UrlEnd();
                                        landscapeArray[index] = videoItem.isLandscape();
                                        break;
                                    case 1:
                                        videoArray[index] = toPlayableUrl(videoItem.getThumb());
                                        landscapeArray[index] = videoItem.isLandscape();
                                        break;
                                    case 2:
                                        videoArray[index] = videoItem.getVideo();
                                        landscapeArray[index] = videoItem.isLandscape();
                                        break;
                                }
                            } else {
                                String itemVideoId = AesEncodeUtil.testDecrypt(data.get(index));
                                videoArray[index] = serverUrl + itemVideoId + JniUtils.getMp4UrlEnd();
                                landscapeArray[index] = false;
                            }
                        }

                        it.putExtra("LANDSCAPE_ARRAY", landscapeArray);
                        it.putExtra("IMAGE_ARRAY", posterArray);
                        it.putExtra("URLS_ARRAY", videoArray);
                        it.putExtra("needShowLandscape", false);
                        startActivity(it);
                    }
                }

                // Absolute URLs are their own thumbnail, and JSON types 1 and 2 use their thumb.
                // Encrypted ids get the GIF preview when position % 8 equals adapterIndex, and the
                // mini thumbnail otherwise. Example: with adapterIndex 1, positions 1, 9 and 17
                // show GIFs.
                @Override
                public String getImageUrl(int position, String url) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        return url;
                    } else if (url.startsWith("{")) {
                        VideoItemBean videoItem = JsonUtil.fromJson(url, VideoItemBean.class);
                        switch (videoItem.getType()) {
                            case 0:
                                String videoId = AesEncodeUtil.testDecrypt(videoItem.getVideoId());
                                String miniThumb = serverUrl + JniUtils.getMiniUrlBegin() + videoId + JniUtils.getMiniUrlEnd();
                                String gif = serverUrl + videoId + JniUtils.getGifUrlEnd();
                                if (position % 8 == adapterIndex) {
                                    return gif;
                                } else {
                                    return miniThumb;
                                }
                            case 1:
                                return videoItem.getThumb();
                            case 2:
                                return videoItem.getThumb();
                            default:
                                return videoItem.getThumb();
                        }
                    } else {
                        String videoId = AesEncodeUtil.testDecrypt(url);
                        String miniThumb = serverUrl + JniUtils.getMiniUrlBegin() + videoId + JniUtils.getMiniUrlEnd();
                        String gif = serverUrl + videoId + JniUtils.getGifUrlEnd();
                        if (position % 8 == adapterIndex) {
                            return gif;
                        } else {
                            return miniThumb;
                        }
                    }
                }

                @Override
                public int getItemHeight(float heightDensity) {
                    return (int) (1.8f * heightDensity);
                }

                @Override
                public boolean tryShowImage(String url, ImageView view) {
                    return false;
                }

                @Override
                public void bindTitle(TextView tabTitle, int position, String url) {

                }

            }));
        }
        if (videoFromType != 2) {
            setupViewPager();
        }
    }

    /**
     * Loader body for mode 0. It caches the JSON, appends every category to videoCategorys without
     * filtering, and adds the video pages, which also build the pager because the mode is not 2.
     */
    public void parseVideoCategorys(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                json = JniUtils.getCategory();
            }
            editor.putString("VideoCategorys", json);
            editor.commit();
            Categorys data = new Gson().fromJson(json, Categorys.class);
            videoCategorys.getItems().addAll(data.getItems());
            addVideoFragments(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Loader for mode 2. It shares the VideoCategorys cache and the videoTime refresh rule with
     * mode 0, but goes through saveVideoCategorys, which filters and then adds the live pages as
     * well.
     */
    public void loadVideoCategorys() {
        try {
            String json = preferences.getString("VideoCategorys", "");
            if (TextUtils.isEmpty(json)) {
                saveVideoCategorys(JniUtils.getCategory());
                if (WallpaperHelper.isNetworkAvailable(this)) {
                    fetchVideoCategorys();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                saveVideoCategorys(json);
                long videoTime = EasyController.getInstance().prefs.getLong("videoTime", System.currentTimeMillis());
                if (WallpaperHelper.isNetworkAvailable(this) && (System.currentTimeMillis() - videoTime) > (24 * 60 * 60 * 1000)) {
                    fetchVideoCategorys();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network refresh of the video categories. On success it only rewrites the cache and
     * videoTime, so the pages already built stay as they are. A null result or a failure leaves
     * the cache untouched.
     */
    public void fetchVideoCategorys() {
        ApiService.getVideoCategorys(new RequestCallback<Categorys>() {
            @Override
            public void onSuccess(Categorys data) {
                if (data == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    if (editor != null) {
                        editor.putString("VideoCategorys", gson.toJson(data));
                        editor.commit();
                        editor.putLong("videoTime", System.currentTimeMillis());
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception data) {
                data.printStackTrace();
            }
        });
    }

    /**
     * Loader for mode 1. It shares the videoTime key with the video categories, so a refresh of
     * either one resets the 24-hour timer for both.
     */
    public void loadLiveWallpapers() {
        try {
            String json = preferences.getString("LiveWallpapers", "");
            if (TextUtils.isEmpty(json)) {
                parseLiveWallpapers(ApiService.defaultLiveWallpapers);
                if (WallpaperHelper.isNetworkAvailable(this)) {
                    fetchLiveWallpapers();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }

            } else {
                long videoTime = EasyController.getInstance().prefs.getLong("videoTime", System.currentTimeMillis());
                if (WallpaperHelper.isNetworkAvailable(this) && (System.currentTimeMillis() - videoTime) > (24 * 60 * 60 * 1000)) {
                    fetchLiveWallpapers();
                }

                parseLiveWallpapers(json);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Only a non-empty list replaces the cached JSON, so an empty response keeps the old
     * catalogue.
     */
    public void fetchLiveWallpapers() {
        ApiService.getLiveWallpapers(new RequestCallback<List<LiveWallpaper>>() {
            @Override
            public void onSuccess(List<LiveWallpaper> data) {
                Gson gson = new Gson();
                if (data != null && data.size() > 0) {
                    try {
                        if (editor != null) {
                            editor.putString("LiveWallpapers", gson.toJson(data));
                            editor.commit();
                            editor.putLong("videoTime", System.currentTimeMillis());
                            editor.commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Exception data) {
            }
        });
    }

    /**
     * Builds the overview category for live wallpapers. Items are the icons joined by single
     * spaces with none at the end. The names field is every title followed by a space, including
     * the last. Example: two wallpapers give items i1 i2 and names t1 t2 followed by a space. An
     * empty or null list gives null.
     */
    public Category buildLiveWallpaperCategory(List<LiveWallpaper> array) {
        Gson gson = new Gson();
        if (array != null && array.size() > 0) {
            Category ret = new Category();
            ret.setName(getString(R.string.r4));
            String ids = "";
            String names = "";
            for (int i = 0; i < array.size(); i++) {
                if (i != array.size() - 1) {
                    ids += array.get(i).getIcon() + " ";
                    names += array.get(i).getTitle() + " ";
                } else {
                    ids += array.get(i).getIcon();
                    names += array.get(i).getTitle() + " ";
                }
            }
            ret.setItems(ids);
            ret.setItemsName(names);
            return ret;
        }
        return null;
    }

    /**
     * One category per wallpaper group, named by its title, with the group's items joined by
     * spaces. The list keeps input order, which addLiveFragments relies on to pair each category
     * with its group by index.
     */
    public Categorys buildLiveWallpaperCategorys(List<LiveWallpaper> array) {
        Gson gson = new Gson();
        if (array != null && array.size() > 0) {
            Categorys ret = new Categorys();
            List<Category> items = new ArrayList<Category>();
            for (LiveWallpaper wallpaper : array) {
                Category category = new Category();
                category.setName(wallpaper.getTitle());
                List<String> all = wallpaper.getItems();
                category.setItems(joinStrings(wallpaper.getItems()));
                items.add(category);
            }
            ret.setItems(items);
            return ret;
        }
        return null;
    }

    /**
     * Joins the strings with single spaces and no trailing space. An empty list gives an empty
     * string, and a null list throws.
     */
    public String joinStrings(List<String> array) {
        String ids = "";
        for (int i = 0; i < array.size(); i++) {
            if (i != array.size() - 1) {
                ids += array.get(i) + " ";
            } else {
                ids += array.get(i);
            }
        }
        return ids;
    }

    /**
     * The replacements run in a fixed order. l.mp4 becomes .mp4 first, then .jpg, .png, .jpeg and
     * .gif each become .mp4. Example: clipl.mp4 gives clip.mp4, and a.png gives a.mp4.
     */
    public String toMp4Url(String image) {
        return image.replace("l.mp4", ".mp4").replace(".jpg", ".mp4").replace(".png", ".mp4").replace(".jpeg", ".mp4").replace(".gif", ".mp4");
    }

    /**
     * After .jpg becomes .mp4, vedio/ is inserted right after uploadfile/, and 9 characters
     * further on when userload/ is present. Example: x/uploadfile/userload/a.jpg gives
     * x/uploadfile/userload/vedio/a.mp4. Without uploadfile/ the offset is -1 + 11 = 10.
     */
    public String toBizhiVideoUrl(String url) {
        String url1 = url.replace(".jpg", ".mp4");
        int offset = url1.indexOf("uploadfile/") + 11;
        if (url1.contains("userload/")) {
            offset += 9;
        }
        return url1.substring(0, offset) + "vedio/" + url1.substring(offset);
    }

    /**
     * Second half of mode 2. The video pages go in first, then the live pages are read from the
     * cache, or from the bundled default on first run, and added by addLiveFragments. That method
     * builds the pager, so it must run last.
     */
    public void loadCategories(Categorys categorys) {
        addVideoFragments(categorys);
        String json = preferences.getString("LiveWallpapers", "");
        Gson gson = new Gson();
        if (TextUtils.isEmpty(json)) {
            json = ApiService.defaultLiveWallpapers;
            editor.putString("LiveWallpapers", json);
            editor.commit();
            editor.putLong("videoTime", System.currentTimeMillis());
            editor.commit();

            List<LiveWallpaper> data = gson.fromJson(json, new TypeToken<List<LiveWallpaper>>() {
            }.getType());
            Categorys result = buildLiveWallpaperCategorys(data);
            try {
                addLiveFragments(data, result, "");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (WallpaperHelper.isNetworkAvailable(this)) {
                fetchLiveWallpapers();
            } else {
                Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
            }
        } else {
            long videoTime = EasyController.getInstance().prefs.getLong("videoTime", System.currentTimeMillis());
            if (WallpaperHelper.isNetworkAvailable(this) && (System.currentTimeMillis() - videoTime) > (24 * 60 * 60 * 1000)) {
                fetchLiveWallpapers();
            }
            List<LiveWallpaper> data = gson.fromJson(json, new TypeToken<List<LiveWallpaper>>() {
            }.getType());
            Categorys result = buildLiveWallpaperCategorys(data);
            try {
                addLiveFragments(data, result, "");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Adds the live-wallpaper overview and one page per group, then always builds the pager.
     * Inputs must be the parallel wallpaper list and category list from
     * buildLiveWallpaperCategorys. A null for either adds nothing.
     */
    private void addLiveFragments(final List<LiveWallpaper> wallpapers, Categorys categorys, String mode) {
        if (wallpapers == null || categorys == null) {
            return;
        }
        // The live categories are appended after any video categories, which matches the page
        // order in mode 2 so that hot tags still open the right page.
        videoCategorys.getItems().addAll(categorys.getItems());
        // A local copy: unlike the other builders, this read does not change the adapterIndex
        // field.
        int adapterIndex = EasyController.getInstance().prefs.getInt("CX_ADAPTER_YU", 0);
        EasyController.getInstance().prefsEditor.putInt("CX_ADAPTER_YU", (adapterIndex + 1) % 2);
        Category searchCategory = buildLiveWallpaperCategory(wallpapers);

        if (videoFromType != 2) {
            // The overview page is appended as page 0 in mode 1, since the list is empty at that
            // point. Tile p opens page (p % groups) + 1.
            fragments.add(CategoryFragment.newInstance("livewallpaper", searchCategory, mode, 1, new CX_Adapter.ListItemListener() {
                @Override
                public void onItemClick(View itemView, final List<String> data, final int position, String url) {
                    viewPager.setCurrentItem((position % wallpapers.size()) + 1);
                }

                @Override
                public String getImageUrl(int position, String url) {
                    return AesEncodeUtil.getUrlFromId(url);
                }

                @Override
                public int getItemHeight(float heightDensity) {
                    return (int) (0.5f * heightDensity);
                }

                @Override
                public void bindTitle(TextView tabTitle, int position, String url) {

                }

                @Override
                public boolean tryShowImage(String url, ImageView view) {
                    return false;
                }
            }));
        } else {
            // In mode 2 the video pages already fill positions 0 to tabOffset - 1. Inserting the
            // overview at 0 moves them up by one, so the first live group lands at page tabOffset
            // + 1. Tile p therefore opens page (p % groups) + 1 + tabOffset.
            final int tabOffset = fragments.size();
            fragments.add(0, CategoryFragment.newInstance("livewallpaper", searchCategory, mode, 1, new CX_Adapter.ListItemListener() {
                @Override
                public void onItemClick(View itemView, final List<String> data, final int position, String url) {
                    viewPager.setCurrentItem((position % wallpapers.size()) + 1 + tabOffset);
                }

                @Override
                public String getImageUrl(int position, String url) {
                    return AesEncodeUtil.getUrlFromId(url);
                }

                @Override
                public int getItemHeight(float heightDensity) {
                    return (int) (0.5f * heightDensity);
                }

                @Override
                public void bindTitle(TextView tabTitle, int position, String url) {

                }

                @Override
                public boolean tryShowImage(String url, ImageView view) {
                    return false;
                }
            }));
        }

        for (int index = 0; index < wallpapers.size(); index++) {
            final int wallpaperIndex = index;
            // The group at wallpaperIndex and its category share an index, so the click handler
            // can look up both the type and the name.
            fragments.add(CategoryFragment.newInstance("livewallpaper", categorys.getItems().get(index), mode, 3, new CX_Adapter.ListItemListener() {
                @Override
                public void onItemClick(View itemView, final List<String> data, final int position, String url) {
                    // A type of live opens the player with video URLs for every item. A type of
                    // static opens the slide viewer with full image URLs and a Walloop caption.
                    // Any other type ignores the tap.
                    if (wallpapers.get(wallpaperIndex).getType().equals("live")) {
                        Intent it = new Intent(BadgeTabExampleActivity.this, PlayerActivity.class);
                        it.putExtra("url", AesEncodeUtil.getVideoUrlFromId(url));
                        it.putExtra("isLive", false);
                        it.putExtra("category", categorys.getItems().get(wallpaperIndex).getName());
                        it.putExtra("smallUrl", getImageUrl(position, url));
                        it.putExtra("POSITION_ID", position);

                        String[] posterArray = new String[data.size()];
                        String[] videoArray = new String[data.size()];
                        for (int index = 0; index < data.size(); index++) {
                            posterArray[index] = getImageUrl(index, data.get(index));
                            String videoId = data.get(index);
                            videoArray[index] = AesEncodeUtil.getVideoUrlFromId(videoId);
                        }
                        it.putExtra("IMAGE_ARRAY", posterArray);
                        it.putExtra("URLS_ARRAY", videoArray);
                        startActivity(it);
                    } else if (wallpapers.get(wallpaperIndex).getType().equals("static")) {
                        try {
                            Intent it = new Intent(BadgeTabExampleActivity.this, SlideImageActivityJustForEntertainment.class);
                            String[] urls = toUrlArray(data);
                            it.putExtra("IMAGE_ARRAY", urls);
                            it.putExtra("IMAGE_CATNAME", fillArray(data, "Walloop " + categorys.getItems().get(wallpaperIndex).getName()));
                            it.putExtra("POSITION_ID", position);
                            startActivity(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public String getImageUrl(int position, String url) {
                    return AesEncodeUtil.getThumbUrl(url);
                }

                @Override
                public int getItemHeight(float heightDensity) {
                    return (int) (1.8f * heightDensity);
                }

                @Override
                public boolean tryShowImage(String url, ImageView view) {
                    return false;
                }

                @Override
                public void bindTitle(TextView tabTitle, int position, String url) {

                }

            }));
        }
        setupViewPager();
    }

    /**
     * Maps each id through AesEncodeUtil.getUrlFromId. An exception returns null instead of a
     * partial array.
     */
    public String[] toUrlArray(List<String> array) {
        try {
            String[] urls = new String[array.size()];
            int index = 0;
            for (String thumb : array) {
                urls[index++] = AesEncodeUtil.getUrlFromId(thumb);
            }
            return urls;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Network refresh of the 4K catalogue. Like the other fetches, it only rewrites the
     * UHDWallpapers cache and UHDTime, ready for the next build.
     */
    public void fetchUhdWallpapers() {
        ApiService.getUhdWallpapers(new RequestCallback<Categorys>() {
            @Override
            public void onSuccess(Categorys data) {
                if (data == null) {
                    return;
                }
                Gson gson = new Gson();
                try {
                    if (editor != null) {
                        editor.putString("UHDWallpapers", gson.toJson(data));
                        editor.commit();
                        editor.putLong("UHDTime", System.currentTimeMillis());
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception data) {
            }
        });
    }

    /**
     * Refresh of the ring catalogue, written to EdgeRings and EdgeRingTime.
     */
    public void fetchEdgeRings() {
        ApiService.getEdgeRings(new RequestCallback<Categorys>() {
            @Override
            public void onSuccess(Categorys data) {
                if (data == null) {
                    return;
                }
                Gson gson = new Gson();
                try {
                    if (editor != null) {
                        editor.putString("EdgeRings", gson.toJson(data));
                        editor.commit();
                        editor.putLong("EdgeRingTime", System.currentTimeMillis());
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception data) {
            }
        });
    }

    /**
     * Refresh of the notification catalogue, written to EdgeNotifications and
     * EdgeNotificationTime.
     */
    public void fetchEdgeNotifications() {
        ApiService.getEdgeNotifications(new RequestCallback<Categorys>() {
            @Override
            public void onSuccess(Categorys data) {
                if (data == null) {
                    return;
                }
                Gson gson = new Gson();
                try {
                    if (editor != null) {
                        editor.putString("EdgeNotifications", gson.toJson(data));
                        editor.commit();
                        editor.putLong("EdgeNotificationTime", System.currentTimeMillis());
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception data) {
            }
        });
    }

    /**
     * Loader for mode 3, with the same cache and 24-hour rule keyed on UHDTime.
     */
    public void loadUhdWallpapers() {
        try {
            String json = preferences.getString("UHDWallpapers", "");
            if (TextUtils.isEmpty(json)) {
                //first time
                parseUhdWallpapers(ApiService.defaultUhdWallpapers);
                if (WallpaperHelper.isNetworkAvailable(this)) {
                    fetchUhdWallpapers();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                long UHDTime = EasyController.getInstance().prefs.getLong("UHDTime", System.currentTimeMillis());
                if (WallpaperHelper.isNetworkAvailable(this) && (System.currentTimeMillis() - UHDTime) > (24 * 60 * 60 * 1000)) {
                    fetchUhdWallpapers();
                }
                parseUhdWallpapers(json);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Looks through at most 30 running services for one whose class name contains
     * EdgePeopleService and whose package name contains this package's name. Both are substring
     * matches, so a longer name that contains either also counts.
     */
    public boolean isWorked() {
        ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        ArrayList<RunningServiceInfo> mServicesList = (ArrayList<RunningServiceInfo>) mActivityManager.getRunningServices(30);

        for (int i = 0; i < mServicesList.size(); i++) {
            if (mServicesList.get(i).service.getClassName().contains("EdgePeopleService")
                    && mServicesList.get(i).service.getPackageName().contains(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Purchase result. It stores the flag in AppHelper.isRatePrompted and in have_buy_static, then
     * posts a success or failure message through the handler. Only a success is logged to
     * analytics.
     */
    @Override
    public void buyProductCall(boolean status, String sku) {
        try {
            if (status) {
                AppHelper.isRatePrompted = true;
                editor.putBoolean("have_buy_static", true);
                editor.commit();
                pendingMessage = "<font color=\"#00bf12\">" + "Buy Success" + "</font>" + "  ,  ^ _ ^";
                Message message = Message.obtain();
                handler.sendMessage(message);

                try {
                    Analytics.logEvent("Advance", "success", "BadgeTabExampleActivity");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                AppHelper.isRatePrompted = false;
                editor.putBoolean("have_buy_static", false);
                editor.commit();
                pendingMessage = "<font color=\"#00bf12\">" + "Buy Fail,please try again" + "</font>" + "  ,  ^ _ ^";
                Message message = Message.obtain();
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Product query result. When the query works, ownership is refreshed from isProductOwned and
     * saved. If the helper is set up and the product is not reported as owned, a purchase starts
     * at once. In every other case the user is asked to open Google Play and connect.
     */
    @Override
    public void queryProductsCall(boolean status, String sku) {
        try {
            if (status) {
                AppHelper.isInstalling = true;
                // The purchase flag takes whatever isProductOwned reports, which is the result of
                // iabHelper.canPurchase for that SKU.
                boolean owned = isProductOwned(AppHelper.defaultItemKey);
                AppHelper.isRatePrompted = owned;
                editor.putBoolean("have_buy_static", owned);
                editor.commit();
                if (owned) {
                    onPurchaseSuccess();
                }
                if (iabHelper != null) {
                    if (iabHelper.isSetupDone() && AppHelper.isInstalling) {
                        if (!isProductOwned(AppHelper.defaultItemKey)) {
                            iabHelper.buyProduct(AppHelper.defaultItemKey);
                        }
                    } else {
                        pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network, ^ _ ^";
                        Message message = Message.obtain();
                        handler.sendMessage(message);
                    }
                } else {
                    pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network ,  ^ _ ^";
                    Message message = Message.obtain();
                    handler.sendMessage(message);
                }
            } else {
                AppHelper.isInstalling = false;
                pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network ,  ^ _ ^";
                Message message = Message.obtain();
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.isInstalling = false;
        }
    }

    /**
     * Returns the helper's canPurchase answer for the SKU. It returns false when there is no
     * helper or the call throws.
     */
    public boolean isProductOwned(String sku) {
        if (iabHelper != null) {
            try {
                return iabHelper.canPurchase(sku);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A successful order removal clears the purchase flag and its preference; a failed removal
     * changes nothing.
     */
    @Override
    public void destroyOrderCall(boolean status, String sku) {
        if (status) {
            AppHelper.isRatePrompted = false;
            if (editor != null) {
                editor.putBoolean("have_buy_static", false);
                editor.commit();
            }
        }
    }

    /**
     * Failed billing setup posts the Google Play prompt. The null check covers calls that arrive
     * after onDestroy has cleared the handler.
     */
    @Override
    public void initIABCall(boolean status) {
        if (!status) {
            pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network ,  ^ _ ^";
            Message message = Message.obtain();
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Caches the 4K JSON and renames each category in order from UHD_CATEGORY_NAMES. That array
     * has 23 entries, so more categories make the lookup throw and no 4K pages are added. The mode
     * string none is passed on as the fragments' server argument.
     */
    public void parseUhdWallpapers(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                json = ApiService.defaultUhdWallpapers;
            }

            editor.putString("UHDWallpapers", json);
            editor.commit();
            uhdCategorys = new Gson().fromJson(json, Categorys.class);

            int index = 0;
            for (Category category : uhdCategorys.getItems()) {
                category.setName(getString(UHD_CATEGORY_NAMES[index]));
                index++;
            }

            try {
                addUhdFragments(uhdCategorys, "none");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the 4K overview page and one grid per category. It returns early when the mode string
     * is empty rather than when serverUrl is, so it does not depend on the location lookup.
     */
    private void addUhdFragments(Categorys categorys, String mode) {
        if (categorys == null || TextUtils.isEmpty(mode)) {
            return;
        }
        adapterIndex = EasyController.getInstance().prefs.getInt("CX_ADAPTER_YU", 0);
        EasyController.getInstance().prefsEditor.putInt("CX_ADAPTER_YU", (adapterIndex + 1) % 2);
        Category searchCategory = buildSearchCategory(categorys);
        fragments.add(CategoryFragment.newInstance("UHD", searchCategory, mode, 1, new CX_Adapter.ListItemListener() {
            @Override
            public void onItemClick(View itemView, final List<String> data, final int position, String url) {
                viewPager.setCurrentItem((position % categorys.getItems().size()) + 1);
            }

            @Override
            public String getImageUrl(int position, String url) {
                // Names that are not absolute get the cover prefix for overview tiles and the
                // small prefix for grid cells.
                if (url.startsWith("http")) {
                    return url;
                } else {
                    return JniUtils.getUhdCover() + url;
                }
            }

            @Override
            public int getItemHeight(float heightDensity) {
                return (int) (0.5f * heightDensity);
            }

            @Override
            public void bindTitle(TextView tabTitle, int position, String url) {
                tabTitle.setText(categorys.getItems().get(position % categorys.getItems().size()).getName());
                tabTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean tryShowImage(String url, ImageView imageView) {
                // Relative names go to displayImageFromServers with the space-separated server
                // list from JniUtils. Returning true tells the adapter the image is already
                // handled.
                if (url.startsWith("http")) {
                    ImageLoaderFactory.getInstance().displayImage(url, imageView);
                    return true;
                }
                String[] arrays = JniUtils.getUhdServer().split(" ");
                ImageLoaderFactory.getInstance().displayImageFromServers(arrays, url, imageView);
                return true;
            }


        }));

        for (final Category category : categorys.getItems()) {
            // The film and All skip only applies in mode 2, so in mode 3 every category gets a
            // page.
            if (videoFromType == 2) {
                if (category.getName().equals("film") || category.getName().equals("All")) {
                    continue;
                }
            }
            fragments.add(CategoryFragment.newInstance("UHD", category, mode, 3, new CX_Adapter.ListItemListener() {
                @Override
                public String getImageUrl(int position, String url) {
                    if (url.startsWith("http")) {
                        return url;
                    } else {
                        return JniUtils.getUhdSmall() + url;
                    }
                }

                @Override
                public int getItemHeight(float heightDensity) {
                    return (int) (1.8f * heightDensity);
                }

                @Override
                public boolean tryShowImage(String url, ImageView imageView) {
                    if (url.startsWith("http")) {
                        ImageLoaderFactory.getInstance().displayImage(url, imageView);
                    } else {
                        String[] arrays = JniUtils.getUhdServer().split(" ");
                        ImageLoaderFactory.getInstance().displayImageFromServers(arrays, url, imageView);
                    }

                    return true;
                }

                @Override
                public void bindTitle(TextView tabTitle, int position, String url) {

                }

                // Opens the slide viewer at the tapped position, with three arrays of the same
                // length. They hold thumbnail URLs, a repeated 4K caption with the category name,
                // and full-size URLs from buildUrlArray.
                @Override
                public void onItemClick(View itemView, List<String> data, final int position, String url) {
                    try {
                        Intent it = new Intent(BadgeTabExampleActivity.this, SlideImageActivityJustForEntertainment.class);
                        String[] thumbs = toUhdThumbs(data);
                        it.putExtra("IMAGE_ARRAY", thumbs);
                        it.putExtra("IMAGE_CATNAME", fillArray(data, "4K " + category.getName()));
                        it.putExtra("IMAGE_UHD", buildUrlArray(data));
                        it.putExtra("POSITION_ID", position);
                        startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
        }
        if (videoFromType != 2) {
            setupViewPager();
        }
    }

    /**
     * Overview category for ring, notification and 4K pages. Both items and itemsName are built
     * from each category's icon. Items are space-joined with nothing at the end, while itemsName
     * has a space after every entry. An empty or null list returns null.
     */
    public Category buildSearchCategory(Categorys categorys) {
        if (categorys != null && categorys.getItems() != null && categorys.getItems().size() > 0) {
            Category ret = new Category();
            ret.setName(getString(R.string.r4));
            String icons = "";
            String names = "";
            for (int i = 0; i < categorys.getItems().size(); i++) {
                if (i != categorys.getItems().size() - 1) {
                    icons += categorys.getItems().get(i).getIcon() + " ";
                    names += categorys.getItems().get(i).getIcon() + " ";
                } else {
                    icons += categorys.getItems().get(i).getIcon();
                    names += categorys.getItems().get(i).getIcon() + " ";
                }
            }
            ret.setItems(icons);
            ret.setItemsName(names);
            return ret;
        }
        return null;
    }

    /**
     * Like buildUrlArray but with the thumbnail prefix. Example: a relative name a.jpg becomes the
     * thumbnail prefix followed by a.jpg. An exception returns null.
     */
    public String[] toUhdThumbs(List<String> array) {
        try {
            String[] thumbs = new String[array.size()];
            int index = 0;
            for (String thumb : array) {
                if (!thumb.startsWith("http")) {
                    thumbs[index++] = JniUtils.getUhdThumb() + thumb;
                } else {
                    thumbs[index++] = thumb.replace("mini", "");
                }
            }
            return thumbs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an array the same length as the list, with every slot set to val. The viewer
     * receives one caption per image.
     */
    public String[] fillArray(List<String> array, String val) {
        try {
            String[] res = new String[array.size()];
            int index = 0;
            for (String s : array) {
                res[index++] = val;
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shown by onResume when the trial has run out. The first button opens the VIP dialog. The
     * second opens the store page for the package stored under whenCloseGoto_ plus the package
     * name, which defaults to this package.
     */
    public void showUpgradeDialog() {
        try {
            Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.b6, null);
            builder.setView(view);

            //creating alert dialog
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dialog = builder.create();
            // DialogUtils decides whether the dialog can be shown for this activity's current
            // state.
            DialogUtils.showDialogSafely(this, dialog);
            TextView contentView = (TextView) view.findViewById(R.id.a98);
            String content = "<font color=\"#00bf12\">" + "Dear friends , " + "</font>" + "<font color=\"#00bf12\">" + " please download New Free Version from Google Play or buy Advance Version, " + "</font>" + " thank you ^ _ ^";
            contentView.setText(Html.fromHtml(content));
            TextView ppView = (TextView) view.findViewById(R.id.a8z);
            ppView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showVipDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            TextView cancelView = (TextView) view.findViewById(R.id.nc);
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String value = preferences.getString("whenCloseGoto_" + getPackageName(), getPackageName());
                        if (!TextUtils.isEmpty(value)) {
                            AppHelper.openPlayStoreDetails(BadgeTabExampleActivity.this, value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the advance benefits and offers the purchase. When gotoNewVip is set the button opens
     * VipActivity. Otherwise it logs the click, restarts billing setup with the key from
     * resources, and closes the dialog. Any Throwable while building the dialog is logged and the
     * dialog is not shown.
     */
    public void showVipDialog() {
        try {
            Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.b5, null);
            builder.setView(view);

            //creating alert dialog
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = builder.create();

            //displaying the alert dialog
            if (!isFinishing()) {
                dialog.show();
            }

            TextView contentView = (TextView) view.findViewById(R.id.a98);
            String msg1 = "  " + getString(R.string.ap);
            String msg2 = "  " + getString(R.string.jy) + " " + getString(R.string.q2);
            String msg3 = "  " + getString(R.string.jy) + " " + getString(R.string.pj);
            String msg4 = "  " + getString(R.string.jy) + " " + getString(R.string.d1);
            String msg5 = "  " + getString(R.string.jy) + " " + getString(R.string.r6);
            String msg6 = "  " + getString(R.string.jy) + " " + getString(R.string.sr);
            String msg7 = "  " + getString(R.string.jy) + " " + getString(R.string.nw);
            String msg = "<font color=\"#484848\"> "
                    + msg1 + "       ^ _ ^<br/> "
                    + msg2 + "       ^ _ ^<br/> "
                    + msg3 + "       ^ _ ^<br/> "
                    + msg4 + "       ^ _ ^<br/> "
                    + msg5 + "       ^ _ ^<br/> "
                    + msg6 + "       ^ _ ^<br/> "
                    + msg7 + "       ^ _ ^<br/>        ^ _ ^</font>";
            contentView.setText(Html.fromHtml(msg));

            TextView vipView = (TextView) view.findViewById(R.id.a8w);
            vipView.setOnClickListener(view1 -> {
                if (EasyController.getInstance().prefs.getBoolean("gotoNewVip", false)) {
                    startActivity(new Intent(this, VipActivity.class));
                } else {
                    try {
                        Analytics.logEvent("Advance", "click", "BadgeTabExampleActivity");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The flag is cleared before setup, so a purchase starts only after
                        // queryProductsCall sets it again.
                        AppHelper.isInstalling = false;
                        iabHelper.initialize(getString(R.string.g1));
                        onPurchaseSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Drawer selections. Positions 1, 3 and 4 switch to modes 3, 4 and 5 in place. Position 7
     * returns to the stored mode. The rest open other screens, with the RingtoneConfig flags set
     * first, or open the VIP dialog.
     */
    @Override
    public void onPositionChanged(int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, NavigationDrawerMain.class));
                break;
            case 1:
                switchView(3);
                break;
            case 2:
                RingtoneConfig.showThemes = true;
                RingtoneConfig.showRings = false;
                RingtoneConfig.showMusic = false;
                RingtoneConfig.showVideos = false;
                RingtoneConfig.selectedTab = 2;
                startActivity(new Intent(this, NavigationDrawerMain.class)); //theme
                break;
            case 3:
                switchView(4);//ring
                break;
            case 4:
                switchView(5);//notification
                break;
            case 5:
                RingtoneConfig.showThemes = false;
                RingtoneConfig.showRings = false;
                RingtoneConfig.showMusic = false;
                RingtoneConfig.showVideos = true;
                startActivity(new Intent(this, NavigationDrawerMain.class));
                break;
            case 6:
                showVipDialog();
                break;
            case 7:
                videoFromType = preferences.getInt("VideoFromType", videoFromType);
                switchView(videoFromType);//home
                break;
            default:
                break;
        }
    }

    /**
     * Hook called after an owned product is found and after billing setup from the VIP dialog;
     * here it does nothing.
     */
    public void onPurchaseSuccess() {

    }

    /**
     * Runs on its own thread and calls playAudio with the pending name, '#' swapped for '_', the
     * pending URL and a true flag. A weak reference lets the activity be collected while the
     * thread waits. A missing player or missing pending value makes it do nothing.
     */
    public static class RingDownloadThread extends Thread {
        WeakReference<BadgeTabExampleActivity> activityRef;

        public RingDownloadThread(BadgeTabExampleActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityRef == null) {
                return;
            }
            BadgeTabExampleActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    if (activity.downloader != null && activity.pendingView != null &&
                            activity.pendingName != null && activity.pendingUrl != null) {
                        activity.downloader.playAudio(activity.pendingName.replace("#", "_"),
                                activity.pendingUrl, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Runs playPendingRing off the main thread, through a weak reference so the thread does not
     * keep the activity alive.
     */
    public static class RingPreviewThread extends Thread {
        WeakReference<BadgeTabExampleActivity> activityRef;

        public RingPreviewThread(BadgeTabExampleActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityRef == null) {
                return;
            }

            try {
                BadgeTabExampleActivity activity = activityRef.get();
                if (activity != null) {
                    activity.playPendingRing();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls setAsRingtone with the pending name and URL and the action code given at creation. The
     * choice dialog passes 4, 2 or 1. Without a player the thread does nothing.
     */
    public static class RingActionThread extends Thread {
        int actionType = -1;
        WeakReference<BadgeTabExampleActivity> activityRef;

        public RingActionThread(BadgeTabExampleActivity activity, int type) {
            activityRef = new WeakReference<>(activity);
            actionType = type;
        }

        @Override
        public void run() {
            if (activityRef == null) {
                return;
            }
            BadgeTabExampleActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    if (activity.downloader != null && activity.pendingName != null && activity.pendingUrl != null) {
                        activity.downloader.setAsRingtone(actionType, activity.pendingName, activity.pendingUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Offers the ring actions for one ring. Three buttons start a RingActionThread with codes 4, 2
     * and 1, close the dialog and reload the advert. One button starts the contact flow, and one
     * opens the VIP dialog.
     */
    public void showRingChoiceDialog(final String name, final String downPath) {
        Builder dialog = new AlertDialog.Builder(this);
        View ringtoneDialogView = getLayoutInflater().inflate(R.layout.hl, null);
        dialog.setView(ringtoneDialogView);

        //creating alert dialog
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = dialog.create();

        //displaying the alert dialog
        if (!isFinishing()) {
            this.dialog.show();
        }

        ringtoneDialogView.findViewById(R.id.bu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new RingActionThread(BadgeTabExampleActivity.this, 4).start();
                try {
                    BadgeTabExampleActivity.this.dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BadgeTabExampleActivity.this.reloadLoader();
            }
        });

        ringtoneDialogView.findViewById(R.id.z5).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new RingActionThread(BadgeTabExampleActivity.this, 2).start();
                try {
                    BadgeTabExampleActivity.this.dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BadgeTabExampleActivity.this.reloadLoader();
            }
        });

        View vcfView = ringtoneDialogView.findViewById(R.id.hn);
        vcfView.setVisibility(View.VISIBLE);
        vcfView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact option needs the contacts permission. The ring's local path is then
                // saved where onActivityResult will read it, and the contact picker opens with
                // request code 100. The dialog closes whether or not permission is granted.
                gotoRequestContactPermission(new Runnable() {

                    @Override
                    public void run() {
                        // The local path is the storage directory, then SmartMusic, then the name
                        // with '#' already replaced by '_'. onActivityResult checks this file
                        // before downloading.
                        RingtoneConfig.ringtonePath = EasyController.getInstance().getStorageDir().getAbsolutePath() + "/SmartMusic/" + name;
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        try {
                            startActivityForResult(intent, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, false, true);
                try {
                    BadgeTabExampleActivity.this.dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ringtoneDialogView.findViewById(R.id.c7).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new RingActionThread(BadgeTabExampleActivity.this, 1).start();
                try {
                    BadgeTabExampleActivity.this.dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BadgeTabExampleActivity.this.reloadLoader();
            }
        });

        ringtoneDialogView.findViewById(R.id.a8y).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    BadgeTabExampleActivity.this.dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showVipDialog();
            }
        });
    }

    /**
     * Releases and drops the player, swallowing any Throwable, so every path that checks for null
     * stops at once.
     */
    public void stopDownloader() {
        try {
            if (downloader != null) {
                downloader.release();
                downloader = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        downloader = null;
    }

    /**
     * Stores the target and starts a RingDownloadThread, then reloads the advert. The thread reads
     * the pending fields when it runs, so they must be set first, as they are here.
     */
    public void downloadRingWithPermission(ImageView view, final String name, final String url) {
        pendingView = view;
        pendingName = name;
        pendingUrl = url;
        new RingDownloadThread(BadgeTabExampleActivity.this).start();
        reloadLoader();
    }

    /**
     * From Android 6 (API 23) the write-settings permission is needed before the choice dialog.
     * Without it the target is saved, the system settings page for this package opens, and the
     * flag is set for onResume. With it, or on older versions, the dialog opens straight away.
     */
    public void requestWriteSettingsThenDownload(ImageView view, final String name, final String url) {
        if (VERSION.SDK_INT >= VERSION_CODES.M && !Settings.System.canWrite(this)) {
            try {
                // Kept for onResume, which offers this ring's choices once the setting is granted.
                pendingView = view;
                pendingName = name;
                pendingUrl = url;
                Intent it = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                it.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(it, 1234);
                // The flag is set after the settings screen was started. If startActivityForResult
                // throws, it stays false and onResume does nothing.
                pendingPermissionResult = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pendingView = view;
            pendingName = name;
            pendingUrl = url;
            showRingChoiceDialog(name, url);
        }
    }

    /**
     * Download entry point. It logs the file name and, once storage permission is granted, applies
     * the same trial gate as requestSetRing before starting the download thread.
     */
    public void downloadRingWithPermissionCheck(ImageView view, String name, String url) {
        try {
            Analytics.logEvent("downRing", "url", url.substring(url.lastIndexOf("/") + 1));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        requestStoragePermission(new Runnable() {
            @Override
            public void run() {
                AppHelper.lastError = preferences.getString("app_suggest_new_" + getPackageName(), AppHelper.lastError);
                if (isTrialExpired() && !TextUtils.isEmpty(AppHelper.lastError)) {
                    AppHelper.launchMarketDetails(BadgeTabExampleActivity.this, AppHelper.lastError);
                } else {
                    downloadRingWithPermission(view, name, url);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, false, true);
    }

    /**
     * Downloads the raw ring to filePath with high priority and the default retry policy. On
     * completion the file is assigned to the contact and a toast is shown. The parent directory is
     * created first so that the download has somewhere to write. Failures and progress are
     * ignored.
     */
    protected void downloadRingForContact(String downloadUrl, String filePath, String contactId) {
        try {
            Uri downloadUri = Uri.parse(downloadUrl);
            Uri destinationUri = Uri.parse(filePath);
            File parentFile = new File(filePath).getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            DownloadRequest request = new DownloadRequest(downloadUri);
            request.setRetryPolicy(new DefaultRetryPolicy());
            request.setDestinationURI(destinationUri);
            request.setPriority(DownloadRequest.Priority.HIGH);
            request.setStatusListener(new DownloadStatusListenerV1() {
                @Override
                public void onDownloadComplete(DownloadRequest downloadRequest) {
                    try {
                        RingtoneHelper.setRingtoneWithContact(BadgeTabExampleActivity.this, -1, filePath, filePath, contactId);
                        Toast.makeText(BadgeTabExampleActivity.this, R.string.h_, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                }

                @Override
                public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                }
            });
            // A new ThinDownloadManager is created for each request.
            new ThinDownloadManager().add(request);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the pending ring on the stored view, with '#' turned into '_' in the name and the
     * stored auto-play flag. All four values and the player must be present, or nothing happens.
     */
    public void playPendingRing() {
        try {
            if (downloader != null && pendingView != null && pendingName != null && pendingUrl != null) {
                downloader.play(pendingView, pendingName.replace("#", "_"), pendingUrl, pendingAutoPlay);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * A new adapter is built over the shared fragments list and linked to the tabs in scrollable
     * mode. Modes 2, 4 and 5 open on page 1, the first real category after the overview. Mode 3
     * opens on RingtoneConfig.selectedTab, which other screens set.
     */
    private void setupViewPager() {
        pagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);

        if (videoFromType == 2 || videoFromType == 4 || videoFromType == 5) {
            viewPager.setCurrentItem(1);
        }

        if (videoFromType == 3) {
            viewPager.setCurrentItem(RingtoneConfig.selectedTab);
        }
    }

    /**
     * Null-aware equality: two nulls, or one null, count as different.
     */
    public boolean isSameText(String first, String second) {
        if (first != null && second != null) {
            return first.equals(second);
        }
        return false;
    }

    /**
     * Sets each side of an item's offset from the map entry with the matching key. A side with no
     * entry keeps whatever value outRect already had.
     */
    public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

        private HashMap<String, Integer> offsets;

        public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> offsets) {
            this.offsets = offsets;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (offsets.get("top_decoration") != null)
                outRect.top = offsets.get("top_decoration");
            if (offsets.get("left_decoration") != null)
                outRect.left = offsets.get("left_decoration");
            if (offsets.get("right_decoration") != null)
                outRect.right = offsets.get("right_decoration");
            if (offsets.get("bottom_decoration") != null)
                outRect.bottom = offsets.get("bottom_decoration");
        }
    }

    /**
     * Nine gradient backgrounds for ring cells and overview tiles, chosen at random on each bind
     * with an index modulo 9.
     */
    public static final int[] RING_BACKGROUNDS = new int[]{
            R.drawable.ring_shape_gradient1, R.drawable.ring_shape_gradient2,
            R.drawable.ring_shape_gradient3, R.drawable.ring_shape_gradient4,
            R.drawable.ring_shape_gradient5, R.drawable.ring_shape_gradient6,
            R.drawable.ring_shape_gradient7, R.drawable.ring_shape_gradient8,
            R.drawable.ring_shape_gradient9};

    public static final int[] HEADER_BACKGROUNDS = new int[]{
            R.drawable.ring_shape_gradient_header1, R.drawable.ring_shape_gradient_header2,
            R.drawable.ring_shape_gradient_header3, R.drawable.ring_shape_gradient_header4};

    /**
     * Display names for ring categories, applied by position. The catalogue must list at most
     * these 29 categories, in matching order.
     */
    public static final int[] RING_CATEGORY_NAMES = new int[]{
            R.string.n5, R.string.na, R.string.nv, R.string.nb, R.string.nm, R.string.nu,
            R.string.ns, R.string.no, R.string.n9, R.string.n6, R.string.nd, R.string.ng,
            R.string.nr, R.string.ni, R.string.ne, R.string.nc, R.string.nx, R.string.nf,
            R.string.np, R.string.n_, R.string.nj, R.string.nt, R.string.nl, R.string.nh,
            R.string.nq, R.string.nk, R.string.nn, R.string.n7, R.string.n8};
    /**
     * Display names for notification categories, applied by position; 28 entries.
     */
    public static final int[] NOTIFICATION_CATEGORY_NAMES = new int[]{
            R.string.kf, R.string.kw, R.string.km, R.string.kr, R.string.l5, R.string.kq,
            R.string.l4, R.string.ks, R.string.ky, R.string.ko, R.string.kj,
            R.string.kz, R.string.l3, R.string.kn, R.string.kv, R.string.l6, R.string.kg,
            R.string.kp, R.string.kl, R.string.l1, R.string.ku, R.string.l0,
            R.string.kh, R.string.kk, R.string.kt, R.string.ki, R.string.l2, R.string.kx};

    /**
     * Display names for 4K categories, applied by position; 23 entries.
     */
    public static final int[] UHD_CATEGORY_NAMES = new int[]{
            R.string.su, R.string.t9, R.string.t_, R.string.sw, R.string.ta, R.string.tb, R.string.tc,
            R.string.tf, R.string.sx, R.string.t7, R.string.t3, R.string.t1, R.string.t8,
            R.string.t4, R.string.t0, R.string.sv, R.string.t6, R.string.te, R.string.sy,
            R.string.t5, R.string.t2, R.string.td, R.string.sz};

    /**
     * Used by trimText to strip leading whitespace. The character classes cover both \s and Java
     * space characters.
     */
    private static final Pattern TRIM_PATTERN = Pattern
            .compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");
    /**
     * Latest text typed in the search box; closeSearch resets it to null.
     */
    protected String searchText;
    protected SearchHelper searchController;
    protected ExtendedEditText searchEditText;
    protected ImageView searchImage;
    protected LinearLayout searchLayout;
    /**
     * Results of the most recent search, replaced on every onResult and dropped when a new search
     * layout is built. Done, the search button and suggestion taps all open the grid from this
     * list.
     */
    protected ArrayList<BaseSearchBean> searchResults;
    protected BaseRecyclerViewAdapter<BaseSearchBean> suggestionAdapter;
    /**
     * The currently shown search dialog, or null; at most one exists at a time.
     */
    protected FullScreenDialog searchDialog;
    /**
     * Ring catalogue from the latest parseEdgeRings, used for search terms and hot tags in mode 4.
     */
    protected Categorys ringCategorys;
    protected BaseRecyclerViewAdapter<SearchBean> searchResultAdapter;
    protected InputMethodManager inputMethodManager;
    protected View searchContainer;
    protected SearchHelper.SearchCallback searchListener;
    /**
     * Cached cover height in pixels for search result cells; 0 until the first bind works it out.
     */
    protected int searchItemHeight;
    /**
     * 4K catalogue from the latest parseUhdWallpapers, used for hot tags in mode 3.
     */
    protected Categorys uhdCategorys;
    protected TextView searchButton;
    protected RecyclerView suggestionList;
    protected RecyclerView searchResultView;
    protected FlowLayout hotTagsLayout;
    /**
     * Notification catalogue from the latest parseNotificationCategorys, used in mode 5.
     */
    protected Categorys notificationCategorys;
    /**
     * Built by setupViewPager over the fragments list. It is null until the first pager build, and
     * switchView clears its fragments on every switch.
     */
    private BaseViewPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Latest vertical offset of the app bar, written by the offset listener in onCreate.
     */
    public int appBarOffset;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private RecyclerView headerRecycler;
    /**
     * Adapter for the four-item header strip, created again on each setupHeaderTabs.
     */
    private BaseRecyclerViewAdapter headerAdapter;
    /**
     * Text waiting for the handler. Billing callbacks write it before posting, and handleMessage
     * shows it once, then empties it.
     */
    private String pendingMessage;
    /**
     * Rate dialog built on each resume by appRate.
     */
    public fr.nicolaspomepuy.discreetapprate.AppRateDialog appRateHelper;

}
