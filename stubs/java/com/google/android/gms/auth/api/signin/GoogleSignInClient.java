/* Stand-in for Google Sign-In's GoogleSignInClient (not the real library): builds the explicit intent for the
 * stand-in SignInHubActivity from the sign-in options. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options == null ? GoogleSignInOptions.DEFAULT_SIGN_IN : options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInHubActivity.class);
        if (options.getServerClientId() != null) {
            intent.putExtra("server_client_id", options.getServerClientId());
        }
        return intent;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
