package com.lk.sdk.net;

import android.os.AsyncTask;

import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ut.LogUtil;

/**
 * Posts one signed log body (params: url, body); the answer is not used.
 */
public class AsyncLogReport extends AsyncTask<String, Void, Void> {

    public AsyncLogReport(LinkingSDK sdk) {
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            HttpUtils.post(params[0], params[1], null);
        } catch (Exception e) {
            LogUtil.e("AsyncLogReport", e.toString());
        }
        return null;
    }
}
