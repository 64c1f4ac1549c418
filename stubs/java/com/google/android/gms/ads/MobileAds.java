// Stand-in for Google Mobile Ads (play-services-ads, not served by Maven Central): the ad service
// is not rebuilt; initialising it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
