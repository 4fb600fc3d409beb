package com.lk.sdk.ui;

import android.app.Activity;
import android.view.View;

import com.linking.android.sdk.R;

/**
 * Asks whether to leave the game; the exit button runs the given listener.
 */
public class GameExitDialog extends ConfirmDialog {

    public GameExitDialog(Activity activity, View.OnClickListener onClickListener) {
        super(activity, activity.getString(R.string.lk_exit_game_msg), activity.getString(R.string.lk_exit_game),
                activity.getString(R.string.lk_cancel), onClickListener);
    }
}
