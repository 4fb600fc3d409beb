/*
 * Keeps a single session-ended prompt. getIntance returns the cached dialog while the Activity is
 * the same one and builds a new dialog for a different Activity. The button reads its listener
 * from a static field at click time, so setButtonListener works even after the dialog is built,
 * and the value is shared across instances. The cancel view is hidden and back cannot close the
 * dialog.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.linking.android.sdk.R;

/**
 * Tells the player the session ended; its button runs the listener given by setButtonListener.
 * One instance per Activity.
 */
public class RestartLoginDialog extends ConfirmDialog {
    private static RestartLoginDialog instance;
    /**
     * Static so that a listener set through any instance applies to the current one; while it is
     * null the button does nothing.
     */
    private static View.OnClickListener buttonListener;
    private final Activity activity;

    private RestartLoginDialog(Activity activity) {
        super(activity, activity.getString(R.string.lk_restart_login_msg), activity.getString(R.string.lk_login_title),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonListener != null) {
                            buttonListener.onClick(v);
                        }
                    }
                });
        this.activity = activity;
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tv_id_card_info_tips_cancel_gm).setVisibility(View.GONE);
    }

    public static RestartLoginDialog getIntance(Activity activity) {
        // Compared by identity, so an Activity that is recreated, e.g. on rotation, gets a new
        // dialog.
        if (instance == null || instance.activity != activity) {
            instance = new RestartLoginDialog(activity);
        }
        return instance;
    }

    public void setButtonListener(View.OnClickListener listener) {
        buttonListener = listener;
    }
}
