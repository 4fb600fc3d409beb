package com.lk.sdk.net;

/**
 * The answer of a request, delivered on the main thread.
 */
public interface HttpRequestCallback<T> {
    void onSuccess(T result);

    void onFail(String error);
}
