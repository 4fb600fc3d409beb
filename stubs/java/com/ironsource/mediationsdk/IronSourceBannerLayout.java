/* Stand-in for ironSource's IronSourceBannerLayout (not the real library): a placeholder banner, a white bold
 * "Ad" label on a dark-blue box (TextView child) sized from the ISBannerSize. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener bannerListener;
    private boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        if (size == null) {
            size = ISBannerSize.BANNER;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        int widthPx = Math.round(size.getWidth() * density);
        int heightPx = Math.round(size.getHeight() * density);

        setMinimumHeight(heightPx);

        // Adds a fixed "Ad" placeholder view when the layout is built, whereas the ironSource
        // banner layout shows the banner ad it loads.
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.rgb(0x0D, 0x1B, 0x4C));
        addView(label, new FrameLayout.LayoutParams(widthPx, heightPx, Gravity.CENTER));
    }

    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    void markDestroyed() {
        destroyed = true;
        bannerListener = null;
    }
}
