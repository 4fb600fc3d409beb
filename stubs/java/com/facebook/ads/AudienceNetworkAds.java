/* Stand-in for Facebook Audience Network's AudienceNetworkAds (not the real library): remembers whether the
 * network was initialised; rewarded ads only fill after that. */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static synchronized void initialize(Context context) {
        if (context != null) {
            initialized = true;
        }
    }

    public static synchronized boolean isInitialized(Context context) {
        return initialized;
    }
}
