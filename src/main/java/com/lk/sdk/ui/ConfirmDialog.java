/*
 * Shows a yes/no confirmation dialog with a message and optional custom button labels. The views
 * are built in onCreate, so the texts passed to either constructor are applied when the dialog is
 * first shown. Cancel only dismisses. Confirm dismisses and then passes the click to the caller's
 * listener. show() sets the width from the orientation. It also refuses to show when
 * DialogStackManager reports a dialog whose name contains "ConfirmDialog", which stops
 * confirmations from stacking.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;

public class ConfirmDialog  extends BaseDialog implements View.OnClickListener {
    private static final String TAG = GameExitDialog.class.getName();
    private Activity activity;
    private RelativeLayout close_RL;
    private TextView cancel_TV;
    private TextView confirm_TV;
    private TextView tips_TV;
    private View.OnClickListener onClickListener;

    /**
     * A null or empty value keeps the text defined in the layout.
     */
    private String msg, noText, yesText;

    /**
     * Leaves yesText and noText null, so both buttons keep their layout labels.
     */
    public ConfirmDialog(Activity activity,String msg, View.OnClickListener onClickListener) {
        super(activity, R.style.lk_dialog_style);
        this.activity = activity;
        this.onClickListener = onClickListener;
        this.msg = msg;
    }

    /**
     * The confirm label comes before the cancel label in the parameters.
     */
    public ConfirmDialog(Activity activity,String msg, String yes, String no, View.OnClickListener onClickListener) {
        super(activity, R.style.lk_dialog_style);
        this.activity = activity;
        this.onClickListener = onClickListener;
        this.msg = msg;
        this.noText = no;
        this.yesText = yes;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate, ahead of any content being attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // A fully transparent window background, so only the inflated layout is visible around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }


    /**
     * Texts are replaced only when they are non-empty. An empty msg leaves the layout's default
     * tip text in place.
     */
    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.lk_dialog_confirm, null, false);
        cancel_TV = contentView.findViewById(R.id.tv_id_card_info_tips_cancel_gm);
        confirm_TV = contentView.findViewById(R.id.tv_id_card_info_tips_confirm_gm);
        tips_TV = contentView.findViewById(R.id.tv_toast_test_info_tips);

        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        setContentView(contentView);

        if (StringUtils.isNoEmpty(msg)) {
            tips_TV.setText(msg);
        }
        if (StringUtils.isNoEmpty(yesText)) {
            confirm_TV.setText(yesText);
        }
        if (StringUtils.isNoEmpty(noText)) {
            cancel_TV.setText(noText);
        }

    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by view id. Confirm dismisses first and then calls the listener with
        // the clicked view. With a null listener, confirm behaves like cancel.
        if (v.getId() == cancel_TV.getId()) {
            dismiss();
        }else if(v.getId() == confirm_TV.getId()){
            dismiss();
            if(onClickListener != null){
                onClickListener.onClick(v);
            }
        }
    }

    @Override
    public void show() {

        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            int orientation = getContext().getResources().getConfiguration().orientation;
            // 65% of the screen width in landscape and 90% in portrait. Unlike the other dialogs
            // here, gravity is not changed.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = (int) (ScreenUtils.getInstance().getWidth() * 0.65);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (ScreenUtils.getInstance().getWidth() * 0.9);
            }
            getWindow().setAttributes(params);
        }
        // If any tracked dialog name contains "ConfirmDialog", this call shows nothing, although
        // the window attributes were still updated.
        if(!DialogStackManager.getInstance().findOneNameContain(ConfirmDialog.class.getSimpleName())){
            super.show();
        }
    }

}
