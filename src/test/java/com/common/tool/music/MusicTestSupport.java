package com.common.tool.music;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.common.data.app.EasyController;
import com.common.tool.music.holder.MusicServiceHolder;
import com.common.tool.music.service.PlayService;
import com.fenvilin.encrypt.jnitest.JniUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import network.api.data.request.ApiService;
import okhttp3.Request;
import stubserver.ContentServer;

/** What the music tests share: the content server, the media store and the bound play service. */
public class MusicTestSupport {

    /**
     * Starts the server, sets what the remote config sets for music, and binds a play service the
     * way the music entry does.
     */
    public static PlayService setUp() throws Exception {
        ContentServer.start();
        EasyController app = EasyController.getInstance();
        app.prefs.edit().putBoolean("getMusicFromMyServer", true).putString("SLMap", "{\"items\":[]}").commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        Robolectric.buildContentProvider(FakeMediaProvider.class).create(media);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        MusicServiceHolder.setService(null);
        MusicServiceHolder.getPlayList().clear();
        PlayService service = Robolectric.setupService(PlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), service.onBind(null));
        // As the music entry leaves it once it has bound the service.
        MusicServiceHolder.setService(service);
        return service;
    }

    /** Stores the server's charts as the hub's own fetch does. */
    public static void cacheCharts() throws Exception {
        String json = ApiService.CLIENT.newCall(new Request.Builder().url(JniUtils.getMusicURL()).build()).execute().body().string();
        EasyController.getInstance().prefs.edit().putString("MusicPreferences", json)
                .putLong("MusicTime", System.currentTimeMillis()).commit();
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads first). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
