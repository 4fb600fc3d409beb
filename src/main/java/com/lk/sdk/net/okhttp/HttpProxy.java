/*
 * Sends GET requests with OkHttp. get builds the URL with optional query parameters and queues the
 * call on OkHttp's own threads. It then posts the body or an error string to an
 * HttpRequestCallback on the main looper. A URL that cannot be parsed fails at once, without any
 * network call.
 */
package com.lk.sdk.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.lk.sdk.net.HttpRequestCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests through OkHttp; the answer arrives on the main thread.
 */
public class HttpProxy {
    /**
     * One client is shared by all calls, so they reuse its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void get(String url, Map<String, String> params, final HttpRequestCallback<String> callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // This onFail runs immediately on the caller's thread, not through mainHandler, unlike
            // the network-failure and HTTP-error paths.
            callback.onFail("Bad url: " + url);
            return;
        }
        if (params != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The builder encodes each key and value. For example, {"a":"x y"} is added as
                // ?a=x%20y after any query already in the URL.
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
            httpUrl = builder.build();
        }
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null exception message into the text "null"
                        // instead of passing null on.
                        callback.onFail(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final int code = response.code();
                // The body is read on OkHttp's thread before posting, so the main thread never
                // does network I/O. A missing body becomes "".
                final String body = response.body() != null ? response.body().string() : "";
                // Closing releases the connection back to the pool once the body has been read
                // into a string.
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(body);
                        } else {
                            // Non-2xx answers lose their body; the callback only gets the status,
                            // for example "HTTP 500".
                            callback.onFail("HTTP " + code);
                        }
                    }
                });
            }
        });
    }
}
