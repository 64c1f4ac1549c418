/*
 * Robolectric test of AdLoader's pacing. It swaps the loader's ad list for one fake that is always
 * ready and backdates the stored first-start time. It then counts how many showAd calls actually
 * show.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.core.FullAd;
import app.ads.fullscreen.AdLoader;

@RunWith(RobolectricTestRunner.class)
public class AdPacingTest {

    /** An interstitial of a network that always has an ad ready. */
    static class ReadyAd implements FullAd {
        int shows;

        @Override
        public void destroy() {
        }

        @Override
        public boolean isLoaded() {
            return true;
        }

        @Override
        public boolean show() {
            shows++;
            return true;
        }
    }

    /** Puts the ad in place of the networks the loader made. */
    static ReadyAd serve(AdLoader loader) throws Exception {
        ReadyAd ad = new ReadyAd();
        // Reflection replaces the private ads list, so showAd reaches only the fake ad and never a
        // real network.
        Field ads = AdLoader.class.getDeclaredField("ads");
        ads.setAccessible(true);
        List<FullAd> list = new ArrayList<>();
        list.add(ad);
        ads.set(loader, list);
        return ad;
    }

    /** Moves a stored moment back, as if that much time had passed since. */
    private static void ago(SharedPreferences prefs, String key, Duration time) {
        // commit, unlike apply, writes synchronously, so the next read already sees the backdated
        // value.
        prefs.edit().putLong(key, System.currentTimeMillis() - time.toMillis()).commit();
    }

    @Test
    public void pausesOnceACycleHasHadItsNumberOfShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The pacing times are read from this prefs file, which is why the test writes start_time
        // here.
        SharedPreferences prefs = activity.getSharedPreferences("fullScreenAdevertConfig", Context.MODE_PRIVATE);
        // 1 minute from the first start, cycles of 2 shows, 0.1 hour (6 minutes) between cycles.
        AdLoader loader = new AdLoader(activity, 1, 0.1f, new int[0][], "", 2, null);
        ReadyAd ad = serve(loader);
        // 61 seconds puts the first start just past the one-minute wait.
        ago(prefs, "start_time", Duration.ofSeconds(61));
        assertTrue(loader.showAd());
        assertTrue(loader.showAd());
        // The third call falls in the pause after a cycle of two shows, so it returns false and
        // shows stays at 2.
        assertFalse(loader.showAd());
        assertEquals(2, ad.shows);
    }
}
