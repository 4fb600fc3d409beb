/*
 * Loads and shows a Facebook rewarded video, and falls back to IronSource when Facebook cannot
 * load or show one. loadVideo stores the activity, key and handler, creates a new ad and attaches
 * a listener whose callbacks update hasAd and isComplete. ShowRewardVideo reads the ad's own
 * loaded and invalidated state. When the ad closes, a fully watched video posts message 20003 to
 * the stored handler. The ad is then destroyed and loadVideo runs again with the stored arguments,
 * so every close is followed by a fresh load. Each public entry point returns early when
 * ADManager.isUseFbAndIron is false.
 */
package com.lk.sdk.ad.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.ad.irons.IronSrcHelper;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.LogUtil;

public class RVFB {
    private String TAG = "faceBook Reward";
    public AudienceHelper mHelper;
    private Handler mHandler;
    private Activity mActivity;
    private String videoKey;
    private RewardedVideoAd m_RewardedVideoAd;

    /**
     * Call this before ShowRewardVideo. A null activity returns before any field changes. Each
     * call builds a new RewardedVideoAd and listener, and it keeps the activity, key and handler
     * so the close callback can reload with the same arguments.
     */
    public void loadVideo(Activity activity, String key, Handler handler) {
        if (!ADManager.isUseFbAndIron)
            return;
        if (activity == null) return;
        mActivity = activity;
        videoKey = key;
        mHandler = handler;
        m_RewardedVideoAd = new RewardedVideoAd(mActivity, videoKey);
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Rewarded video ad failed to load
                LogUtil.e(TAG, "facebook Rewarded video ad failed to load: " + adError.getErrorMessage());
                // A failed load clears hasAd and registers a fresh IronSource rewarded listener,
                // so the IronSource fallback in ShowRewardVideo has a listener in place.
                hasAd = false;
                //加载失败  拉irronsrc的视频
                IronSrcHelper.getInstance().loadIronSourceVideo();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Rewarded video ad is loaded and ready to be displayed
                hasAd = true;
                // Resetting here keeps a completion flag from an earlier ad from carrying over to
                // this one.
                isComplete = false;
                LogUtil.d(TAG, "facebook Rewarded video ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.d(TAG, "facebook Rewarded video ad clicked!");
                RequestManager.repSdkLog(SdkLogType.videoClick, "facebook", "video");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.d(TAG, "facebook Rewarded video ad impression logged!");
            }

            // This is the only place that sets isComplete, and that flag decides on close whether
            // the handler gets the reward message.
            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the video has been played to the end.
                isComplete = true;
                LogUtil.d(TAG, "facebook Rewarded video completed!");
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed
                LogUtil.d(TAG, "facebook Rewarded video ad closed!");
                mHelper.mMonetizationManager.sendVideoFinish("video", "facebook");
                // Closing early still reports a finish through sendVideoFinish and still triggers
                // a reload, but it posts no reward message.
                if (isComplete) {
                    //播放完成给回调
                    Message message = mHandler.obtainMessage(20003, "facebook reward Video success");
                    mHandler.sendMessage(message);
                }
                // The closed instance is destroyed and nulled before loadVideo builds its
                // replacement.
                Destroy();
                //播放完成和关闭都需要获取新的广告
                loadVideo(mActivity, videoKey, mHandler);
            }
        };
        // Load a new Rewarded Video ad instance.
        if (m_RewardedVideoAd != null)
            m_RewardedVideoAd.loadAd(
                    m_RewardedVideoAd.buildLoadAdConfig()
                            .withAdListener(rewardedVideoAdListener)
                            .build());
    }

    /**
     * Only the listener callbacks write these flags. hasAd is true from a successful load until a
     * later load failure.
     */
    boolean isComplete = false;
    public boolean hasAd = false;

    /**
     * Returns true only when a loaded, still valid Facebook ad is shown. In every other case it
     * logs videoFail and hands off to IronSrcHelper.showVideo, then returns false even if
     * IronSource shows a video. So false means Facebook did not show, not that nothing was shown.
     */
    public boolean ShowRewardVideo() {

        if (!ADManager.isUseFbAndIron)
            return false;
        // The pull is counted before any availability check, so attempts that fall back to
        // IronSource are counted too.
        mHelper.mMonetizationManager.sendVideoPull("video", "facebook");
        if (m_RewardedVideoAd != null && m_RewardedVideoAd.isAdLoaded()) {
            // An ad that loaded can still become invalidated, and it is then treated the same as
            // an ad that never loaded.
            if (m_RewardedVideoAd.isAdInvalidated()) {
                LogUtil.i("facebook RewardedVideo 无效 准备尝试ironsrc的激励视频");
                RequestManager.repSdkLog(SdkLogType.videoFail, "facebook", "video");
                //如果失效 调ironsrc的视频
                IronSrcHelper.getInstance().showVideo();
                return false;
            }
            RequestManager.repSdkLog(SdkLogType.videoShow, "facebook", "video");
            m_RewardedVideoAd.show();
            return true;

        } else {
            LogUtil.i("facebook RewardedVideo 未加载 准备尝试ironsrc的激励视频");
            RequestManager.repSdkLog(SdkLogType.videoFail, "facebook", "video");
            //如果未加载 调ironsrc的视频
            IronSrcHelper.getInstance().showVideo();
            return false;
        }

    }

    /**
     * A second call finds the field null and does nothing. Like the other entry points, it is
     * skipped while isUseFbAndIron is false.
     */
    public void Destroy() {
        if (!ADManager.isUseFbAndIron)
            return;
        if (m_RewardedVideoAd != null) {
            m_RewardedVideoAd.destroy();
            m_RewardedVideoAd = null;
        }

    }
}
