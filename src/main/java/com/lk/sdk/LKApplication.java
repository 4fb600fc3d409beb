package com.lk.sdk;

import android.app.Application;

/**
 * The Application a game extends (or names in its manifest) so that the SDK is set up at start.
 */
public class LKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LinkingSDK.getInstance().initApplication(this);
    }
}
