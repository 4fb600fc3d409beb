/* Stand-in for the Facebook SDK's FacebookSdk (not the real library): keeps the application context and the
 * two collection flags the game sets. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;
    private static boolean autoLogAppEventsEnabled = true;
    private static boolean advertiserIdCollectionEnabled = true;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (context == null) {
            throw new FacebookException("sdkInitialize needs a context");
        }
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static synchronized void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIdCollectionEnabled = enabled;
    }

    static synchronized boolean isAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }

    static synchronized boolean isAdvertiserIdCollectionEnabled() {
        return advertiserIdCollectionEnabled;
    }
}
