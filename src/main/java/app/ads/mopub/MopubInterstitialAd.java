/*
 * Wraps a MoPub interstitial behind the AbstractAd contract and reports every MoPub event to the
 * AdListener with ad type 3. createAd builds the interstitial from the Activity context and a
 * string resource, attaches the forwarding listener and then starts the first load. isLoaded and
 * show both read interstitialAd, which is null until createAd succeeds and again after destroy.
 * Each dismissal asks for a new ad before onClosed is reported, so the listener can later see
 * onLoaded or onFailed again without calling anything.
 */
package app.ads.mopub;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import app.ads.core.AbstractAd;
import app.ads.core.AdListener;

/**
 * A MoPub interstitial that reports adType 3 to the listener. It reloads after every dismissal,
 * so the next show has an ad ready.
 */
public class MopubInterstitialAd extends AbstractAd {

    /**
     * Null until createAd succeeds and again after destroy, which is why isLoaded and show test it
     * before use.
     */
    private MoPubInterstitial interstitialAd;

    public MopubInterstitialAd(Context context, int adUnitResId, AdListener listener) {
        super(context, adUnitResId, listener);
    }

    @Override
    public void destroy() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLoaded() {
        // Counts as loaded only when the interstitial exists and MoPub reports it ready; otherwise
        // false.
        return interstitialAd != null ? interstitialAd.isReady() : false;
    }

    @Override
    public boolean show() {
        try {
            if (interstitialAd != null && interstitialAd.isReady()) {
                // The result is whatever MoPub's show returns, so false can still come back after
                // isReady was true.
                return interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void createAd() {
        // If context is not an Activity the cast throws, the catch logs it, and neither the
        // listener nor the first load is set up.
        try {
            // MoPub needs the Activity itself; the ad unit id is read from the string resource
            // adUnitResId.
            interstitialAd = new MoPubInterstitial((Activity) context, context.getString(adUnitResId));
            interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    if (listener != null)
                        listener.onLoaded(3);
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    if (listener != null)
                        listener.onFailed(3, errorCode.getIntCode(), errorCode.toString());
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    if (listener != null)
                        listener.onOpened(3);
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    if (listener != null)
                        listener.onClicked(3);
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    // The next load starts here whether or not a listener is set, so a later show
                    // has an ad coming.
                    requestAd();
                    if (listener != null)
                        listener.onClosed(3);
                }
            });
            // The first load is asked for only after the listener is attached, so its onLoaded or
            // onFailed reaches the AdListener.
            requestAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from load, including one from a null interstitialAd, is only logged.
     */
    protected void requestAd() {
        try {
            interstitialAd.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
