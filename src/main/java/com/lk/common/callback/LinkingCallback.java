/*
 * A base class rather than an interface: every result method has an empty body, so a game subclass
 * overrides only the results it handles, as ExampleActivity does for eight of the eleven. Each
 * method takes the LKResult first and any payload after it.
 */
package com.lk.common.callback;

import com.lk.common.model.Billing;
import com.lk.common.model.LKResult;
import com.lk.common.model.User;

import java.util.List;

/**
 * The game's listener for the SDK's results. The game overrides the ones it needs; the others do
 * nothing.
 */
public class LinkingCallback {

    public void onInitFinished(LKResult result) {
    }

    public void onLoginFinished(LKResult result, User user) {
    }

    public void onLogoutFinished(LKResult result, Object obj) {
    }

    public void onShareFinished(LKResult result, String msg) {
    }

    public void onPayFinished(LKResult result, Billing billing) {
    }

    public void onQueryingFinished(LKResult result, List<Billing> billingList) {
    }

    public void onRewardVideoPlayFinished(LKResult result) {
    }

    public void onInterstitialPlayFinished(LKResult result) {
    }

    /**
     * credits and totalCredits carry the same pair that OfferwallInfo holds.
     */
    public void onOfferWallAdFinished(LKResult result, int credits, int totalCredits) {
    }

    public void onFullScreenVideoFinished(LKResult result) {
    }

    public void onSubscribeQueryFinished(LKResult result, String msg) {
    }
}
