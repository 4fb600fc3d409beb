package com.lk.sdk.ut;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lk.sdk.LinkingSDK;

/**
 * The store channel the game was built for: the "LK_CHANNEL" meta-data of its manifest, "google"
 * when it names none.
 */
public class ChannelUtil {

    public static String getChannel(Activity activity) {
        Context context = activity != null ? activity : LinkingSDK.getInstance().mApplication;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && StringUtils.isNoEmpty(info.metaData.getString("LK_CHANNEL"))) {
                return info.metaData.getString("LK_CHANNEL");
            }
        } catch (Exception e) {
            LogUtil.e("ChannelUtil", e.toString());
        }
        return "google";
    }
}
