/*
 * Checks sharing, page links, the clipboard, the analytics reports and the crash handler. Share
 * and page calls are judged by the intents they start and the results the game receives. Reports
 * are judged by the records the local backend collects, which come in one of two body shapes, spot
 * or sls. They are also judged by what the AppsFlyer, Firebase and Facebook libraries print to
 * Robolectric's log. awaitLog unpacks either shape and tags the match with its route, so
 * playMilestones serves both routes depending on one backend setting.
 */
package com.lk.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.lk.common.callback.LinkingCallback;
import com.lk.common.model.Billing;
import com.lk.common.model.LKResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

public class ShareEventsTest extends GameTestSupport {

    private JsonObject shareInfo() {
        // Edits to this settings object before initGame change what the SDK loads.
        return server.settings.getAsJsonObject("share_info");
    }

    private Intent nextStarted() {
        // Removes and returns the next started activity, null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent nextShare() {
        // Peeks without removing, so a test can read several extras of one share and still answer
        // it afterwards.
        return shadowOf(activity).peekNextStartedActivityForResult().intent;
    }

    private static String logged(String tag) {
        return ShadowLog.getLogsForTag(tag).toString();
    }

    /** Waits for the log record tagged tp whose key holds value; "via" tells its route, spot or sls. */
    private JsonObject awaitLog(String tp, String key, String value) {
        // One-element array, because the lambda cannot assign a local variable.
        JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            // Iterates a copy, so records the backend adds meanwhile don't disturb the loop.
            for (JsonObject body : new ArrayList<>(server.logs)) {
                // A spot body keeps the record under "param" and "tp" at its top; an sls body
                // keeps it as the first entry of "__logs__" and "tp" under "__tags__".
                boolean spot = body.has("param");
                JsonObject record = spot ? body.getAsJsonObject("param") : body.getAsJsonArray("__logs__").get(0).getAsJsonObject();
                String tag = (spot ? body : body.getAsJsonObject("__tags__")).get("tp").getAsString();
                // String.valueOf gives the element's JSON text, so a string keeps its quotes. The
                // value open_box matches the text "\"open_box\"", while a number 5 would print as
                // 5 and never match "5".
                if (tp.equals(tag) && String.valueOf(record.get(key)).equals('"' + value + '"')) {
                    record.addProperty("via", spot ? "spot" : "sls");
                    // The assignment yields a non-null record, so this returns true and ends the
                    // wait.
                    return (found[0] = record) != null;
                }
            }
            return false;
        });
        return found[0];
    }

    private String via(String tp, String key, String value) {
        return awaitLog(tp, key, value).get("via").getAsString();
    }

    @Test
    public void shareSendsTheGamesLinkAndReportsEachOutcome() {
        initGame();
        sdk.share("Hi", "https://g.example/a");
        assertEquals("Hi", nextShare().getStringExtra("quote"));
        assertEquals("https://g.example/a", nextShare().getStringExtra("content_url"));
        answerStartedActivity();
        sdk.share("Hi", "https://g.example/a");
        shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling the second share through onActivityResult gives share 1.
        sdk.onActivityResult(activity, 0xFB02, Activity.RESULT_CANCELED, null);
        idle();
        // An empty link gives share 2 even though the screen is answered.
        sdk.share("Hi", "");
        answerStartedActivity();
        assertEquals("[init 0, share 0, share 1, share 2]", events.toString());
        assertNotEquals("Cancel!", lastResult.getMessage());
    }

    @Test
    public void shareUsesTheConfiguredTitleAndLink() {
        // A configured title and content_url replace what the game passes.
        shareInfo().addProperty("title", "Join");
        shareInfo().addProperty("content_url", "https://g.example/b");
        initGame();
        sdk.share("Hi", "https://g.example/a");
        assertEquals("Join", nextShare().getStringExtra("quote"));
        assertEquals("https://g.example/b", nextShare().getStringExtra("content_url"));
    }

    @Test
    public void shareSwitchedOffOnlyToasts() {
        // With switch false, share only toasts and starts no screen.
        shareInfo().addProperty("switch", false);
        initGame();
        sdk.share("Hi", "https://g.example/a");
        idle();
        assertEquals("The sharing function was turned off", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void pagesOpenTheConfiguredAddressesAndClipBoardCopies() {
        // An empty discord link makes openDiscord start nothing.
        shareInfo().addProperty("discord_page_link", "");
        initGame();
        sdk.openFacebookPage();
        assertEquals("fb://page/lkgame", nextStarted().getDataString());
        sdk.openYouTubePage();
        assertEquals(server.base() + "/page/youtube.html", nextStarted().getDataString());
        sdk.openDiscord();
        assertNull(nextStarted());
        sdk.openGooglePlay();
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
        assertTrue(sdk.clipBoard("GIFT-2024"));
        assertEquals("GIFT-2024", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void facebookPageFallsBackToItsWebLink() {
        initGame();
        String web = server.base() + "/page/facebook.html";
        ResolveInfo browser = new ResolveInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        sdk.openFacebookPage();
        assertEquals(web, nextStarted().getDataString());
    }

    @Test
    public void customEventsGoToFirebaseAndTheEventLogAfterInit() {
        sdk.setCallback(activity, callback);
        // Sent before init, this event must reach neither Firebase nor the event log.
        sdk.logEvent("too_early");
        initGame();
        sdk.logEvent("open_box");
        sdk.logEvent("win", "{\"level\":3}");
        assertEquals("sls", via("Event", "event", "open_box"));
        // The number 3 in the game's JSON reaches the log as the string "3".
        assertEquals("{\"level\":\"3\"}", awaitLog("Event", "event", "win").get("event_param").getAsString());
        String firebase = logged("FirebaseAnalytics");
        assertTrue(firebase, firebase.contains("open_box null") && firebase.contains("level=3"));
        assertFalse(firebase.contains("too_early"));
    }

    /** Reports and milestones: all to AppsFlyer, reports and role log by the route. */
    private void playMilestones(String route) {
        sdk.setCallback(activity, callback);
        // This level report comes before init, so it must not count: af_level_achieved is expected
        // once, for the call after login.
        sdk.logLevel("Hero", "hard", "30", 5);
        initGame();
        // Init gives an Activation record and login a StartUp record, both on the expected route.
        assertEquals(route, via("Activation", "app_id", "100"));
        sdk.login();
        assertEquals(route, via("StartUp", "app_id", "100"));
        sdk.logLevel("Hero", "hard", "30", 5);
        sdk.logStage("1-2", "hard", "30", "1");
        sdk.logTutorial("step3", "1", "guide", "USD", "0");
        sdk.logEnterGame(true, "s1", "r1", "Hero");
        sdk.roleCreate(true, "s1", "r2", "Mage");
        sdk.logRoleCreate(true, "s1", "r3", "Elf");
        sdk.logShare("facebook");
        assertEquals(route, via("RoleInfo", "level", "5"));
        assertEquals(route, via("RoleInfo", "stage", "1-2"));
        assertEquals(route, via("RoleInfo", "guide_step", "step3"));
        // logEnterGame's true arrives as "1".
        assertEquals(route, via("RoleInfo", "enter_game", "1"));
        // roleCreate and logRoleCreate each give their own RoleCreate record.
        assertEquals(route, via("RoleCreate", "role_id", "r2"));
        assertEquals(route, via("RoleCreate", "role_id", "r3"));
        String af = logged("AppsFlyerLib");
        assertTrue(af, af.contains("init af-100"));
        // split yields one more piece than there are occurrences inside the text, so 2 means
        // exactly one af_level_achieved.
        assertEquals(af, 2, af.split("af_level_achieved").length);
        for (String event : new String[]{"checkpoint", "af_tutorial_completion", "enter_game", "role_create", "af_share"}) {
            assertTrue(event, af.contains(event + " {"));
        }
    }

    @Test
    public void milestonesAndReportsGoToAppsFlyerAndTheSpotLog() {
        playMilestones("spot");
    }

    @Test
    public void milestonesAndReportsGoToSlsWhenEnabled() {
        // Turning on sls_enable in the lk point config switches the route from spot to sls.
        server.settings.getAsJsonObject("point_config").getAsJsonObject("lk").addProperty("sls_enable", true);
        playMilestones("sls");
    }

    @Test
    public void loginPurchaseAndAdViewResultsReachAppsFlyer() throws InterruptedException {
        initGame();
        guestLogin();
        // Results are fed straight into the SDK's wrapping callback, as if a payment or rewarded
        // video had ended.
        LinkingCallback wrapper = sdk.getLinkingCallback();
        LKResult done = new LKResult(0, null, null);
        // The two purchases differ in product, price and the sixth argument; only the second, with
        // "0" there, may reach AppsFlyer and Facebook.
        wrapper.onPayFinished(done, new Billing("lk_gem_60", "0.99", "USD", "GPA.1", "LK1", "1", 1));
        wrapper.onPayFinished(done, new Billing("lk_gem_300", "4.99", "USD", "GPA.2", "LK2", "0", 1));
        // A rewarded video ending with code 2 is not reported, so af_ad_view appears once, for the
        // code-0 one.
        wrapper.onRewardVideoPlayFinished(new LKResult(2, null, null));
        wrapper.onRewardVideoPlayFinished(done);
        String af = logged("AppsFlyerLib");
        // The guest login was reported as both registration and login, with the user's id.
        assertTrue(af, af.contains("af_complete_registration") && af.contains(lastUser.getId()) && af.contains("af_login"));
        assertTrue(af, af.contains("lk_gem_300") && !af.contains("lk_gem_60"));
        assertEquals(af, 2, af.split("af_ad_view").length);
        assertTrue(logged("AppEventsLogger").contains("fb_mobile_purchase 4.99 USD"));
    }

    @Test
    public void crashIsReportedThenHandedToThePreviousHandler() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        ProxySelector proxies = ProxySelector.getDefault();
        List<Throwable> handed = new ArrayList<>();
        // Installed before initApplication, so the SDK finds this one as the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(e));
        try {
            sdk.initApplication(RuntimeEnvironment.getApplication());
            // Routes the SDK's HTTP traffic through the local backend, so the crash report lands
            // in server.logs.
            ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", PORT)));
            IllegalStateException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // The report's title is the exception's toString, "java.lang.IllegalStateException:
            // boom".
            awaitLog("error-collection", "title", crash.toString());
            // The crash is passed on exactly once to the handler installed before.
            assertEquals(List.of(crash), handed);
        } finally {
            // Both JVM-wide settings are restored so later tests don't inherit them.
            ProxySelector.setDefault(proxies);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
