/*
 * Opens the support screen first as a paid user and then as an unpaid one. It checks whether the
 * screen's native advert view creates an ad.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.common.AppHelper;
import com.common.activity.Activity_support_activity;
import com.common.data.app.EasyController;
import com.common.tool.facebook.MyFacebookNativeAdvert;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdvertTest {

    private static MyFacebookNativeAdvert openSupportScreen(boolean paid) {
        // Written with commit so the flag is stored before the activity is built and reads it.
        EasyController.getInstance().prefsEditor.putBoolean("have_buy_static", paid).commit();
        AppHelper.isRatePrompted = paid;
        // setup runs create, start and resume, so the advert view has already decided whether to
        // load.
        return Robolectric.buildActivity(Activity_support_activity.class).setup().get().findViewById(R.id.br);
    }

    @Test
    public void staysEmptyForAPaidUserAndLoadsItsAdForAnUnpaidUser() {
        MyFacebookNativeAdvert advert = openSupportScreen(true);
        assertNull(advert.nativeAd);
        // For a paid user the ad container also gets no child views.
        assertEquals(0, ((ViewGroup) advert.findViewById(R.id.m_)).getChildCount());

        assertNotNull(openSupportScreen(false).nativeAd);
    }
}
