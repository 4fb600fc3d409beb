/*
 * init must run first to get the FirebaseAnalytics instance; until then logEvent skips Firebase
 * but still writes to the SDK's own log. Each event's params are converted twice: into a Bundle of
 * strings for Firebase and into a JSONObject for DataService.logSLS.
 */
package com.lk.sdk.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.net.DataService;

import org.json.JSONObject;

import java.util.Map;

/**
 * The game's custom events: each goes to Firebase Analytics and to the SDK's own event log.
 */
public class AnalyticsManager {
    private static AnalyticsManager instance;
    private FirebaseAnalytics firebaseAnalytics;

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void init(Activity activity, LinkingSDK sdk, Handler handler) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    public void logEvent(String name, Map<String, Object> params) {
        // With null params, Firebase gets a null Bundle and logSLS gets null instead of an empty
        // object.
        Bundle bundle = null;
        if (params != null) {
            bundle = new Bundle();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Every value is stored as a string: 3 becomes "3" and a null value becomes
                // "null".
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(name, bundle);
        }
        DataService.logSLS(name, params == null ? null : new JSONObject(params));
    }
}
