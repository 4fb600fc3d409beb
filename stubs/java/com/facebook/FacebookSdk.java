/* Stand-in for the Facebook SDK's FacebookSdk (not the real library): keeps the application context; the
 * stand-in collects nothing, so the two collection settings change nothing. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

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

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }
}
