package com.lk.sdk.ui;

import android.app.Activity;
import android.view.View;

import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;

/**
 * Shows msg with a retry button that runs the callback.
 */
public class RetryDialog extends ConfirmDialog {

    public RetryDialog(Activity activity, String msg, final CommonCallback callback) {
        super(activity, msg, activity.getString(R.string.lk_retry), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(1);
            }
        });
        setCancelable(false);
    }
}
