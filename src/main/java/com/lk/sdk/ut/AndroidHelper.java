package com.lk.sdk.ut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.lk.sdk.LinkingSDK;

import java.util.UUID;

/**
 * Device ids, the app's version and screen state, the browser and the SDK's progress dialog.
 */
public class AndroidHelper {
    /**
     * The advertising id; null until init_ga_id runs.
     */
    public static String GA_Id;
    private static ProgressDialog progressDialog;

    /**
     * No advertising-id service is bundled, so the SDK's own device id stands in for it.
     */
    public static void init_ga_id(Activity activity) {
        GA_Id = getDevicesId();
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * The IMEI, or "" where the device does not give it to apps.
     */
    @SuppressLint("MissingPermission")
    public static String getimei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A random id made on the first call and kept on the device afterwards.
     */
    public static String getDevicesId() {
        SharedPreferences prefs = LinkingSDK.getInstance().mApplication
                .getSharedPreferences("lk_device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", "");
        if (StringUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Activity activity) {
        Context context = activity != null ? activity : LinkingSDK.getInstance().mApplication;
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * An id built from the device's build fields, the same for every app on the device.
     */
    public static String getUniquePsuedoID() {
        String devIdShort = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(devIdShort.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    public static String getVersionName(Activity activity) {
        Context context = activity != null ? activity : LinkingSDK.getInstance().mApplication;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static void openBrowser(String url) {
        Activity activity = LinkingSDK.getInstance().mCurrActivity;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LinkingSDK.getInstance().mApplication.startActivity(intent);
        }
    }

    public static void showProgressDialog(Context context, String msg, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
