/* Stand-in for the AppsFlyer SDK's AppsFlyerLib (not the real library): records events with
 * Log.i("AppsFlyerLib", eventName + " " + values) once started with a non-empty dev key, and drops them with a
 * Log.w line otherwise. */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib instance;

    private String devKey;
    private boolean started;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        Log.i(TAG, "init " + devKey);
        return this;
    }

    public synchronized void start(Context context) {
        started = true;
        Log.i(TAG, "start");
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> values) {
        if (started && devKey != null && !devKey.isEmpty()) {
            Log.i(TAG, eventName + " " + values);
        } else {
            Log.w(TAG, "not started, dropped " + eventName);
        }
    }
}
