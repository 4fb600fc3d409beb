package com.lk.sdk.net;

import android.os.AsyncTask;

import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;

import org.json.JSONObject;

/**
 * Posts a signed login body (params: url, body) and posts the outcome to the SDK's uiHandler as
 * message 182: code 0 with the User of data.user, else code 2 with the server's desc.
 */
public class AsyncTaskAuthentication extends AsyncTask<String, Void, LKResult> {
    private final LinkingSDK sdk;

    public AsyncTaskAuthentication(LinkingSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    protected LKResult doInBackground(String... params) {
        String result;
        try {
            result = HttpUtils.post(params[0], params[1], null);
        } catch (Exception e) {
            return new LKResult(2, "Network connected failed.", null);
        }
        return parseUserResult(result);
    }

    /**
     * {"success":true,"data":{"user":{...}}} gives code 0 with the User; anything else code 2 with
     * its desc.
     */
    static LKResult parseUserResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.optBoolean("success")) {
                return new LKResult(0, null, User.parseUser(json.getJSONObject("data").getJSONObject("user").toString()));
            }
            String desc = json.optString("desc");
            return new LKResult(2, desc.isEmpty() ? "Network connected failed." : desc, null);
        } catch (Exception e) {
            return new LKResult(2, "Network connected failed.", null);
        }
    }

    @Override
    protected void onPostExecute(LKResult result) {
        sdk.uiHandler.sendMessage(sdk.uiHandler.obtainMessage(182, result));
    }
}
