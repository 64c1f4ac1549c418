/*
 * Application object that every screen reaches through getInstance. onCreate opens the "edge"
 * preferences, loads the apps-edge slots into AppHelper.appItems, optionally points the weather
 * URLs at the server named by a system property, then starts remote config and ads. The slots are
 * rebuilt by startSync, which first fills trayPositions and then reads the saved slots so each
 * item can find its tray icon. refreshIconAt, the refreshPending flag and checkDayChange are the
 * other ways the slots and their reload state change.
 */
package com.common.data.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.common.AppHelper;
import com.common.config.RemoteConfigLoader;
import com.common.tool.weather.AccuWeatherMethod;
import com.common.tool.weather.OpenWeatherMapUrl;
import com.fenvilin.love_edge8.R;

import app.ads.sdk.AdsInitializer;
import midevia.com.shipin.bean.WeSeBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The application object. Every screen reads and writes its settings through {@link #prefs} and
 * {@link #prefsEditor} (the preferences file "edge").
 */
public class EasyController extends Application {

    /**
     * Set in onCreate; getInstance returns null before the application has been created.
     */
    private static EasyController instance;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * The same Editor object as prefsEditor under a second name.
     */
    public SharedPreferences.Editor editor;

    /** Tray icons of the apps edge by "package:class", built by ShortcutBuilder. */
    public ConcurrentSkipListMap<String, Integer> trayPositions = new ConcurrentSkipListMap<String, Integer>();
    /**
     * Set by refreshIconAt and setRefreshPending, read only by isRefreshPending.
     */
    private boolean refreshPending;

    /** Heads and keys of the weather service (AccuWeatherUrl picks one), from the server settings. */
    public java.util.List<midevia.com.shipin.bean.WeSeBean> weatherItems;

    public static EasyController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Created first so getInstance().prefs is ready for everything built later in onCreate.
        prefs = getSharedPreferences("edge", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        editor = prefsEditor;
        startSync();
        // The setting "edge.server" points the weather services at another server, as it does the
        // config host; their host names stay in the path.
        String server = System.getProperty("edge.server");
        // Without the property weatherItems stays null here.
        if (server != null) {
            // For a server S, the weather head becomes S/ and the IP lookup keeps its host as the
            // first path segment under S/.
            weatherItems = Collections.singletonList(new WeSeBean(server + "/", ""));
            OpenWeatherMapUrl.head = server + "/";
            AccuWeatherMethod.ipLookupUrl = server + "/pv.sohu.com/cityjson?ie=utf-8";
        }
        new RemoteConfigLoader(this);
        AdsInitializer.initialize(this, getString(R.string.jw));
    }

    /**
     * The folder that downloads, wallpapers and music are kept under.
     */
    public File getStorageDir() {
        // The external app folder can be null when that storage is unavailable, so the internal
        // files folder is used instead.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The result of mkdirs is not checked; an existing folder is simply returned.
        dir.mkdirs();
        return dir;
    }

    /**
     * Reloads the app slots of the apps edge (AppHelper.appItems) from the saved store, which
     * ShortcutBuilder fills with the default apps on the first run.
     */
    public void startSync() {
        // The builder is not kept; it runs before getItems so trayPositions is filled when each
        // item looks up its tray icon.
        new ShortcutBuilder(this, trayPositions);
        AppHelper.appItems = new ItemStore(this).getItems(trayPositions);
    }

    /**
     * Empties the app slot at pos.
     */
    public void refreshIconAt(int pos) {
        // The saved entry goes first, then the in-memory list is patched so the edge screen can
        // redraw without a reload.
        new ItemStore(this).remove(pos);
        // With no list yet or pos beyond its size, only the saved store changes.
        if (AppHelper.appItems != null && pos < AppHelper.appItems.size()) {
            AppHelper.appItems.set(pos, ItemStore.emptySlot(pos));
        }
        refreshPending = true;
    }

    /**
     * Keeps whether the edge screen shows the wallpaper behind its panels ("support_wallpaper").
     */
    public void saveWallpaperSettings(boolean wallpaperEnabled) {
        // commit writes synchronously before returning.
        prefsEditor.putBoolean("support_wallpaper", wallpaperEnabled).commit();
    }

    /**
     * Set when AppHelper.appItems was changed in memory, so the edge screen needs no reload.
     */
    public void setRefreshPending(boolean pending) {
        refreshPending = pending;
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    /**
     * On the first call of a new day the day is stored and the app slots are read again.
     */
    public void checkDayChange() {
        // Locale.US keeps the digits the same whatever the device locale, so the stored date
        // compares equal.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The empty default makes the very first call count as a new day.
        if (!today.equals(prefs.getString("last_day", ""))) {
            // The day is stored before the slots are reloaded.
            prefsEditor.putString("last_day", today).commit();
            startSync();
        }
    }
}
