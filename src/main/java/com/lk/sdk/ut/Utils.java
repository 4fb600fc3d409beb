package com.lk.sdk.ut;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import com.lk.sdk.LinkingSDK;

public class Utils {

    private static Context context() {
        return LinkingSDK.getInstance().mApplication;
    }

    /**
     * The device's maker, model and Android version, e.g. "Google Pixel 7 Android 14 (34)".
     */
    public static String collectDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + ")";
    }

    /**
     * The content type of a purchase: 2 is a subscription, anything else a one-time product.
     */
    public static String getBillType(int billType) {
        return billType == 2 ? "subs" : "inapp";
    }

    /**
     * The app's version code, 0 when it cannot be read.
     */
    public static int getVersionCode() {
        try {
            Context context = context();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True for a debuggable build of the game.
     */
    public static boolean isDebug() {
        Context context = context();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Opens the store page of the package in the Play Store app, or in the browser without it.
     */
    public static void openGoogleDetail(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
