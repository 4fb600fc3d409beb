/*
 * Tests linking a guest account to email, Facebook and Google, from the user center and from the
 * bind reminder shown after a guest login. Each test starts with the private guestLogin(boolean),
 * which runs initGame only when the SDK has no activity yet, then drives dialogs by tapping their
 * views. Progress is awaited through the test backend's recorded requests or through the
 * link-success dialog. relogin spaces logout and login so the login page does not drop the tap.
 * Assertions read the /user/link request body and token and the account AccountManager saved.
 */
package com.lk.sdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.common.enumtype.AuthType;
import com.lk.common.model.User;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.ui.BindEmailDialog;
import com.lk.sdk.ui.ConfirmDialog;
import com.lk.sdk.ui.LinkDialog;
import com.lk.sdk.ui.UserCenterDialog;
import com.lk.sdk.ut.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LinkTest extends GameTestSupport {
    /**
     * Used both as the address typed into the bind dialog and as the key for reading the code the
     * backend issued.
     */
    private static final String MAIL = "bob@mail.example";

    @Test
    public void bindEmailLinksAndTheNextLoginUsesTheToken() throws Exception {
        // Passing true cancels the bind reminder, so the float button's user center can be opened
        // next.
        User guest = guestLogin(true);
        Dialog center = userCenter(), bind = click(center, R.id.lk_uc_bind_email);
        assertTrue(bind instanceof BindEmailDialog);
        type(bind, R.id.lk_et_phone_login_dialog, MAIL);
        click(bind, R.id.tv_code_send);
        waitFor(() -> server.lastCode(MAIL) != null);
        settle();
        // Once the code request returns, the send button reads 60s and stays disabled.
        assertCountdown(bind, "60s");
        // closed and reopened 5 s after the code request: the countdown goes on
        click(bind, R.id.lk_image_icon);
        // Moving the saved request time 5000 ms back makes the reopened dialog count from the
        // stored time, so 60 s minus 5 s shows 55s instead of restarting at 60s.
        SPUtil.getInstance().save("last_request_time", "" + (System.currentTimeMillis() - 5000));
        bind = click(center, R.id.lk_uc_bind_email);
        assertCountdown(bind, "55s");

        // A code the backend does not match, so the first tap ends in the invalid-code toast and
        // no link.
        type(bind, R.id.lk_et_code_login_dialog, "1");
        type(bind, R.id.lk_et_phone_pwd_login_dialog, "secret1");
        type(bind, R.id.lk_et_phone_pwd_login_dialog_again, "secret1");
        click(bind, R.id.btn_login_phone);
        waitFor(() -> "Invalid verification code".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.lk_et_code_login_dialog, server.lastCode(MAIL));
        Thread.sleep(310);
        click(bind, R.id.btn_login_phone);
        waitFor(this::linkSuccessShown);
        // Index 1 is the second link request, the one sent after the wrong code; it carries the
        // guest's token, not a new one.
        assertEquals(guest.getToken(), server.requests("/user/link").get(1).token);
        // The saved account keeps the guest's id and token; only its login type becomes Email.
        User saved = AccountManager.loadAccount();
        assertEquals("Email", saved.getLoginType());
        assertEquals(guest.getId(), saved.getId());
        assertEquals(guest.getToken(), saved.getToken());

        // Waits past the 100 ms in which doAuth refuses a second request.
        Thread.sleep(150);
        sdk.login();
        // Three events are expected: init, the guest login, and this login made from the saved
        // token without a login page.
        waitFor(() -> server.requests("/login/auto_login").size() == 1 && events.size() == 3);
        assertEquals("login 0", events.get(2));
        assertEquals(guest.getToken(), server.requests("/login/auto_login").get(0).token);
        assertEquals(guest.getId(), lastUser.getId());
    }

    @Test
    public void userCenterLinksFacebookAndGoogle() throws Exception {
        User guest = guestLogin(true);
        click(userCenter(), R.id.lk_uc_link_facebook);
        answerStartedActivity();
        waitFor(this::linkSuccessShown);
        assertLinked(0, "Facebook");
        click(latestDialog(), R.id.com_link_success_close);

        // The game's activity is replaced: the next success shows on the new one.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the SDK at the new activity; the assertSame check below shows the success dialog
        // is built on it.
        sdk.setCallback(activity, callback);
        // Opens the user center directly rather than through the float button.
        sdk.doAuth(null, null, null, null, AuthType.UserCenter);
        click(latestDialog(), R.id.lk_uc_link_google);
        answerStartedActivity();
        // Waiting for the second link request keeps the success dialog left from the Facebook link
        // from satisfying the wait.
        waitFor(() -> server.requests("/user/link").size() == 2 && linkSuccessShown());
        assertSame(activity, ((ContextWrapper) latestDialog().getContext()).getBaseContext());
        assertLinked(1, "Google");
        assertEquals(guest.getToken(), server.requests("/user/link").get(1).token);
    }

    @Test
    public void refusedLinkOffersToTryAgain() throws Exception {
        // the Google account already plays as another player
        initGame();
        sdk.login();
        Thread.sleep(150);
        // Logs in with Google first, so the Google account already belongs to a player when the
        // guest tries to link it.
        click(latestDialog(), R.id.com_lk_signin_with_google);
        answerStartedActivity();
        waitFor(() -> events.contains("login 0"));
        // Becomes a guest; true cancels the bind reminder so the user center can open.
        relogin(true);
        click(userCenter(), R.id.lk_uc_link_google);
        answerStartedActivity();
        waitFor(() -> latestDialog() instanceof ConfirmDialog && latestDialog().isShowing());
        TextView msg = latestDialog().findViewById(R.id.tv_toast_test_info_tips);
        assertEquals("This account is already linked to another player", msg.getText().toString());
        Thread.sleep(150);
        // Confirming the refusal returns to the user center, which stays showing.
        assertTrue(click(latestDialog(), R.id.tv_id_card_info_tips_confirm_gm) instanceof UserCenterDialog);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void guestReminderLinksGoogle() throws Exception {
        // Passing false leaves the bind reminder up; its confirm button opens the link dialog.
        guestLogin(false);
        assertTrue(click(latestDialog(), R.id.tv_id_card_info_tips_confirm_gm) instanceof LinkDialog);
        click(latestDialog(), R.id.lk_link_google);
        answerStartedActivity();
        waitFor(this::linkSuccessShown);
        assertLinked(0, "Google");
    }

    @Test
    public void guestReminderComesOnceADayAndLinksFacebook() throws Exception {
        guestLogin(true);
        relogin(false);
        // The reminder was already shown earlier the same day, so this login shows no confirm
        // dialog.
        assertFalse(latestDialog() instanceof ConfirmDialog);
        // Recording an earlier day as the last reminder makes the next guest login show it again.
        SPUtil.getInstance().save("bing_date_record", "20000101");
        relogin(false);
        click(latestDialog(), R.id.tv_id_card_info_tips_confirm_gm);
        click(latestDialog(), R.id.lk_link_facebook);
        answerStartedActivity();
        waitFor(this::linkSuccessShown);
        assertLinked(0, "Facebook");
    }

    /** Logs out and in again as a guest, a second later (the login page ignores quicker taps). */
    private void relogin(boolean later) throws Exception {
        Thread.sleep(1000);
        sdk.logout();
        waitFor(() -> events.contains("logout 0"));
        Thread.sleep(150);
        // guestLogin waits for "login 0"; clearing the list keeps the previous login's event from
        // ending that wait at once.
        events.clear();
        guestLogin(later);
    }

    /** login() and the login page's guest button; later puts off the day's bind reminder. */
    private User guestLogin(boolean later) throws Exception {
        // relogin calls this again, and a second initGame would wait for another init event.
        if (sdk.mCurrActivity == null) {
            initGame();
        }
        guestLogin();
        waitFor(() -> lastUser.getLoginType().equals("Guest"));
        if (later) {
            // The reminder's cancel button closes it.
            click(latestDialog(), R.id.tv_id_card_info_tips_cancel_gm);
        }
        return lastUser;
    }

    /** Taps the float button; returns the user center it opens. */
    private Dialog userCenter() throws Exception {
        Thread.sleep(150);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The float button is taken to be the content view's last child.
        content.getChildAt(content.getChildCount() - 1).performClick();
        idle();
        assertTrue(latestDialog() instanceof UserCenterDialog);
        return latestDialog();
    }

    private void assertCountdown(Dialog bind, String text) {
        TextView send = bind.findViewById(R.id.tv_code_send);
        assertEquals(text, send.getText().toString());
        assertFalse(send.isEnabled());
    }

    private void assertLinked(int request, String type) {
        // The request index selects which link is checked, and the body must name the linked
        // account type.
        assertTrue(server.requests("/user/link").get(request).body.contains("\"type\":\"" + type + "\""));
        // A linked account's saved third id is not empty.
        assertNotEquals("", AccountManager.loadAccount().getThirdId());
    }

    private boolean linkSuccessShown() {
        // The success dialog is recognised by its close view; the dialog must also be showing.
        return latestDialog().isShowing() && latestDialog().findViewById(R.id.com_link_success_close) != null;
    }
}
