package com.lk.common.callback;

import android.view.View;

/**
 * A click listener that ignores repeated clicks: a click counts only when the given interval has
 * passed since the last one that counted.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private final int interval;
    private long lastClickTime;

    public OnMultiClickListener() {
        this(1000);
    }

    public OnMultiClickListener(int interval) {
        this.interval = interval;
    }

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= interval) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
