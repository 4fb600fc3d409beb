/*
 * Tracks one IronSource rewarded video session and reports how it ended. Availability callbacks
 * keep hasAd current for IronSrcHelper.hasISVideoAd. Opening clears isComplete, the reward
 * callback sets it, and the close callback reads it. On close it posts 20005 and counts a finish,
 * or it posts 200011; a reward that arrives after the close then posts 20005 and counts the
 * finish. A show failure counts a show fail and posts 200011 to LinkingSDK's uiHandler rather
 * than the stored handler.
 */
package com.lk.sdk.ad.irons;

import android.os.Handler;
import android.os.Message;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.LogUtil;

public class RVIS implements RewardedVideoListener {

    private static final String TAG = "IronSource RewardVideo";

    private Handler mHandler = null;
    /**
     * Each video has to start with this flag false. New instances start false, and
     * onRewardedVideoAdOpened resets it on every open.
     */
    private boolean isComplete = false;
    /**
     * Set by the close callback and cleared on open, so a reward delivered after the close is
     * still reported.
     */
    private boolean isClosed = false;

    public boolean hasAd = false;

    public RVIS(Handler handler) {
        mHandler = handler;
    }

    /**
     * Called after a rewarded video has been viewable
     * after a successful load.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        LogUtil.i(TAG, " onRewardedVideoAdOpened");
        // Clearing on open means a reward from an earlier video cannot be credited to this one.
        isComplete = false;
        isClosed = false;
        RequestManager.repSdkLog(SdkLogType.videoShow, "ironsrc", "video");
    }

    /**
     * Called after a rewarded video has changed its availability.
     *
     * @param available The new rewarded video availability. ‘true’ if available and ready to be shown, ‘false’ otherwise.
     */
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        LogUtil.i(TAG, " onRewardedVideoAvailabilityChanged=" + available);
        // Follows IronSource's availability reports directly. IronSrcHelper.showVideo asks
        // IronSource itself rather than reading this flag.
        hasAd = available;
    }

    /**
     * Called after the rewarded video has started playing
     */
    @Override
    public void onRewardedVideoAdStarted() {
        LogUtil.i(TAG, " onRewardedVideoAdStarted");
    }

    /**
     * Called after the rewarded video has finished playing.
     */
    @Override
    public void onRewardedVideoAdEnded() {
        LogUtil.i(TAG, " onRewardedVideoAdEnded");
    }

    /**
     * Called after the user has viewed the entire video.
     *
     * @param placement The placement the video was played with.
     */
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        //播放完成
        isComplete = true;
        // Placement details are only logged here. The reward message goes out in
        // onRewardedVideoAdClosed, or here when the video was already dismissed.
        if (isClosed) {
            mHandler.sendMessage(mHandler.obtainMessage(20005, "IronSource reward Video success"));
            ADManager.getInstance().sendVideoFinish("video", "ironsrc");
        }
        if (placement != null) {
            placement.getRewardName();
            placement.getRewardAmount();
            LogUtil.i(TAG, " onRewardedVideoAdRewarded =" + placement.toString() + "  id=" + placement.getPlacementId());
        }
    }

    /**
     * Called after a rewarded video has attempted to show
     * but failed.
     *
     * @param error The reason why show failed
     */
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        String errorMsg = error.getErrorMessage();
        LogUtil.e(TAG, " onRewardedVideoAdShowFailed" + errorMsg);
        ADManager.getInstance().sendVideoShowFail("video", "ironsrc");
        // Checked for null before posting, because this goes to the shared uiHandler.
        if (LinkingSDK.getInstance().uiHandler != null) {
            Message message = LinkingSDK.getInstance().uiHandler.obtainMessage(200011, "");
            LinkingSDK.getInstance().uiHandler.sendMessage(message);
        }
    }

    /**
     * Called after a rewarded video has been clicked.
     *
     * @param placement The placement the video was played with.
     */
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        LogUtil.i(TAG, " onRewardedVideoAdClicked");
        RequestManager.repSdkLog(SdkLogType.videoClick, "ironsrc", "video");
    }

    /**
     * Called after a rewarded video has been dismissed.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        // Opened, then rewarded, then closed posts 20005 and counts a finish. Opened then closed
        // without a reward posts 200011 and counts nothing until a later reward.
        isClosed = true;
        if (isComplete) {
            // Goes to the handler passed at construction, unlike the show-failure path.
            Message message = mHandler.obtainMessage(20005, "IronSource reward Video success");
            mHandler.sendMessage(message);
            //没播完的话 不给计数
            ADManager.getInstance().sendVideoFinish("video", "ironsrc");
        } else {
            //如果没播放完成 就给用户提示
            Message message = mHandler.obtainMessage(200011, "IronSource reward Video success");
            mHandler.sendMessage(message);
        }
        LogUtil.i(TAG, " onRewardedVideoAdClosed");
    }
}
