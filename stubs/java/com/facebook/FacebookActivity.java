/* Stand-in for the Facebook SDK's FacebookActivity (not the real library): plays the Facebook app's part for
 * login ("com.facebook.standin.LOGIN") and link sharing ("com.facebook.standin.SHARE") with a per-device
 * stand-in account, sets a result Intent and finishes. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Unlike the Facebook SDK's activity, this one answers at once with no user step: login always
 * succeeds granting every requested permission, and a blank share URL returns an error extra under
 * RESULT_OK.
 */
public class FacebookActivity extends Activity {
    private static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    private static final String ACTION_SHARE = "com.facebook.standin.SHARE";
    private static final String PREFS = "facebook_standin";
    private static final String KEY_ID = "account_id";
    private static final String KEY_NAME = "account_name";
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String action = request == null ? null : request.getAction();
        if (ACTION_LOGIN.equals(action)) {
            String id = accountId(this);
            Intent result = new Intent();
            result.putExtra("user_id", id);
            // The token is the account id, a dot and 32 random hex digits, made here rather than
            // by Facebook.
            result.putExtra("access_token", id + "." + randomHex(16));
            ArrayList<String> requested = request.getStringArrayListExtra("permissions");
            result.putStringArrayListExtra("permissions",
                    requested == null ? new ArrayList<String>() : new ArrayList<String>(requested));
            setResult(RESULT_OK, result);
        } else if (ACTION_SHARE.equals(action)) {
            String url = request.getStringExtra("content_url");
            Intent result = new Intent();
            if (url == null || url.trim().isEmpty()) {
                result.putExtra("error", "Missing content url");
            } else {
                result.putExtra("post_id", accountId(this) + "_" + randomDigits(15));
            }
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Takes or creates this device's stand-in Facebook account and returns its id. */
    static synchronized String accountId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = randomHex(8);
            prefs.edit().putString(KEY_ID, id).putString(KEY_NAME, nameForId(id)).commit();
        }
        return id;
    }

    /** The stored account's name when userId is this device's stand-in account, else null. */
    static String storedName(Context context, String userId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (userId != null && userId.equals(prefs.getString(KEY_ID, null))) {
            return prefs.getString(KEY_NAME, nameForId(userId));
        }
        return null;
    }

    static String nameForId(String id) {
        return "Player " + (id.length() > 6 ? id.substring(0, 6) : id);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder(bytes * 2);
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String randomDigits(int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }
}
