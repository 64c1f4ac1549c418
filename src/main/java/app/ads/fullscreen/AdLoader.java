/*
 * Picks and paces full-screen interstitials across networks. The constructor builds one FullAd per
 * enabled row of adsIDs and, on the first run, stores a start time in private preferences. showAd
 * checks canShowFullAd, then tries the ads in list order and counts successful shows; when a cycle
 * of adsPerCycle shows completes it stamps FullAdTime and resets the count, and canShowFullAd then
 * holds off further ads for hoursThreshold hours. hasLoadedAd and destroyAds act on the same list.
 */
package app.ads.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.ads.admob.AdmobInterstitialAd;
import app.ads.core.AdListener;
import app.ads.core.FullAd;
import app.ads.facebook.FacebookInterstitialAd;
import app.ads.mopub.MopubInterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {

    private float hoursThreshold = 0.1f; // 0.1hour=6 minute
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private List<FullAd> ads ;
    private int intervalMinutes = 1;
    private Activity activity;
    private AdListener listener;
    private int adsPerCycle = 2;

    public AdLoader(Activity activity, int intervalMinutes, float hoursThreshold, int[][] adsIDs, String adsActiveOrder, int adsPerCycle, AdListener listener) {
        ads = new ArrayList<>();
        this.activity = activity;
        this.intervalMinutes = intervalMinutes;
        this.hoursThreshold = hoursThreshold;
        this.listener = listener;
        this.adsPerCycle = adsPerCycle;
        prefs = activity.getSharedPreferences("fullScreenAdevertConfig", Context.MODE_PRIVATE);
        editor = prefs.edit();
        createAds(adsIDs,adsActiveOrder);
        // is_first defaults to true, so start_time is written only once until the preferences are
        // cleared, and later loaders keep that first value.
        if (prefs.getBoolean("is_first", true)) {
            editor.putBoolean("is_first", false);
            editor.commit();
            editor.putLong("start_time", System.currentTimeMillis());
            editor.commit();
        }

    }

    /**
     * Each row is {network code, string resource id}: 1 Facebook, 2 Admob, 3 Mopub, each kept only
     * if adsActiveOrder contains its name. The list follows row order, not the order of names in
     * adsActiveOrder, and rows with other codes are skipped.
     */
    private void createAds(int[][] adsIDs, String adsActiveOrder){
        try {
            for (int i = 0; i < adsIDs.length; i++) {
                if (adsIDs[i][0] == 1 && adsActiveOrder.contains("FacebookFull")) {
                    ads.add(new FacebookInterstitialAd(activity,adsIDs[i][1],listener));
                } else if (adsIDs[i][0] == 2 && adsActiveOrder.contains("AdmobFull")) {
                    ads.add(new AdmobInterstitialAd(activity,adsIDs[i][1],listener));
                } else if (adsIDs[i][0] == 3 && adsActiveOrder.contains("MopubFull")) {
                    ads.add(new MopubInterstitialAd(activity,adsIDs[i][1],listener));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void destroyAds(){
        try {
            if (ads != null) {
                for (FullAd fullAd : ads) {
                    fullAd.destroy();
                }
            }
            // Afterwards hasLoadedAd and showAd return false, since the list is null.
            ads = null;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public boolean hasLoadedAd(){
        if (ads != null) {
            for (FullAd fullAd : ads) {
                if (fullAd.isLoaded())
                    return true;
            }
        }
        return false;
    }

    public boolean showAd(){
        try {
            if (canShowFullAd() && ads != null) {
                for (FullAd fullAd : ads) {
                    // The first ad that actually shows wins, so earlier rows in adsIDs take
                    // priority.
                    if (fullAd.show()) {
                        int adNum = prefs.getInt("fullAdNum", 1);
                        // With adsPerCycle 2, the first show reads the default 1 and stores 2; the
                        // second reads 2, stamps FullAdTime and resets the count to 1, which
                        // starts the hoursThreshold wait.
                        if (adNum >= adsPerCycle) {
                            editor.putLong("FullAdTime", System.currentTimeMillis());
                            editor.commit();
                            editor.putInt("fullAdNum", 1);
                            editor.commit();
                        } else {
                            editor.putInt("fullAdNum", ++adNum);
                            editor.commit();
                        }
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    // Ads are allowed once intervalMinutes have passed since first start and,
    // after a completed cycle, once hoursThreshold hours have passed since it.
    public boolean canShowFullAd() {
        Long lastFullAdTime = prefs.getLong("FullAdTime", 0l);
        long nowTime = System.currentTimeMillis();
        long startTime = prefs.getLong("start_time", 0l);
        boolean showFullAd = false;
        if (lastFullAdTime == 0l) {
            // With intervalMinutes 1 this needs more than 60000 ms since start_time.
            if (nowTime - startTime > intervalMinutes * 60 * 1000) {
                showFullAd = true;
            } else {
                showFullAd = false;
            }
        } else {
            // With hoursThreshold 0.1 the required gap after a completed cycle is 0.1 × 3600000 =
            // 360000 ms, on top of the start interval.
            if (nowTime - startTime > intervalMinutes * 60 * 1000 && (nowTime - lastFullAdTime.longValue() > hoursThreshold * (60 * 60 * 1000f))) {
                showFullAd = true;
            } else {
                showFullAd = false;
            }
        }
        Log.i("FullScreenAdvert", "showFullAd " + showFullAd);
        return showFullAd;
    }

}
