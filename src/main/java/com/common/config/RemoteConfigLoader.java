/*
 * Downloads an XML key/value document over HTTP on a background thread and writes each typed entry
 * into the app's shared preferences. It then copies those preferences into static fields of
 * AppHelper and a few other classes. Construction takes the preferences and editor from the
 * application object and starts the fetch at once, so the loader works only when the application
 * class is EasyController. parseConfigXml has to finish before the copy step, because the copy
 * reads back what parsing just committed. Failures are printed and swallowed, so callers never see
 * an error.
 */
package com.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.common.AppHelper;
import com.common.BaseActivity;
import com.common.data.app.EasyController;
import com.example.lib_analytics.Analytics;
import com.fenvilin.edge8.ui.ColorEdgesViewPager;
import com.fenvilin.encrypt.jnitest.JniUtils;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds no state besides the preference handles, and each instance starts one fetch, so creating
 * two loaders downloads and applies the config twice.
 */
public class RemoteConfigLoader {

    /**
     * Owned by the application object; read after parsing to fill the static settings.
     */
    private SharedPreferences prefs;

    /**
     * Also owned by the application object; parseConfigXml commits through it, so it must be set
     * before any parse runs.
     */
    private SharedPreferences.Editor editor;

    /**
     * Application context, used for the package name that picks the config file and scopes one of
     * the keys.
     */
    private Context appContext;


