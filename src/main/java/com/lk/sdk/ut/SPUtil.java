package com.lk.sdk.ut;

import android.content.Context;
import android.content.SharedPreferences;

import com.lk.sdk.LinkingSDK;

/**
 * Small values the dialogs keep between runs (last email, last code request, bind reminder date).
 */
public class SPUtil {
    private static SPUtil instance;

    public static SPUtil getInstance() {
        if (instance == null) {
            instance = new SPUtil();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return LinkingSDK.getInstance().mApplication.getSharedPreferences("lk_sp", Context.MODE_PRIVATE);
    }

    public String getValue(String key) {
        return prefs().getString(key, "");
    }

    public void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
