/*
 * Runs the music player's main screen: a pager of local, playlist and entertainment fragments, a
 * mini now-playing bar, and a full-screen player fragment laid over the content. onCreate wires
 * the views and the navigation drawer, and only when the play service is alive does it register a
 * weak-referenced listener so the service's callbacks update both the bar and the player fragment.
 * onResume schedules a full-screen advert, the rating prompt and a time-gated upgrade dialog,
 * driven by shared preferences and static fields on AppHelper. Billing callbacks write the
 * "have_buy_static" preference and queue HTML messages that a Handler hands to FileHelper. Drawer
 * positions start other screens or open the purchase dialog.
 */
package com.common.tool.music.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.iab.GoogleIABListener;
import com.common.AppHelper;
import com.common.advert.FullScreenAdvert;
import com.common.data.app.EasyController;
import com.common.tool.music.adapter.FragmentAdapter;
import com.common.tool.music.fragment.EntertainmentFragment;
import com.common.tool.music.fragment.LocalMusicFragment;
import com.common.tool.music.fragment.PlayFragment;
import com.common.tool.music.fragment.PlaylistFragment;
import com.common.tool.music.holder.MusicServiceHolder;
import com.common.tool.music.model.Music;
import com.common.tool.music.receiver.RemoteControlReceiver;
import com.common.tool.music.service.PlayService;
import com.common.tool.music.service.PlayStateListener;
import com.common.tool.music.utils.AudioFileUtils;
import com.common.tool.music.utils.CoverLoader;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.PositionListener;
import com.common.tool.wallpaper.RingtoneConfig;
import com.common.util.message.FileHelper;
import com.example.lib_analytics.Analytics;
import com.example.lib_googleiab.IabHelper;
import com.example.lib_utils.DialogUtils;
import com.google.android.material.tabs.TabLayout;
import com.weldavan.view.activity.VipActivity;
import com.fenvilin.love_edge8.R;

import midevia.com.shipin.ui.BadgeTabExampleActivity;
import midevia.com.shipin.ui.NavigationDrawerFragmentWallpaper;

import fr.nicolaspomepuy.discreetapprate.AppRateDialog;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The activity is its own listener for clicks, pager page changes, playback state, billing results
 * and drawer positions, so every callback below runs on this one instance and shares its fields.
 */
