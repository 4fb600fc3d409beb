/*
 * Receives IronSource interstitial callbacks and turns them into log reports, ADManager counters
 * and a completion message. Opening logs both a pull and a show. Closing records a finish,
 * requests the next interstitial at once and posts message 20006 to the handler given at
 * construction. Load and show failures never trigger a reload here.
 */
package com.lk.sdk.ad.irons;

import android.os.Handler;
import android.os.Message;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.LogUtil;

public class IIS implements InterstitialListener {
    final static String TAG = "IronSource Interstitial";

    private Handler mHandler = null;

    /**
     * The handler may be null, and the close callback checks it before posting.
     */
    public IIS(Handler handler) {
        mHandler = handler;
    }

    /**
     * Invoked when Interstitial Ad is ready to be shown after load function was called.
     */
    @Override
    public void onInterstitialAdReady() {
        LogUtil.i(TAG, " onInterstitialAdReady");
    }

    /**
     * invoked when there is no Interstitial Ad available after calling load function.
     *
     * @param ironSourceError
     */
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        String error = ironSourceError.getErrorMessage();
        LogUtil.e(TAG, " onInterstitialAdLoadFailed " + error);
    }

    /**
     * Invoked when the Interstitial Ad Unit is opened
     */
    @Override
    public void onInterstitialAdOpened() {
        LogUtil.i(TAG, " onInterstitialAdOpened");
        // Both a pull and a show are reported on open, so each displayed interstitial counts once
        // in each.
        RequestManager.repSdkLog(SdkLogType.videoPull, "ironsrc", "interstitial");
        RequestManager.repSdkLog(SdkLogType.videoShow, "ironsrc", "interstitial");
    }

    /*
     * Invoked when the Interstitial Ad Unit is closed
     */
    @Override
    public void onInterstitialAdClosed() {
        LogUtil.i(TAG, " onInterstitialAdClosed");
        ADManager.getInstance().sendVideoFinish("interstitial", "ironsrc");
        // The reload starts before the handler message is posted, so the next interstitial is
        // already loading while the app handles the close.
        IronSource.loadInterstitial();
        if (mHandler != null) {
            // Every close posts this message however briefly the ad was viewed, because nothing
            // here tracks completion.
            Message message = mHandler.obtainMessage(20006, "IronSource Interstitial Video success");
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        LogUtil.i(TAG, " onInterstitialAdShowSucceeded");
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        String error = ironSourceError.getErrorMessage();
        LogUtil.e(TAG, " onInterstitialAdShowFailed" + error);
        // A show failure is counted here, but nothing is reloaded.
        ADManager.getInstance().sendVideoShowFail("interstitial", "ironsrc");
    }

    @Override
    public void onInterstitialAdClicked() {
        LogUtil.i(TAG, " onInterstitialAdClicked");
        RequestManager.repSdkLog(SdkLogType.videoClick, "ironsrc", "interstitial");
    }
}
