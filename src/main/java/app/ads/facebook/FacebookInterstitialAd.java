/*
 * Wraps an Audience Network interstitial behind FullAd. createAd builds the ad from the
 * application context and the unit id resource, makes one load configuration carrying the
 * callbacks and full caching, and starts the first load. Callbacks reach the shared AdListener
 * tagged with code 1, and a dismissal reloads with the same configuration. destroy releases the
 * SDK ad and clears the reference.
 */
package app.ads.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.ads.core.AbstractAd;
import app.ads.core.AdListener;

public class FacebookInterstitialAd extends AbstractAd {

    private InterstitialAd interstitialAd;
    /**
     * Built once in createAd and reused by every reload, so it stays null if createAd failed
     * before building it.
     */
    private InterstitialAd.InterstitialLoadAdConfig loadConfig;

    public FacebookInterstitialAd(Context context, int adUnitResId, AdListener listener) {
        super(context, adUnitResId, listener);
    }

    @Override
    public void destroy() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLoaded() {
        // False before a successful createAd and after destroy, when the field is null.
        return interstitialAd != null ? interstitialAd.isAdLoaded() : false;
    }

    @Override
    public boolean show() {
        try {
            // Returns false when nothing is loaded, so AdLoader moves on to the next ad in its
            // list.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void createAd() {
        try {
            // The SDK receives the application context rather than the activity passed in.
            interstitialAd = new InterstitialAd(context.getApplicationContext(), context.getString(adUnitResId));
            loadConfig = interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    if (listener != null)
                        listener.onOpened(1);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Reloads before notifying, so the next ad is already loading when the
                    // listener reacts to the dismissal.
                    requestAd();
                    if (listener != null)
                        listener.onClosed(1);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Here the SDK's own error code and message are forwarded, unlike the fixed
                    // message in the Admob wrapper.
                    if (listener != null)
                        listener.onFailed(1,adError.getErrorCode(),adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (listener != null)
                        listener.onLoaded(1);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (listener != null)
                        listener.onClicked(1);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            }).withCacheFlags(CacheFlag.ALL)
                    .build();
            interstitialAd.loadAd(loadConfig);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void requestAd(){
        try {
            interstitialAd.loadAd(loadConfig);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
