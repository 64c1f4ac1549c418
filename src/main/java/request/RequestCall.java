/*
 * Wraps one HttpRequest in an okhttp Call. execute builds the Request through the HttpRequest and
 * creates the Call, deriving a separate client only when a timeout is set. enqueue runs execute,
 * hands the request to the callback's onResponse and passes itself to HttpManager, which can reach
 * the Call through getCall.
 */
package request;

import d.i.a.a.HttpManager;
import callback.Callback;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.TimeUnit;

public class RequestCall {

    private HttpRequest httpRequest;
    private Request request;
    private Call call;

    private long readTimeout;
    private long writeTimeout;
    private long connectTimeout;

    private OkHttpClient client;

    public RequestCall(HttpRequest request) {
        this.httpRequest = request;
    }

    private Request createRequest(Callback callback) {
        return httpRequest.generateRequest(callback);
    }


    public Call execute(Callback callback) {
        // Each execute builds a fresh Request and replaces the stored request and call.
        request = createRequest(callback);

        // Any one timeout above zero switches to a derived client, and unset ones become 10000 ms;
        // for example readTimeout 30000 alone gives connect 10000, read 30000, write 10000.
        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0) {
            connectTimeout = connectTimeout > 0 ? connectTimeout : 10 * 1000;
            readTimeout = readTimeout > 0 ? readTimeout : 10 * 1000;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 10 * 1000;

            // newBuilder keeps the shared client's other settings, so only the three timeouts
            // differ.
            client = HttpManager.getInstance().getOkHttpClient().newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .build();
            call = client.newCall(request);
        } else {
            call = HttpManager.getInstance().getOkHttpClient().newCall(request);
        }

        return call;
    }


    public void enqueue(Callback callback) {
        // execute must run first so that request and call exist before the callback and
        // HttpManager use them.
        execute(callback);

        if (callback != null) {
            callback.onResponse(request, getHttpRequest().getRequestId());
        }

        HttpManager.getInstance().execute(this, callback);
    }

    public HttpRequest getHttpRequest() {
        return httpRequest;
    }

    public Call getCall() {
        return call;
    }
}
