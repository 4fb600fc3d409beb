/* Stand-in for Google Sign-In's SignInHubActivity (not the real library): signs in this device's stand-in Google
 * account, sets a result Intent ("id", and "id_token" when requested) and finishes. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.security.SecureRandom;

public class SignInHubActivity extends Activity {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String serverClientId = request == null ? null : request.getStringExtra("server_client_id");

        // No picker appears: a random id kept in SharedPreferences signs in at once, unlike the
        // real account chooser.
        String id = accountId(this);
        Intent result = new Intent();
        result.putExtra("id", id);
        if (serverClientId != null && !serverClientId.isEmpty()) {
            // This is no signed JWT, unlike a real ID token.
            result.putExtra("id_token", id + "." + randomHex(16));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static synchronized String accountId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("google_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("account_id", null);
        if (id == null) {
            id = randomHex(10);
            prefs.edit().putString("account_id", id).commit();
        }
        return id;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder(bytes * 2);
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
