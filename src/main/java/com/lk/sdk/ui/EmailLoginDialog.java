/*
 * Shows an email and password login dialog that the user cannot cancel with the back key or an
 * outside tap. It pre-fills the address from the same SPUtil key that the bind dialog writes. From
 * here the user can open the password-reset dialog on top of this one, or close this one and open
 * registration. The login tap checks connectivity and that both fields are non-empty, then calls
 * DataService.pwdOrCodeToLogin. On success it closes all tracked dialogs and posts the parsed user
 * to LinkingSDK's UI handler as message 182.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;

import org.json.JSONObject;

public class EmailLoginDialog extends BaseDialog {
    private CommonCallback mCommonCallback;
    private Activity mActivity;
    private View loginEntryView;
    private EditText passwordView;
    private View viewPwdLine;
    private LinearLayout ll_pwd_input;
    private int takeTime = 0;
    private final int takeTotalTime = 60;
    private boolean isOld = true;
    private final String tokenPassword = "!@#$";

    /**
     * The views and listeners are built here in the constructor rather than in onCreate.
     */
    public EmailLoginDialog(Activity activity, CommonCallback commonCallback) {
        super(activity, R.style.lk_common_dialog_style);
        this.mActivity = activity;
        this.mCommonCallback = commonCallback;
        initViews();
    }

    private void initViews() {
        this.setCanceledOnTouchOutside(false);
        // With both cancel paths off, the close icon, the register link or a successful login are
        // the ways this dialog closes.
        this.setCancelable(false);

        loginEntryView = getLayoutInflater().inflate(R.layout.lk_dialog_email_login, null);

        ImageView closeBtn = loginEntryView.findViewById(R.id.lk_image_icon);
        TextView tvReg = loginEntryView.findViewById(R.id.tv_reg_login);
        TextView tvForgetPassword = loginEntryView.findViewById(R.id.tv_login_forgot_password);

        // 密码输入
        passwordView = loginEntryView.findViewById(R.id.lk_et_phone_pwd_login_dialog);
        EditText emailEditText = loginEntryView.findViewById(R.id.lk_et_phone_login_dialog);
        Button loginBtn = loginEntryView.findViewById(R.id.btn_login_phone);

        ll_pwd_input = loginEntryView.findViewById(R.id.ll_pwd_input);
        setContentView(loginEntryView);

        // 获取保存的登录信息
        String savedEmail = SPUtil.getInstance().getValue("SP_LOGIN_PHONE_NUM");
        // Restores the last saved address and places the cursor after it.
        if (StringUtils.isNoEmpty(savedEmail)) {
            emailEditText.setText(savedEmail);
            emailEditText.setSelection(emailEditText.getText().length());
        }

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        closeBtn.setOnClickListener(v -> {
            this.dismiss();
        });

        // The reset dialog opens over this one without dismissing it, so returning from it brings
        // the user back to the login form.
        tvForgetPassword.setOnClickListener(v -> {
            ReSetEmailPasswordDialog resetDialog = new ReSetEmailPasswordDialog(mActivity, new CommonCallback() {
                @Override
                public void callback(int status) {

                }
            });
            resetDialog.show();
        });

        tvReg.setOnClickListener(v -> {
            // This dialog is dismissed before registration opens, so the two never show together.
            dismiss();
            EmailRegisterDialog registerDialog = new EmailRegisterDialog(mActivity, new CommonCallback() {
                @Override
                public void callback(int status) {

                }
            });
            registerDialog.show();
        });

        loginBtn.setOnClickListener(new OnMultiClickListener(300) {
            @Override
            public void onMultiClick(View v) {
                // When offline, a retry popup with a callback that does nothing is shown, and the
                // login request is never sent.
                if(!NetworkUtils.IsNetWorkEnable(mActivity)){
                    //没有网络
                    String mes = mActivity.getString(R.string.com_fireflygames_authretry_content);
                    UIManager.PopupAuthRetryDialog(new CommonCallback() {
                        @Override
                        public void callback(int status) {
                        }
                    },mes);

                    return;
                }
                // Both values are trimmed. Unlike the bind dialog, there is no minimum password
                // length here, only an emptiness check.
                String email = emailEditText.getText().toString().trim();
                String pwd = passwordView.getText().toString().trim();

                if(StringUtils.isEmpty(email)){
                    ToastUtils.showShortToast(mActivity.getString(R.string.lk_register_remark_input_email_empty));
                    return;
                }
                if (StringUtils.isEmpty(pwd)) {
                    ToastUtils.showShortToast(mActivity.getString(R.string.lk_register_remark_input_password_empty));
                    return;
                }
                showLoading();
                // An empty string is passed as the third argument, alongside the address and
                // password.
                DataService.pwdOrCodeToLogin(email, pwd, "", new HttpRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A reply without a "success" key shows nothing to the user. Only the
                            // loading indicator is hidden.
                            if (jsonObject.has("success")) {
                                if (jsonObject.getBoolean("success")) {
                                    // 登录成功
                                    dismiss();
                                    // All tracked dialogs are closed before the result is posted,
                                    // so none stay open over the game after login.
                                    DialogStackManager.getInstance().finishAllDialog();
                                    // data.user is read from a fresh parse of the reply. If that
                                    // path is missing, the catch below swallows the error after
                                    // the dialogs have already closed.
                                    User user = User.parseUser((new JSONObject(result)).getJSONObject("data").getJSONObject("user").toString());
                                    LKResult loginResult = new LKResult(0, null, user);
                                    // Posts an LKResult with status 0 and the user to LinkingSDK's
                                    // uiHandler as message 182.
                                    LinkingSDK.getInstance().uiHandler.sendMessage(
                                            LinkingSDK.getInstance().uiHandler.obtainMessage(
                                                    182, loginResult));

                                } else {
                                    // The server's error text is shown only when "code" and a
                                    // non-empty "desc" are both present.
                                    if (jsonObject.has("code") && jsonObject.has("desc") && !StringUtils.isEmpty(jsonObject.getString("desc"))) {
                                        ToastUtils.showShortToast(jsonObject.getString("desc"));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block, so a reply that fails to parse still hides the
                        // loading indicator.
                        dismissLoading();
                    }
                    @Override
                    public void onFail(String error) {
                        // A non-empty failure message from the network layer is shown as a toast.
                        if (!StringUtils.isEmpty(error)) {
                            ToastUtils.showShortToast(error);
                        }
                        dismissLoading();
                    }
                });
            }
        });


    }

    /**
     * Sets the width before showing: 65% of the screen width and centered in landscape, 90% in
     * portrait.
     */
    @Override
    public void show() {
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            int orientation = getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = (int) (ScreenUtils.getInstance().getWidth() * 0.65);
                params.gravity = Gravity.CENTER;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (ScreenUtils.getInstance().getWidth() * 0.9);
            }
            getWindow().setAttributes(params);
        }
        super.show();
    }

}
