/*
 * Every fetch goes through the generic get. It enqueues a GET on the shared client and parses the
 * body with Gson into the requested Type on OkHttp's background thread. It then posts exactly one
 * of onSuccess or onFail to the main looper. The typed methods differ only in the JniUtils address
 * and the target type. The default list strings are read from JniUtils once, when the class loads.
 */
package network.api.data.request;

import android.os.Handler;
import android.os.Looper;

import com.fenvilin.encrypt.jnitest.JniUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import midevia.com.shipin.bean.Categorys;
import midevia.com.shipin.bean.EntertainmentData;
import midevia.com.shipin.bean.LiveWallpaper;
import midevia.com.shipin.bean.SplashList;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's requests to its content servers. Each fetches JSON over the one OkHttp client and
 * hands the parsed answer to its callback on the main thread.
 */
public class ApiService {

    /**
     * HttpManager and ImageLoaderFactory use this client too. It allows 15 seconds for connecting
     * and 15 for reading.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Type rather than Class lets callers pass TypeToken types such as List<LiveWallpaper>. The
     * cast to T is not checked, so type and callback must agree.
     */
    public static <T> void get(String url, final Type type, final RequestCallback<T> callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onFail(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status fails as an IOException such as "HTTP 500" and is sent
                        // to onFail.
                        throw new IOException("HTTP " + response.code());
                    }
                    // An empty body makes Gson return null, which reaches onSuccess as null. JSON
                    // that does not fit the type throws and goes to onFail.
                    T result = new Gson().fromJson(response.body().string(), type);
                    MAIN.post(() -> callback.onSuccess(result));
                } catch (Exception e) {
                    MAIN.post(() -> callback.onFail(e));
                } finally {
                    // Closed on every path, after the body has been read into a string.
                    response.close();
                }
            }
        });
    }

    public static void getSplashList(RequestCallback<SplashList> callback) {
        get(JniUtils.getSplashUrl(), SplashList.class, callback);
    }

    /** The music charts (music hub, playlists, song search). */
    public static void getOnlineMusicLists(RequestCallback<java.util.List<com.common.tool.music.model.OnlineMusicList>> callback) {
        get(JniUtils.getMusicURL(), new com.google.gson.reflect.TypeToken<java.util.List<com.common.tool.music.model.OnlineMusicList>>() {
        }.getType(), callback);
    }

    /** The suggested-app images of the settings list, in the splash list's form. */
    public static void fetchSuggestList(RequestCallback<SplashList> callback) {
        get(JniUtils.getSuggestUrl(), SplashList.class, callback);
    }

    /** The built-in lists the media hub shows until a fetched list has been stored. */
    public static String defaultUhdWallpapers = JniUtils.getUhdLocal();
    /**
     * These defaults are public and not final, so other code can replace them at runtime.
     */
    public static String defaultEdgeRings = JniUtils.getRingLocal();
    public static String defaultEdgeNotifications = JniUtils.getNotificationLocal();
    public static String defaultLiveWallpapers = JniUtils.getLiveWallpaperLocal();

    public static void getVideoCategorys(RequestCallback<Categorys> callback) {
        get(JniUtils.getVideoURL(), Categorys.class, callback);
    }

    public static void getUhdWallpapers(RequestCallback<Categorys> callback) {
        get(JniUtils.getUhdURL(), Categorys.class, callback);
    }

    public static void getEdgeRings(RequestCallback<Categorys> callback) {
        get(JniUtils.getRingURL(), Categorys.class, callback);
    }

    public static void getEdgeNotifications(RequestCallback<Categorys> callback) {
        get(JniUtils.getNotificationURL(), Categorys.class, callback);
    }

    /**
     * The top level of this JSON is an array, which is why a TypeToken for the generic list is
     * needed.
     */
    public static void getLiveWallpapers(RequestCallback<List<LiveWallpaper>> callback) {
        get(JniUtils.getLiveWallpaperURL(), new TypeToken<List<LiveWallpaper>>() {
        }.getType(), callback);
    }

    /** The entertainment panels' pictures and videos. */
    public static void fetchEntertainmentData(RequestCallback<List<EntertainmentData>> callback) {
        get(JniUtils.getEntertainmentXML(), new TypeToken<List<EntertainmentData>>() {
        }.getType(), callback);
    }
}
