/*
 * Sends UTF-8 JSON bodies by POST over HttpURLConnection. post_body runs the request on a shared
 * thread pool and hands the result or error to a StringCallback on the main looper. The token-only
 * overloads turn a token into a header map and end in the four-argument post_body. post does the
 * blocking work and can also be called directly on a background thread.
 */
package com.lk.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.lk.common.model.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JSON POSTs to the SDK's servers. The account token travels in the "token" header: given
 * explicitly, or the logged-in player's when the call names none. Callbacks arrive on the main
 * thread.
 */
public class HttpUtils {
    /**
     * A cached pool creates threads on demand, so concurrent post_body calls run in parallel
     * instead of waiting in a queue.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every StringCallback method runs on the UI thread no matter
     * which worker finished the request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface StringCallback {
        void onSuccess(String body);

        void onFail(int errorNo, Exception e, String msg);
    }

    /**
     * Reads User.current at call time. If no player is logged in, the token is null and no header
     * is sent.
     */
    public static void post_body(String url, String body, StringCallback callback) {
        post_body(url, User.current != null ? User.current.getToken() : null, body, callback);
    }

    public static void post_body(String url, String token, String body, StringCallback callback) {
        HashMap<String, String> headers = new HashMap<>();
        // A null or empty token leaves the header map empty, so the request goes out without a
        // "token" header.
        if (token != null && token.length() > 0) {
            headers.put("token", token);
        }
        post_body(url, body, headers, callback);
    }

    public static void post_body(final String url, final String body, final HashMap<String, String> headers,
                                 final StringCallback callback) {
        // Exactly one of onSuccess or onFail is posted per request, because each catch and the
        // success path each post a single Runnable.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = post(url, body, headers);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final HttpException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e.code, e, e.getMessage());
                        }
                    });
                } catch (final Exception e) {
                    // Timeouts, DNS errors and other failures report errorNo -1 with a fixed
                    // message; the exception itself is still passed along.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(-1, e, "Network connected failed.");
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts on the calling thread and returns the body of a 2xx answer.
     */
    public static String post(String url, String body, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read are limited to 15 s each, so a stalled server costs a worker thread
            // at most about 30 s.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Content-Type is set before the caller's headers, so a "Content-Type" entry in
            // headers replaces it.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // The request is completed and the status read here. Any status outside 200–299, such
            // as 302 or 500, becomes an HttpException carrying that code.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code, "HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // Copies the body in 4 KB chunks until end of stream, then decodes all of it as
                // UTF-8 in one step.
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every exception path, so the connection is released even when
            // the status check throws.
            connection.disconnect();
        }
    }

    private static class HttpException extends IOException {
        final int code;

        HttpException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
