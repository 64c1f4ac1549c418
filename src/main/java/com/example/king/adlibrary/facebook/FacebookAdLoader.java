/*
 * Starts loading a native ad for a placement and returns at once. The result arrives later through
 * the callback, as the loaded ad or as the error message. Media download, click and impression
 * events are received and ignored.
 */
package com.example.king.adlibrary.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

/**
 * Loads one Audience Network native ad for a placement and hands it to the callback once it has
 * loaded.
 */
public class FacebookAdLoader {

    public interface NativeAdCallback {
        void onAdLoad(NativeAd ad);

        void onAdLoadFailed(String error);
    }

    public static void loadNativeAd(Context context, String placementId, final NativeAdCallback callback) {
        final NativeAd nativeAd = new NativeAd(context, placementId);
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The callback may be null, in which case the load still runs and its result is
                // dropped.
                if (callback != null)
                    callback.onAdLoadFailed(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (callback != null)
                    callback.onAdLoad(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }
}
