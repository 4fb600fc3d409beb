/*
 * Picks a context from LinkingSDK on each call and shows a Toast there, or only logs the text when
 * neither an Activity nor the Application is set.
 */
package com.lk.sdk.ut;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lk.sdk.LinkingSDK;

/**
 * Toasts on the current Activity, or the Application before there is one. The Safe variant may be
 * called from any thread.
 */
public class ToastUtils {

    private static void show(final String msg, final int duration) {
        // Prefers the current Activity so the toast appears over the game, and falls back to the
        // Application.
        Context context = LinkingSDK.getInstance().mCurrActivity != null
                ? LinkingSDK.getInstance().mCurrActivity : LinkingSDK.getInstance().mApplication;
        if (context == null) {
            LogUtil.i(msg);
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToastSafe(final String msg) {
        // Posts the work to the main looper, where show then runs; the plain variants must be
        // called on a thread that has a looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show(msg, Toast.LENGTH_LONG);
            }
        });
    }
}
