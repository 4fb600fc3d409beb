/*
 * Handles IronSource offerwall callbacks, counting failures and credits through ADManager and
 * passing earned credits to the app. Closing the offerwall requests the credit balance, after
 * which IronSource reports through onOfferwallAdCredited or onGetOfferwallCreditsFailed. Credited
 * amounts are wrapped in an OfferwallInfo and posted to LinkingSDK's uiHandler as message 20009
 * inside an LKResult.
 */
package com.lk.sdk.ad.irons;

import android.os.Handler;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.lk.common.model.LKResult;
import com.lk.common.model.OfferwallInfo;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.ut.LogUtil;

public class Offerwall implements OfferwallListener {
    final static String TAG = "IronSource Offerwall";
    private Handler mHandler;

    /**
     * The callbacks below post to LinkingSDK's uiHandler, not to this handler.
     */
    public Offerwall(Handler handler) {
        mHandler = handler;
    }

    /**
     * The method call when called when Offerwall is ready to be shown.
     *
     * @param isAvailable
     */
    @Override
    public void onOfferwallAvailable(boolean isAvailable) {
        // The availability value is only logged. IronSrcHelper.showOfferwall asks IronSource
        // directly whether an offerwall is available.
        LogUtil.i(TAG, "onOfferwallAvailable");
    }

    /**
     * Invoked when the Offerwall successfully loads for the user, after offerwall opened is called
     */
    @Override
    public void onOfferwallOpened() {
        LogUtil.i(TAG, "onOfferwallOpened");
    }

    /**
     * Invoked when the method showOfferwall call failed
     *
     * @param ironSourceError
     */
    @Override
    public void onOfferwallShowFailed(IronSourceError ironSourceError) {
        // The show failure is counted before it is logged.
        ADManager.getInstance().sendVideoShowFail("offerwall", "ironsrc");
        LogUtil.i(TAG, "onOfferwallShowFailed" + ironSourceError.getErrorMessage());
    }

    /**
     * Invoked each time the user completes an offer.
     * Award the user with the credit amount corresponding to the value of the ‘credits’
     * parameter.
     *
     * @param credits      - The number of credits the user has earned.
     * @param totalCredits - The total number of credits ever earned by the user.
     * @param totalCreditsFlag - In some cases, we won’t be able to provide the exact amount
     *                     of credits since the last event (specifically if the user clears
     *                     the app’s data). In this case the ‘credits’ will be equal to the
     *                     ‘totalCredits’, and this flag will be ‘true’.
     * @return boolean – true if you received the callback and rewarded the user,
     * otherwise false.
     */
    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        // Each credit event counts as one offerwall finish. Flag totalCreditsFlag is not checked,
        // so when credits equals totalCredits the values are still passed on unchanged. For
        // example, credits=50 and totalCredits=200 become an OfferwallInfo of 50 and 200.
        ADManager.getInstance().sendVideoFinish("offerwall", "ironsrc");
        LogUtil.i(TAG, "onOfferwallAdCredited credits=" + credits + " totalCredits=" + totalCredits);

        OfferwallInfo offerwallInfo = new OfferwallInfo();
        offerwallInfo.setCredits(credits);
        offerwallInfo.setTotalCredits(totalCredits);

        // The LKResult carries code 0, a null second argument and the OfferwallInfo as its
        // payload.
        LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(20009, new LKResult(0, null, offerwallInfo)));
        return true;
    }

    /**
     * Invoked when the method  getOfferwallCredits call failed after the
     * credits were updated. It’s recommended to try to call the
     * getOfferwallCredits() again.
     *
     * @param ironSourceError
     */
    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
        //尝试拉取视频，需要计数
        ADManager.getInstance().sendVideoPull("offerwall", "ironsrc");
        LogUtil.i(TAG, "onGetOfferwallCreditsFailed" + ironSourceError.getErrorMessage());
    }

    /**
     * Invoked when the user is about to return to the application after closing the Offerwall.
     */
    @Override
    public void onOfferwallClosed() {
        // Requesting credits on close is what triggers the credit callbacks above, so credits are
        // collected once per close.
        IronSource.getOfferwallCredits();
        LogUtil.i(TAG, "onOfferwallClosed");
    }
}
