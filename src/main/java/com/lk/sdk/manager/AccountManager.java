package com.lk.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ut.StringUtils;

/**
 * The logged-in account, kept on the device as the server's user JSON so that login() can restore
 * the session. User.current follows it.
 */
public class AccountManager {

    private static SharedPreferences prefs() {
        return LinkingSDK.getInstance().mApplication.getSharedPreferences("lk_account", Context.MODE_PRIVATE);
    }

    /**
     * The saved account, or null when there is none.
     */
    public static User loadAccount() {
        String json = prefs().getString("account", "");
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return User.parseUser(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveAccount(String json) {
        prefs().edit().putString("account", json).apply();
        try {
            User.current = User.parseUser(json);
        } catch (Exception e) {
            User.current = null;
        }
    }

    public static void clearAccount() {
        prefs().edit().remove("account").apply();
        User.current = null;
    }

    /**
     * Forgets the session in memory; the saved account stays for the next login().
     */
    public static void resetCurrentUser() {
        User.current = null;
    }
}
