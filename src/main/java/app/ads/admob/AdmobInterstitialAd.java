/*
 * Wraps a Google Mobile Ads interstitial behind FullAd. The base constructor triggers createAd,
 * which builds the ad for the unit id read from a string resource, starts the first load and
 * forwards SDK callbacks to the shared AdListener tagged with code 2. After each close the next ad
 * is requested at once, so show usually finds a ready ad. destroy detaches the callbacks and drops
 * the references.
 */
package app.ads.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.ads.core.AbstractAd;
import app.ads.core.AdListener;

public class AdmobInterstitialAd extends AbstractAd {

    private AdRequest adRequest;
    private InterstitialAd interstitialAd;

    public AdmobInterstitialAd(Context context, int adUnitResId, AdListener listener) {
        super(context, adUnitResId, listener);
    }

    @Override
    public void destroy() {
        try {
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
                interstitialAd = null;
            }
            if (this.adRequest != null)
                this.adRequest = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLoaded() {
        // Stays false before createAd succeeds and after destroy, since the field is then null.
        return interstitialAd != null ? interstitialAd.isLoaded() : false ;
    }

    @Override
    public boolean show() {
        try {
            // Returns false without showing when nothing is loaded, which lets AdLoader move on to
            // the next network.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void createAd() {
        try {
            interstitialAd = new InterstitialAd(this.context);
            interstitialAd.setAdUnitId(context.getString(adUnitResId));
            requestAd();
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdClicked() {
                    if (listener != null)
                        listener.onClicked(2);
                }

                @Override
                public void onAdClosed() {
                    // Reloads before telling the listener, so a fresh ad is already on its way
                    // when the caller reacts to the close.
                    requestAd();
                    if (listener != null)
                        listener.onClosed(2);
                }

                @Override
                public void onAdFailedToLoad(int code) {
                    // The SDK supplies only a numeric code here, so a fixed message is passed
                    // along with it.
                    if (listener != null)
                        listener.onFailed(2,code,"error");
                }

                @Override
                public void onAdLoaded() {
                    if (listener != null)
                        listener.onLoaded(2);
                }

                @Override
                public void onAdOpened() {
                    if (listener != null)
                        listener.onOpened(2);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void requestAd() {
        try {
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
