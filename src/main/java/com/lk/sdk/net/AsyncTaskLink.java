package com.lk.sdk.net;

import android.os.AsyncTask;

import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;

import java.util.HashMap;

/**
 * Posts a signed link body (params: url, body) with the account token in head. A linked account is
 * saved and reported as message 301; a refusal as message 302 with the server's message.
 */
public class AsyncTaskLink extends AsyncTask<String, Void, LKResult> {
    private final LinkingSDK sdk;
    private final String thirdPartyName;
    public String head;

    public AsyncTaskLink(LinkingSDK sdk, String thirdPartyName) {
        this.sdk = sdk;
        this.thirdPartyName = thirdPartyName;
    }

    @Override
    protected LKResult doInBackground(String... params) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", head);
        try {
            return AsyncTaskAuthentication.parseUserResult(HttpUtils.post(params[0], params[1], headers));
        } catch (Exception e) {
            return new LKResult(2, "Network connected failed.", null);
        }
    }

    @Override
    protected void onPostExecute(LKResult result) {
        if (result.isSuccess()) {
            AccountManager.saveAccount(((User) result.getObject()).getOriginalJson());
            sdk.uiHandler.sendMessage(sdk.uiHandler.obtainMessage(301, new LKResult(0, thirdPartyName, result.getObject())));
        } else {
            sdk.uiHandler.sendMessage(sdk.uiHandler.obtainMessage(302, result));
        }
    }
}
