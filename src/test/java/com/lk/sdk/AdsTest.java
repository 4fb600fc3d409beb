/*
 * Robolectric tests for the ad flow. Each test starts the game against the test server, first
 * changing server.settings where a case needs it. It then drives sdk.adShow, the banner calls and
 * pause/resume, and waits for the game callbacks recorded in events and for the ad reports the
 * server logged. Rewarded video is expected from Facebook when it has fill, from IronSource
 * otherwise, and as code 2 when neither has an ad. Interstitials, the offerwall and banners come
 * from IronSource, and adEvents flattens spot or SLS reports into comparable strings.
 */
package com.lk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.ad.facebook.AudienceHelper;
import com.lk.sdk.ad.irons.IronSrcHelper;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.manager.RequestManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AdsTest extends GameTestSupport {

    @Test
    public void adsStartFromTheSettingsAndFollowTheActivity() {
        initGame();
        assertTrue(ADManager.isUseFbAndIron);
        assertSame(ADManager.getInstance(), AudienceHelper.getInstance().mMonetizationManager);
        // IronSource's own info log is read through ShadowLog; the init line lists the app key
        // from the settings and every ad unit started.
        assertTrue(ironSourceLog().contains("init is-100 [OFFERWALL, INTERSTITIAL, REWARDED_VIDEO, BANNER]"));
        // Both networks must have a video loaded before pause and resume are forwarded.
        waitFor(() -> AudienceHelper.getInstance().hasFBVideoAd() && sdk.hasVideoAd());
        sdk.onPause();
        sdk.onResume();
        assertTrue(ironSourceLog().containsAll(List.of("onPause Activity", "onResume Activity")));
    }

    @Test
    public void rewardVideoPlaysFromFacebookWhenLoaded() {
        initGame();
        waitFor(() -> AudienceHelper.getInstance().hasFBVideoAd());
        sdk.adShow(1);
        // pay_user is 2 here because payingUser has not been called; the test that calls
        // payingUser(true) sees 1.
        waitFor(() -> events.contains("reward 0")
                && adEvents().containsAll(List.of("facebook video show 2", "facebook video complete 2")));
        // settle gives a late IronSource report time to arrive before asserting that it never
        // came.
        settle();
        assertFalse(adEvents().contains("ironsrc video show 2"));
    }

    @Test
    public void rewardVideoFallsBackToIronSourceWithoutFacebookFill() {
        // An empty Facebook placement leaves Facebook without fill, so IronSource must serve the
        // video.
        adIds("", "is-100");
        initGame();
        waitFor(sdk::hasVideoAd);
        assertFalse(AudienceHelper.getInstance().hasFBVideoAd());
        sdk.adShow(1);
        // The Facebook miss is reported as show_fail before IronSource plays.
        waitFor(() -> events.contains("reward 0") && adEvents().containsAll(
                List.of("facebook video show_fail 2", "ironsrc video show 2", "ironsrc video complete 2")));
    }

    @Test
    public void withoutFacebookPlacementRewardVideoComesFromIronSource() throws Exception {
        // An empty rewardvideo array switches the Facebook path off entirely, so isUseFbAndIron
        // stays false.
        server.settings.getAsJsonObject("ad_config_android").getAsJsonObject("audience").add("rewardvideo", new JsonArray());
        initGame();
        assertFalse(ADManager.isUseFbAndIron);
        sdk.adShow(1);
        waitFor(() -> events.contains("reward 0") && adEvents().contains("ironsrc video complete 2"));
        settle();
        assertFalse(adEvents().toString().contains("facebook"));

        // IronSource may also hand the reward after the close.
        Field rvis = IronSrcHelper.class.getDeclaredField("mRewardVideo");
        // Replays an open, close, then rewarded sequence straight into the helper's private
        // listener.
        rvis.setAccessible(true);
        RewardedVideoListener video = (RewardedVideoListener) rvis.get(IronSrcHelper.getInstance());
        video.onRewardedVideoAdOpened();
        video.onRewardedVideoAdClosed();
        video.onRewardedVideoAdRewarded(null);
        idle();
        // The replay adds reward 2 and then a second reward 0, so a reward that arrives after the
        // close still reaches the game.
        assertEquals("[init 0, reward 0, reward 2, reward 0]", events.toString());
        // A second complete report must follow the first one.
        waitFor(() -> adEvents().lastIndexOf("ironsrc video complete 2") > adEvents().indexOf("ironsrc video complete 2"));
    }

    @Test
    public void noAdAnywhereAnswersCode2() {
        // An empty placement and an empty app key leave neither network able to load anything.
        adIds("", "");
        initGame();
        settle();
        assertFalse(sdk.hasVideoAd());
        sdk.adShow(1);
        waitFor(() -> events.contains("reward 2"));
        sdk.adShow(2);
        waitFor(() -> events.contains("interstitial 2"));
        // Each failure reaches the game once with code 2, for rewarded and interstitial alike.
        assertEquals("[init 0, reward 2, interstitial 2]", events.toString());
    }

    @Test
    public void interstitialPlaysToItsEnd() {
        initGame();
        sdk.adShow(2);
        waitFor(() -> events.contains("interstitial 0")
                && adEvents().containsAll(List.of("ironsrc interstitial show 2", "ironsrc interstitial complete 2")));
    }

    @Test
    public void offerwallCreditsReachTheGameWithTheirTotal() {
        initGame();
        sdk.adShow(3);
        waitFor(() -> events.contains("offerwall 0"));
        // The total is kept from the first credit so the second show can be checked to add exactly
        // 10 more.
        int total = offerwallTotal;
        assertEquals(10, offerwallCredits);
        sdk.adShow(3);
        // Waits for a third event rather than for a specific text, because that text is already in
        // the list.
        waitFor(() -> events.size() == 3);
        assertEquals("[init 0, offerwall 0, offerwall 0]", events.toString());
        assertEquals(10, offerwallCredits);
        assertEquals(total + 10, offerwallTotal);
    }

    @Test
    public void bannerGoesIntoTheGameLayoutAndAway() {
        initGame();
        // The layout already holds the game's view; the banner must be inserted in front of it as
        // child 0.
        FrameLayout layout = new FrameLayout(activity);
        layout.addView(new View(activity));
        activity.setContentView(layout);
        sdk.showBanner(layout);
        waitFor(() -> adEvents().contains("ironsrc banner show 2"));
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof IronSourceBannerLayout);
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
        // hideBanner takes the banner view out of the layout and leaves only the game's view.
        sdk.hideBanner();
        assertEquals(1, layout.getChildCount());
        assertFalse(layout.getChildAt(0) instanceof IronSourceBannerLayout);
    }

    @Test
    public void adEventsGoSignedToTheSpotAddressWithThePayingUser() {
        initGame();
        // After payingUser(true), reports carry pay_user 1.
        sdk.payingUser(true);
        sdk.adShow(2);
        waitFor(() -> adEvents().contains("ironsrc interstitial show 1"));
        // A report sent straight through RequestManager carries the flag too.
        RequestManager.repSdkLog(SdkLogType.videoLookFail, "ironsrc", "video");
        waitFor(() -> adEvents().contains("ironsrc video look_fail 1"));
        // With sls_enable unset, nothing may reach the SLS endpoint.
        assertTrue(server.requests("/log/sls").isEmpty());
    }

    @Test
    public void adEventsGoToSlsWhenEnabled() {
        // Turning sls_enable on moves the reports off the spot endpoint.
        server.settings.getAsJsonObject("point_config").getAsJsonObject("lk").addProperty("sls_enable", true);
        initGame();
        sdk.payingUser(true);
        sdk.adShow(2);
        waitFor(() -> adEvents().contains("ironsrc interstitial show 1"));
        assertTrue(server.requests("/log/spot").isEmpty());
    }

    @Test
    public void fullScreenVideoResultReachesItsOwnCallback() {
        initGame();
        // The message with what 20010, sent straight to the SDK's UI handler, must end in the
        // fullscreen callback with code 0.
        sdk.uiHandler.sendEmptyMessage(20010);
        idle();
        assertEquals("[init 0, fullscreen 0]", events.toString());
    }

    /** Sets the Facebook rewarded-video placement and the IronSource app key of the settings. */
    private void adIds(String placement, String ironKey) {
        JsonObject ad = server.settings.getAsJsonObject("ad_config_android");
        JsonArray rv = new JsonArray();
        // The single entry replaces the whole placement list; an empty string still gives a
        // one-element array.
        rv.add(placement);
        ad.getAsJsonObject("audience").add("rewardvideo", rv);
        ad.getAsJsonObject("ironsrc").addProperty("appid", ironKey);
    }

    private static List<String> ironSourceLog() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IronSource")) {
            // Only INFO-level lines count.
            if (item.type == Log.INFO) out.add(item.msg);
        }
        return out;
    }

    /** Ad reports the backend got, spot or SLS, as "channel type event pay_user". */
    private List<String> adEvents() {
        List<String> out = new ArrayList<>();
        // Reading under the list's lock stops it from changing mid-loop while reports keep
        // arriving.
        synchronized (server.logs) {
            for (JsonObject o : server.logs) {
                // Spot reports carry their fields under "param", and SLS reports carry them in the
                // first entry of "__logs__"; anything else is skipped.
                JsonObject p = o.has("param") ? o.getAsJsonObject("param")
                        : o.has("__logs__") ? o.getAsJsonArray("__logs__").get(0).getAsJsonObject() : null;
                // Only entries with ad_type are ad reports, e.g. ad_channel ironsrc, ad_type
                // video, event complete and pay_user 2 become "ironsrc video complete 2".
                if (p != null && p.has("ad_type")) {
                    out.add(p.get("ad_channel").getAsString() + " " + p.get("ad_type").getAsString() + " "
                            + p.get("event").getAsString() + " " + p.get("pay_user").getAsString());
                }
            }
        }
        return out;
    }
}
