/*
 * A singleton that enqueues the OkHttp call of a RequestCall. The Callback checks and parses the
 * response on OkHttp's background thread, then onSuccess or onError is posted to the main looper
 * through the Handler-backed executor. The client is ApiService.CLIENT, so all these requests
 * share one connection pool and one set of timeouts.
 */
package d.i.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import callback.Callback;
import network.api.data.request.ApiService;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import request.RequestCall;

/**
 * Runs the calls that a RequestCall builds on the app's one OkHttp client, and hands the parsed
 * result or the error to the Callback on the main thread.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Each Runnable is posted to the main Handler, so it runs later on the main thread even when
     * the caller is already on it.
     */
    private final Executor executor = main::post;

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return ApiService.CLIENT;
    }

    /** The main-thread executor that callbacks and progress reports run on. */
    public Executor getExecutor() {
        return executor;
    }

    /**
     * A response the callback does not accept (by default, any status but 2xx) is reported as an
     * error, as is any failure while parsing it.
     */
    public void execute(final RequestCall requestCall, Callback callback) {
        // A null callback becomes EMPTY_CALLBACK, so the code below never needs a null check.
        final Callback finalCallback = callback == null ? Callback.EMPTY_CALLBACK : callback;
        final int id = requestCall.getHttpRequest().getRequestId();
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                executor.execute(() -> finalCallback.onError(call, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!finalCallback.validateResponse(response, id)) {
                        IOException e = new IOException("request failed, response code is " + response.code());
                        executor.execute(() -> finalCallback.onError(call, e, id));
                        return;
                    }
                    // Parsing runs here, off the main thread; only the finished result crosses to
                    // the main thread.
                    Object result = finalCallback.parseResponse(response, id);
                    executor.execute(() -> finalCallback.onSuccess(result, id));
                } catch (Exception e) {
                    executor.execute(() -> finalCallback.onError(call, e, id));
                } finally {
                    // Closed on every path, error paths included, so the connection is always
                    // released.
                    response.close();
                }
            }
        });
    }
}
