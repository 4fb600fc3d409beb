/*
 * A lazily created singleton over IronSource's static API for offerwall, interstitial, rewarded
 * video and banners. Call init first: it stores the activity, handler and ADManager and
 * initialises IronSource with the app id from the stored ad config. loadAllIronSource then creates
 * one listener object per ad unit and registers them. The show methods check IronSource
 * availability and, when nothing is ready, post a code to LinkingSDK's uiHandler. onResume and
 * onPause forward activity lifecycle calls once an activity is stored.
 */
package com.lk.sdk.ad.irons;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSource;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.LogUtil;

public class IronSrcHelper {

    public ADManager mMonetizationManager;
    private Activity mActivity;
    static IronSrcHelper s_Instance = null;
    private Handler mHandler;
    private RVIS mRewardVideo;
    private IIS mInterstitial;
    private Offerwall mOfferwall;
    private BIS mBanner;
    final static String TAG = "IronSrc";

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static IronSrcHelper getInstance() {
        if (s_Instance != null) return s_Instance;
        s_Instance = new IronSrcHelper();
        return s_Instance;
    }


    /**
     * Returns false until loadAllIronSource or showBanner has created mBanner. After that it
     * delegates, and BIS.createBanner always returns true.
     */
    public boolean createBanner(FrameLayout layout, int pos) {
        if (mBanner != null)
            return mBanner.createBanner(layout);
        return false;
    }

    public void DestroyBanner() {
        if (mBanner != null)
            mBanner.destroyBanner();
    }


    public boolean showOfferwall() {

        if (IronSource.isOfferwallAvailable()) {
            IronSource.showOfferwall();
            return true;
        }
        return false;
    }

    public boolean showInterstitial() {

        // If an interstitial is ready but no listener exists yet, one is created and registered
        // first, which also starts another load, so open and close get reported.
        if (IronSource.isInterstitialReady()) {
            if (mInterstitial == null) {
                loadIronSourceIntersitial();
            }
            IronSource.showInterstitial();
            return true;
        } else {
            // When nothing is ready, message 200012 is posted and false is returned. No load is
            // requested on this path.
            if (LinkingSDK.getInstance().uiHandler != null) {
                Message message = LinkingSDK.getInstance().uiHandler.obtainMessage(200012, "");
                LinkingSDK.getInstance().uiHandler.sendMessage(message);
            }
        }
        return false;
    }

    public boolean showVideo() {
        //尝试拉取视频，需要计数
        ADManager.getInstance().sendVideoPull("video", "ironsrc");
        if (IronSource.isRewardedVideoAvailable()) {
            if (mRewardVideo == null) {
                loadIronSourceVideo();
            }
            IronSource.showRewardedVideo();
            return true;
        } else {
            LogUtil.i("ironsrc RewardedVideo 未有效加载 稍后重试");
            // Code 200011 is the same one RVIS posts on a show failure or an early close.
            if (LinkingSDK.getInstance().uiHandler != null) {
                Message message = LinkingSDK.getInstance().uiHandler.obtainMessage(200011, "");
                LinkingSDK.getInstance().uiHandler.sendMessage(message);
            }
            return false;
        }
    }

    public boolean hasISVideoAd() {

        // Returns false before any listener exists. Otherwise it mirrors the last availability
        // callback that listener received.
        return mRewardVideo != null ? mRewardVideo.hasAd : false;
    }

    public void init(Activity activity, Handler handler, ADManager manager) {
        mActivity = activity;
        mHandler = handler;
        mMonetizationManager = manager;
        // The app id comes from preferences, so the ad config must be loaded before init.
        String appId = LinkingPreferencesUtil.single().getAd_config_android().getIronsrc().getAppid();
        IronSource.init(mActivity, appId, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO ,IronSource.AD_UNIT.BANNER);
    }

    public void loadAllIronSource() {
        mRewardVideo = new RVIS(mHandler);
        mInterstitial = new IIS(mHandler);
        mOfferwall = new Offerwall(mHandler);
        mBanner = new BIS(mActivity, mHandler);

        IronSource.setRewardedVideoListener(mRewardVideo);
        IronSource.setInterstitialListener(mInterstitial);
        IronSource.setOfferwallListener(mOfferwall);

        // 初始化后立即加载插屏
        IronSource.loadInterstitial();
    }

    public void showBanner(FrameLayout layout) {
        // Always builds a new BIS instead of reusing mBanner, then creates and loads a banner into
        // the layout.
        mBanner = new BIS(mActivity, mHandler);
        mBanner.createBanner(layout);
    }


    /**
     * Creates a fresh RVIS, which starts with hasAd and isComplete false, and registers it. It
     * issues no load request of its own.
     */
    public void loadIronSourceVideo() {
        mRewardVideo = new RVIS(mHandler);
        IronSource.setRewardedVideoListener(mRewardVideo);
    }

    public void loadIronSourceIntersitial() {
        mInterstitial = new IIS(mHandler);
        IronSource.setInterstitialListener(mInterstitial);
        IronSource.loadInterstitial();
    }


    public void onResume() {
        // Before init stores an activity, both lifecycle methods do nothing.
        if (mActivity != null) IronSource.onResume(mActivity);
    }
    public void onPause() {
        if (mActivity != null) IronSource.onPause(mActivity);
    }

}
