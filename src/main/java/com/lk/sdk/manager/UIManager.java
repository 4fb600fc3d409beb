package com.lk.sdk.manager;

import android.app.Activity;
import android.view.View;

import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.common.enumtype.AuthType;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ui.ConfirmDialog;
import com.lk.sdk.ui.RetryDialog;
import com.lk.sdk.ui.VersionUpdateDialog;
import com.lk.sdk.ut.AndroidHelper;

import org.json.JSONObject;

/**
 * The SDK's popups that are not tied to one screen: the auth retry popup, server notices and the
 * link retry.
 */
public class UIManager {
    private static ConfirmDialog authRetryDialog;

    public static void PopupAuthRetryDialog(CommonCallback callback, String msg) {
        PopupAuthRetryDialog(callback, msg, true);
    }

    /**
     * Shows msg with a retry button that runs the callback; cancelable = false shows a RetryDialog,
     * whose retry is the only way out.
     */
    public static void PopupAuthRetryDialog(final CommonCallback callback, String msg, boolean cancelable) {
        Activity activity = LinkingSDK.getInstance().mCurrActivity;
        dismissAuthRetryDialog();
        authRetryDialog = cancelable ? new ConfirmDialog(activity, msg, activity.getString(R.string.lk_retry), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.callback(1);
                    }
                }) : new RetryDialog(activity, msg, callback);
        authRetryDialog.setCancelable(cancelable);
        authRetryDialog.show();
    }

    public static void dismissAuthRetryDialog() {
        if (authRetryDialog != null) {
            authRetryDialog.dismiss();
            authRetryDialog = null;
        }
    }

    /**
     * A server's update prompt: {"content": text, "url": download page, "force": true|false}.
     */
    public static void PopupVersionDialog(final JSONObject json) {
        VersionUpdateDialog dialog = new VersionUpdateDialog(LinkingSDK.getInstance().mCurrActivity);
        dialog.setCancel(!json.optBoolean("force"));
        dialog.setContent(json.optString("content"));
        dialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidHelper.openBrowser(json.optString("url"));
            }
        });
        dialog.show();
    }

    /**
     * A server notice: {"content": text}.
     */
    public static void PopupNoticeDialog(JSONObject json) {
        new ConfirmDialog(LinkingSDK.getInstance().mCurrActivity, json.optString("content"), null).show();
    }

    /**
     * A link was refused: shows the server's message and offers to try again from the user center.
     */
    public static void reTryLink(String message) {
        Activity activity = LinkingSDK.getInstance().mCurrActivity;
        new ConfirmDialog(activity, message, activity.getString(R.string.lk_retry), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkingSDK.getInstance().doAuth(null, null, null, null, AuthType.UserCenter);
            }
        }).show();
    }
}
