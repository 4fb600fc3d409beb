package com.lk.sdk.ad.facebook;

import android.app.Activity;
import android.os.Handler;

import com.lk.sdk.manager.ADManager;

/**
 * Holds the Facebook Audience Network rewarded video (RVFB) and the ADManager it reports to.
 */
public class AudienceHelper {
    private static AudienceHelper instance;
    public ADManager mMonetizationManager;
    private final RVFB mRewardVideo = new RVFB();
    private Activity mActivity;
    private String mPlacementId;
    private Handler mHandler;

    public static AudienceHelper getInstance() {
        if (instance == null) {
            instance = new AudienceHelper();
        }
        return instance;
    }

    public void init(Activity activity, String placementId, Handler handler, ADManager manager) {
        mActivity = activity;
        mPlacementId = placementId;
        mHandler = handler;
        mMonetizationManager = manager;
        mRewardVideo.mHelper = this;
    }

    public void loadRewardVideo() {
        mRewardVideo.loadVideo(mActivity, mPlacementId, mHandler);
    }

    /**
     * Shows the Facebook video, or hands over to IronSource when it has none.
     */
    public boolean showRewardVideo() {
        return mRewardVideo.ShowRewardVideo();
    }

    public boolean hasFBVideoAd() {
        return ADManager.isUseFbAndIron && mRewardVideo.hasAd;
    }

    public void destroy() {
        mRewardVideo.Destroy();
    }
}
