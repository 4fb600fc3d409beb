/* Stand-in for the Facebook SDK's GraphRequest (not the real library): answers a "me" request from the token's
 * user id and the stand-in account kept on this device, limited to the requested fields. */
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
    }

    /**
     * No Graph API call is made: the profile is built now on the calling thread, and only the
     * callback goes to the main looper, with an empty GraphResponse.
     */
    public void executeAsync() {
        final JSONObject profile = buildProfile();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(profile, new GraphResponse());
                }
            }
        });
    }

    private JSONObject buildProfile() {
        if (accessToken == null || accessToken.getUserId() == null) {
            return null;
        }
        String userId = accessToken.getUserId();
        Set<String> wanted = null;
        String fields = parameters.getString("fields");
        if (fields != null && fields.trim().length() > 0) {
            wanted = new HashSet<String>();
            for (String f : fields.split(",")) {
                wanted.add(f.trim());
            }
        }
        try {
            JSONObject profile = new JSONObject();
            // Only id and name can be answered; a request for "id,email" yields just the id.
            if (wanted == null || wanted.contains("id")) {
                profile.put("id", userId);
            }
            if (wanted == null || wanted.contains("name")) {
                profile.put("name", nameFor(userId));
            }
            return profile;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String nameFor(String userId) {
        Context context = FacebookSdk.getApplicationContext();
        if (context != null) {
            String name = FacebookActivity.storedName(context, userId);
            if (name != null) {
                return name;
            }
        }
        return FacebookActivity.nameForId(userId);
    }
}
