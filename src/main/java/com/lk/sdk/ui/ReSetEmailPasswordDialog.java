package com.lk.sdk.ui;

import android.app.Activity;

import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.sdk.net.DataService;
import com.lk.sdk.ut.ToastUtils;

import org.json.JSONObject;

/**
 * Resets a forgotten password: a reset code is sent to the address, then the code sets the new
 * password, and the player is back at the email login form.
 */
public class ReSetEmailPasswordDialog extends EmailRegisterDialog {

    public ReSetEmailPasswordDialog(Activity activity, CommonCallback commonCallback) {
        super(activity, commonCallback);
    }

    @Override
    protected int buttonText() {
        return R.string.lk_reset_password;
    }

    @Override
    protected void sendCode(String email, Reply reply) {
        DataService.getResetVerifyCode(email, reply);
    }

    @Override
    protected void submit(String email, String pwd, String code, Reply reply) {
        DataService.pwdReset(email, pwd, code, reply);
    }

    @Override
    protected void done(JSONObject json) {
        dismiss();
        ToastUtils.showShortToast(mActivity.getString(R.string.lk_password_reset_ok));
        mCommonCallback.callback(1);
    }
}
