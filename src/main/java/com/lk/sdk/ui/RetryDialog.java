/*
 * Builds a ConfirmDialog with the retry text on its confirm button and hides its cancel view. Back
 * is disabled too, so the retry button is the only way out.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;

/**
 * Shows msg with a retry button that runs the callback; it has no cancel button.
 */
public class RetryDialog extends ConfirmDialog {

    public RetryDialog(Activity activity, String msg, final CommonCallback callback) {
        super(activity, msg, activity.getString(R.string.lk_retry), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event 1 is the only event this dialog sends.
                callback.callback(1);
            }
        });
        // Together with the hidden cancel view, back cannot close the dialog either.
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tv_id_card_info_tips_cancel_gm).setVisibility(View.GONE);
    }
}
