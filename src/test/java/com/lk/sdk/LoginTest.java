/*
 * Tests the SDK's login flows against the test backend: login before init, the guest, Facebook,
 * Google and third-account buttons, how a saved account restores the session, logout, the periodic
 * token check and the float button. Most tests call openLoginPage, which runs initGame, calls
 * login and returns the login dialog; loginWithFacebook then answers the sign-in activity and
 * waits for the login event. Private BasSDK fields are read by reflection through field. pause
 * sleeps 150 ms before each further SDK request, past the 100 ms in which doAuth refuses a second
 * one.
 */
package com.lk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linking.android.sdk.R;
import com.lk.common.BasSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.net.HttpUtils;
import com.lk.sdk.ui.ConfirmDialog;
import com.lk.sdk.ui.LoginDialog;
import com.lk.sdk.ui.RestartLoginDialog;
import com.lk.sdk.ui.UserCenterDialog;
import com.lk.sdk.ut.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.TimerTask;

import backend.BackendServer;

public class LoginTest extends GameTestSupport {

    @Test
    public void loginBeforeInitWaitsForInitAndNeedsCallbackAndApplication() {
        // Without a callback set, login shows only a toast.
        sdk.login();
        idle();
        assertEquals("Please set the listener callback", ShadowToast.getTextOfLatestToast());
        sdk.init(activity);
        sdk.setCallback(activity, callback);
        // Asked before init has finished, login waits for it and then shows the login page once;
        // one shown dialog means no duplicate.
        sdk.login();
        waitFor(() -> events.contains("init 0"));
        assertTrue(latestDialog() instanceof LoginDialog && latestDialog().isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // With mApplication cleared, the next login shows the initialize-Application toast instead
        // of the page.
        sdk.mApplication = null;
        pause();
        sdk.login();
        idle();
        assertEquals("Please initialize init Application", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestButtonLogsInSavesTheAccountAndShowsTheFloatButton() {
        openLoginPage().findViewById(R.id.com_fireflygames_signin_with_guest).performClick();
        waitFor(() -> events.contains("login 0"));
        // The guest request carries a non-empty device id, the os name and the device, sub-channel
        // and version fields.
        JsonObject body = json(server.requests("/login/guest").get(0).body);
        assertFalse(body.get("device_id").getAsString().isEmpty());
        assertEquals("android", body.get("os").getAsString());
        assertTrue(body.has("device_info") && body.has("sub_channel") && body.has("version"));
        assertEquals("Guest", lastUser.getLoginType());
        assertEquals(lastUser.getId(), AccountManager.loadAccount().getId());
        assertTrue(sdk.isLogined());
        // The float button appears only after a login; floatButton returns null otherwise.
        assertNotNull(floatButton());
    }

    @Test
    public void facebookButtonLogsInAndTheTokenRestoresTheSessionAfterDestroy() {
        loginWithFacebook();
        // The current Facebook token, set by the answered sign-in activity, is the one sent to the
        // backend.
        String fbToken = AccessToken.getCurrentAccessToken().getToken();
        assertEquals(fbToken, json(server.requests("/login/facebook").get(0).body).get("access_token").getAsString());
        assertEquals("Facebook", lastUser.getLoginType());
        String token = lastUser.getToken();

        // onDestroy ends the session; the following login restores it from the saved token through
        // auto_login with no login page, giving a second login event.
        sdk.onDestroy();
        assertFalse(sdk.isLogined());
        pause();
        sdk.login();
        waitFor(() -> events.size() == 3);
        assertEquals("[init 0, login 0, login 0]", events.toString());
        assertEquals(token, server.requests("/login/auto_login").get(0).token);
        assertTrue(sdk.isLogined());
    }

    @Test
    public void googleButtonLogsInWithTheIdToken() {
        openLoginPage().findViewById(R.id.com_lk_signin_with_google).performClick();
        // peek leaves the intent in place for answerStartedActivity to take.
        assertEquals(21121, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        answerStartedActivity();
        waitFor(() -> events.contains("login 0"));
        String idToken = json(server.requests("/login/google").get(0).body).get("id_token").getAsString();
        // The user's third id matches the id token's first dot-separated part, so it comes from
        // that token.
        assertTrue(idToken.startsWith(lastUser.getThirdId() + "."));
        assertEquals("Google", lastUser.getLoginType());
    }

    @Test
    public void facebookLoginErrorOffersARetryOnTheLoginPage() {
        LoginDialog page = openLoginPage();
        page.findViewById(R.id.com_lk_signin_with_facebook).performClick();
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // Returns an error result for the Facebook request, as a failed sign-in would.
        sdk.onActivityResult(activity, requestCode, Activity.RESULT_OK, new Intent().putExtra("error", "No network"));
        idle();
        assertTrue(latestDialog() instanceof ConfirmDialog);
        assertEquals("No network", tips(latestDialog()));
        assertTrue(page.isShowing());
        // The failure reaches the game as no login event; only the retry popup over the login page
        // shows.
        assertEquals("[init 0]", events.toString());
    }

    @Test
    public void agreementLinksWithoutAuthConfigOpenNothing() {
        // Without auth_config, tapping either agreement link leaves the login page as the latest
        // dialog.
        server.settings.remove("auth_config");
        LoginDialog page = openLoginPage();
        TextView agreement = page.findViewById(R.id.com_fireflygames_text_agreement);
        // spans[1] opens the user agreement and spans[3] the privacy policy, as the next test
        // shows.
        ClickableSpan[] spans = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        spans[1].onClick(agreement);
        spans[3].onClick(agreement);
        assertSame(page, latestDialog());
    }

    @Test
    public void loginPageGatesOnAgreementAndNetwork() {
        LoginDialog page = openLoginPage();
        TextView agreement = page.findViewById(R.id.com_fireflygames_text_agreement);
        assertEquals("I have read and agree to the User Agreement and Privacy Policy", agreement.getText().toString());
        ClickableSpan[] spans = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        spans[3].onClick(agreement);
        assertEquals(server.base() + "/page/privacy.html", shadowOf((WebView) latestDialog().findViewById(R.id.web_view_agreement)).getLastLoadedUrl());
        // OK closes the privacy viewer so the agreement link can open next.
        latestDialog().findViewById(R.id.com_fireflygames_license_ok).performClick();
        spans[1].onClick(agreement);
        assertEquals(server.base() + "/page/license.html", shadowOf((WebView) latestDialog().findViewById(R.id.web_view_agreement)).getLastLoadedUrl());
        // OK with the viewer's box unticked unticks the login page's agreement box.
        latestDialog().findViewById(R.id.com_fireflygames_license_ok).performClick();
        page.findViewById(R.id.com_fireflygames_signin_with_guest).performClick();
        // With the agreement box unticked, the guest button only shows the agreement toast.
        assertEquals(activity.getString(R.string.lk_login_checkd_agreement), ShadowToast.getTextOfLatestToast());

        // Ticks the agreement box again, so the network check is what stops the next tap.
        page.findViewById(R.id.checkBoxRegister).performClick();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.findViewById(R.id.com_lk_signin_with_facebook).performClick();
        idle();
        assertEquals(activity.getString(R.string.com_fireflygames_authretry_content), tips(latestDialog()));
        // Offline, the Facebook button starts no sign-in activity, and after settling no guest
        // request or login event appears.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        settle();
        assertTrue(server.requests("/login/guest").isEmpty());
        assertEquals("[init 0]", events.toString());
    }

    @Test
    public void savedAccountChoosesHowLoginRestoresTheSession() throws Exception {
        initGame();
        sdk.login();
        idle();
        assertTrue(latestDialog() instanceof LoginDialog);
        // No saved account means login shows the page; dismissing it lets each later case start
        // fresh.
        latestDialog().dismiss();

        // A saved Google account without a token makes login start the Google sign-in directly,
        // with the request code the Google button uses.
        AccountManager.saveAccount("{\"id\":\"7\",\"login_type\":\"Google\"}");
        pause();
        sdk.login();
        assertEquals(21121, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // A rejected token clears the account and returns to the login page with a retry popup.
        AccountManager.saveAccount("{\"id\":\"7\",\"token\":\"t-stale\",\"login_type\":\"Email\"}");
        pause();
        sdk.login();
        waitFor(() -> latestDialog() instanceof ConfirmDialog);
        assertEquals("t-stale", server.requests("/login/auto_login").get(0).token);
        assertEquals("Invalid token, please log in again", tips(latestDialog()));
        assertTrue(((Dialog) field("mLoginDialog")).isShowing());
        assertNull(AccountManager.loadAccount());
        // Confirming the popup leaves the login page up and reports nothing to the game.
        latestDialog().findViewById(R.id.tv_id_card_info_tips_confirm_gm).performClick();
        assertTrue(((Dialog) field("mLoginDialog")).isShowing());
        assertEquals("[init 0]", events.toString());

        // Offline, the token login fails the same way.
        AccountManager.saveAccount("{\"id\":\"7\",\"token\":\"t-1\",\"login_type\":\"Email\"}");
        // With the backend stopped the token login cannot connect; the account is cleared and the
        // page stays up.
        server.stop();
        pause();
        sdk.login();
        waitFor(() -> latestDialog() instanceof ConfirmDialog && "Network connected failed.".equals(tips(latestDialog())));
        assertTrue(((Dialog) field("mLoginDialog")).isShowing());
        assertNull(AccountManager.loadAccount());
        // The backend is started again for the rest of the test and for stopGame.
        server = BackendServer.start(PORT, "100", "test-ak-100");

        // A saved guest account without a token logs in without showing the login page.
        AccountManager.saveAccount("{\"id\":\"7\",\"login_type\":\"Guest\"}");
        pause();
        sdk.login();
        waitFor(() -> events.contains("login 0"));
        assertEquals("Guest", lastUser.getLoginType());
        assertFalse(((Dialog) field("mLoginDialog")).isShowing());
    }

    @Test
    public void thirdAccountLoginSendsTheOpenid() {
        // Asked before init, the login waits for it and keeps the openid.
        sdk.login("{\"openid\":\"abc\"}");
        // initGame waits for init, after which the stored third-account request is sent.
        initGame();
        waitFor(() -> events.contains("login 0"));
        JsonObject body = json(server.requests("/login/third").get(0).body);
        // The whole string passed to login is sent as the account, with "openid" as the type.
        assertEquals("{\"openid\":\"abc\"}", body.get("account").getAsString());
        assertEquals("openid", body.get("type").getAsString());
        assertEquals("ThirdAccount", lastUser.getLoginType());
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        loginWithFacebook();
        pause();
        // Logout removes the saved account, the float button, the pending auth and the timer task.
        sdk.logout();
        waitFor(() -> events.contains("logout 0"));
        assertNull(AccountManager.loadAccount());
        assertFalse(sdk.isLogined());
        assertNull(floatButton());
        assertNull(field("mPendingAuth"));
        assertNull(field("mTimerTask"));
    }

    @Test
    public void tokenCheckRunsEveryCheckTimeWithTheToken() throws Exception {
        // A check_time of 11 puts the first check about 11 s after login: none by 9.5 s, and one
        // within the next 10 s of waitFor.
        server.settings.getAsJsonObject("auth_config").addProperty("check_time", "11");
        loginWithFacebook();
        Thread.sleep(9500);
        assertTrue(server.requests("/user/check_token").isEmpty());
        waitFor(() -> !server.requests("/user/check_token").isEmpty());
        assertEquals(lastUser.getToken(), server.requests("/user/check_token").get(0).token);
        settle();
        // A valid token shows no popup: the login page remains the only dialog ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // In the background no check is made.
        sdk.onStop();
        ((TimerTask) field("mTimerTask")).run();
        settle();
        // Run by hand after onStop, the task sends no request, so the count stays 1.
        assertEquals(1, server.requests("/user/check_token").size());
    }

    /** BasSDK runs on Robolectric's clock here, so logout's SystemClock.sleep(200) spaces the login as on a device. */
    @Test
    @Config(instrumentedPackages = "com.lk.common.BasSDK")
    public void tokenReplacedByANewerLoginOffersARetryThatLogsOutAndIn() throws Exception {
        // A check_time of 10 or less keeps the 30 s default.
        server.settings.getAsJsonObject("auth_config").addProperty("check_time", "5");
        // The backend will receive "30" as the check time, as asserted below.
        loginWithFacebook();
        // The same Facebook account logs in on another device.
        JSONObject other = new JSONObject().put("access_token", AccessToken.getCurrentAccessToken().getToken());
        // Logging the same Facebook token in directly gets the backend a newer token, so the one
        // the SDK holds is replaced.
        HttpUtils.post(server.base() + "/login/facebook", JsonUtils.getSignJson(other).toString(), null);
        ((TimerTask) field("mTimerTask")).run();
        waitFor(() -> latestDialog() instanceof ConfirmDialog);
        assertEquals("Your account has logged in on another device", tips(latestDialog()));
        assertTrue(server.requests("/user/check_token").get(0).body.contains("\"time\":\"30\""));
        // Confirming the popup logs out, then opens the login page again.
        latestDialog().findViewById(R.id.tv_id_card_info_tips_confirm_gm).performClick();
        waitFor(() -> events.contains("logout 0"));
        idle();
        assertTrue(latestDialog() instanceof LoginDialog && latestDialog().isShowing());
    }

    @Test
    public void rejectedTokenLogsOutAndTheRestartDialogStartsLogin() throws Exception {
        loginWithFacebook();
        // The backend restarts and no longer knows the token.
        server.stop();
        // The restarted backend does not know the saved token, so the next check rejects it.
        server = BackendServer.start(PORT, "100", "test-ak-100");
        ((TimerTask) field("mTimerTask")).run();
        waitFor(() -> events.contains("logout 0"));
        idle();
        // The rejected token ends the session and shows this dialog; its confirm button opens the
        // login page.
        Dialog restart = RestartLoginDialog.getIntance(activity);
        assertTrue(restart.isShowing());
        assertFalse(sdk.isLogined());
        pause();
        restart.findViewById(R.id.tv_id_card_info_tips_confirm_gm).performClick();
        idle();
        assertTrue(latestDialog() instanceof LoginDialog && latestDialog().isShowing());
    }

    @Test
    public void floatButtonTogglesTheUserCenter() {
        loginWithFacebook();
        pause();
        floatButton().performClick();
        idle();
        Dialog center = latestDialog();
        assertTrue(center instanceof UserCenterDialog && center.isShowing());
        // The user center shows the logged-in user's id; a second tap on the float button closes
        // it.
        assertEquals("Player ID: " + lastUser.getId(), ((TextView) center.findViewById(R.id.lk_uc_user_id)).getText().toString());
        floatButton().performClick();
        idle();
        assertFalse(center.isShowing());
    }

    private LoginDialog openLoginPage() {
        initGame();
        sdk.login();
        idle();
        // Spaces the caller's next request from this login call.
        pause();
        return (LoginDialog) latestDialog();
    }

    private void loginWithFacebook() {
        openLoginPage().findViewById(R.id.com_lk_signin_with_facebook).performClick();
        // Checks the Facebook button started an activity for result with this request code; peek
        // leaves it for answerStartedActivity.
        assertEquals(0xFB01, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        answerStartedActivity();
        waitFor(() -> events.contains("login 0"));
    }

    private View floatButton() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            // The float button is the content view's child showing the text "LK"; none is found
            // before login or after logout.
            if (v instanceof TextView && "LK".contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        return null;
    }

    private Object field(String name) throws Exception {
        // Reads a private BasSDK field from the SDK instance, for state the tests cannot reach
        // otherwise.
        Field f = BasSDK.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(sdk);
    }

    private static String tips(Dialog d) {
        // Confirm dialogs show their message in this view.
        return ((TextView) d.findViewById(R.id.tv_toast_test_info_tips)).getText().toString();
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static void pause() {
        try {
            // 150 ms is past the 100 ms in which doAuth refuses a second request.
            Thread.sleep(150);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
