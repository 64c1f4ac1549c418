/*
 * Hosts the main settings screen as a single RecyclerView row holding every preference view, which
 * initViews wires up when that row's holder is created. Each preference reports clicks and toggles
 * to onPreferenceChange. That method dispatches on the preference key to open a settings activity,
 * request notification-listener or overlay access, set a static EdgeSettings flag and broadcast
 * it, or enable NotificationService and show the edge overlay. refreshSwitchStates reads switch
 * states back from system settings and preferences, after the views are built and on every resume.
 * Overlay status text goes into pendingMessage and is shown through messageHandler, which clears
 * it after display.
 */
package com.garraren.edgelighting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.data.app.EasyController;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.AppHelper;
import com.common.util.message.FileHelper;
import com.example.lib_utils.PermissionUtils;
import com.garraren.edgelighting.preference.PreferenceItemView;
import com.garraren.edgelighting.preference.SwitchPreferenceView;
import com.fenvilin.love_edge8.R;

import java.lang.reflect.Field;

public class EdgeLightingFragment extends Fragment implements PreferenceItemView.OnPreferenceChangeListener {
    protected Activity activity;
    /**
     * The editor and prefs come from the EasyController application object in onAttach. Both stay
     * null if the application is of another type, since that cast failure is caught.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    RecyclerView recyclerView;
    private FileHelper notifier;
    private PackageManager packageManager;
    private PreferenceItemView aboutItem;
    private SwitchPreferenceView autoRunSwitch;
    private PreferenceItemView backupItem;
    private PreferenceItemView detailItem;
    private SwitchPreferenceView edgeSwitch;
    private PreferenceItemView floatViewItem;
    private PreferenceItemView gestureItem;
    private PreferenceItemView launcherItem;
    private ImageView logoView;
    private SwitchPreferenceView menuSwitch;
    private SwitchPreferenceView notificationSwitch;
    private SwitchPreferenceView overlaySwitch;
    private PreferenceItemView scoreItem;
    private PreferenceItemView shortcutItem;
    private PreferenceItemView systemItem;
    private PreferenceItemView systemSettingItem;
    private PreferenceItemView themeItem;
    private View rootView;
    private PreferenceItemView wallpaperItem;
    private PreferenceItemView rateItem;
    private PreferenceItemView downloadItem;
    /**
     * Text waiting to be shown by messageHandler; the empty string means nothing is pending.
     */
    private String pendingMessage = "";
    /**
     * Created without a looper, so it binds to the thread that builds the fragment. It ignores the
     * message contents and only shows and clears pendingMessage, so several posts for one message
     * display it once.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (EdgeLightingFragment.this.pendingMessage != null && EdgeLightingFragment.this.notifier != null && !TextUtils.isEmpty(EdgeLightingFragment.this.pendingMessage)) {
                    EdgeLightingFragment.this.notifier.showMessage(EdgeLightingFragment.this.pendingMessage);
                    EdgeLightingFragment.this.pendingMessage = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Broadcasts EdgeSettings.foreheadAction. onPreferenceChange calls it right after changing
     * EdgeSettings.bottomEnabled.
     */
    private void sendRefreshBroadcast() {
        try {
            activity.sendBroadcast(new Intent(EdgeSettings.foreheadAction));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the secure setting that lists enabled notification listeners as colon-separated
     * flattened component names, and checks whether any belongs to this package. For
     * "com.other/.Svc:pkg/.Listener" with this package being pkg, the second entry matches.
     * Entries that fail to parse give null and are skipped. An empty or missing setting gives
     * false.
     */
    private boolean isNotificationListenerEnabled() {
        try {
            String packageName = activity.getPackageName();
            String flatNames = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
            if (!TextUtils.isEmpty(flatNames)) {
                String[] names = flatNames.split(":");
                for (int i = 0; i < names.length; i++) {
                    ComponentName cn = ComponentName.unflattenFromString(names[i]);
                    if (cn != null && TextUtils.equals(packageName, cn.getPackageName())) {
                        return true;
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
     * Before API 23 overlays need no runtime grant, so true is returned. A thrown error counts as
     * not granted.
     */
    private boolean hasOverlayPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.canDrawOverlays(activity.getApplicationContext());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Broadcasts EdgeSettings.roundCornerAction. onPreferenceChange calls it right after changing
     * EdgeSettings.foreheadEnabled.
     */
    private void sendUpdateBroadcast() {
        try {
            activity.sendBroadcast(new Intent(EdgeSettings.roundCornerAction));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs four switches. The notification and overlay switches follow the live system state. The
     * edge and auto-run switches follow stored preferences, which also overwrite the static
     * EdgeSettings flags, with the current static value as the default. If this runs before
     * initViews, the switch fields are null; the exception is caught and nothing changes.
     */
    private void refreshSwitchStates() {
        try {
            if (isNotificationListenerEnabled()) {
                this.notificationSwitch.setChecked(true);
            } else {
                this.notificationSwitch.setChecked(false);
            }
            if (hasOverlayPermission()) {
                this.overlaySwitch.setChecked(true);
            } else {
                this.overlaySwitch.setChecked(false);
            }
            EdgeSettings.bottomEnabled = this.prefs.getBoolean(getString(R.string.gc), EdgeSettings.bottomEnabled);
            if (EdgeSettings.bottomEnabled) {
                this.edgeSwitch.setChecked(true);
            } else {
                this.edgeSwitch.setChecked(false);
            }
            EdgeSettings.foreheadEnabled = this.prefs.getBoolean(getString(R.string.gy), EdgeSettings.foreheadEnabled);
            if (EdgeSettings.foreheadEnabled) {
                this.autoRunSwitch.setChecked(true);
            } else {
                this.autoRunSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openForeheadSettings() {
        try {
            Intent intent = new Intent(this.activity, ForeHeadSettingActivity.class);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openRoundCornerSettings() {
        try {
            Intent intent = new Intent(this.activity, RoundCornerSettingActivity.class);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the host activity and takes the prefs, editor and package manager from the
     * application, which must be an EasyController.
     */
    @Override
    public void onAttach(Activity activity2) {
        super.onAttach(activity2);
        try {
            this.activity = activity2;
            this.prefs = ((EasyController) activity2.getApplicationContext()).prefs;
            this.editor = ((EasyController) this.activity.getApplicationContext()).prefsEditor;
            this.packageManager = this.activity.getPackageManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view kept from an earlier creation is detached from its old parent first. A new
        // root is then inflated every time and replaces it.
        if (this.rootView != null && this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        this.rootView = inflater.inflate(R.layout.ap, container, false);
        try {
            this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.a1s);
            // One-column grid whose adapter has a single row. Creating that row's holder runs
            // initViews, so the preference fields are set only when the RecyclerView lays out,
            // after this method returns.
            this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
            this.recyclerView.setAdapter(new MyAdapter(this.activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.activity != null) {
                // The notifier needs the activity, so it stays null if onAttach did not run first.
                // messageHandler then skips showing messages.
                this.notifier = new FileHelper(this.activity);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks state on each resume, so the switches reflect grants made in system screens
        // opened from here.
        refreshSwitchStates();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void openEdgeLightingSettings() {
        try {
            Intent intent = new Intent(this.activity, EdgeLightingSettingActivity.class);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether any activity handles the intent as a default-category match. It is used
     * before starting an intent that may have no handler.
     */
    private boolean canResolveIntent(Context context2, Intent intent) {
        try {
            return context2.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same setup as the Activity overload. When the context is not an Activity, the cast throws
     * and is caught, leaving the fields unset.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.activity = (Activity) context;
            this.prefs = ((EasyController) this.activity.getApplicationContext()).prefs;
            this.editor = ((EasyController) this.activity.getApplicationContext()).prefsEditor;
            this.packageManager = this.activity.getPackageManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every preference view inside the single list row, sets titles and icons, routes all
     * changes to onPreferenceChange, then syncs switch states. Each id must exist in that row's
     * layout. A missing one gives null, and the next setTitle throws out of the holder's
     * constructor.
     */
    private void initViews(View rootView2) {
        this.overlaySwitch = (SwitchPreferenceView) rootView2.findViewById(R.id.qb);
        this.menuSwitch = (SwitchPreferenceView) rootView2.findViewById(R.id.uq);
        this.notificationSwitch = (SwitchPreferenceView) rootView2.findViewById(R.id.pk);
        this.autoRunSwitch = (SwitchPreferenceView) rootView2.findViewById(R.id.pn);
        this.shortcutItem = (PreferenceItemView) rootView2.findViewById(R.id.pp);
        this.systemSettingItem = (PreferenceItemView) rootView2.findViewById(R.id.q_);
        this.launcherItem = (PreferenceItemView) rootView2.findViewById(R.id.qa);
        this.themeItem = (PreferenceItemView) rootView2.findViewById(R.id.px);
        this.backupItem = (PreferenceItemView) rootView2.findViewById(R.id.py);
        this.detailItem = (PreferenceItemView) rootView2.findViewById(R.id.pv);
        this.edgeSwitch = (SwitchPreferenceView) rootView2.findViewById(R.id.ps);
        this.aboutItem = (PreferenceItemView) rootView2.findViewById(R.id.pq);
        this.wallpaperItem = (PreferenceItemView) rootView2.findViewById(R.id.pr);
        this.rateItem = (PreferenceItemView) rootView2.findViewById(R.id.q6);
        this.downloadItem = (PreferenceItemView) rootView2.findViewById(R.id.po);
        this.floatViewItem = (PreferenceItemView) rootView2.findViewById(R.id.pm);
        this.scoreItem = (PreferenceItemView) rootView2.findViewById(R.id.pl);
        this.gestureItem = (PreferenceItemView) rootView2.findViewById(R.id.tx);
        this.systemItem = (PreferenceItemView) rootView2.findViewById(R.id.tz);
        // The logo lookup and animation are guarded on their own, so a failure there does not stop
        // the rest of the setup. A tap opens the store details page for the named package through
        // AppHelper.
        try {
            this.logoView = (ImageView) rootView2.findViewById(R.id.r0);
            this.logoView.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.bq));
            this.logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vf) {
                    try {
                        AppHelper.launchMarketDetails(EdgeLightingFragment.this.activity, "com.fenvilin.love.launcher_s8edge");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.overlaySwitch.setTitle(R.string.fw);
        this.menuSwitch.setTitle(R.string.e_);
        this.notificationSwitch.setTitle(R.string.mk);
        this.autoRunSwitch.setTitle(R.string.dv);
        this.shortcutItem.setTitle(R.string.d1);
        this.systemSettingItem.setTitle(R.string.fc);
        this.launcherItem.setTitle(R.string.mu);
        this.themeItem.setTitle(R.string.tn);
        this.backupItem.setTitle(R.string.r7);
        this.detailItem.setTitle(R.string.d1);
        this.edgeSwitch.setTitle(R.string.f9);
        this.aboutItem.setTitle(R.string.d1);
        this.wallpaperItem.setTitle(R.string.iy);
        this.rateItem.setTitle(R.string.mx);
        // Built from a string resource plus a fixed English suffix, so only the first part is
        // localized.
        this.downloadItem.setTitle(getString(R.string.jx) + " App");
        this.floatViewItem.setTitle(R.string.by);
        this.scoreItem.setTitle(R.string.b5);
        this.gestureItem.setTitle(R.string.tp);
        this.systemItem.setTitle(R.string.bz);
        // This fragment is the single listener for every item; onPreferenceChange tells the items
        // apart by key, not by view.
        this.overlaySwitch.setOnPreferenceChangeListener(this);
        this.menuSwitch.setOnPreferenceChangeListener(this);
        this.notificationSwitch.setOnPreferenceChangeListener(this);
        this.launcherItem.setOnPreferenceChangeListener(this);
        this.autoRunSwitch.setOnPreferenceChangeListener(this);
        this.shortcutItem.setOnPreferenceChangeListener(this);
        this.systemSettingItem.setOnPreferenceChangeListener(this);
        this.themeItem.setOnPreferenceChangeListener(this);
        this.backupItem.setOnPreferenceChangeListener(this);
        this.detailItem.setOnPreferenceChangeListener(this);
        this.edgeSwitch.setOnPreferenceChangeListener(this);
        this.aboutItem.setOnPreferenceChangeListener(this);
        this.wallpaperItem.setOnPreferenceChangeListener(this);
        this.rateItem.setOnPreferenceChangeListener(this);
        this.downloadItem.setOnPreferenceChangeListener(this);
        this.floatViewItem.setOnPreferenceChangeListener(this);
        this.scoreItem.setOnPreferenceChangeListener(this);
        this.gestureItem.setOnPreferenceChangeListener(this);
        this.systemItem.setOnPreferenceChangeListener(this);
        this.menuSwitch.setmIcon(R.drawable.menu_settings);
        // Indexes 0 to 5 are used, so AppHelper.tintColors must hold at least six entries.
        this.notificationSwitch.setIconTint(R.drawable.launcher_menu_login, AppHelper.tintColors[0]);
        this.overlaySwitch.setIconTint(R.drawable.launcher_menu_add_widget, AppHelper.tintColors[2]);
        this.launcherItem.setIconTint(R.drawable.launcher_menu_launcher_setting, AppHelper.tintColors[3]);
        this.themeItem.setIconTint(R.drawable.launcher_menu_theme_wallpaper, AppHelper.tintColors[4]);
        this.backupItem.setIconTint(R.drawable.account_item_backup, AppHelper.tintColors[2]);
        this.detailItem.setmIcon(R.drawable.icon_setting_icon_2);
        this.shortcutItem.setmIcon(R.drawable.icon_setting_icon_2);
        this.systemSettingItem.setIconTint(R.drawable.launcher_menu_system_setting, AppHelper.tintColors[2]);
        this.autoRunSwitch.setmIcon(R.drawable.menu_settings);
        this.edgeSwitch.setmIcon(R.drawable.menu_settings);
        this.aboutItem.setmIcon(R.drawable.icon_setting_icon_2);
        this.wallpaperItem.setIconTint(R.drawable.account_item_wallpaper, AppHelper.tintColors[1]);
        this.rateItem.setmIcon(R.drawable.ic_star_rate);
        this.downloadItem.setIconTint(R.drawable.download_little, AppHelper.tintColors[2]);
        this.floatViewItem.setIconTint(R.drawable.setting_float_view_icon, AppHelper.tintColors[3]);
        this.scoreItem.setIconTint(R.drawable.setting_score_icon, AppHelper.tintColors[5]);
        this.overlaySwitch.setIconTint(R.drawable.launcher_menu_add_widget, AppHelper.tintColors[2]);
        this.gestureItem.setIconTint(R.drawable.setting_gesture_icon, AppHelper.tintColors[3]);
        this.systemItem.setIconTint(R.drawable.launcher_menu_system_setting, AppHelper.tintColors[2]);
        // Needed here as well as in onResume, because the switch views do not exist until this row
        // is created.
        refreshSwitchStates();
    }

    /**
     * Sends the user to a permission screen or queues a status message. On API 23+ without the
     * grant, it opens the system overlay screen for this package if one resolves, and otherwise
     * queues a request message. With the grant already given, it queues a green confirmation.
     * Below API 23 it always queues the request message and, when PermissionUtils reports no
     * float-window access, opens this app's details screen. The queued text is posted to
     * messageHandler only when the boolean argument is true; otherwise it just stays pending.
     */
    private void requestOverlayPermission(Context context2, boolean needAccessibility) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context2)) {
                    try {
                        // Settings action constant looked up by reflection
                        Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                        // field.get(null) reads the static constant. A missing field throws and is
                        // caught below, so no screen opens and no message is queued.
                        Intent intent = new Intent(field.get(null).toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The package: URI opens the screen for this app rather than the general
                        // list.
                        intent.setData(Uri.parse("package:" + context2.getPackageName()));
                        if (canResolveIntent(context2, intent)) {
                            context2.startActivity(intent);
                        } else {
                            this.pendingMessage = "Please give <b>" + ("\"" + getString(R.string.fw) + "\"") + "</b>" + (" " + getString(R.string.lv));
                            if (needAccessibility) {
                                this.messageHandler.sendMessage(Message.obtain());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    this.pendingMessage = "<font color=\"#00bf12\">" + "Have given   ^ _ ^" + "</font>";
                    if (needAccessibility) {
                        this.messageHandler.sendMessage(Message.obtain());
                    }
                }
            } else {
                this.pendingMessage = "Please give <b>" + ("\"" + getString(R.string.fw) + "\"") + "</b>" + (" " + getString(R.string.lv));
                if (needAccessibility) {
                    this.messageHandler.sendMessage(Message.obtain());
                }
                if (!PermissionUtils.hasFloatWindowPermission(context2)) {
                    Intent intent2 = new Intent();
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // GINGERBREAD is API 9. The FROYO branch covers API 8 and below and addresses
                    // the settings activity by class name, with the package passed as an extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        intent2.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent2.setData(Uri.fromParts("package", context2.getPackageName(), (String) null));
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        intent2.setAction("android.intent.action.VIEW");
                        intent2.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        intent2.putExtra("com.android.settings.ApplicationPkgName", context2.getPackageName());
                    }
                    // Started through the fragment's startActivity, unlike the API 23 branch,
                    // which starts from the passed context.
                    startActivity(intent2);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Starts the intent only if some activity resolves it. Otherwise nothing happens and no
     * message is shown.
     */
    private void startIfResolvable(Intent intent) {
        try {
            if (this.activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the preference key. Most keys are read from string resources through getString
     * on each call; "key_switch", "key_auto_run" and "key_advance" are literals. Most branches
     * return true. The notification-access and overlay branches fall through to the final false,
     * as do unknown keys and an empty key.
     */
    @Override
    public boolean onPreferenceChange(PreferenceItemView preference, Object newValue) {
        String key = preference.getKey();
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (key.equals(getString(R.string.g2))) {
            try {
                // Both branches open the same notification listener settings action; only the
                // first adds FLAG_ACTIVITY_NEW_TASK.
                if (EdgeSettings.supportsFeature()) {
                    Intent notificationAccessIntent2 = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    notificationAccessIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startIfResolvable(notificationAccessIntent2);
                } else {
                    startIfResolvable(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (key.equals(getString(R.string.h0))) {
            try {
                requestOverlayPermission(this.activity, true);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (key.equals(getString(R.string.gy))) {
            // newValue must be a Boolean here, or a ClassCastException escapes, since this branch
            // has no catch. The flag is set before the broadcast, so anything reading EdgeSettings
            // on receipt sees the new value.
            EdgeSettings.foreheadEnabled = ((Boolean) newValue).booleanValue();
            sendUpdateBroadcast();
            return true;
        } else if (key.equals(getString(R.string.gx)) || key.equals(getString(R.string.gv)) || key.equals(getString(R.string.gw))) {
            openRoundCornerSettings();
            return true;
        } else if (key.equals(getString(R.string.gg)) || key.equals(getString(R.string.gh)) || key.equals(getString(R.string.gj)) || key.equals(getString(R.string.h2))) {
            openEdgeLightingSettings();
            return true;
        } else if (key.equals(getString(R.string.gi))) {
            openEdgeLightingSettings();
            return true;
        } else if (key.equals(getString(R.string.gc))) {
            // Same Boolean precondition and set-then-broadcast order as the branch above, using
            // the other flag and broadcast.
            EdgeSettings.bottomEnabled = ((Boolean) newValue).booleanValue();
            sendRefreshBroadcast();
            return true;
        } else if (key.equals(getString(R.string.ga))) {
            openForeheadSettings();
            return true;
        } else if (key.equals(getString(R.string.gb))) {
            openForeheadSettings();
            return true;
        } else if (key.equals(getString(R.string.gq))) {
            // Works only when the host activity is a NavigationDrawerMain. Otherwise the cast
            // throws and is caught, and true is still returned.
            try {
                ((NavigationDrawerMain) this.activity).openDrawerMenu();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            return true;
        } else if (key.equals(getString(R.string.g6))) {
            try {
                // Opens the URI from R.string.lx with any viewer. There is no resolve check, so a
                // missing handler throws and is caught.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.lx))));
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            return true;
        } else if (key.equals("key_switch")) {
            try {
                // commit writes synchronously, so the stored value is saved before the component
                // and overlay changes below.
                this.editor.putBoolean("key_switch", ((Boolean) newValue).booleanValue());
                this.editor.commit();
                EdgeSettings.edgeEnabled = ((Boolean) newValue).booleanValue();
                if (((Boolean) newValue).booleanValue()) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            // On API 18+ this enables NotificationService: state 1 is
                            // COMPONENT_ENABLED_STATE_ENABLED and flag 1 is DONT_KILL_APP.
                            this.packageManager.setComponentEnabledSetting(new ComponentName(this.activity.getApplicationContext(), NotificationService.class), 1, 1);
                        }
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                    // The overlay is shown only with permission; otherwise the permission flow
                    // starts instead.
                    if (hasOverlayPermission()) {
                        EdgeOverlayManager.getInstance(this.activity.getApplicationContext()).showEdge();
                    } else {
                        requestOverlayPermission(this.activity, true);
                    }
                } else {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            // State 2 is COMPONENT_ENABLED_STATE_DISABLED, again with
                            // DONT_KILL_APP.
                            this.packageManager.setComponentEnabledSetting(new ComponentName(this.activity.getApplicationContext(), NotificationService.class), 2, 1);
                        }
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                }
            } catch (Exception e7) {
                e7.printStackTrace();
            }
            return true;
        } else if (key.equals("key_auto_run")) {
            try {
                // Passes messageHandler along; any message posted to it shows and clears
                // pendingMessage.
                AppHelper.openAutoRunSettings(this.activity, this.messageHandler);
            } catch (Exception e8) {
                e8.printStackTrace();
            }
            return true;
        } else if (key.equals("key_advance")) {
            try {
                ((NavigationDrawerMain) this.activity).openAdvancedSettings();
            } catch (Exception e9) {
                e9.printStackTrace();
            }
            return true;
        } else if (key.equals(getString(R.string.gz))) {
            try {
                AppHelper.shareApp(this.activity);
            } catch (Exception e10) {
                e10.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Adapter with exactly one row whose layout holds every preference view. Binding does nothing,
     * because the row's content is set up once, when its holder is built.
     */
    private class MyAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context context;

        public MyAdapter(Activity activity) {
            this.context = activity;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (this.context == null) {
                this.context = parent.getContext();
            }
            return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.du, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    /**
     * Inner rather than static, so its constructor can call initViews on the fragment. Each new
     * holder reruns initViews and points the fields at that holder's views.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            EdgeLightingFragment.this.initViews(itemView);
        }
    }
}
