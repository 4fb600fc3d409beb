package com.lk.common.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The game's float ad: a button with the given text and size (width and height in pixels) at the
 * top right of the screen.
 */
public class GameFloatButton {
    private final Activity activity;
    private final TextView button;

    public GameFloatButton(Activity activity, String discription, int[] size, View.OnClickListener listener) {
        this.activity = activity;
        button = new TextView(activity);
        button.setText(discription);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(0xFF1E88E5);
        button.setLayoutParams(new FrameLayout.LayoutParams(size[0], size[1], Gravity.TOP | Gravity.END));
        button.setOnClickListener(listener);
    }

    public void show() {
        if (button.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button);
        }
    }

    public void destory() {
        if (button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
    }
}
