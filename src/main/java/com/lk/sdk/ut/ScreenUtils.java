/*
 * Reads the screen width from the Application's display metrics through one lazily created shared
 * instance; mApplication must already be set.
 */
package com.lk.sdk.ut;

import com.lk.sdk.LinkingSDK;

public class ScreenUtils {
    private static ScreenUtils instance;

    public static ScreenUtils getInstance() {
        if (instance == null) {
            instance = new ScreenUtils();
        }
        return instance;
    }

    /**
     * The screen width in pixels.
     */
    public int getWidth() {
        return LinkingSDK.getInstance().mApplication.getResources().getDisplayMetrics().widthPixels;
    }
}
