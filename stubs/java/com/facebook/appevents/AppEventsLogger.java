/* Stand-in for the Facebook SDK's AppEventsLogger (not the real library): records every event with
 * Log.i("AppEventsLogger", eventName + " " + params). */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Events only reach Logcat here; the real logger sends them to Facebook.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp " + (application == null ? "null" : application.getPackageName()));
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, "fb_mobile_purchase " + (purchaseAmount == null ? "null" : purchaseAmount.toPlainString())
                + " " + (currency == null ? "null" : currency.getCurrencyCode()) + " " + parameters);
    }
}
