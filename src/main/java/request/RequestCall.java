package request;

import d.i.a.a.HttpManager;
import callback.Callback;
import f.e_2;
import f.v;
import f.y;

import java.util.concurrent.TimeUnit;

public class RequestCall {

    private HttpRequest httpRequest;
    private y request;
    private e_2 call;

    private long readTimeout;
    private long writeTimeout;
    private long connectTimeout;

    private v client;

    public RequestCall(HttpRequest request) {
        this.httpRequest = request;
    }

    private y createRequest(Callback callback) {
        return httpRequest.generateRequest(callback);
    }


    /**
     * Each call rebuilds the request and call and replaces the stored ones.
     */
    public e_2 execute(Callback callback) {
        request = createRequest(callback);

        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0) {
            connectTimeout = connectTimeout > 0 ? connectTimeout : 10 * 1000;
            readTimeout = readTimeout > 0 ? readTimeout : 10 * 1000;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 10 * 1000;

            client = HttpManager.getInstance().getOkHttpClient().q()
                    .b(connectTimeout, TimeUnit.MILLISECONDS)
                    .c(readTimeout, TimeUnit.MILLISECONDS)
                    .a(writeTimeout, TimeUnit.MILLISECONDS)
                    .a();
            call = client.a(request);
        } else {
            call = HttpManager.getInstance().getOkHttpClient().a(request);
        }

        return call;
    }


    /**
     * execute runs first so that onResponse receives the built request before HttpManager runs the
     * call; a null callback skips onResponse only.
     */
    public void enqueue(Callback callback) {
        execute(callback);

        if (callback != null) {
            callback.onResponse(request, getHttpRequest().getRequestId());
        }

        HttpManager.getInstance().execute(this, callback);
    }

    public HttpRequest getHttpRequest() {
        return httpRequest;
    }

    public e_2 getCall() {
        return call;
    }
}
