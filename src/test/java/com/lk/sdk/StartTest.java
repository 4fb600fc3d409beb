/*
 * Checks how the SDK starts. A good start stores the backend's settings, reports Activation and
 * gives the game one init 0. A failed or unusable config fetch shows a retry dialog, and a newer
 * apk version shows an update dialog, both without any init event. Tests that expect init to stall
 * call sdk.init and setCallback themselves instead of initGame.
 */
package com.lk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.linking.android.sdk.R;
import com.lk.sdk.manager.ConfigManager;
import com.lk.sdk.ui.RetryDialog;
import com.lk.sdk.ui.VersionUpdateDialog;
import com.lk.sdk.ut.LinkingPreferencesUtil;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;

public class StartTest extends GameTestSupport {

    @Test
    public void goodStartFinishesInitAndStoresTheSettings() {
        initGame();
        assertEquals("[init 0]", events.toString());
        assertEquals(server.base(), LinkingPreferencesUtil.single().getUrlStart());
        assertNotNull(LinkingPreferencesUtil.single().getAd_config_android());
        // The game config request carries the app id the backend runs with, 100.
        assertTrue(server.requests("/config/game").get(0).query.contains("g=100"));
        assertEquals(1, server.requests("/config/settings").size());
        waitFor(() -> server.logs.toString().contains("\"tp\":\"Activation\""));
    }

    @Test
    public void failedConfigFetchOpensRetryDialogWhoseButtonFetchesAgain() throws Exception {
        // With the backend down, the config fetch fails: a retry dialog shows with its cancel
        // button hidden, and the game gets no init event.
        server.stop();
        sdk.init(activity);
        sdk.setCallback(activity, callback);
        waitFor(() -> latestDialog() instanceof RetryDialog && latestDialog().isShowing());
        assertTrue(events.isEmpty());
        assertEquals(View.GONE, latestDialog().findViewById(R.id.tv_id_card_info_tips_cancel_gm).getVisibility());

        // Restarted on the same port so the confirm button's new fetch succeeds; settings are then
        // fetched exactly once.
        server = BackendServer.start(PORT, "100", "test-ak-100");
        latestDialog().findViewById(R.id.tv_id_card_info_tips_confirm_gm).performClick();
        waitFor(() -> events.contains("init 0"));
        assertEquals(1, server.requests("/config/settings").size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void configAnswerWithoutUrlOpensRetryDialog() throws Exception {
        // The settings document answers the first request: JSON, but no "url".
        ConfigManager.getInstance().getGameConfig();
        // Points the private gameConfig address at the settings document, which is JSON without a
        // url field.
        Field values = ConfigManager.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Map<String, String>) values.get(ConfigManager.getInstance())).put("gameConfig", server.base() + "/config/settings");
        sdk.init(activity);
        sdk.setCallback(activity, callback);
        waitFor(() -> latestDialog() instanceof RetryDialog && latestDialog().isShowing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void newerApkVersionOpensUpdateDialogInsteadOfFinishingInit() {
        // An apkVer of 99 in the update settings makes the SDK open the update dialog instead of
        // finishing init; no init event and no Activation record follow.
        server.settings.getAsJsonObject("updateGame").addProperty("apkVer", "99");
        sdk.init(activity);
        sdk.setCallback(activity, callback);
        waitFor(() -> latestDialog() instanceof VersionUpdateDialog);
        settle();
        assertTrue(events.isEmpty());
        assertFalse(server.logs.toString().contains("Activation"));

        // Confirm opens the configured update page.
        latestDialog().findViewById(R.id.tv_id_card_info_tips_confirm_gm).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.base() + "/page/update.html", opened.getDataString());
    }
}
