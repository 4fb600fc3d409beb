package com.lk.sdk.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.lk.sdk.manager.DialogStackManager;

/**
 * The SDK's dialogs: each is tracked by DialogStackManager while it shows, and can show a loading
 * indicator around a request.
 */
public class BaseDialog extends Dialog {
    private ProgressDialog loading;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        super.show();
        DialogStackManager.getInstance().add(this);
    }

    @Override
    public void dismiss() {
        DialogStackManager.getInstance().remove(this);
        dismissLoading();
        super.dismiss();
    }

    public void showLoading() {
        if (loading == null) {
            loading = new ProgressDialog(getContext());
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
