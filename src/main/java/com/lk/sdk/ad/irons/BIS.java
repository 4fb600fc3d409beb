/*
 * Manages one IronSource banner placed in a FrameLayout that the caller supplies, and reports its
 * lifecycle to RequestManager under "ironsrc"/"banner". createBanner replaces any banner already
 * held, sets this object as listener, inserts the view and starts the load. The callbacks then
 * make the banner visible and log shows, clicks and dismissals.
 */
package com.lk.sdk.ad.irons;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.LogUtil;

public class BIS implements BannerListener {

    private Activity mActivity;
    private Handler mHandler;
    private IronSourceBannerLayout mBanner = null;
    final static String TAG = "IronSource Banner";

    public BIS(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    /**
     * Always returns true. Load failures arrive later through onBannerAdLoadFailed. Destroying
     * first means this instance holds at most one banner.
     */
    public boolean createBanner(FrameLayout layout) {
        if (mBanner != null) {
            destroyBanner();
        }
        mBanner = IronSource.createBanner(mActivity, ISBannerSize.BANNER);
        // set the banner listener
        mBanner.setBannerListener(this);
        // add Banner to the container
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Index 0 puts the banner beneath views already in the layout. It fills the width and
        // wraps its content height.
        layout.addView(mBanner, 0, frameParams);
        // The pull is logged before the load starts, so it counts requests even when loading later
        // fails.
        RequestManager.repSdkLog(SdkLogType.videoPull, "ironsrc", "banner");
        // load ad into the created banner
        IronSource.loadBanner(mBanner);
        return true;
    }

    public void destroyBanner() {
        // Does nothing when no banner exists, so repeated calls are harmless.
        if (mBanner == null) return;
        IronSource.destroyBanner(mBanner);
        mBanner = null;
    }

    @Override
    public void onBannerAdLoaded() {
        // The banner may have been destroyed before this load callback arrives, hence the null
        // check.
        if (mBanner != null) {
            mBanner.setVisibility(View.VISIBLE);
        }
        LogUtil.i(TAG, "IronSource onBannerAdLoaded");
        RequestManager.repSdkLog(SdkLogType.videoShow, "ironsrc", "banner");
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
        // A failure is only logged, with no retry and no handler message.
        LogUtil.e(TAG, "IronSource onBannerAdLoadFailed" + ironSourceError.getErrorMessage());
    }

    @Override
    public void onBannerAdClicked() {
        LogUtil.i(TAG, "IronSource onBannerAdClicked");
        RequestManager.repSdkLog(SdkLogType.videoClick, "ironsrc", "banner");
    }

    @Override
    public void onBannerAdScreenPresented() {
        LogUtil.i(TAG, "IronSource onBannerAdScreenPresented");
    }

    @Override
    public void onBannerAdScreenDismissed() {
        LogUtil.i(TAG, "IronSource onBannerAdScreenDismissed");

        // When the full screen the ad opened is dismissed, that is logged as videoFinish for the
        // banner.
        RequestManager.repSdkLog(SdkLogType.videoFinish, "ironsrc", "banner");
    }

    @Override
    public void onBannerAdLeftApplication() {
    }
}
