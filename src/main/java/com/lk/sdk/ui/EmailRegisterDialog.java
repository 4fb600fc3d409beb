/*
 * Drives a two-step email form. The send-code link checks the address, asks for a code and starts
 * a 60-second countdown on itself. The submit button checks every field and posts them. Both
 * requests answer through Reply, which hides the loading indicator, shows a refusal's desc and
 * otherwise calls onOk. The protected hooks buttonText, sendCode, submit and done let a subclass
 * keep the form and its checks while changing the requests and the outcome.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.common.callback.OnMultiClickListener;
import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.manager.UIManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ut.NetworkUtils;
import com.lk.sdk.ut.SPUtil;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;

import org.json.JSONObject;

/**
 * Creates an email account: a code is sent to the address, then address, password and code log
 * in, which creates the account. The fields are checked as BindEmailDialog checks them. A
 * successful login closes the SDK's dialogs and goes to the uiHandler as message 182.
 * ReSetEmailPasswordDialog reuses the form for a password reset.
 */
public class EmailRegisterDialog extends BaseDialog {
    protected final Activity mActivity;
    protected final CommonCallback mCommonCallback;
    /**
     * Handler on the main looper, so the countdown updates the text view on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView tvCodeSend;
    /**
     * Seconds left before a new code can be requested; at 0 the link is enabled again.
     */
    private int takeTime;

