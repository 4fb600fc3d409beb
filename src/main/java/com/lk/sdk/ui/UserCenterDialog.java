/*
 * Builds its view in onCreate: the current user's id inside the formatted lk_user_center_id
 * string, and three buttons. The Facebook and Google buttons pass events 0 and 1 to the callback
 * and leave this dialog open. The email button opens BindEmailDialog on top, with a callback that
 * ignores its events.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.common.model.User;

/**
 * The account center opened from the float button: the player's id, links to Facebook (event 0)
 * and Google (event 1), and the email bind.
 */
public class UserCenterDialog extends BaseDialog {
    private final Activity activity;
    private final CommonCallback callback;

    public UserCenterDialog(Activity activity, CommonCallback callback) {
        super(activity, R.style.lk_dialog_style);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_dialog_user_center);
        // User.current is null before login, and an empty id is shown then.
        String id = User.current == null ? "" : User.current.getId();
        ((TextView) findViewById(R.id.lk_uc_user_id)).setText(activity.getString(R.string.lk_user_center_id, id));
        findViewById(R.id.lk_uc_link_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open; the callback decides what happens next.
                callback.callback(0);
            }
        });
        findViewById(R.id.lk_uc_link_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(1);
            }
        });
        findViewById(R.id.lk_uc_bind_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Its events are dropped, so this dialog does not change after a bind.
                new BindEmailDialog(activity, new CommonCallback() {
                    @Override
                    public void callback(int event) {
                    }
                }).show();
            }
        });
    }
}
