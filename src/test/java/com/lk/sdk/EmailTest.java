/*
 * Robolectric tests for email accounts: registration, login with its field checks and refusals,
 * password reset from the login form, and the code-then-change pair in DataService. Dialog tests
 * open the login page through sdk.login and a button, then type into fields and click, reading the
 * codes the test server issued for MAIL through server.lastCode. Toasts are compared with string
 * resources through ShadowToast. Results are checked either through the game events and lastUser,
 * or by calling DataService directly and waiting for the reply text that reply captures.
 */
package com.lk.sdk;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;

import com.linking.android.sdk.R;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ui.EmailLoginDialog;
import com.lk.sdk.ui.EmailRegisterDialog;
import com.lk.sdk.ui.ReSetEmailPasswordDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EmailTest extends GameTestSupport {
    private static final String MAIL = "ann@mail.example";

    @Test
    public void registerFromLoginPageCreatesTheAccountAndLogsIn() {
        // The register link on the login page must open the register dialog.
        Dialog reg = loginPage(R.id.com_fireflygames_signin_with_register);
        assertTrue(reg instanceof EmailRegisterDialog);
        fillAndSubmit(reg, "secret1");
        waitFor(() -> events.contains("login 0"));
        assertEquals("Email", lastUser.getLoginType());
        assertTrue(lastUser.isNewUser());
        // The password reaches the server as plain text inside the JSON request body.
        assertTrue(server.requests("/login/email_login").get(0).body.contains("\"pwd\":\"secret1\""));
    }

    @Test
    public void registerChecksItsFieldsAsBindDoes() throws Exception {
        Dialog reg = loginPage(R.id.com_fireflygames_signin_with_register);
        // An address without a domain is refused before any code is requested.
        type(reg, R.id.lk_et_phone_login_dialog, "a@");
        click(reg, R.id.tv_code_send);
        assertToast(R.string.lk_register_remark_input_email);
        // Each row holds email, code, password, repeated password and the expected toast; "abc12"
        // is refused as an invalid password, and "secret2" as a mismatch.
        Object[][] cases = {{"", "1", "secret1", "secret1", R.string.lk_register_remark_input_email_empty},
                {MAIL, "", "secret1", "secret1", R.string.lk_register_remark_input_code_empty},
                {MAIL, "1", "", "", R.string.lk_register_remark_input_password_empty},
                {MAIL, "1", "abc12", "abc12", R.string.lk_register_remark_input_password_error},
                {MAIL, "1", "secret1", "secret2", R.string.lk_register_remark_input_password_no_same}};
        for (Object[] c : cases) {
            type(reg, R.id.lk_et_phone_login_dialog, (String) c[0]);
            type(reg, R.id.lk_et_code_login_dialog, (String) c[1]);
            type(reg, R.id.lk_et_phone_pwd_login_dialog, (String) c[2]);
            type(reg, R.id.lk_et_phone_pwd_login_dialog_again, (String) c[3]);
            Thread.sleep(310);
            click(reg, R.id.btn_login_phone);
            assertToast((Integer) c[4]);
        }
        settle();
        // No check that failed in the dialog may reach the server, neither as a login nor as a
        // code request.
        assertTrue(server.requests("/login/email_login").isEmpty());
        assertTrue(server.requests("/login/email_login_code").isEmpty());
    }

    @Test
    public void emailLoginChecksFieldsShowsRefusalsAndLogsIn() throws Exception {
        // registered through the login form's register link: the address is remembered
        Dialog login = loginPage(R.id.com_lk_signin_with_email);
        // The register link closes the login form, and registration continues in the dialog it
        // opened.
        click(login, R.id.tv_reg_login);
        assertFalse(login.isShowing());
        fillAndSubmit(latestDialog(), "secret1");
        waitFor(() -> events.contains("login 0"));
        // The test logs in, logs out, and then opens a fresh login page, which must offer the
        // registered address.
        Thread.sleep(1000);
        sdk.logout();
        waitFor(() -> events.contains("logout 0"));
        Thread.sleep(150);
        events.clear();
        login = loginPage(R.id.com_lk_signin_with_email);
        assertTrue(login instanceof EmailLoginDialog);
        // The email field is prefilled with the last address used.
        assertEquals(MAIL, ((EditText) login.findViewById(R.id.lk_et_phone_login_dialog)).getText().toString());
        click(login, R.id.btn_login_phone);
        assertToast(R.string.lk_register_remark_input_password_empty);
        type(login, R.id.lk_et_phone_login_dialog, "");
        type(login, R.id.lk_et_phone_pwd_login_dialog, "wrong1");
        Thread.sleep(310);
        click(login, R.id.btn_login_phone);
        // Clearing the email while a password is typed gives the empty-email message.
        assertToast(R.string.lk_register_remark_input_email_empty);
        type(login, R.id.lk_et_phone_login_dialog, MAIL);
        Thread.sleep(310);
        click(login, R.id.btn_login_phone);
        // The server's refusal text is shown in the toast as it came.
        waitFor(() -> "Incorrect email or password".equals(ShadowToast.getTextOfLatestToast()));
        // Two requests went out, the registration login and this refused one; the checks that
        // failed in the dialog sent none.
        assertEquals(2, server.requests("/login/email_login").size());
        type(login, R.id.lk_et_phone_pwd_login_dialog, "secret1");
        Thread.sleep(310);
        click(login, R.id.btn_login_phone);
        waitFor(() -> events.contains("login 0"));
        assertEquals(MAIL, lastUser.getThirdId());
        assertFalse(login.isShowing());
    }

    @Test
    public void resetSetsTheNewPassword() throws Exception {
        Dialog login = loginPage(R.id.com_lk_signin_with_email);
        Dialog reset = click(login, R.id.tv_login_forgot_password);
        assertTrue(reset instanceof ReSetEmailPasswordDialog);
        type(reset, R.id.lk_et_phone_login_dialog, MAIL);
        click(reset, R.id.tv_code_send);
        // A reset for an address with no account is refused by the server.
        waitFor(() -> "Account does not exist".equals(ShadowToast.getTextOfLatestToast()));
        reset.dismiss();
        // Creates the account directly through DataService, then reopens reset from the same login
        // form.
        createAccount("oldpwd1");
        Dialog again = click(login, R.id.tv_login_forgot_password);
        fillAndSubmit(again, "newpwd1");
        waitFor(() -> !again.isShowing());
        assertToast(R.string.lk_password_reset_ok);
        // Finishing the reset closes only its own dialog; the login form stays open.
        assertTrue(login.isShowing());
        // With an empty code, pwdOrCodeToLogin is judged on the password, so the old password must
        // now fail.
        assertFalse(emailLogin("oldpwd1"));
        assertTrue(emailLogin("newpwd1"));
    }

    @Test
    public void changePasswordPairSetsTheNewPassword() {
        initGame();
        createAccount("oldpwd1");
        String[] out = new String[1];
        DataService.getVerifyCodeUpdatePwd(MAIL, reply(out));
        waitFor(() -> out[0] != null);
        out[0] = null;
        // The code comes from the request made just before.
        DataService.retPwd(MAIL, "newpwd1", server.lastCode(MAIL), reply(out));
        waitFor(() -> out[0] != null);
        assertTrue(out[0].contains("\"success\":true"));
        assertFalse(emailLogin("oldpwd1"));
        assertTrue(emailLogin("newpwd1"));
    }

    /** init, login() with no saved account, then the login page's button; returns the dialog it opens. */
    private Dialog loginPage(int button) {
        // Inits only once per test; later calls reuse the running game.
        if (sdk.mCurrActivity == null) {
            initGame();
        }
        sdk.login();
        // idle lets the login page be shown before its button is clicked.
        idle();
        return click(latestDialog(), button);
    }

    /** Asks a code for MAIL, then submits the form with it and the password. */
    private void fillAndSubmit(Dialog d, String pwd) {
        type(d, R.id.lk_et_phone_login_dialog, MAIL);
        // The previous code is kept so the wait below sees a newly issued code, not a stale one
        // from an earlier request.
        String before = server.lastCode(MAIL);
        click(d, R.id.tv_code_send);
        waitFor(() -> server.lastCode(MAIL) != null && !server.lastCode(MAIL).equals(before));
        settle();
        type(d, R.id.lk_et_code_login_dialog, server.lastCode(MAIL));
        type(d, R.id.lk_et_phone_pwd_login_dialog, pwd);
        type(d, R.id.lk_et_phone_pwd_login_dialog_again, pwd);
        click(d, R.id.btn_login_phone);
    }

    private void createAccount(String pwd) {
        String[] out = new String[1];
        DataService.getVerifyCode(MAIL, reply(out));
        waitFor(() -> out[0] != null);
        // A code together with a password logs in and creates the account in one call.
        assertTrue(emailLogin(pwd, server.lastCode(MAIL)));
    }

    private boolean emailLogin(String pwd) {
        return emailLogin(pwd, "");
    }

    private boolean emailLogin(String pwd, String code) {
        String[] out = new String[1];
        DataService.pwdOrCodeToLogin(MAIL, pwd, code, reply(out));
        waitFor(() -> out[0] != null);
        // Success is read from the reply text; onFail also fills out, so a failure returns false
        // instead of hanging the wait.
        return out[0].contains("\"success\":true");
    }

    /**
     * Both outcomes land in the one-slot array, which the caller polls until it is non-null.
     */
    private static HttpRequestCallback<String> reply(String[] out) {
        return new HttpRequestCallback<String>() {
            @Override public void onSuccess(String r) { out[0] = r; }
            @Override public void onFail(String e) { out[0] = e; }
        };
    }

    private void assertToast(int id) {
        // Compares the latest toast's text with the resolved string resource.
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }
}