public class MusicActivity extends BaseActivity implements View.OnClickListener, PlayStateListener, ViewPager.OnPageChangeListener, GoogleIABListener,
        PositionListener {

    /**
     * Created in onCreate only after the service check passes, scheduled on every onResume and
     * released in onDestroy.
     */
    public FullScreenAdvert tracker;
    private ImageView searchButton;
    private TextView localTab;
    private TextView playlistTab;
    private TextView entertainmentTab;
    private ViewPager viewPager;
    private FrameLayout playContainer;
    private ImageView coverImage;
    private TextView titleText;
    private TextView artistText;
    private ImageView playPauseButton;
    private ImageView previousButton;
    private ProgressBar progressBar;

    private LocalMusicFragment localMusicFragment;
    private PlaylistFragment playlistFragment;
    private EntertainmentFragment entertainmentFragment;
    private PlayFragment playFragment;

    /**
     * True while the player overlay is visible; showPlayFragment returns early when it is set, and
     * onBackPressed hides the overlay instead of leaving the screen.
     */
    private boolean playFragmentShown = false;

    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;
    /**
     * The preferences and editor belong to the application object, so values written here are seen
     * by the rest of the app through the same instances.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AppRateDialog appRater;
    private NavigationDrawerFragmentWallpaper drawerFragment;
    private Toolbar toolbar;

    private TabLayout tabLayout;

    /**
     * HTML text set by the billing callbacks; messageHandler shows it and then resets it to an
     * empty string, so each message is shown at most once.
     */
    private String pendingMessage;
    private FileHelper messageSender;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initFindViews and the findViewById calls below, or every
        // lookup would return null.
        setContentView(R.layout.aq);
        initFindViews();
        prefs = ((EasyController) getApplicationContext()).prefs;
        prefsEditor = ((EasyController) getApplicationContext()).prefsEditor;
        toolbar = (Toolbar) findViewById(R.id.a_2);
        tabLayout = (TabLayout) findViewById(R.id.a7q);
        setSupportActionBar(toolbar);
        // The drawer fragment is declared in the layout and found by id; setUp links it to the
        // DrawerLayout and the toolbar so the toolbar can toggle the drawer.
        drawerFragment = (NavigationDrawerFragmentWallpaper)
                getSupportFragmentManager().findFragmentById(R.id.na);
        drawerFragment.setUp(R.id.na, (DrawerLayout) findViewById(R.id.jq), toolbar);
        View line = findViewById(R.id.a73);
        // The separator view is made visible only on API 19 and above; on older versions it keeps
        // whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            line.setVisibility(View.VISIBLE);
        }

        // When the service is not alive, onCreate stops here, so the listener, pager, media-button
        // receiver, advert tracker, billing helper and message sender are never set up and those
        // fields stay null.
        if (!checkServiceAlive()) {
            return;
        }

        // A WeakReference is passed so the service's listener list does not keep the activity
        // strongly reachable after it is destroyed.
        getPlayService().addListener(new WeakReference<PlayStateListener>(this));

        setupView();

        registerMediaButton();

        // Pushes the service's current track through the normal change path once, so the bar is
        // filled in even before the first change callback arrives.
        onMusicChange(getPlayService().getCurrentMusic());
        handleNotificationIntent();
        try {
            Analytics.logScreen(getLocalClassName() + " 2000");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The billing helper is built with a list holding a single SKU, the default item key,
        // which is the same key the billing callbacks later check and buy.
        tracker = new FullScreenAdvert(this, "MusicActivity");
        skuList = new ArrayList<String>();
        skuList.add(AppHelper.defaultItemKey);
        iabHelper = new IabHelper(this, skuList);
        messageSender = new FileHelper(this);

    }

    /**
     * If the intent carries the notification extra, the player overlay opens and the intent is
     * swapped for an empty one, so a later call to this method does not open it again.
     */
    private void handleNotificationIntent() {
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("com.common.tool.music.notification")) {
                showPlayFragment();
                setIntent(new Intent());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initFindViews() {
        searchButton = findViewById(R.id.td);
        localTab = findViewById(R.id.a_v);
        playlistTab = findViewById(R.id.aa1);
        entertainmentTab = findViewById(R.id.a_o);
        viewPager = findViewById(R.id.abz);
        playContainer = findViewById(R.id.mo);
        coverImage = findViewById(R.id.t6);
        titleText = findViewById(R.id.aa5);
        artistText = findViewById(R.id.aa4);
        playPauseButton = findViewById(R.id.t8);
        previousButton = findViewById(R.id.t7);
        progressBar = findViewById(R.id.a02);
    }

    /**
     * Hook from the base activity; every view here routes to onClick, which tells them apart by
     * view id.
     */
    @Override
    protected void setListener() {
        searchButton.setOnClickListener(this);
        localTab.setOnClickListener(this);
        playlistTab.setOnClickListener(this);
        entertainmentTab.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        playContainer.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        try {
            if (mediaButtonReceiver != null && audioManager != null) {
                audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PlayService service = MusicServiceHolder.getService();
            if (service != null) {
                service.removeListener(new WeakReference<PlayStateListener>(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (tracker != null) {
                tracker.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Queued messages are removed so handleMessage cannot run after destroy; the handler
            // is then nulled, and initIABCall checks for null before sending.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        try {
            if (drawerFragment.isDrawerOpen()) {
                drawerFragment.closeDrawer();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (playFragment != null && playFragmentShown) {
                hidePlayFragment();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the pager: the local tab is always page 0, while the playlist and entertainment pages
     * are added only when no update is due, so the adapter holds either one or three pages.
     */
    private void setupView() {
        localMusicFragment = new LocalMusicFragment();
        playlistFragment = new PlaylistFragment();
        entertainmentFragment = new EntertainmentFragment();

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(localMusicFragment, getString(R.string.p0));

        if (BadgeTabExampleActivity.isUpdateDue()) {
            playlistTab.setVisibility(View.GONE);
            entertainmentTab.setVisibility(View.GONE);
        } else {
            playlistTab.setVisibility(View.VISIBLE);
            entertainmentTab.setVisibility(View.VISIBLE);
            adapter.addFragment(playlistFragment, getString(R.string.j9));
            adapter.addFragment(entertainmentFragment, getString(R.string.g));
        }
        viewPager.setAdapter(adapter);


        // When an update is due, the pager is forced to the only page and the playlist and
        // entertainment tabs are hidden.
        if (BadgeTabExampleActivity.isUpdateDue()) {
            viewPager.setCurrentItem(0);
            localTab.setSelected(true);
        } else {
            // The "which" extra picks the starting page. Values 0, 1 and 2 also highlight the
            // matching tab; any other value still goes to setCurrentItem, but no tab is
            // highlighted.
            int which = getIntent().getIntExtra("which", 0);
            viewPager.setCurrentItem(which);

            if (which == 0) {
                localTab.setSelected(true);
            } else if (which == 1) {
                playlistTab.setSelected(true);
            } else if (which == 2) {
                entertainmentTab.setSelected(true);
            }
        }
        // setupWithViewPager builds the tabs from the adapter's page titles, so the tab count
        // follows the one-or-three page choice above.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Registers RemoteControlReceiver with AudioManager so hardware media-button events reach it;
     * onDestroy unregisters the same ComponentName.
     */
    private void registerMediaButton() {
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(getPackageName(), RemoteControlReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    @Override
    public void onClick(View v) {
        // Tab views map to pages 0 to 2, the bar container opens the player overlay, and the two
        // buttons forward to the play service.
        switch (v.getId()) {
            case R.id.td:
                startActivity(new Intent(this, SearchMusicActivity.class));
                break;
            case R.id.a_v:
                viewPager.setCurrentItem(0);
                break;
            case R.id.aa1:
                viewPager.setCurrentItem(1);
                break;
            case R.id.a_o:
                viewPager.setCurrentItem(2);
                break;
            case R.id.mo:
                showPlayFragment();
                break;
            case R.id.t8:
                playPause();
                break;
            case R.id.t7:
                previousTrack();
                break;
        }
    }

    /**
     * The first call creates the fragment and replaces android.R.id.content with it, so it covers
     * the whole screen. Later calls just show the same instance, so its state is kept. Only an
     * enter animation is set.
     */
    private void showPlayFragment() {
        if (playFragmentShown) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.b8, 0);

        if (playFragment == null) {
            playFragment = new PlayFragment();
            transaction.replace(android.R.id.content, playFragment);

        } else {
            transaction.show(playFragment);
        }

        // commitAllowingStateLoss lets the transaction go through even after state is saved, for
        // example when called from onNewIntent.
        transaction.commitAllowingStateLoss();
        playFragmentShown = true;
    }

    /**
     * The overlay is hidden rather than removed, so showPlayFragment can show the same instance
     * again. playFragment must be non-null here; the only caller checks that before calling.
     */
    private void hidePlayFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.b7);
        transaction.hide(playFragment);
        transaction.commitAllowingStateLoss();
        playFragmentShown = false;
    }

    /**
     * Each playback control delegates to the service and only logs failures, so a dead service
     * does not crash the click handler.
     */
    private void previousTrack() {
        try {
            getPlayService().previous();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playPause() {
        try {
            getPlayService().playPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void nextTrack() {
        try {
            getPlayService().next();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null song leaves the bar unchanged. Otherwise the cover comes from CoverLoader, and the
     * title and artist come from the song before the split below may override them.
     */
    public void updateNowPlaying(Music song) {
        if (song == null) {
            return;
        }

        Bitmap cover = CoverLoader.getInstance().loadCover(song);
        coverImage.setImageBitmap(cover);
        titleText.setText(song.getTitle());
        artistText.setText(song.getArtist());
        try {
            String title = song.getTitle();
            // Without artist/album info, a title like "artist - title" is split into both fields
            if (TextUtils.isEmpty(AudioFileUtils.getArtistAndAlbum(song.getArtist(), song.getAlbum()))) {
                if (!TextUtils.isEmpty(title) && title.contains("-")) {
                    // Only the first two pieces are used. Example: "Band - Song" gives artist
                    // "Band" and title "Song"; "A-B-C" gives artist "A" and title "B".
                    if (title.split("-").length >= 2) {
                        titleText.setText(title.split("-")[1].trim());
                        artistText.setText(title.split("-")[0].trim());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The button is drawn selected while the service is playing or still preparing, and
            // unselected otherwise.
            if (getPlayService().isPlaying() || getPlayService().isPreparing()) {
                playPauseButton.setSelected(true);
            } else {
                playPauseButton.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The duration is cast to int to become the bar's maximum; progress restarts at 0 and is
        // then moved by onProgressUpdate.
        progressBar.setMax((int) song.getDuration());
        progressBar.setProgress(0);

        // Lets the local list refresh its marker for the playing row after a track change.
        if (localMusicFragment != null) {
            localMusicFragment.updatePlayingPosition();
        }
    }

    @Override
    public void onTimerUpdate(long currentTime) {

    }

    /**
     * Service progress goes both to the mini bar and, once it exists, to the player fragment.
     */
    @Override
    public void onProgressUpdate(int progress) {
        progressBar.setProgress(progress);
        if (playFragment != null) {
            playFragment.updateProgress(progress);
        }
    }

    @Override
    public void onBufferingUpdate(int bufferProgress) {
        if (playFragment != null) {
            playFragment.updateBuffering(bufferProgress);
        }
    }

    /**
     * Single entry point for track changes, used by the service and by the first sync in onCreate.
     */
    @Override
    public void onMusicChange(Music song) {
        updateNowPlaying(song);
        if (playFragment != null) {
            playFragment.updateMusic(song);
        }
    }

    /**
     * Start and pause set the button state directly from the callback, without asking the service
     * again as updateNowPlaying does.
     */
    @Override
    public void onPlayerStart() {
        playPauseButton.setSelected(true);
        if (playFragment != null) {
            playFragment.showPlaying();
        }
    }

    @Override
    public void onPlayerPause() {
        playPauseButton.setSelected(false);
        if (playFragment != null) {
            playFragment.showPaused();
        }
    }

    @Override
    public void onMusicListUpdate() {
        if (localMusicFragment != null) {
            localMusicFragment.refreshList();
        }
    }

    /**
     * Keeps the three tab views exclusive: exactly one is selected for positions 0 to 2, and any
     * other position leaves them as they were.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            localTab.setSelected(true);
            playlistTab.setSelected(false);
            entertainmentTab.setSelected(false);
        } else if (position == 1) {
            localTab.setSelected(false);
            playlistTab.setSelected(true);
            entertainmentTab.setSelected(false);
        } else if (position == 2) {
            localTab.setSelected(false);
            playlistTab.setSelected(false);
            entertainmentTab.setSelected(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The advert is scheduled and the rating check runs on every resume, not just the first one.
     */
    @Override
    public void onResume() {
        super.onResume();
        tracker.scheduleShow();
        appRate();

        // The condition assigns the stored "is_first" value, defaulting to the current static
        // value, to AppHelper.isAutoStartEnabled and tests it. On a first run the flag is cleared
        // and the current time is saved as "start_time".
        if (AppHelper.isAutoStartEnabled = prefs.getBoolean("is_first", AppHelper.isAutoStartEnabled)) {
            AppHelper.isAutoStartEnabled = false;
            prefsEditor.putBoolean("is_first", false);
            prefsEditor.commit();
            AppHelper.lastTimestamp = System.currentTimeMillis();
            prefsEditor.putLong("start_time", AppHelper.lastTimestamp);
            prefsEditor.commit();
        } else {
            // On later runs, the elapsed time since "start_time" is compared with "time_limit",
            // both in milliseconds. Example: a start of 1000, a current time of 5000 and a limit
            // of 3000 give 4000 > 3000, so the check goes on.
            long curStamp = System.currentTimeMillis();
            AppHelper.lastTimestamp = prefs.getLong("start_time", curStamp);
            AppHelper.refreshIntervalMs = prefs.getInt("time_limit", AppHelper.refreshIntervalMs);
            if (((curStamp - AppHelper.lastTimestamp) > AppHelper.refreshIntervalMs)) {
                // If "have_buy_static" is true, the upgrade dialog is skipped completely.
                AppHelper.isRatePrompted = prefs.getBoolean("have_buy_static", AppHelper.isRatePrompted);
                if (!AppHelper.isRatePrompted) {
                    // The stored date, keyed by package name, is parsed as yyyy-MM-dd in the
                    // default time zone. The dialog shows when parsing fails and d stays null, or
                    // when the current time is past the start of that day.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date d = null;
                    AppHelper.expiryDate = prefs.getString("next_10_day_time_str" + getPackageName(), AppHelper.expiryDate);
                    try {
                        d = format.parse(AppHelper.expiryDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (d != null && curStamp > d.getTime()) {
                        showUpgradeDialog();
                    } else if (d == null) {
                        showUpgradeDialog();
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleNotificationIntent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 is forwarded to the billing helper's handleActivityResult; every
        // other result goes only to super.
        if (requestCode == 10001) {
            try {
                if (iabHelper != null && iabHelper.getIabHelper() != null) {
                    iabHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     Shows the pending message once it has been set.
     */

    private Handler messageHandler = new Handler() {
        // The message's content is ignored and only its arrival matters. The text is shown when it
        // is non-empty and then cleared, so a repeated send does nothing.
        @Override
        public void handleMessage(Message msg) {
            try {
                if (pendingMessage != null && messageSender != null && !TextUtils.isEmpty(pendingMessage)) {
                    messageSender.showMessage(pendingMessage);
                    pendingMessage = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private IabHelper iabHelper = null;
    private ArrayList<String> skuList = null;
    /**
     * A single dialog field is shared by the purchase and upgrade dialogs, so opening one
     * dismisses the other if it is still showing.
     */
    private AlertDialog dialog = null;


    /**
     * Only failure is acted on here; on success nothing happens until queryProductsCall arrives.
     */
    @Override
    public void initIABCall(boolean success) {
        if (!success) {
            pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network ,  ^ _ ^";
            Message msg = Message.obtain();
            if (messageHandler != null) {
                messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Returns the helper's canPurchase result for the SKU, or false when the helper is null or
     * throws.
     */
    public boolean isPurchased(String skuId) {
        try {
            if (iabHelper != null) {
                return iabHelper.canPurchase(skuId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On success this stores the isPurchased result both as AppHelper.isRatePrompted and as
     * "have_buy_static". Because isInstalling has just been set to true, it then starts the buy
     * flow when setup is done and the item is not reported purchased. Any other branch queues the
     * install message, and a failure or exception clears isInstalling.
     */
    @Override
    public void queryProductsCall(boolean success, String message) {
        try {
            if (success) {
                AppHelper.isInstalling = true;
                AppHelper.isRatePrompted = isPurchased(AppHelper.defaultItemKey);
                prefsEditor.putBoolean("have_buy_static", AppHelper.isRatePrompted);
                prefsEditor.commit();
                if (AppHelper.isRatePrompted) {
                    refreshVipState();
                }
                if (iabHelper != null) {
                    if (iabHelper.isSetupDone() && AppHelper.isInstalling) {
                        if (!isPurchased(AppHelper.defaultItemKey)) {
                            iabHelper.buyProduct(AppHelper.defaultItemKey);
                        }
                    } else {
                        pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network, ^ _ ^";
                        Message msg = Message.obtain();
                        messageHandler.sendMessage(msg);
                    }
                } else {
                    pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network ,  ^ _ ^";
                    Message msg = Message.obtain();
                    messageHandler.sendMessage(msg);
                }
            } else {
                AppHelper.isInstalling = false;
                pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network ,  ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.isInstalling = false;
        }
    }

    /**
     * The body is empty, so the calls from the billing callbacks and the purchase dialog do
     * nothing here unless a subclass overrides it.
     */
    public void refreshVipState() {
    }

    /**
     * The result is written to both the static flag and "have_buy_static", so the onResume check
     * sees it on the next resume. A success or failure message is queued, and only success is
     * logged to analytics.
     */
    @Override
    public void buyProductCall(boolean success, String message) {
        try {
            if (success) {
                AppHelper.isRatePrompted = true;
                prefsEditor.putBoolean("have_buy_static", true);
                prefsEditor.commit();
                pendingMessage = "<font color=\"#00bf12\">" + "Buy Success" + "</font>" + "  ,  ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
                try {
                    Analytics.logEvent("Advance", "success", "BadgeTabExampleActivity");
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            } else {
                AppHelper.isRatePrompted = false;
                prefsEditor.putBoolean("have_buy_static", false);
                prefsEditor.commit();
                pendingMessage = "<font color=\"#00bf12\">" + "Buy Fail,please try again" + "</font>" + "  ,  ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful order removal clears the flag and its stored value; a failure changes nothing.
     */
    @Override
    public void destroyOrderCall(boolean success, String message) {
        if (success) {
            AppHelper.isRatePrompted = false;
            if (prefsEditor != null) {
                prefsEditor.putBoolean("have_buy_static", false);
                prefsEditor.commit();
            }

        }
    }

    /**
     * Inflates the dialog, dismisses any dialog still held in the shared field, and shows the new
     * one only while the activity is not finishing.
     */
    public void showPurchaseDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View viewShow = inflater.inflate(R.layout.b5, null);
            builder.setView(viewShow);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            dialog = builder.create();
            if (!isFinishing()) {
                dialog.show();
            }
            TextView ratingContent = viewShow.findViewById(R.id.a98);

            // Each line starts with two spaces; lines a2 to a7 join the same R.string.jy prefix to
            // a different resource, and the HTML puts each line on its own row.
            String a1 = "  " + getString(R.string.ap);
            String a2 = "  " + getString(R.string.jy) + " " +
                    getString(R.string.q2);
            String a3 = "  " + getString(R.string.jy) + " " +
                    getString(R.string.pj);
            String a4 = "  " + getString(R.string.jy) + " " +
                    getString(R.string.d1);
            String a5 = "  " + getString(R.string.jy) + " " +
                    getString(R.string.r6);
            String a6 = "  " + getString(R.string.jy) + " " +
                    getString(R.string.sr);
            String a7 = "  " + getString(R.string.jy) + " " +
                    getString(R.string.nw);
            ratingContent.setText(Html.fromHtml("<font color=\"#484848\"> "
                    + a1 + "       ^ _ ^<br/> "
                    + a2 + "       ^ _ ^<br/> "
                    + a3 + "       ^ _ ^<br/> "
                    + a4 + "       ^ _ ^<br/> "
                    + a5 + "       ^ _ ^<br/> "
                    + a6 + "       ^ _ ^<br/> "
                    + a7 + "       ^ _ ^<br/> "
                    + "        ^ _ ^</font>"));
            TextView ratingSubmit = viewShow.findViewById(R.id.a8w);
            // When "gotoNewVip" is true, VipActivity opens and this dialog stays up. Otherwise
            // isInstalling is reset and billing is initialized with the key resource; the outcome
            // returns through initIABCall and queryProductsCall, and the dialog is dismissed.
            ratingSubmit.setOnClickListener(v -> {
                if (EasyController.getInstance().prefs.getBoolean("gotoNewVip", false)) {
                    startActivity(new Intent(MusicActivity.this, VipActivity.class));
                } else {
                    try {
                        Analytics.logEvent("Advance", "click", "BadgeTabExampleActivity");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        AppHelper.isInstalling = false;
                        iabHelper.initialize(getString(R.string.g1));
                        refreshVipState();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions 0, 2 and 5 open NavigationDrawerMain; 2 and 5 first set the static RingtoneConfig
     * flags, so they are already in place when it starts. Positions 1, 3 and 4 open
     * BadgeTabExampleActivity with one boolean extra each, 7 opens it with no extra, 6 opens the
     * purchase dialog, and other positions are ignored.
     */
    @Override
    public void onPositionChanged(int position) {
        switch (position) {
            case 7: {
                try {
                    startActivity(new Intent(MusicActivity.this, BadgeTabExampleActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 0: {
                Intent intent = new Intent(this, NavigationDrawerMain.class);
                startActivity(intent);
                break;
            }
            case 2: {
                RingtoneConfig.showThemes = true;
                RingtoneConfig.showRings = false;
                RingtoneConfig.showMusic = false;
                RingtoneConfig.showVideos = false;
                RingtoneConfig.selectedTab = 2;
                Intent intent = new Intent(this, NavigationDrawerMain.class);
                startActivity(intent);
                break;
            }
            case 5: {
                RingtoneConfig.showThemes = false;
                RingtoneConfig.showRings = false;
                RingtoneConfig.showMusic = false;
                RingtoneConfig.showVideos = true;
                Intent intent = new Intent(this, NavigationDrawerMain.class);
                startActivity(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent(this, BadgeTabExampleActivity.class);
                intent.putExtra("is4KWallpaper", true);
                startActivity(intent);
                break;
            }
            case 3: {
                Intent intent = new Intent(this, BadgeTabExampleActivity.class);
                intent.putExtra("isEdgeRing", true);
                startActivity(intent);
                break;
            }
            case 4: {
                Intent intent = new Intent(this, BadgeTabExampleActivity.class);
                intent.putExtra("isNotificationRing", true);
                startActivity(intent);
                break;
            }
            case 6: {
                showPurchaseDialog();
                break;
            }
        }
    }

    /**
     * Uses the shared dialog field and shows it through DialogUtils.showDialogSafely. The advance
     * button opens the purchase dialog, which dismisses this one through that same field.
     */
    public void showUpgradeDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View viewShow = inflater.inflate(R.layout.b6, null);
            builder.setView(viewShow);
            if (dialog != null) {
                if (dialog.isShowing()) {

                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
            dialog = builder.create();
            DialogUtils.showDialogSafely(this, dialog);

            TextView ratingContent = viewShow.findViewById(R.id.a98);

            ratingContent.setText(Html.fromHtml("<font color=\"#00bf12\">" + "Dear friends , " + "</font>"
                    + "<font color=\"#00bf12\">" + " please download New Free Version from Google Play or buy Advance Version, </font>"
                    + " thank you ^ _ ^"));
            TextView ratingAdvance = viewShow.findViewById(R.id.a8z);
            ratingAdvance.setOnClickListener(v -> {
                try {
                    showPurchaseDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            TextView ratingCancel = viewShow.findViewById(R.id.nc);
            // Cancel opens the store details page for the id stored under "whenCloseGoto_" plus
            // the package name, falling back to this app's own package; the dialog is not
            // dismissed here.
            ratingCancel.setOnClickListener(v -> {
                try {
                    String gotoLink = prefs.getString("whenCloseGoto_" + getPackageName(), getPackageName());
                    if (!TextUtils.isEmpty(gotoLink)) {
                        AppHelper.openPlayStoreDetails(MusicActivity.this, gotoLink);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new strict AppRateDialog is built on every resume, and checkAndShow decides whether it
     * actually appears. A positive rating opens the app store and shows a toast; a negative one
     * shows a toast and dismisses the dialog.
     */
    public void appRate() {
        try {
            appRater = AppRateDialog.newInstance(this);
            appRater.setStrict(true);

            appRater.setOnRatingListener(new AppRateDialog.OnRatingListener() {
                @Override
                public void onPositiveRating(int rate) {
                    try {
                        AppHelper.openAppStore(MusicActivity.this);
                        Toast.makeText(MusicActivity.this, R.string.rd, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNegativeRating(int rate, AppRateDialog dialog) {
                    try {
                        Toast.makeText(MusicActivity.this, R.string.rc, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            appRater.checkAndShow();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
