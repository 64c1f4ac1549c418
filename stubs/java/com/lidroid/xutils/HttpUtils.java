/*
 * Builds each request from the URL and the RequestParams headers alone, and never calls
 * RequestCallBack.onLoading, whereas xUtils 2 also sends query and body parameters and reports
 * download progress through onLoading.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import network.api.data.request.ApiService;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stands in for xUtils 2's HttpUtils, which no Maven repository serves: sends the request on the
 * app's one OkHttp client ({@link ApiService#CLIENT}) and reports the response text to the
 * callback on the main thread, as the library does.
 */
public class HttpUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String responseTextCharset = "UTF-8";

    public HttpUtils configResponseTextCharset(String charSet) {
        responseTextCharset = charSet;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        Request.Builder builder = new Request.Builder().url(url).method(method.name(), null);
        if (params != null) {
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        Call call = ApiService.CLIENT.newCall(builder.build());
        final HttpHandler<T> handler = new HttpHandler<T>(call);
        callBack.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> {
                    if (!handler.isCancelled()) {
                        callBack.onFailure(new HttpException(e), e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final int code = response.code();
                    final String text = new String(response.body().bytes(), Charset.forName(responseTextCharset));
                    MAIN.post(() -> {
                        if (handler.isCancelled()) {
                            return;
                        }
                        if (code < 300) {
                            callBack.onSuccess(new ResponseInfo<T>((T) text));
                        } else {
                            callBack.onFailure(new HttpException("HTTP " + code), text);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
        return handler;
    }
}
