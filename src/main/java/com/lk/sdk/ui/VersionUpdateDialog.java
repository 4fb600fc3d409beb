/*
 * The setters only store values and onCreate applies them, so they have to be called before the
 * first show. Reuses the confirm layout: its message view takes the content, its confirm view
 * becomes the update button and its cancel view the later button. When the update is forced
 * (cancel false), back does nothing, the later button is hidden, and the update button runs the
 * listener but keeps the dialog open.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.sdk.ut.StringUtils;

/**
 * The update prompt: the content, an update button and, unless the update is forced, a cancel
 * button.
 */
public class VersionUpdateDialog extends BaseDialog {
    /**
     * True by default: the dialog can be cancelled, the later button shows and update closes the
     * dialog.
     */
    private boolean cancel = true;
    private String content;
    private String buttonText;
    private View.OnClickListener listener;

    public VersionUpdateDialog(Activity activity) {
        super(activity, R.style.lk_dialog_style);
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * An empty text keeps the default "Update".
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        // A null text also keeps the default. A null listener makes the button only close the
        // dialog, or do nothing when the update is forced.
        this.buttonText = text;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_dialog_confirm);
        // Read once here, so calling setCancel after the first show changes neither back nor the
        // later button.
        setCancelable(cancel);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_toast_test_info_tips)).setText(content);
        TextView update = findViewById(R.id.tv_id_card_info_tips_confirm_gm);
        update.setText(StringUtils.isNoEmpty(buttonText) ? buttonText : getContext().getString(R.string.lk_update));
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced update stays on screen after the click, so the only way on is to
                // update.
                if (cancel) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        TextView later = findViewById(R.id.tv_id_card_info_tips_cancel_gm);
        // Hidden for a forced update; its listener stays but cannot be reached.
        later.setVisibility(cancel ? View.VISIBLE : View.GONE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
