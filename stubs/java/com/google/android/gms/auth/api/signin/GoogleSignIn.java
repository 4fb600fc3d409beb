/* Stand-in for Google Sign-In's GoogleSignIn (not the real library): makes clients and reads the stand-in
 * SignInHubActivity's result Intent. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        // Any Intent lacking an id fails as cancelled; the real method reports the Intent's
        // status.
        if (id == null || id.isEmpty()) {
            return Tasks.forException(new ApiException(12501, "Sign in cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(id, data.getStringExtra("id_token")));
    }
}
