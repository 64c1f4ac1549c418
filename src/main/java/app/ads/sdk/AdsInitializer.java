/*
 * Starts the Google, Audience Network and MoPub SDKs in one call, passing the given id into
 * MoPub's configuration.
 */
package app.ads.sdk;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

public class AdsInitializer {
    public static void initialize(Context context,String mopubID){
        MobileAds.initialize(context);
        AudienceNetworkAds.initialize(context);
        // The completion callback is empty, so callers get no signal when MoPub is ready.
        MoPub.initializeSdk(context, new SdkConfiguration.Builder(mopubID).build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {

            }
        });
    }
}
