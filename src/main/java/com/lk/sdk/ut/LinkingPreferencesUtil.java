/*
 * Keeps one shared instance that holds the fetched SettingInfo and float-ad settings in memory,
 * and reads and writes Config-keyed strings in the "lk_config" SharedPreferences of the SDK's
 * Application. The settings getters all chain through settingInfo and return null, or false, until
 * setSettingInfo has been called, so callers must handle null before the settings arrive. Stored
 * values are keyed by the enum constant's name, and a key that was never stored reads as an empty
 * string.
 */
package com.lk.sdk.ut;

import android.content.Context;
import android.content.SharedPreferences;

import com.lk.common.enumtype.Config;
import com.lk.common.model.FloatAdSettingInfo;
import com.lk.common.model.SettingInfo;
import com.lk.sdk.LinkingSDK;

/**
 * Holds the settings fetched at init (SettingInfo), the float-ad settings, and the device values
 * keyed by Config, which put keeps at once and commit writes to storage.
 */
public class LinkingPreferencesUtil {
    private static LinkingPreferencesUtil instance;
    public boolean isTest;
    private SettingInfo settingInfo;
    private FloatAdSettingInfo floatAdSettingInfo;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static LinkingPreferencesUtil single() {
        if (instance == null) {
            instance = new LinkingPreferencesUtil();
        }
        return instance;
    }

    /**
     * Looks the preferences up on each call through LinkingSDK's mApplication, so that field must
     * be set before any put, commit or optString.
     */
    private SharedPreferences prefs() {
        return LinkingSDK.getInstance().mApplication.getSharedPreferences("lk_config", Context.MODE_PRIVATE);
    }

    public void put(Config key, String value) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefs().edit().putString(key.name(), value).apply();
    }

    /**
     * Writes what put kept to storage before returning.
     */
    public void commit() {
        prefs().edit().commit();
    }

    public String optString(Config key) {
        // Returns "" rather than null when the key was never stored.
        return prefs().getString(key.name(), "");
    }

    public SettingInfo getSettingInfo() {
        return settingInfo;
    }

    public void setSettingInfo(SettingInfo settingInfo) {
        this.settingInfo = settingInfo;
    }

    public void setFloatAdSettingInfo(FloatAdSettingInfo floatAdSettingInfo) {
        this.floatAdSettingInfo = floatAdSettingInfo;
    }

    public SettingInfo.AuthConfigBean getAuth_config() {
        return settingInfo == null ? null : settingInfo.getAuth_config();
    }

    public SettingInfo.ShareInfoBean getShare_info() {
        return settingInfo == null ? null : settingInfo.getShare_info();
    }

    public SettingInfo.UpdateGame getUpdateGame() {
        return settingInfo == null ? null : settingInfo.getUpdateGame();
    }

    public SettingInfo.AdConfigAndroidBean getAd_config_android() {
        return settingInfo == null ? null : settingInfo.getAd_config_android();
    }

    public String payType() {
        return settingInfo == null ? null : settingInfo.getPay_type();
    }

    public String getUrlStart() {
        // Null when either the settings or their auth config is missing.
        return getAuth_config() == null ? null : getAuth_config().getBase_ser_url();
    }

    private SettingInfo.PointConfigBean.LkBean lk() {
        // The point-config "lk" block, or null when the settings or their point_config are absent;
        // the three spot getters below all read through it.
        return settingInfo == null || settingInfo.getPoint_config() == null ? null : settingInfo.getPoint_config().getLk();
    }

    public String getUrlSpot() {
        return lk() == null ? null : lk().getLog_base_uri();
    }

    public String getSpotSLS() {
        return lk() == null ? null : lk().getSls_base_uri();
    }

    public boolean spotSLSEnable() {
        // False both when the block is absent and when SLS is switched off.
        return lk() != null && lk().isSls_enable();
    }
}
