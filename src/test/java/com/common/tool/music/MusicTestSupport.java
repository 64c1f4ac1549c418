/*
 * Sets up what every music test shares and drives the app's own entry flow. prepare starts the
 * content server, writes the preferences the music code reads and grants storage permissions. It
 * also registers the fake media store, gives every media player a short track, clears the static
 * service holder and answers binds with a new play service. openMusicEntry runs the splash and
 * opens the hub twice so the charts are cached first. await bridges work done on other threads by
 * polling while idling the main looper. Tests call prepare before building any screen.
 */
package com.common.tool.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.common.data.app.EasyController;
import com.common.tool.music.activity.MusicActivity;
import com.common.tool.music.activity.SplashActivity;
import com.common.tool.music.holder.MusicServiceHolder;
import com.common.tool.music.service.PlayService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import stubserver.ContentServer;

/** What the music tests share: the content server, the media store and the play service. */
public class MusicTestSupport {

    /**
     * Starts the server, sets what the remote config sets for music, and makes the play service
     * that the app's own start and bind reach; nothing is bound yet.
     */
    public static PlayService prepare() throws Exception {
        ContentServer.start();
        EasyController app = EasyController.getInstance();
        // commit writes synchronously, so screens built afterwards read these values.
        app.prefs.edit().putBoolean("getMusicFromMyServer", true).putString("SLMap", "{\"items\":[]}").commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        // Registered under the "media" authority, so MediaStore URIs in this test resolve to the
        // fake provider.
        Robolectric.buildContentProvider(FakeMediaProvider.class).create(media);
        // Every source reports 2000 ms with no preparation delay, so a track ends after 2 s of
        // looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The holder is static, so the service and play list left by an earlier test are cleared
        // first.
        MusicServiceHolder.setService(null);
        MusicServiceHolder.getPlayList().clear();
        PlayService service = Robolectric.setupService(PlayService.class);
        // The host creates no service for a start or a bind: the app's bind is answered with this one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), service.onBind(null));
        return service;
    }

    /** As prepare, with the service bound as the music entry leaves it, for screens opened directly. */
    public static PlayService setUp() throws Exception {
        PlayService service = prepare();
        // Storing the service in the holder stands for the bind that the entry flow would have
        // made.
        MusicServiceHolder.setService(service);
        return service;
    }

    /**
     * Opens the music entry on the charts as the other screens do: it binds the play service, the
     * hub fetches the charts from the server, and the hub opened again shows them.
     */
    public static MusicActivity openMusicEntry() throws Exception {
        // The "which" extra set to 1 makes the splash start the hub, as the class check below
        // asserts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("which", 1)).setup().get();
        // The splash starts the hub only after work on other threads; peek leaves the intent
        // queued for the next line.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent hub = shadowOf(splash).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), hub.getComponent().getClassName());
        // This first hub fetches the charts; it is kept only until the cache holds "Top Hits".
        Robolectric.buildActivity(MusicActivity.class, hub).setup();
        await(() -> EasyController.getInstance().prefs.getString("MusicPreferences", "").contains("Top Hits"));
        // A second hub built from the same intent reads the filled cache.
        return Robolectric.buildActivity(MusicActivity.class, hub).setup().get();
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads first). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds with a 20 ms sleep, about 5 s. After that it returns without failing,
        // and the caller's assertions decide.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs whatever the last answer posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
