/*
 * Builds a settings menu as a one-item RecyclerView whose single row holds every menu entry, and
 * sends each tap to the matching screen, system settings page or service. Both onAttach overrides
 * take the host activity and the SharedPreferences and editor owned by the EasyController
 * application object, so they must run before the view holder is created, since initViews reads
 * prefs. The ViewHolder constructor calls initViews, which finds each row, sets its title and
 * icon, registers this fragment as its listener and decides its visibility from stored flags.
 * onPreferenceChange then dispatches on the row's key. Hints go through the static pendingHint and
 * are shown later by messageHandler.
 */
package com.fenvilin.edge8.MaterialDesign;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.AppHelper;
import com.common.NewPermissionActivity;
import com.common.activity.Activity_support_activity;
import com.common.activity.AppEdgeActivity;
import com.common.activity.ContactActivity;
import com.common.activity.EdgePanelsActivity;
import com.common.activity.Effect_select_activity;
import com.common.activity.IconSettingActivity;
import com.common.activity.PrivacyPolicyActivity;
import com.common.data.app.EasyController;
import com.common.tool.music.activity.SplashActivity;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.util.message.FileHelper;
import com.example.lib_analytics.Analytics;
import com.example.lib_screenrecorder.screenrecorder.MainActivity;
import com.example.lib_smartui.widget.ClickHandler;
import com.example.lib_utils.PermissionUtils;
import com.google.gson.Gson;
import com.garraren.edgelighting.EdgeLightingSettingActivity;
import com.garraren.edgelighting.EdgeSettings;
import com.garraren.edgelighting.ForeHeadSettingActivity;
import com.garraren.edgelighting.RoundCornerSettingActivity;
import com.garraren.edgelighting.preference.PreferenceItemView;
import com.garraren.edgelighting.preference.SwitchPreferenceView;
import com.fenvilin.edge8.ColorNotificationActivity;
import com.fenvilin.edge8.EdgePeopleService;
import com.fenvilin.love_edge8.R;

import image.loader.core.ImageLoaderFactory;

import midevia.com.shipin.bean.SplashImage;
import midevia.com.shipin.bean.SplashList;
import midevia.com.shipin.ui.BadgeTabExampleActivity;
import midevia.com.shipin.utils.AesEncodeUtil;

