/*
 * Builds its view in onCreate, so the buttons exist only after show has been called. Each click
 * dismisses the dialog first and then calls the LinkBack with the clicked view and its position,
 * so the handler runs with the dialog already closed.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.linking.android.sdk.R;

/**
 * Offers to link the account to Facebook (position 0) or Google (position 1).
 */
public class LinkDialog extends BaseDialog {

    public interface LinkBack {
        /**
         * pos is 0 for the Facebook button and 1 for the Google button.
         */
        void onclick(View v, int pos);
    }

    private final LinkBack linkBack;

    public LinkDialog(Activity activity, LinkBack linkBack) {
        super(activity, R.style.lk_dialog_style);
        this.linkBack = linkBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_dialog_link);
        findViewById(R.id.lk_link_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first takes the dialog off DialogStackManager before the callback
                // runs.
                dismiss();
                linkBack.onclick(v, 0);
            }
        });
        findViewById(R.id.lk_link_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                linkBack.onclick(v, 1);
            }
        });
    }
}
