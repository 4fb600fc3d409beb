/*
 * Shows an image as the dialog's whole content, centre-cropped. start shows it and posts a dismiss
 * DURATION_MS later on the main looper, and back cannot close it before then. splashTag is used
 * only in the log line.
 */
package com.lk.sdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.linking.android.sdk.R;
import com.lk.sdk.ut.LogUtil;

/**
 * Shows the game's splash drawable full screen for two seconds.
 */
public class SDKSplashDialog extends BaseDialog {
    /**
     * The milliseconds between show and the posted dismiss.
     */
    public static final long DURATION_MS = 2000;
    private final String splashTag;

    public SDKSplashDialog(Context context, int drawableId, String splashTag) {
        super(context, R.style.com_fireflygames_dialog4);
        this.splashTag = splashTag;
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(drawableId);
        setContentView(image);
        setCancelable(false);
    }

    public void start() {
        LogUtil.d("SDKSplashDialog", "splash " + splashTag);
        show();
        // A new handler on the main looper for each call; the dismiss runs even if the dialog was
        // already closed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, DURATION_MS);
    }
}