    public RemoteConfigLoader(Context context) {
        try {
            appContext = context.getApplicationContext();
            // The cast throws ClassCastException if the application is not an EasyController; the
            // catch below then leaves prefs and editor null, and no fetch starts.
            prefs = ((EasyController) appContext.getApplicationContext()).prefs;
            editor = ((EasyController) appContext.getApplicationContext()).prefsEditor;
            // Called last, so the thread starts only after prefs and editor are assigned.
            fetchRemoteConfig();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void fetchRemoteConfig() {
        // The fetch, parse and copy all run on a new thread, off the main thread where network I/O
        // is not allowed; the static fields are therefore written from this thread, not the UI
        // thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The config host; the setting "edge.server" points it at another server.
                    String host = System.getProperty("edge.server", "https://config-bucket.example");
                    String url = host + "/remote_config_oss_2020_0411_money.xml";

                    // The package name picks the file: two exact package names get one file, any
                    // package containing live_wallpaper gets another, and all others keep the
                    // default. The checks run in order, so an exact match wins over the substring
                    // test.
                    if (appContext.getPackageName().equals("com.fenvilin.love_edge8") || appContext.getPackageName().equals("com.angles.new_2020_music_player_2020_new.music")) {
                        url = host + "/remote_config_oss_2020_0927.xml";
                    } else if (appContext.getPackageName().contains("live_wallpaper")) {
                        url = host + "/remote_config_oss_2020_live_wallpaper.xml";
                    }

                    URL myURL = new URL(url);

                    HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
                    conn.setRequestMethod("GET");
                    // Five-second connect and read limits; a timeout throws into the outer catch,
                    // so nothing is parsed or copied.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    // Reading the response code sends the request; only 200 leads to parsing, and
                    // any other code is logged as an analytics event instead.
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();

                        // Commits every stored entry before it returns, so the reads below see the
                        // new values.
                        parseConfigXml(inputStream);


                        // Each read passes the field's current value as the default, so a key
                        // never stored in any download leaves the field unchanged, while a key
                        // stored by an earlier run still applies even if today's download omits
                        // it.
                        AppHelper.parallaxFactor = prefs.getFloat("facebook_full_advert_frequent", AppHelper.parallaxFactor);

                        AppHelper.parallaxThreshold = prefs.getFloat("facebook_full_advert_frequent_little", AppHelper.parallaxThreshold);

                        AppHelper.startIndex = prefs.getInt("full_advert_showtime_every_time", AppHelper.startIndex);

                        AppHelper.delayMs = prefs.getInt("full_advert_delay_time", AppHelper.delayMs);

                        AppHelper.loadState = prefs.getInt("facebook_full_advert_begin", AppHelper.loadState);

                        AppHelper.limitCount = prefs.getInt("facebook_full_showtime_day", AppHelper.limitCount);

                        // The key ends with the package name, so each package keeps its own string
                        // under the same prefix.
                        AppHelper.expiryDate = prefs.getString("next_10_day_time_str" + appContext.getPackageName(), AppHelper.expiryDate);

                        AppHelper.isShowAds = prefs.getBoolean("show_facebook_advert_new", AppHelper.isShowAds);

                        AppHelper.panelWidth = prefs.getInt("show_full_advert_frequent_main", AppHelper.panelWidth);

                        AppHelper.panelHeight = prefs.getInt("show_full_advert_frequent_edge_activity", AppHelper.panelHeight);

                        AppHelper.selectedPage = prefs.getInt("show_full_advert_frequent_clean_weather_music_activity", AppHelper.selectedPage);

                        AppHelper.isNoticed = prefs.getBoolean("show_edge_panels_advert", AppHelper.isNoticed);

                        AppHelper.showEffectSelectAdvert = prefs.getBoolean("show_effect_select_advert", AppHelper.showEffectSelectAdvert);

                        AppHelper.isPrivacyAccepted = prefs.getBoolean("show_effect_select_advert_native", AppHelper.isPrivacyAccepted);

                        AppHelper.isNetworkAvailable = prefs.getBoolean("show_icon_setting_advert", AppHelper.isNetworkAvailable);

                        AppHelper.isMuted = prefs.getBoolean("show_icon_setting_advert_native", AppHelper.isMuted);

                        AppHelper.isDismissed = prefs.getBoolean("show_activity_support_advert_native", AppHelper.isDismissed);

                        AppHelper.isBusy = prefs.getBoolean("show_music_list_advert_native", AppHelper.isBusy);

                        AppHelper.isAccepted = prefs.getBoolean("show_edge_activity_add_people_and_app_advert", AppHelper.isAccepted);

                        AppHelper.isWaterSettingOpen = prefs.getBoolean("open_water_setting", AppHelper.isWaterSettingOpen);

                        AppHelper.isAdsEnabled = prefs.getBoolean("show_ll_five_star", AppHelper.isAdsEnabled);

                        // Unlike the other reads, the default comes from JniUtils.getCoffee rather
                        // than the field, and the result, stored or default, always passes through
                        // AppHelper.reverseAlphanumeric before assignment.
                        AppHelper.coffeeValue = AppHelper.reverseAlphanumeric(prefs.getString("TII_COFFEE_NEW", JniUtils.getCoffee()));

                        AppHelper.deviceBrand = prefs.getString("need_show_on_recent_task", AppHelper.deviceBrand);

                        AppHelper.isLockedUi = prefs.getBoolean("show_clean_activity_advert", AppHelper.isLockedUi);

                        AppHelper.isDownloadDone = prefs.getBoolean("show_edge_activity_advert", AppHelper.isDownloadDone);

                        AppHelper.isSyncEnabled = prefs.getBoolean("show_wallpaper_slide_advert", AppHelper.isSyncEnabled);

                        AppHelper.isWakeLockHeld = prefs.getBoolean("show_music_advert", AppHelper.isWakeLockHeld);

                        AppHelper.isAutoPlay = prefs.getBoolean("show_theme_detail_advert", AppHelper.isAutoPlay);

                        AppHelper.isHidden = prefs.getBoolean("show_theme_store_advert", AppHelper.isHidden);

                        AppHelper.isAnimationOn = prefs.getBoolean("show_weather_advert", AppHelper.isAnimationOn);

                        AppHelper.maxRetries = prefs.getInt("show_star_suggest_advert_frequent", AppHelper.maxRetries);

                        AppHelper.weatherRefreshHours = prefs.getInt("weather_refresh_time", AppHelper.weatherRefreshHours);

                        AppHelper.isScrollEnabled = prefs.getBoolean("entertainment_edge_online_new", AppHelper.isScrollEnabled);

                        AppHelper.isRefreshing = prefs.getBoolean("control_edge_online", AppHelper.isRefreshing);

                        AppHelper.isAutoSave = prefs.getBoolean("show_edge_activity_full_advert", AppHelper.isAutoSave);

                        AppHelper.isHapticOn = prefs.getBoolean("weather_edge_online_new", AppHelper.isHapticOn);

                        AppHelper.isSelected = prefs.getBoolean("music_player_online", AppHelper.isSelected);

                        // Writes into com.common.Config rather than AppHelper; the same download
                        // also sets one field each in BaseActivity, ColorEdgesViewPager and
                        // BadgeTabExampleActivity further down.
                        com.common.Config.themeCleanIcon = prefs.getBoolean("theme_clean_icon", com.common.Config.themeCleanIcon);

                        AppHelper.isFocusable = prefs.getBoolean("people_edge_3_4_5", AppHelper.isFocusable);

                        AppHelper.categoryNames = prefs.getString("entertainment_wallpaper", AppHelper.categoryNames);

                        AppHelper.isSyncing = prefs.getBoolean("show_online_icon_full_advert", AppHelper.isSyncing);


                        // From here on the settings come in pairs: a boolean switch, and an int
                        // under the same key with _frequent appended.
                        AppHelper.isChecked = prefs.getBoolean("show_weather_gift_advert", AppHelper.isChecked);
                        AppHelper.iconSizeDp = prefs.getInt("show_weather_gift_advert_frequent", AppHelper.iconSizeDp);


                        AppHelper.isOpened = prefs.getBoolean("show_edge_panels_gift_advert", AppHelper.isOpened);
                        AppHelper.previewWidth = prefs.getInt("show_edge_panels_gift_advert_frequent", AppHelper.previewWidth);

                        AppHelper.isPremium = prefs.getBoolean("show_theme_store_gift_advert", AppHelper.isPremium);
                        AppHelper.iconHeightDp = prefs.getInt("show_theme_store_gift_advert_frequent", AppHelper.iconHeightDp);

                        AppHelper.isBlurred = prefs.getBoolean("show_icon_setting_gift_advert", AppHelper.isBlurred);
                        AppHelper.previewHeight = prefs.getInt("show_icon_setting_gift_advert_frequent", AppHelper.previewHeight);

                        AppHelper.isFavorite = prefs.getBoolean("show_activity_support_gift_advert", AppHelper.isFavorite);
                        AppHelper.thumbWidth = prefs.getInt("show_activity_support_gift_advert_frequent", AppHelper.thumbWidth);

                        AppHelper.isRunning = prefs.getBoolean("show_main_activity_gift_advert", AppHelper.isRunning);
                        AppHelper.iconWidthDp = prefs.getInt("show_main_activity_gift_advert_frequent", AppHelper.iconWidthDp);

                        AppHelper.isLoaded = prefs.getBoolean("use_context_menu", AppHelper.isLoaded);

                        AppHelper.isSkinApplied = prefs.getBoolean("just_show_advert", AppHelper.isSkinApplied);

                        AppHelper.isFirstRun = prefs.getBoolean("show_app_screen_setting", AppHelper.isFirstRun);

                        AppHelper.isDownloading = prefs.getBoolean("show_edge_lighting_setting", AppHelper.isDownloading);

                        AppHelper.isWallpaperSet = prefs.getBoolean("show_new_app_suggest_setting_advert", AppHelper.isWallpaperSet);

                        AppHelper.isPaused = prefs.getBoolean("show_font_select_dialog", AppHelper.isPaused);

                        AppHelper.isNotificationEnabled = prefs.getBoolean("use_job_or_demon_service", AppHelper.isNotificationEnabled);

                        AppHelper.isVibrateEnabled = prefs.getBoolean("contact_app_show_dialog_when_adding", AppHelper.isVibrateEnabled);

                        AppHelper.isSoundEnabled = prefs.getBoolean("after_set_theme_change_wallpaper", AppHelper.isSoundEnabled);

                        AppHelper.isVisible = prefs.getBoolean("people_app_drag_view_longclick_dialog", AppHelper.isVisible);

                        AppHelper.isShadowEnabled = prefs.getBoolean("when_blur_use_launcher_preview", AppHelper.isShadowEnabled);

                        AppHelper.shuffleFromServer = prefs.getBoolean("shuffle_from_server", AppHelper.shuffleFromServer);

                        AppHelper.isSwitchChecked = prefs.getBoolean("use_new_touch_listener", AppHelper.isSwitchChecked);

                        AppHelper.isNotifyEnabled = prefs.getBoolean("support_splash_advert", AppHelper.isNotifyEnabled);

                        AppHelper.defaultImageUrl = prefs.getString("app_suggest_icon", AppHelper.defaultImageUrl);

                        // These keys are mixed case; preference lookups are case-sensitive, so the
                        // XML must spell them exactly this way.
                        BaseActivity.USE_AND_PERMISSION = prefs.getBoolean("USE_AND_PERMISSION", BaseActivity.USE_AND_PERMISSION);
                        ColorEdgesViewPager.showEdgeThenGotoSelectPeople = prefs.getBoolean("showEdgeThenGotoSelectPeople", ColorEdgesViewPager.showEdgeThenGotoSelectPeople);

                        BadgeTabExampleActivity.showDialogWhenBack = prefs.getBoolean("ShowDialogWhenBack", BadgeTabExampleActivity.showDialogWhenBack);

                        AppHelper.isWaiting = prefs.getBoolean("support_buy_advert", AppHelper.isWaiting);

                        // Example: a downloaded entry with key time_limit, value 30 and type int
                        // is committed as int 30, and this line then sets refreshIntervalMs to 30.
                        AppHelper.refreshIntervalMs = prefs.getInt("time_limit", AppHelper.refreshIntervalMs);

                        AppHelper.isVisibleTip = prefs.getBoolean("show_advert_even_buy", AppHelper.isVisibleTip);

                        // Same per-package scheme as next_10_day_time_str, but the package name
                        // comes from EasyController.getInstance() instead of appContext.
                        AppHelper.lastError = prefs.getString("app_suggest_new_" + EasyController.getInstance().getPackageName(), AppHelper.lastError);

                        AppHelper.searchQuery = prefs.getString("show_advert_even_buy_from_activity", AppHelper.searchQuery);

                    } else {
                        try {
                            // HttpURLConnection keeps the code it already read, so the event
                            // reports the same non-200 value; an error while logging is printed
                            // and the thread ends.
                            Analytics.logEvent("ReadRemoteSetting", "fail", "response code " + conn.getResponseCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Catches bad URLs, connection errors, timeouts and failures in the copy step;
                    // fields assigned before the failure keep their new values.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // Reads <entry> elements (key, value, type) and stores each one in the preferences by its type.
    public void parseConfigXml(InputStream inputStream) {
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // Decodes the body as UTF-8 whatever the response headers say.
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            // These hold the fields of the entry being read; they are reset at each entry start so
            // that a missing child tag cannot inherit a value from the previous entry.
            String key = "";
            String valueType = "";
            String value = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // The defaultsMap element needs no action, and unrecognised tags are
                        // ignored as well.
                        if ("defaultsMap".equals(xmlPullParser.getName())) {
                        } else if ("entry".equals(xmlPullParser.getName())) {
                            key = "";
                            valueType = "";
                            value = "";
                        } else if ("key".equals(xmlPullParser.getName())) {
                            // nextText reads the text and stops on the matching end tag, so the
                            // next() at the end of the loop moves past it.
                            key = xmlPullParser.nextText();
                        } else if ("value".equals(xmlPullParser.getName())) {
                            value = xmlPullParser.nextText();
                        } else if ("type".equals(xmlPullParser.getName())) {
                            valueType = xmlPullParser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // An entry is stored only when it closes, after all its children have been
                        // read, so the order of key, value and type inside it does not matter.
                        if ("entry".equals(xmlPullParser.getName())) {
                            // A type outside the five cases, including a missing type or another
                            // spelling such as string, drops the entry. Example: key
                            // weather_refresh_time, value 6, type int stores int 6, while the same
                            // entry with type Int is skipped.
                            switch (valueType) {
                                case "long":
                                    // A value that does not parse as the declared type throws
                                    // NumberFormatException; the catch below then ends the whole
                                    // parse, so earlier entries stay committed and later ones are
                                    // lost.
                                    editor.putLong(key, Long.parseLong(value));
                                    // commit writes synchronously, and each entry is committed on
                                    // its own before the next one is read.
                                    editor.commit();
                                    break;
                                case "int":
                                    editor.putInt(key, Integer.parseInt(value));
                                    editor.commit();
                                    break;
                                case "float":
                                    editor.putFloat(key, Float.parseFloat(value));
                                    editor.commit();
                                    break;
                                case "boolean":
                                    // parseBoolean never throws: only true, in any letter case,
                                    // gives true, and anything else, including an empty value,
                                    // stores false.
                                    editor.putBoolean(key, Boolean.parseBoolean(value));
                                    editor.commit();
                                    break;
                                case "String":
                                    // Strings are stored as they are, so an empty value element
                                    // stores an empty string.
                                    editor.putString(key, value);
                                    editor.commit();
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
