/*
 * Robolectric tests of the splash screen against a local content server. Each test starts the
 * server, clears its request log and launches the splash as if from the launcher. It then polls
 * the log and the main looper until the expected request appears. One test follows a splash image
 * through to the main screen; the other checks that a stored splash list less than a day old is
 * reused.
 */
package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.common.data.app.EasyController;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.fenvilin.love_edge8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SplashCommonActivityTest {

    @Before
    public void setUp() throws Exception {
        // Tears down Glide so images cached by an earlier test cannot satisfy this one.
        Glide.tearDown();
        ContentServer.start();
        ContentServer.REQUESTS.clear();
        EasyController.getInstance().prefs.edit().putBoolean("support_splash_advert", true).putBoolean("have_buy_static", false).commit();
    }

    private SplashCommonActivity launch() {
        // Uses the package's launch intent, so the splash starts as it would from the home screen.
        Intent launcher = EasyController.getInstance().getPackageManager()
                .getLaunchIntentForPackage(EasyController.getInstance().getPackageName());
        return Robolectric.buildActivity(SplashCommonActivity.class, launcher).setup().get();
    }

    private void awaitRequest(String part) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper so posted
        // callbacks run. On timeout it returns quietly and leaves the assertion to report the
        // failure.
        for (int i = 0; i < 100 && ContentServer.REQUESTS.stream().noneMatch(r -> r.contains(part)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launcherShowsServerSplashThenMainScreen() throws Exception {
        SplashCommonActivity splash = launch();
        awaitRequest("splash1.png");
        assertTrue(ContentServer.REQUESTS.toString(), ContentServer.REQUESTS.stream().anyMatch(r -> r.contains("/getSplashServer/splash1.png")));
        ImageView image = splash.findViewById(R.id.te);
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        assertFalse(splash.isFinishing());
        // Advances the main looper by five seconds so the splash's delayed step can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavigationDrawerMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cachedSplashListIsRefetchedOnlyAfterADay() throws Exception {
        EasyController app = EasyController.getInstance();
        String list = "{\"items\":[{\"url\":\"splash2.png\"}]}";
        // A list 23 hours old is inside one day, so the cached list is used and only its
        // splash2.png is fetched.
        app.prefs.edit().putString("SplashListStr", list)
                .putLong("SplashListStrTime", System.currentTimeMillis() - 23 * 3600 * 1000L).commit();
        launch();
        awaitRequest("splash2.png");
        assertFalse(ContentServer.REQUESTS.toString(), ContentServer.REQUESTS.stream().anyMatch(r -> r.contains("getSplashUrl")));

        // At 25 hours the list is past a day old, so launching again must request the splash list
        // anew.
        app.prefs.edit().putLong("SplashListStrTime", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        launch();
        awaitRequest("getSplashUrl");
        assertTrue(ContentServer.REQUESTS.stream().anyMatch(r -> r.contains("getSplashUrl")));
    }
}