import network.api.data.request.ApiService;
import network.api.data.request.RequestCallback;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainSettingFragment extends Fragment implements
        PreferenceItemView.OnPreferenceChangeListener{

    /**
     * Messages carry no data: the handler reads the static pendingHint when the message arrives,
     * shows it through hintView and resets it to "", so one hint is shown at most once. The
     * no-argument Handler binds to the Looper of the thread that creates the fragment.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // hintView exists only after onCreateView ran with a non-null activity, so a
                // message arriving before then is ignored and its hint stays pending.
                if (pendingHint != null && hintView != null) {
                    if (!TextUtils.isEmpty(pendingHint)) {
                        hintView.show(pendingHint);
                        pendingHint = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Both are the instances held by the EasyController application object, not private to this
     * fragment, so any commit here changes state the rest of the app reads.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Static, so every instance of this fragment shares it; requestOverlayPermission and the
     * auto-run branch write it, and messageHandler consumes it.
     */
    public static String pendingHint = "";
    protected Activity activity;
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Created in onAttach; the help image's click handler shows it anchored to that image, and
     * onPause calls dismiss on it.
     */
    private ClickHandler overlayHelper;
    private FileHelper hintView;
    /**
     * Banner that refreshPermissionStatus shows only while the overlay permission is missing;
     * tapping it opens NewPermissionActivity.
     */
    private View overlayPermissionView;
    private PreferenceItemView rateItem;
    private PreferenceItemView scoreItem;
    private PreferenceItemView gestureItem,gestureSettingItem;
    private PreferenceItemView loginItem;//登录
    private PreferenceItemView themeWallpaperItem;//主题
    private PreferenceItemView addWidgetItem;//添加小部件
    private PreferenceItemView iconSettingItem, fontSelectItem;//图标
    private PreferenceItemView appScreenItem;
    private PreferenceItemView ringtoneItem;//铃声
    private PreferenceItemView musicItem;//音乐
    private PreferenceItemView wallpaperItem;//壁纸
    private PreferenceItemView screenRecordItem;
    private PreferenceItemView launcherSettingItem;//桌面设置
    private PreferenceItemView backupItem;//备份
    private PreferenceItemView settingsItem;//设置
    private PreferenceItemView roundCornerItem;
    private PreferenceItemView foreheadItem;
    private SwitchPreferenceView autoRunSwitch, overlayPermissionSwitch, notificationSwitch;
    private PreferenceItemView floatViewItem;
    private PreferenceItemView downloadAppItem;//推荐app
    private ImageView suggestImage;
    private ImageView helpImage;

    /**
     * Same setup as onAttach(Context). A ClassCastException from an application object of another
     * type is caught and printed, which leaves prefs and prefsEditor null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = activity;
            this.prefs = ((EasyController) activity.getApplicationContext()).prefs;
            this.prefsEditor = ((EasyController) this.activity.getApplicationContext()).editor;
            this.activity.getPackageManager();
            overlayHelper = new ClickHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The menu content is not built here; it is built when the adapter creates its single view
     * holder during layout, and that holder's constructor runs initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        //如果rootView不为空，先将其从父控件中移除
        if(rootView!=null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        //利用inflater将布局实例化为一个view
        rootView =  inflater.inflate(R.layout.ap, container, false);

        //view初始化完成后
        try {
            recyclerView = rootView.findViewById(R.id.a1s);
            //实现单列垂直滑动布局
            final GridLayoutManager manager=new GridLayoutManager(getContext(),1);
            recyclerView.setLayoutManager(manager);
            // The adapter keeps the activity as its inflation context; if that is null, it falls
            // back to the parent's context in onCreateViewHolder.
            MyAdapter adapter = new MyAdapter( activity);
            recyclerView.setAdapter( adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (activity != null) {
                // Needed by messageHandler to display hints; without an attached activity it stays
                // null and hints simply wait in pendingHint.
                hintView = new FileHelper(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Pairs with the showAt call in the help image's click handler, so the helper's view is
     * dismissed whenever the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        overlayHelper.dismiss();
    }

    /**
     * The user may grant notification access or the overlay permission in a system screen opened
     * from here, so both switches are re-read each time the fragment comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPermissionStatus();
    }

    /**
     * 适配layout到页面中
     *
     * @param view
     */
    private void initViews(View view) {
        // Runs from the ViewHolder constructor, so every holder the adapter creates rebinds all
        // the row fields, including edgeLightingItemView and advertItem, to that holder's views.
        overlayPermissionView = view.findViewById(R.id.a0c);
        overlayPermissionView.setOnClickListener(v -> startActivity(new Intent(activity, NewPermissionActivity.class)));
        rateItem = view.findViewById(R.id.q6);
        overlayPermissionSwitch = view.findViewById(R.id.qb);
        downloadAppItem = view.findViewById(R.id.po);
        scoreItem = view.findViewById(R.id.pl);
        gestureItem = view.findViewById(R.id.tx);
        this.gestureSettingItem = (PreferenceItemView) view.findViewById(R.id.ts);
        loginItem = view.findViewById(R.id.tq);
        themeWallpaperItem = view.findViewById(R.id.ty);
        addWidgetItem = view.findViewById(R.id.ti);

        iconSettingItem = view.findViewById(R.id.tn);
        fontSelectItem = view.findViewById(R.id.tl);
        appScreenItem = view.findViewById(R.id.th);
        this.edgeLightingItemView = view.findViewById(R.id.k4);
        this.advertItem = view.findViewById(R.id.yw);

        ringtoneItem = view.findViewById(R.id.tp);
        // The ringtone row is hidden whenever BadgeTabExampleActivity.isUpdateDue() returns true,
        // and shown otherwise.
        if( BadgeTabExampleActivity.isUpdateDue()){
            ringtoneItem.setVisibility(View.GONE);
        }else{
            ringtoneItem.setVisibility(View.VISIBLE);
        }
        musicItem = view.findViewById(R.id.tu);
        wallpaperItem = view.findViewById(R.id.to);
        screenRecordItem = view.findViewById(R.id.tw);
        // Screen recording is offered only on API 23 (M) and later; on older versions the row is
        // removed from layout with GONE.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            screenRecordItem.setVisibility(View.VISIBLE);
        } else {
            screenRecordItem.setVisibility(View.GONE);
        }

        launcherSettingItem = view.findViewById(R.id.tj);
        backupItem = view.findViewById(R.id.tr);
        settingsItem = view.findViewById(R.id.uq);
        autoRunSwitch = view.findViewById(R.id.tk);
        notificationSwitch = view.findViewById(R.id.pk);
        floatViewItem = view.findViewById(R.id.pm);
        roundCornerItem = view.findViewById(R.id.tv);
        foreheadItem = view.findViewById(R.id.tm);
        helpImage = view.findViewById(R.id.a0w);
        // Most titles come from string resources; the download title appends " App", the theme
        // title joins two strings with a space, and the forehead title is a literal.
        rateItem.setTitle(R.string.mx);

        downloadAppItem.setTitle( getString(R.string.jx) +" App");
        scoreItem.setTitle(R.string.b5);
        gestureItem.setTitle(R.string.tp);

        this.gestureSettingItem.setTitle(R.string.m7);

        loginItem.setTitle(R.string.q2);
        themeWallpaperItem.setTitle(getString(R.string.p7) + " " + getString(R.string.sr));
        addWidgetItem.setTitle(R.string.pl);
        iconSettingItem.setTitle(R.string.rm);
        fontSelectItem.setTitle(R.string.f8);
        appScreenItem.setTitle(R.string.pj);
        ringtoneItem.setTitle(R.string.bi);
        musicItem.setTitle(R.string.nw);
        wallpaperItem.setTitle(R.string.h);
        screenRecordItem.setTitle(R.string.o_);
        launcherSettingItem.setTitle(R.string.q9);
        backupItem.setTitle(R.string.m4);
        settingsItem.setTitle(R.string.e_);
        autoRunSwitch.setTitle(R.string.lb);
        overlayPermissionSwitch.setTitle(R.string.fw);
        notificationSwitch.setTitle(R.string.mk);
        floatViewItem.setTitle(R.string.by);
        roundCornerItem.setTitle(R.string.be);
        foreheadItem.setTitle("Forehead");

        // Every row reports to the same listener, and onPreferenceChange tells rows apart only by
        // their key, not by which field holds them.
        rateItem.setOnPreferenceChangeListener(this);
        downloadAppItem.setOnPreferenceChangeListener(this);
        scoreItem.setOnPreferenceChangeListener(this);
        gestureItem.setOnPreferenceChangeListener(this);
        this.gestureSettingItem.setOnPreferenceChangeListener(this);
        loginItem.setOnPreferenceChangeListener(this);
        themeWallpaperItem.setOnPreferenceChangeListener(this);
        addWidgetItem.setOnPreferenceChangeListener(this);
        iconSettingItem.setOnPreferenceChangeListener(this);
        fontSelectItem.setOnPreferenceChangeListener(this);
        appScreenItem.setOnPreferenceChangeListener(this);
        ringtoneItem.setOnPreferenceChangeListener(this);
        musicItem.setOnPreferenceChangeListener(this);
        wallpaperItem.setOnPreferenceChangeListener(this);
        screenRecordItem.setOnPreferenceChangeListener(this);
        launcherSettingItem.setOnPreferenceChangeListener(this);
        backupItem.setOnPreferenceChangeListener(this);
        settingsItem.setOnPreferenceChangeListener(this);
        autoRunSwitch.setOnPreferenceChangeListener(this);
        overlayPermissionSwitch.setOnPreferenceChangeListener(this);
        notificationSwitch.setOnPreferenceChangeListener(this);
        floatViewItem.setOnPreferenceChangeListener(this);
        roundCornerItem.setOnPreferenceChangeListener(this);
        foreheadItem.setOnPreferenceChangeListener(this);

        // setmIcon uses the drawable as is, while setIconTint pairs it with a color picked by
        // index from AppHelper.tintColors.
        rateItem.setmIcon(R.drawable.ic_star_rate);
        downloadAppItem.setIconTint(R.drawable.download_little, AppHelper.tintColors[2]);
        scoreItem.setIconTint(R.drawable.setting_score_icon, AppHelper.tintColors[5]);
        gestureItem.setIconTint(R.drawable.setting_gesture_icon, AppHelper.tintColors[3]);
        this.gestureSettingItem.setIconTint(R.drawable.setting_gesture_icon, AppHelper.tintColors[3]);
        loginItem.setIconTint(R.drawable.launcher_menu_login, AppHelper.tintColors[0]);
        themeWallpaperItem.setIconTint(R.drawable.launcher_menu_theme_wallpaper, AppHelper.tintColors[7]);
        addWidgetItem.setIconTint(R.drawable.launcher_menu_add_widget, AppHelper.tintColors[6]);
        iconSettingItem.setmIcon(R.drawable.icon_setting_icon_2);
        fontSelectItem.setIconTint(R.drawable.font_select, AppHelper.tintColors[5]);
        appScreenItem.setIconTint(R.drawable.setting_classify_icon, AppHelper.tintColors[4]);
        musicItem.setmIcon(R.drawable.music_icon);
        wallpaperItem.setmIcon(R.drawable.wallpaper_change_more);
        screenRecordItem.setmIcon(R.drawable.ic_record_item);
        ringtoneItem.setIconTint(R.drawable.ring_menu, AppHelper.tintColors[3]);
        launcherSettingItem.setIconTint(R.drawable.launcher_menu_launcher_setting, AppHelper.tintColors[2]);
        backupItem.setIconTint(R.drawable.account_item_backup, AppHelper.tintColors[1]);
        settingsItem.setmIcon(R.drawable.menu_settings);
        autoRunSwitch.setmIcon(R.drawable.menu_settings);
        notificationSwitch.setmIcon(R.drawable.notification_setting_icon);
        floatViewItem.setIconTint(R.drawable.setting_float_view_icon, AppHelper.tintColors[3]);
        overlayPermissionSwitch.setIconTint(R.drawable.launcher_menu_add_widget, AppHelper.tintColors[2]);
        roundCornerItem.setmIcon(R.drawable.round_corner_setting);
        foreheadItem.setIconTint(R.drawable.iphonex_title, AppHelper.tintColors[2]);
        // Has its own try block, so a missing badge view or animation cannot stop the setup that
        // follows.
        try {
            ImageView badgeImage = view.findViewById(R.id.r1);
            Animation anim2 = AnimationUtils.loadAnimation(activity, R.anim.bq);
            badgeImage.startAnimation(anim2);
            badgeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent it = new Intent(activity, BadgeTabExampleActivity.class);
                        startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The suggestion image shows one entry of a suggestion list that is cached in prefs and
        // refetched when stale; a tap opens a stored link or falls back to
        // BadgeTabExampleActivity.
        try {
            suggestImage = view.findViewById(R.id.r0);
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.bq);
            suggestImage.startAnimation(anim);

            suggestImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The static AppHelper.lastError is overwritten on each tap with the
                        // per-package "app_suggest_new_" value, and its previous content serves as
                        // the default when that key is absent.
                        AppHelper.lastError = MainSettingFragment.this.prefs.getString("app_suggest_new_" + EasyController.getInstance().getPackageName(), AppHelper.lastError);
                        if (!TextUtils.isEmpty(AppHelper.lastError)) {
                            AppHelper.openUrl(activity, AppHelper.lastError);
                        } else {
                            Intent it = new Intent(activity, BadgeTabExampleActivity.class);
                            startActivity(it);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The list is cached as Gson JSON under "SuggestListStr", and its save time is stored
            // under "SuggestListStrTime".
            String preSuggestInfo = prefs.getString("SuggestListStr", "");
            // When no time is stored the default is now, so the age is zero; in that case only an
            // empty cached string triggers a fetch.
            long lastTime = EasyController.getInstance().prefs.getLong("SuggestListStrTime", System.currentTimeMillis());
            Gson gson = new Gson();
            // 86400000 ms is 24 hours. For example, a list saved 25 hours ago has an age of
            // 90,000,000 ms, which is larger, so it is fetched again; a list saved 23 hours ago is
            // read from the cache.
            if (TextUtils.isEmpty(preSuggestInfo)
                    || (System.currentTimeMillis() - lastTime) > 86400000l) {
                ApiService.fetchSuggestList(new RequestCallback<SplashList>() {
                    @Override
                    public void onSuccess(SplashList splashInfo) {
                        try {
                            if (splashInfo == null || splashInfo.getItems() == null || splashInfo.getItems().size() == 0) {
                                return;
                            }
                            try {
                                // The string and the timestamp are committed separately, the
                                // string first, so the time is written only after the list itself
                                // has been stored.
                                if(prefsEditor!=null){
                                    prefsEditor.putString("SuggestListStr", gson.toJson(splashInfo));
                                    prefsEditor.commit();
                                    prefsEditor.putLong("SuggestListStrTime", System.currentTimeMillis());
                                    prefsEditor.commit();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            loadSuggestImage(splashInfo, suggestImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                // Malformed cached JSON makes Gson throw; the outer catch prints the error and the
                // image stays empty until the cache goes stale.
                loadSuggestImage(gson.fromJson(preSuggestInfo, SplashList.class), suggestImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each static AppHelper flag below is replaced by its stored pref, with its current value
        // as the default, before being tested, so a missing key keeps the in-memory value.
        AppHelper.isFirstRun = prefs.getBoolean("show_app_screen_setting", AppHelper.isFirstRun);
        if (AppHelper.isFirstRun || AppHelper.isRatePrompted) {
            appScreenItem.setVisibility(View.VISIBLE);
        } else {
            appScreenItem.setVisibility(View.GONE);
        }

        // The edge lighting row shows if any one of these holds: the stored flag, isRatePrompted,
        // one of three EdgeSettings flags, or a package name equal to one of four hard-coded
        // names.
        AppHelper.isDownloading = prefs.getBoolean("show_edge_lighting_setting", AppHelper.isDownloading);
        if (AppHelper.isDownloading
                || AppHelper.isRatePrompted
                || EdgeSettings.edgeEnabled
                || EdgeSettings.foreheadEnabled
                || EdgeSettings.bottomEnabled
                || activity.getPackageName().equals("com.fenvilin.edgelighting")
                || activity.getPackageName().equals("com.mike.new_2020_s11HideHole_launcher.wallpaper")
                || activity.getPackageName().equals("com.angles.new_2020_music_downloader_for_s10.music")
                || activity.getPackageName().equals("com.fenvilin.edgelighting10")) {
            edgeLightingItemView.setVisibility(View.VISIBLE);
        } else {
            edgeLightingItemView.setVisibility(View.GONE);
        }

        // The advert row needs the stored flag true and isRatePrompted false, and then a minimum
        // time since "start_time".
        AppHelper.isWallpaperSet = prefs.getBoolean("show_new_app_suggest_setting_advert", AppHelper.isWallpaperSet);
        if (AppHelper.isWallpaperSet && !AppHelper.isRatePrompted) {
            long lastTimestamp = System.currentTimeMillis();
            // With no "start_time" stored the default is now, so the elapsed time is near zero and
            // the row stays hidden for any positive threshold.
            AppHelper.lastTimestamp = prefs.getLong("start_time", lastTimestamp);
            AppHelper.loadState = prefs.getInt("facebook_full_advert_begin", AppHelper.loadState);
            // The threshold is loadState half-minutes: the int product loadState * 60000 is formed
            // first, then multiplied by 0.5f. For example, loadState 4 gives 240000 * 0.5 = 120000
            // ms, so the row appears once two minutes have passed since the start time.
            if ((System.currentTimeMillis() - AppHelper.lastTimestamp) > (AppHelper.loadState * 1000 * 60 * 0.5f)) {
                advertItem.setVisibility(View.VISIBLE);
            } else {
                advertItem.setVisibility(View.GONE);
            }
        } else {
            advertItem.setVisibility(View.GONE);
        }

        // The font row shows only when the stored flag is true and AppHelper.pendingCount is
        // exactly 0.
        AppHelper.isPaused = prefs.getBoolean("show_font_select_dialog", AppHelper.isPaused);
        if (AppHelper.isPaused && AppHelper.pendingCount == 0) {
            fontSelectItem.setVisibility(View.VISIBLE);
        } else {
            fontSelectItem.setVisibility(View.GONE);
        }

        // This runs here as well as in onResume because the switches only exist once this holder's
        // views are found; the earlier onResume call runs before they exist, and its exception is
        // caught.
        refreshPermissionStatus();
        // The help image toggles nothing itself; it asks overlayHelper to show its view anchored
        // to the image.
        this.helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    overlayHelper.showAt(helpImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The secure setting holds colon-separated flattened component names. For example,
     * "pkg.one/.Svc:pkg.two/.Other" checked from package pkg.two matches its second entry and
     * returns true. An empty or null setting gives false, and entries that ComponentName cannot
     * parse are skipped.
     */
    private boolean isNotificationListenerEnabled() {
        try {
            String pkgName = activity.getPackageName();
            final String flat = Settings.Secure.getString(activity.getContentResolver(),
                    "enabled_notification_listeners");
            if (!TextUtils.isEmpty(flat)) {
                final String[] names = flat.split(":");
                for (int i = 0; i < names.length; i++) {
                    final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                    if (cn != null) {
                        if (TextUtils.equals(pkgName, cn.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Before API 23 there is no runtime grant for drawing over other apps, so the check reports
     * true; any exception is treated as not granted.
     */
    private boolean hasOverlayPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.canDrawOverlays(activity.getApplicationContext());
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets the notification switch from listener access and the overlay switch from the overlay
     * permission; the permission banner is visible exactly when the overlay switch is off.
     */
    private void refreshPermissionStatus() {
        try {
            if (isNotificationListenerEnabled()) {
                notificationSwitch.setChecked(true);
            } else {
                notificationSwitch.setChecked(false);
            }
            if (hasOverlayPermission()) {
                overlayPermissionSwitch.setChecked(true);
                overlayPermissionView.setVisibility(View.GONE);
            } else {
                overlayPermissionSwitch.setChecked(false);
                overlayPermissionView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cycles through the list entries across calls: the index is the stored counter modulo the
     * list size, and the counter is then set to that index plus one. For example, 3 items and a
     * counter of 5 give index 2, and 3 is stored, so the next call uses 3 % 3 = 0.
     */
    private void loadSuggestImage(SplashList splashInfo, ImageView image) {
        try {
            if (splashInfo == null || splashInfo.getItems() == null || splashInfo.getItems().size() == 0) {
                return;
            }
            List<SplashImage> splashImages=splashInfo.getItems();
            int showSuggestWhich=prefs.getInt("showSuggestWhich",0)%splashImages.size();
            // The stored URL is passed through AesEncodeUtil.testDecrypt before use; the list
            // keeps only the encoded form.
            String imageUrl = AesEncodeUtil.testDecrypt(splashInfo.getItems().get(showSuggestWhich).getUrl());
            // Only values starting with "http" are displayed. Returning here also skips the
            // counter update, so the same entry is tried again next time.
            if (!imageUrl.startsWith("http")) {
                return;
            }
            ImageLoaderFactory.getInstance().displayImage(imageUrl, image);
            prefsEditor.putInt("showSuggestWhich",showSuggestWhich+1);
            prefsEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在App中的Activity发生调用的时候自动执行的方法
     */
    @Override
    public void onAttach( Context context) {
        // The androidx Fragment's onAttach(Context) also calls onAttach(Activity) when the host
        // has an activity, so the same setup runs from both overrides and the later one replaces
        // overlayHelper. A host context that is not an Activity makes the cast throw, which is
        // caught.
        super.onAttach( context);

        try {
            this.activity = (Activity) context;
            this.prefs = ((EasyController) activity.getApplicationContext()).prefs;
            this.prefsEditor = ((EasyController) this.activity.getApplicationContext()).editor;
            activity.getPackageManager();
            overlayHelper = new ClickHandler();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        /**
         * 销毁Handler避免内存泄露
         */
        try {
            // Passing null removes every pending callback and message, so a queued hint is never
            // shown after the fragment is gone.
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    //适配器的内部类
    private class MyAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Holds the activity passed in, or the parent's context if that was null; it is used only
         * to inflate the single row.
         */
        private Context context;
        public MyAdapter(Activity activity){
            this.context=activity;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if(context==null) {
                context=viewGroup.getContext();
            }
            // The layout is chosen by comparing the application's package name with four
            // hard-coded names; every other package gets the other layout.
            View view;
            if(
               EasyController.getInstance().getPackageName().equals("com.fenvilin.edgelighting") ||
               EasyController.getInstance().getPackageName().equals("com.mike.new_2020_s11HideHole_launcher.wallpaper") ||
               EasyController.getInstance().getPackageName().equals("com.angles.new_2020_music_downloader_for_s10.music") ||
               EasyController.getInstance().getPackageName().equals("com.fenvilin.edgelighting10")
            ){
                view = LayoutInflater.from(context).inflate(R.layout.ao, viewGroup, false);
            }
            else{
                view = LayoutInflater.from(context).inflate(R.layout.an, viewGroup, false);
            }
            ViewHolder holder=new ViewHolder(view);
            return holder;
        }

        /**
         * Left empty because the views are set up once in the ViewHolder constructor through
         * initViews, not at bind time.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
        }

        @Override
        public int getItemCount() {
            // The whole menu is a single row, so the list holds exactly one item.
            return 1;
        }
    }

    //自定义ViewHolder
    private class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Creating the holder is what wires the fragment's row fields, titles and listeners.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }
    }

    /**
     * Counts the activities that accept the intent with MATCH_DEFAULT_ONLY; any exception while
     * querying counts as not resolvable.
     */
    private boolean isIntentResolvable(Context context, Intent intent) {
        try {
            return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts the intent from the fragment only when at least one activity can handle it; otherwise
     * nothing happens and no hint is given.
     */
    private void startIfResolvable(Intent it) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
            boolean isSafe = activities.size() > 0;
            if (isSafe) {
                startActivity(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isShowPrompt decides whether the composed hint is posted to messageHandler at once; when it
     * is false the hint only stays in the static pendingHint.
     */
    private void requestOverlayPermission(Context context,boolean isShowPrompt) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    try {
                        // The action string is read from the static Settings field by reflection,
                        // and field.get(null) works because the field is static.
                        Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                        Intent it = new Intent(field.get(null).toString());
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.setData(Uri.parse("package:" + context.getPackageName()));
                        // When no settings screen accepts the request, the user instead gets a
                        // hint naming the permission, with the name in bold HTML.
                        if (isIntentResolvable(context, it)) {
                            context.startActivity(it);
                        } else {
                            String permissionName = "\"" + getString(R.string.fw) + "\"";
                            String openSetting = " " + getString(R.string.lv);
                            pendingHint = "Please give <b>" + permissionName + "</b>" + openSetting;
                            if (isShowPrompt) {
                                Message msg = Message.obtain();
                                messageHandler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Already granted: the hint is set to a green HTML confirmation instead of
                    // opening settings.
                    pendingHint = "<font color=\"#00bf12\">" + "Have given   ^ _ ^" + "</font>";
                    if (isShowPrompt) {
                        Message msg = Message.obtain();
                        messageHandler.sendMessage(msg);
                    }
                }
            } else {
                // Below API 23 the hint is always composed, and the app details screen opens as
                // well only when PermissionUtils reports that the floating window permission is
                // missing.
                String floatingWindowPermission = "\"" + getString(R.string.fw) + "\"";
                String openSetting = " " + getString(R.string.lv);
                pendingHint = "Please give <b>" + floatingWindowPermission + "</b>" + openSetting;
                if (isShowPrompt) {
                    Message msg = Message.obtain();
                    messageHandler.sendMessage(msg);
                }
                if (!PermissionUtils.hasFloatWindowPermission(context)) {
                    final Intent i = new Intent();
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // GINGERBREAD and later use the standard app details action with a package
                    // URI; FROYO and earlier target the settings app's InstalledAppDetails
                    // activity by class name and pass the package as an extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", context.getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        i.setAction(Intent.ACTION_VIEW);
                        i.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        i.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                    }
                    startActivity(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both are assigned in initViews and only have their visibility changed, so the plain View
     * type is enough.
     */
    View edgeLightingItemView;
    View advertItem;

    /**
     * Dispatches on the row's key. Most branches return true; the notification access, overlay,
     * rounded corner, ringtone, live wallpaper, screen recorder and forehead branches fall through
     * to the final false after acting, and any unknown key also returns false.
     */
    @Override
    public boolean onPreferenceChange(PreferenceItemView preference, Object newValue) {
        String key = preference.getKey();
        //如果key为空
        if (TextUtils.isEmpty(key)) {
            // A row without a key is ignored: it returns false before any analytics event is
            // logged.
            return false;
        }
        //统计点击事件
        try {
            // Throwable is caught so that a failure in the analytics library, even an Error,
            // cannot stop the action that follows.
            HashMap<String, String> params = new HashMap<>();
            params.put("key", key);
            Analytics.logEvent("MainSettingOnClick", params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (key.equals(getString(R.string.g2))) {
            try {
                // Both branches use the same notification listener settings action; the only
                // difference is FLAG_ACTIVITY_NEW_TASK when EdgeSettings.supportsFeature() is
                // true.
                if (EdgeSettings.supportsFeature()) {
                    Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startIfResolvable(i);
                } else {
                    Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startIfResolvable(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (key.equals("key_font")) {
            return true;
        } else if (key.equals("key_auto_run")) {
            try {
                // messageHandler is passed so the helper can post a message, and pendingHint is
                // set right after the call, before that message is handled on the handler's
                // thread.
                AppHelper.openAutoRunSettings(activity, messageHandler);
                // The helper leaves its hint in AppHelper.toastMessage; messageHandler shows pendingHint.
                pendingHint = AppHelper.toastMessage;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (key.equals(getString(R.string.h0))) {
            try {
                // Passing true makes requestOverlayPermission show its hint immediately whenever
                // it composes one.
                requestOverlayPermission(activity,true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (key.equals(getString(R.string.g_))) {
            // This assigns the new switch value to the static AppHelper.contact3d and
            // branches on it. true starts the service unless one is already found running, and
            // false stops it.
            if (AppHelper.contact3d = (boolean) newValue) {
                if (!isEdgePeopleServiceRunning())
                    EdgePeopleService.startEdgeService(activity);
            } else {
                Intent closeService = new Intent(activity, EdgePeopleService.class);
                activity.stopService(closeService);
            }
            return true;
        } else if (key.equals(getString(R.string.gz))) {
            try {
                // Any failure opening the store is caught, and the tap still returns true.
                AppHelper.openAppStore(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (key.equals(getString(R.string.gp))) {
            try {
                Intent i = new Intent(activity, PrivacyPolicyActivity.class);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (key.equals(getString(R.string.gq))) {
            // The cast requires the host activity to be a NavigationDrawerMain; with any other
            // host the ClassCastException is caught and nothing happens.
            try {
                ((NavigationDrawerMain) activity).openDrawerMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (key.equals(getString(R.string.g6))) {
            try {
                // Opens the link kept in a string resource with a generic VIEW intent; if no app
                // can handle it, the exception is caught.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.lx))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (key.equals("key_advance")) {
            // Same host cast as the drawer branch; only the method called on the host differs.
            try {
                ((NavigationDrawerMain) activity).openAdvancedSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (key.equals(getString(R.string.gn))) {
            try {
                Intent i = new Intent(activity, ContactActivity.class);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (key.equals(getString(R.string.h1))) {
            try {
                Intent i = new Intent(activity, Effect_select_activity.class);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if(key.equals(getString(R.string.g8))){
            try {
                Intent i = new Intent(activity, EdgePanelsActivity.class);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if(key.equals(getString(R.string.gd))){
            try {
                Intent i = new Intent(activity, IconSettingActivity.class);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if(key.equals(getString(R.string.g4))){
            try {
                Intent i = new Intent(activity, AppEdgeActivity.class);
                startActivity(i);
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        } else if(key.equals(getString(R.string.gl))){
            try{
                Intent i = new Intent(activity, SplashActivity.class);
                startActivity(i);
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        } else if(key.equals(getString(R.string.g9))){
            try {
                Intent i = new Intent(activity, ColorNotificationActivity.class);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if(key.equals(getString(R.string.go))){
            try {
                Intent i = new Intent(activity, Activity_support_activity.class);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }else if(key.equals(this.ROUNDED_CORNER_KEY)) {
            try {
                Intent i = new Intent(this.activity, RoundCornerSettingActivity.class);
                this.activity.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(key.equals("key_ringtone")) {
            // Switches the host's tab controller to position 3 instead of opening a new screen,
            // which again requires a NavigationDrawerMain host.
            try {
                ((NavigationDrawerMain)this.activity).tabController.onPositionChanged(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(key.equals("key_livewallpaper")) {
            try {
                // This live wallpaper branch opens the same BadgeTabExampleActivity as the badge
                // image and the suggestion image's fallback.
                Intent it=new Intent(activity, BadgeTabExampleActivity.class);
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(key.equals("key_screenrecorder")) {
            try {
                Intent it=new Intent(activity, MainActivity.class);
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(key.equals("key_forehead")) {
            try {
                Intent i = new Intent(this.activity, ForeHeadSettingActivity.class);
                this.activity.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(key.equals("key_switch")) {
            try {
                Intent i = new Intent(this.activity, EdgeLightingSettingActivity.class);
                this.activity.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Scans at most 30 running services for one whose class name contains "EdgePeopleService" and
     * whose package name contains this app's package. On newer platform versions
     * getRunningServices reports only the caller's own services.
     */
    public boolean isEdgePeopleServiceRunning() {
        try {
            ActivityManager manager = (ActivityManager) activity
                    .getApplicationContext().getSystemService(
                            Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(30);
            for (int i = 0; i < serviceList.size(); i++) {
                if (serviceList.get(i).service.getClassName().toString().contains("EdgePeopleService")
                        && serviceList.get(i).service.getPackageName().toString().contains(activity.getPackageName())) {
                    return true;
                }
            }
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rounded corner key matched in onPreferenceChange; unlike most other keys it is a literal in
     * code rather than a string resource.
     */
    private final String ROUNDED_CORNER_KEY = "key_rounded_corner";


}
