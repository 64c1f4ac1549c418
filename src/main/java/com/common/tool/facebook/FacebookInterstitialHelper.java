/*
 * Decides on creation whether to preload a Facebook interstitial and shows it later through
 * canShowAd, with every pacing setting read from the application's shared preferences into static
 * AppHelper fields. The constructor loads those settings and zeroes the daily show counter when
 * the stored day of month differs from today. It loads an ad only if the start delay has passed,
 * enough hours have passed since any previous show, the ad switch is on and the daily cap is not
 * reached. Showing an ad stamps its time and counts it, and dismissing it reloads the same
 * instance.
 */
package com.common.tool.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.data.app.EasyController;
import com.common.AppHelper;
import com.common.storage.prefs.UnlockManager;
import com.example.lib_utils.DateUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenvilin.love_edge8.R;

@Deprecated
public class FacebookInterstitialHelper {
    /**
     * Static, so every instance shares it; 0 means no show has been stored and skips the
     * hours-between-shows check.
     */
    public static long lastFullAdTime = 0;
    private InterstitialAd interstitialAd;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    public FacebookInterstitialHelper(final Context context) {
        prefs = ((EasyController) context.getApplicationContext()).prefs;
        prefsEditor = ((EasyController)context.getApplicationContext()).prefsEditor;
        lastFullAdTime = prefs.getLong("FacebookFullAdTime", 0L);
        AppHelper.lastTimestamp = prefs.getLong("start_time",
                System.currentTimeMillis());
        AppHelper.loadState = prefs.getInt("facebook_full_advert_begin",
                AppHelper.loadState);
        AppHelper.parallaxFactor = prefs.getFloat(
                "facebook_full_advert_frequent", AppHelper.parallaxFactor);
        AppHelper.limitCount = prefs.getInt("facebook_full_showtime_day",
                AppHelper.limitCount);
        AppHelper.retryCount = prefs.getInt("facebook_full_day",
                AppHelper.retryCount);
        AppHelper.lastIndex = prefs.getInt("facebook_full_day_time",
                AppHelper.lastIndex);
        // retryCount holds the day of month of the last reset and lastIndex counts shows on that
        // day; on a new day the count returns to 0.
        if (AppHelper.retryCount != DateUtils.getDayOfMonth()) {
            AppHelper.lastIndex = 0;
            AppHelper.retryCount = DateUtils.getDayOfMonth();
            prefsEditor.putInt("facebook_full_day_time", AppHelper.lastIndex);
            prefsEditor.commit();
            prefsEditor.putInt("facebook_full_day",
                    AppHelper.retryCount);
            prefsEditor.commit();
        }
        // Only after the initial delay and, once an ad was shown, after the configured hours
        boolean isValidTime = true;
        // With loadState 5, start_time must lie over 300000 ms back. Once a show is recorded,
        // parallaxFactor 2.0 also demands over 7200000 ms since lastFullAdTime, or no ad is
        // loaded.
        if (lastFullAdTime == 0
                ? System.currentTimeMillis() - AppHelper.lastTimestamp <=
                AppHelper.loadState * 1000 * 60
                : System.currentTimeMillis() - AppHelper.lastTimestamp <=
                AppHelper.loadState * 1000 * 60
                        || !(System.currentTimeMillis() - lastFullAdTime >
                        AppHelper.parallaxFactor * (1000 * 60 * 60))) {
            isValidTime = false;
        }
        // The assignment stores the show_facebook_advert_new flag in AppHelper.isShowAds; false
        // blocks loading.
        if (!(AppHelper.isShowAds = prefs
                .getBoolean(
                        "show_facebook_advert_new",
                        AppHelper.isShowAds)))
            isValidTime = false;
        if (AppHelper.lastIndex >= AppHelper.limitCount)
            isValidTime = false;
        if (isValidTime) {
            loadInterstitial(context, false);
        }
    }

    /**
     * Removing the listener first stops the dismissed callback from reloading; the null field
     * makes canShowAd skip showing.
     */
    public void destroyAd() {
        try {
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ad and returns true only when start_time is past the delay, an ad is loaded and
     * the daily cap is not reached. Otherwise it returns true while still inside the delay and
     * false after it, so false means the delay passed without a show; exceptions also give false.
     */
    public boolean canShowAd() {
        try {
            AppHelper.lastTimestamp = prefs.getLong("start_time",
                    System.currentTimeMillis());
            AppHelper.loadState = prefs
                    .getInt("facebook_full_advert_begin", AppHelper.loadState);
            if (System.currentTimeMillis() - AppHelper.lastTimestamp > AppHelper.loadState * 1000 * 60
                    && interstitialAd != null && interstitialAd.isAdLoaded()) {
                if (AppHelper.lastIndex >= AppHelper.limitCount) {
                    return false;
                }
                interstitialAd.show();
                lastFullAdTime = System.currentTimeMillis();
                prefsEditor.putLong("FacebookFullAdTime",
                        lastFullAdTime);
                prefsEditor.commit();
                recordShown();
                return true;
            }
            return System.currentTimeMillis() - AppHelper.lastTimestamp <= AppHelper.loadState * 1000 * 60;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Commits the incremented count so the daily cap holds across restarts until the constructor
     * sees a new day.
     */
    public void recordShown() {
        AppHelper.lastIndex++;
        prefsEditor.putInt("facebook_full_day_time", AppHelper.lastIndex);
        prefsEditor.commit();
    }

    /**
     * isAgain selects the second placement string instead of the first; the constructor passes
     * false. Load errors are only printed.
     */
    public void loadInterstitial(final Context context, boolean isAgain) {
        try {
            String id = context.getString(R.string.b0);
            if (isAgain) {
                id = context.getString(R.string.b1);
            }
            interstitialAd = new InterstitialAd(
                    context.getApplicationContext(), id);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    try {
                        // Reloading after dismissal keeps an ad ready for the next canShowAd call.
                        interstitialAd.loadAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                    try {
                        // Each ad click credits 5 coins.
                        UnlockManager.getInstance(
                                context.getApplicationContext()).rewardCoin(5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
