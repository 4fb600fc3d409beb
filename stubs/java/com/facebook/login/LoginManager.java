/* Stand-in for the Facebook SDK's LoginManager (not the real library): starts the stand-in FacebookActivity for a
 * result and turns that result, handed back through a CallbackManager, into the current AccessToken and a
 * FacebookCallback outcome. */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xFB01;

    private static LoginManager instance;

    private Context appContext;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, use CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) callbackManager).registerHandler(LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.ResultHandler() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return handleResult(resultCode, data, callback);
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (activity == null) {
            throw new FacebookException("logInWithReadPermissions needs an activity");
        }
        appContext = activity.getApplicationContext() != null ? activity.getApplicationContext() : activity;
        if (FacebookSdk.getApplicationContext() == null) {
            FacebookSdk.sdkInitialize(activity);
        }
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.setAction("com.facebook.standin.LOGIN");
        intent.putStringArrayListExtra("permissions",
                permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Only the access token is cleared here; the real logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean handleResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            List<String> perms = data.getStringArrayListExtra("permissions");
            AccessToken token = new AccessToken(data.getStringExtra("access_token"), applicationId(),
                    data.getStringExtra("user_id"),
                    perms == null ? new HashSet<String>() : new HashSet<String>(perms));
            AccessToken.setCurrentAccessToken(token);
            if (callback != null) {
                callback.onSuccess(new LoginResult(token));
            }
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("error") != null) {
            if (callback != null) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            }
        } else if (callback != null) {
            callback.onCancel();
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    private String applicationId() {
        Context context = appContext != null ? appContext : FacebookSdk.getApplicationContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("com.facebook.sdk.ApplicationId");
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // fall back to the package name
        }
        // Without the com.facebook.sdk.ApplicationId meta-data, the token gets the package name as
        // its application id; the real SDK instead fails when no app id is configured.
        return context.getPackageName();
    }
}
