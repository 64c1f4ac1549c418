/*
 * End-to-end Robolectric test of the full-screen advert on a real settings screen. It reaches the
 * screen's private tracker and the loader's listener by reflection and fires load and click
 * callbacks by hand. It then checks shows and coin rewards as the pacing times and the paid flag
 * change.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.common.AppHelper;
import com.common.advert.FullScreenAdvert;
import com.common.data.app.EasyController;
import com.common.storage.prefs.UnlockManager;
import com.garraren.edgelighting.RoundCornerSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import app.ads.core.AdListener;
import app.ads.fullscreen.AdLoader;

@RunWith(RobolectricTestRunner.class)
public class InterstitialScheduleTest {
    private EasyController app;

    @Before
    public void setUp() throws Exception {
        app = EasyController.getInstance();
        // Clears the UnlockManager singleton so state left by an earlier test cannot leak in.
        Field instance = UnlockManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppHelper.isRatePrompted = false;
        AppHelper.isVisibleTip = false;
        AppHelper.searchQuery = "";
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void showsOnScheduleNotToAPaidUserUnlessTheRemoteFlagsSayAndAClickPaysAnUnpaidUser() throws Exception {
        ActivityController<RoundCornerSettingActivity> controller = Robolectric.buildActivity(RoundCornerSettingActivity.class).setup();
        FullScreenAdvert advert = (FullScreenAdvert) field(controller.get(), RoundCornerSettingActivity.class, "tracker");
        AdPacingTest.ReadyAd ad = AdPacingTest.serve(advert.advert);
        // Holding the listener lets the test fire load and click events without any network.
        AdListener network = (AdListener) field(advert.advert, AdLoader.class, "listener");
        // The show queued on the first resume falls within the first minute after the first start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, ad.shows);

        SharedPreferences pacing = app.getSharedPreferences("fullScreenAdevertConfig", Context.MODE_PRIVATE);
        // Backdated 61 seconds, past the first-start wait, so the show queued on the next resume
        // goes through.
        pacing.edit().putLong("start_time", System.currentTimeMillis() - 61000).commit();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ad.shows);
        network.onClicked(1);
        // One click on a shown ad by an unpaid user adds one coin.
        assertEquals(1, app.prefs.getInt("gold_coins", 0));

        app.prefsEditor.putBoolean("have_buy_static", true).commit();
        advert.scheduleShow();
        // With have_buy_static set, a fresh load shows nothing, and the later click adds no coin,
        // so the count stays at 1.
        network.onLoaded(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ad.shows);
        network.onClicked(1);
        assertEquals(1, app.prefs.getInt("gold_coins", 0));

        // Past the pause that follows a cycle, the remote list lets this screen show to a paid user.
        pacing.edit().putLong("FullAdTime", System.currentTimeMillis() - 13 * 60000).commit();
        // The remote list names this activity by its simple class name.
        app.prefsEditor.putString("show_advert_even_buy_from_activity", "RoundCornerSettingActivity").commit();
        network.onLoaded(1);
        // There is no looper idling here, because the show happens inside onLoaded itself and
        // brings the count to 2.
        assertEquals(2, ad.shows);
    }
}
