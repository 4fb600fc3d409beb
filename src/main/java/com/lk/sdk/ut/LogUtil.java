/*
 * Wraps android.util.Log behind the isLogOpen switch; each message goes through String.valueOf, so
 * a null message logs as "null" instead of throwing.
 */
package com.lk.sdk.ut;

import android.util.Log;

/**
 * The SDK's log; isLogOpen = false silences it outside debug builds.
 */
public class LogUtil {
    public static boolean isLogOpen = true;
    private static final String TAG = "LinkingSDK";

    public static void d(String tag, String msg) {
        if (isLogOpen) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isLogOpen) Log.i(tag, String.valueOf(msg));
    }

    /**
     * Logs at info level under the fixed "LinkingSDK" tag.
     */
    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isLogOpen) Log.e(tag, String.valueOf(msg));
    }
}
