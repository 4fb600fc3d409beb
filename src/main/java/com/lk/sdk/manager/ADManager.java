/*
 * init reads ad_config_android from the saved settings. Depending on its ironsrc and audience
 * entries, it sets up and preloads IronSrcHelper and AudienceHelper with the SDK's uiHandler.
 * showMonet then routes each request by the static isUseFbAndIron flag, lifecycle calls go to
 * IronSource, and the send methods report ad events through RequestManager.repSdkLog. init has to
 * run before showMonet, because the flag stays false until init sets it.
 */
package com.lk.sdk.manager;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lk.common.enumtype.SdkLogType;
import com.lk.common.model.SettingInfo;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ad.facebook.AudienceHelper;
import com.lk.sdk.ad.irons.IronSrcHelper;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.LogUtil;

/**
 * Starts the ad networks named in the settings' ad_config_android and shows the ad type a game
 * asks for: AD_REWARD_VIDEO (1), AD_INTERSTITIAL (2) or AD_OFFERWALL (3). Rewarded videos come
 * from Facebook Audience Network when isUseFbAndIron, falling back to IronSource; everything else
 * comes from IronSource.
 */
public class ADManager {
    public static final int AD_REWARD_VIDEO = 1;
    public static final int AD_INTERSTITIAL = 2;
    public static final int AD_OFFERWALL = 3;
    private static final String TAG = "ADManager";

    /**
     * True when the settings name a Facebook rewarded-video placement to try before IronSource.
     */
    public static boolean isUseFbAndIron = false;
    private static ADManager instance;

    public static ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    public void init(Activity activity, LinkingSDK sdk) {
        SettingInfo.AdConfigAndroidBean config = LinkingPreferencesUtil.single().getAd_config_android();
        // With no ad config, neither network is started and isUseFbAndIron keeps whatever value it
        // already had.
        if (config == null) {
            LogUtil.e(TAG, "no ad_config_android in the settings");
            return;
        }
        SettingInfo.AdConfigAndroidBean.AudienceBean audience = config.getAudience();
        // The flag is true only when the audience block exists and lists at least one rewardvideo
        // placement; an empty list gives false, which sends rewarded videos to IronSource.
        isUseFbAndIron = audience != null && audience.getRewardvideo() != null && !audience.getRewardvideo().isEmpty();
        if (config.getIronsrc() != null) {
            IronSrcHelper.getInstance().init(activity, sdk.uiHandler, this);
            IronSrcHelper.getInstance().loadAllIronSource();
        }
        if (isUseFbAndIron) {
            // Only the first placement is used: for the list "a", "b" the helper gets "a".
            AudienceHelper.getInstance().init(activity, audience.getRewardvideo().get(0), sdk.uiHandler, this);
            AudienceHelper.getInstance().loadRewardVideo();
        }
    }

    public void showMonet(int adType) {
        switch (adType) {
            case AD_REWARD_VIDEO:
                // This branches on the config flag, not on whether a Facebook video is loaded; the
                // hand-over to IronSource happens inside AudienceHelper.
                if (isUseFbAndIron) {
                    AudienceHelper.getInstance().showRewardVideo();
                } else {
                    IronSrcHelper.getInstance().showVideo();
                }
                break;
            case AD_INTERSTITIAL:
                IronSrcHelper.getInstance().showInterstitial();
                break;
            case AD_OFFERWALL:
                // Of the three ad types, only an offerwall that fails to show is reported here, as
                // videoFail with ad type "offerwall" and network "ironsrc".
                if (!IronSrcHelper.getInstance().showOfferwall()) {
                    sendVideoShowFail("offerwall", "ironsrc");
                }
                break;
            // Any other type, for example 0 or 4, is only logged: nothing is shown or reported.
            default:
                LogUtil.e(TAG, "unknown ad type " + adType);
        }
    }

    public void showBanner(FrameLayout layout) {
        IronSrcHelper.getInstance().showBanner(layout);
    }

    public void hideBanner() {
        IronSrcHelper.getInstance().DestroyBanner();
    }

    public void onResume() {
        IronSrcHelper.getInstance().onResume();
    }

    public void onPause() {
        IronSrcHelper.getInstance().onPause();
    }

    /**
     * Both helpers are singletons, so a later init sets up the same instances again.
     */
    public void onDestory() {
        IronSrcHelper.getInstance().DestroyBanner();
        AudienceHelper.getInstance().destroy();
    }

    /**
     * These three reporters map to SdkLogType videoFinish, videoPull and videoFail. They take the
     * ad type first, but repSdkLog receives the network first.
     */
    public void sendVideoFinish(String adType, String network) {
        RequestManager.repSdkLog(SdkLogType.videoFinish, network, adType);
    }

    public void sendVideoPull(String adType, String network) {
        RequestManager.repSdkLog(SdkLogType.videoPull, network, adType);
    }

    public void sendVideoShowFail(String adType, String network) {
        RequestManager.repSdkLog(SdkLogType.videoFail, network, adType);
    }
}