    public EmailRegisterDialog(Activity activity, CommonCallback commonCallback) {
        super(activity, R.style.lk_common_dialog_style);
        this.mActivity = activity;
        this.mCommonCallback = commonCallback;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The field ids say phone, but the first one holds the email address.
        View view = getLayoutInflater().inflate(R.layout.lk_dialog_email_bind, null);
        setContentView(view);
        final EditText emailView = view.findViewById(R.id.lk_et_phone_login_dialog);
        final EditText codeView = view.findViewById(R.id.lk_et_code_login_dialog);
        final EditText pwdView = view.findViewById(R.id.lk_et_phone_pwd_login_dialog);
        final EditText pwdAgainView = view.findViewById(R.id.lk_et_phone_pwd_login_dialog_again);
        Button submit = view.findViewById(R.id.btn_login_phone);
        submit.setText(buttonText());
        tvCodeSend = view.findViewById(R.id.tv_code_send);
        // Prefilled with the last address a code was successfully sent to.
        emailView.setText(SPUtil.getInstance().getValue("SP_LOGIN_PHONE_NUM"));

        view.findViewById(R.id.lk_image_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvCodeSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email = emailView.getText().toString().trim();
                // Only a minimal check: the address is not empty and has at least three
                // characters.
                if (StringUtils.isEmpty(email) || email.length() < 3) {
                    ToastUtils.showShortToast(mActivity.getString(R.string.lk_register_remark_input_email));
                    return;
                }
                // The loading indicator stays until Reply's onSuccess or onFail hides it.
                showLoading();
                sendCode(email, new Reply() {
                    @Override
                    void onOk(JSONObject json) {
                        // Saved only once the server accepts, so the prefill is always an address
                        // that got a code.
                        SPUtil.getInstance().save("SP_LOGIN_PHONE_NUM", email);
                        ToastUtils.showShortToast(mActivity.getString(R.string.lk_register_remark_code_send_ok));
                        // Starting at 60 shows "60s" at once; after 60 one-second ticks the link
                        // is enabled again.
                        takeTime = 60;
                        tick();
                    }
                });
            }
        });
        submit.setOnClickListener(new OnMultiClickListener(300) {
            @Override
            public void onMultiClick(View v) {
                // With no network a retry prompt shows and nothing is sent; its callback ignores
                // the event.
                if (!NetworkUtils.IsNetWorkEnable(mActivity)) {
                    UIManager.PopupAuthRetryDialog(new CommonCallback() {
                        @Override
                        public void callback(int status) {
                        }
                    }, mActivity.getString(R.string.com_fireflygames_authretry_content));
                    return;
                }
                String email = emailView.getText().toString().trim();
                String code = codeView.getText().toString().trim();
                String pwd = pwdView.getText().toString().trim();
                // Checks run in order and only the first failure is shown, e.g. an empty code
                // together with a five-character password shows only the empty-code message.
                int error = 0;
                if (StringUtils.isEmpty(email)) {
                    error = R.string.lk_register_remark_input_email_empty;
                } else if (StringUtils.isEmpty(code)) {
                    error = R.string.lk_register_remark_input_code_empty;
                } else if (StringUtils.isEmpty(pwd)) {
                    error = R.string.lk_register_remark_input_password_empty;
                } else if (pwd.length() < 6) {
                    error = R.string.lk_register_remark_input_password_error;
                } else if (!StringUtils.isEquals(pwdAgainView.getText().toString().trim(), pwd)) {
                    error = R.string.lk_register_remark_input_password_no_same;
                }
                if (error != 0) {
                    ToastUtils.showShortToast(mActivity.getString(error));
                    return;
                }
                showLoading();
                submit(email, pwd, code, new Reply() {
                    @Override
                    void onOk(JSONObject json) throws Exception {
                        done(json);
                    }
                });
            }
        });
    }

    /**
     * Subclasses override this to relabel the submit button.
     */
    protected int buttonText() {
        return R.string.lk_register_email;
    }

    protected void sendCode(String email, Reply reply) {
        DataService.getVerifyCode(email, reply);
    }

    protected void submit(String email, String pwd, String code, Reply reply) {
        // Password and code go to the server together in one login request.
        DataService.pwdOrCodeToLogin(email, pwd, code, reply);
    }

    /**
     * The account exists and is logged in: the dialogs close and the user goes to the game.
     */
    protected void done(JSONObject json) throws Exception {
        // This dialog's own dismiss removes it from DialogStackManager before the remaining
        // dialogs are closed.
        dismiss();
        DialogStackManager.getInstance().finishAllDialog();
        // The user is read from data.user. A missing key throws into Reply's catch, which only
        // logs it.
        User user = User.parseUser(json.getJSONObject("data").getJSONObject("user").toString());
        // Message 182 carries a code-0 LKResult that holds the parsed user.
        LinkingSDK.getInstance().uiHandler.sendMessage(
                LinkingSDK.getInstance().uiHandler.obtainMessage(182, new LKResult(0, null, user)));
        // Event 1 tells the opener that the flow finished.
        mCommonCallback.callback(1);
    }

    /**
     * The code button counts down from 60 seconds after a code was sent.
     */
    private void tick() {
        // Trace: at 1 it shows "1s", drops to 0 and posts; the next tick takes the else branch and
        // restores the link.
        if (takeTime > 0) {
            tvCodeSend.setEnabled(false);
            tvCodeSend.setText(takeTime + "s");
            takeTime--;
            // Each tick schedules the next one a second later, until takeTime reaches 0.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            }, 1000);
        } else {
            tvCodeSend.setEnabled(true);
            tvCodeSend.setText(mActivity.getString(R.string.lk_register_input_code_send));
        }
    }

    /**
     * A server answer: success runs onOk, a refusal shows its desc, a network failure its message.
     */
    protected abstract class Reply implements HttpRequestCallback<String> {
        /**
         * Called only when success is true. Anything it throws is logged, not shown.
         */
        abstract void onOk(JSONObject json) throws Exception;

        @Override
        public void onSuccess(String result) {
            dismissLoading();
            try {
                JSONObject json = new JSONObject(result);
                if (json.optBoolean("success")) {
                    onOk(json);
                } else if (StringUtils.isNoEmpty(json.optString("desc"))) {
                    ToastUtils.showShortToast(json.optString("desc"));
                }
            } catch (Exception e) {
                // A body that is not JSON and any exception from onOk end here, only logged.
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String error) {
            // Runs on every failure, even one with an empty message.
            dismissLoading();
            if (StringUtils.isNoEmpty(error)) {
                ToastUtils.showShortToast(error);
            }
        }
    }
}
