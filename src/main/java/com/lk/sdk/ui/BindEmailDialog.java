/*
 * Shows a non-cancelable dialog where the user enters an email, a verification code and a password
 * typed twice, then binds that email to the signed-in account. Tapping the send-code view checks
 * the address and calls DataService.getVerifyCodeBind. On success it saves the request time and
 * address in SPUtil and starts a 60-second countdown driven by handlerTime. checkCodeTime runs
 * during view setup and resumes that countdown from the saved time, so reopening the dialog keeps
 * the button locked for the seconds that remain. Tapping the bind button checks every field, calls
 * DataService.bindEmail, sets the stored account's login type to "Email" and posts the parsed user
 * to the SDK's UI handler as message 301.
 */
package com.lk.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.common.callback.OnMultiClickListener;
import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.manager.UIManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ut.NetworkUtils;
import com.lk.sdk.ut.SPUtil;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEmailDialog  extends BaseDialog {
    private CommonCallback mCommonCallback;
    private Activity mActivity;
    private View contentView;
    private EditText passwordView, passwordAgainView;
    private View viewPwdLine;
    private LinearLayout ll_pwd_input;
    private EditText codeEditText;
    /**
     * Seconds left on the code countdown. The send-code callback, checkCodeTime and handlerTime
     * all read and write it. A value of 0 means the send button is back to its enabled state.
     */
    private int takeTime = 0;
    private final int takeTotalTime = 60;
    private TextView tvCodeSend; // 获取验证码按钮
    /**
     * Takes the boolean "data" field from the last successful send-code response.
     */
    private boolean isOld = true;
    private final String tokenPassword = "!@#$";
    /**
     * initViews runs inside the constructor, so every listener is attached before show() is
     * called. Field initializers such as handlerTime have already run by this point.
     */
    public BindEmailDialog(Activity mActivity, CommonCallback commonCallback) {
        super(mActivity, R.style.lk_common_dialog_style);
        this.mActivity = mActivity;
        this.mCommonCallback = commonCallback;
        initViews();
    }

    /**
     * Turning off both cancel paths means the back key and outside taps leave the dialog open.
     * Only the close icon or a successful bind dismisses it.
     */
    private void initViews() {
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        contentView = getLayoutInflater().inflate(R.layout.lk_dialog_email_bind, null);

        ImageView closeBtn = contentView.findViewById(R.id.lk_image_icon);

        tvCodeSend = contentView.findViewById(R.id.tv_code_send);
        // 验证码输入
        codeEditText = contentView.findViewById(R.id.lk_et_code_login_dialog);
        // 新密码输入
        passwordAgainView = contentView.findViewById(R.id.lk_et_phone_pwd_login_dialog_again);
        passwordView = contentView.findViewById(R.id.lk_et_phone_pwd_login_dialog);
        EditText emailEditText = contentView.findViewById(R.id.lk_et_phone_login_dialog);
        Button bindBtn = contentView.findViewById(R.id.btn_login_phone);

        ll_pwd_input = contentView.findViewById(R.id.ll_pwd_input);
        // The content view is set before checkCodeTime, and tvCodeSend was looked up earlier. The
        // countdown message that checkCodeTime posts therefore finds a view to update.
        setContentView(contentView);
        checkCodeTime();
        // 获取保存的登录信息
        String savedEmail = SPUtil.getInstance().getValue("SP_LOGIN_PHONE_NUM");
        // Pre-fills the address that the last successful code request saved and puts the cursor at
        // its end.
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
                // Any edit to the address clears a code already typed, because that code was
                // issued for the previous address.
                if (codeEditText != null && codeEditText.getText() != null &&
                        StringUtils.isNoEmpty(codeEditText.getText().toString())) {
                    codeEditText.setText("");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        closeBtn.setOnClickListener(v -> {
            handlerTime.removeMessages(1);
            this.dismiss();
        });

        tvCodeSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEditText.getText().toString().trim();
                // Only the length is checked here. An input of "a@" has length 2 and is rejected
                // with a toast before any request is sent.
                if (StringUtils.isEmpty(email) || email.length() < 3) {
                    ToastUtils.showShortToast(mActivity.getString(R.string.lk_register_remark_input_email));
                    return;
                }
                // Each callback path below reaches dismissLoading, so the loading indicator shown
                // here is hidden again after a reply or a failure.
                showLoading();
                DataService.getVerifyCodeBind(email, new HttpRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // If the reply has no "success" key, nothing is shown to the user and
                            // only the loading indicator is hidden.
                            if (jsonObject.has("success")) {
                                if (jsonObject.getBoolean("success")) {
                                    // 发送验证码成功
                                    SPUtil.getInstance().save("last_request_time", "" + System.currentTimeMillis());
                                    SPUtil.getInstance().save("SP_LOGIN_PHONE_NUM", email);
                                    // Resetting to 60 and posting message 1 with no delay starts
                                    // the tick immediately, so the button shows "60s" at once.
                                    takeTime = takeTotalTime;
                                    if (handlerTime != null){
                                        handlerTime.sendEmptyMessageDelayed(1, 0);
                                    }
                                    ToastUtils.showShortToast(mActivity.getString(R.string.lk_register_remark_code_send_ok));
                                    // This runs after the toast and the countdown have started. If
                                    // "data" is missing, the JSONException is caught and only
                                    // isOld stays unchanged.
                                    isOld = jsonObject.getBoolean("data");

                                }else {
                                    // getString throws when "desc" is absent. The catch below then
                                    // swallows it, so no toast is shown.
                                    if (!StringUtils.isEmpty(jsonObject.getString("desc"))) {
                                        ToastUtils.showShortToast(jsonObject.getString("desc"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onFail(String error) {
                        if (!StringUtils.isEmpty(error)) {
                            ToastUtils.showShortToast(error);
                        }
                        dismissLoading();
                    }
                });
            }
        });

        bindBtn.setOnClickListener(new OnMultiClickListener(300) {
            @Override
            public void onMultiClick(View v) {
                // When offline, the retry dialog opens with a callback that does nothing, and the
                // method returns before any field is read.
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
                // The checks run in this order: email, code, empty password, length, match. Only
                // the first failing check shows its toast.
                String email = emailEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                String pwd = passwordView.getText().toString().trim();
                String pwdAgain = passwordAgainView.getText().toString().trim();

                if(StringUtils.isEmpty(email)){
                    ToastUtils.showShortToast(mActivity.getString(R.string.lk_register_remark_input_email_empty));
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    ToastUtils.showShortToast(mActivity.getString(R.string.lk_register_remark_input_code_empty));
                    return;
                }
                if (StringUtils.isEmpty(pwd)) {
                    ToastUtils.showShortToast(mActivity.getString(R.string.lk_register_remark_input_password_empty));
                    return;
                }
                // Passwords shorter than 6 characters are refused after trimming. "abc12" (5
                // characters) fails here.
                if (pwd.length() <6) {
                    ToastUtils.showShortToast(mActivity.getString(R.string.lk_register_remark_input_password_error));
                    return;
                }

                if (!StringUtils.isEquals(pwdAgain, pwd)) {
                    ToastUtils.showShortToast(mActivity.getString(R.string.lk_register_remark_input_password_no_same));
                    return;
                }
                showLoading();
                // The arguments are passed as address, password, then code.
                DataService.bindEmail(email, pwd,code, new HttpRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("success")) {
                                if (jsonObject.getBoolean("success")) {
                                    // 绑定成功
                                    handlerTime.removeMessages(1);
                                    dismiss();
                                    // This dialog and every dialog tracked by DialogStackManager
                                    // are closed before the result is posted.
                                    DialogStackManager.getInstance().finishAllDialog();
                                    // The reply is parsed again to read data.user. If that path is
                                    // missing, the exception is caught after the dialogs have
                                    // already closed, and no result is posted.
                                    User user = User.parseUser((new JSONObject(result)).getJSONObject("data").getJSONObject("user").toString());

                                    //更改登录类型
                                    User loginUser = AccountManager.loadAccount();
                                    if(loginUser != null){
                                        loginUser.setLoginType("Email");
                                        Gson gson = new Gson();
                                        String userString = gson.toJson(loginUser);
                                        AccountManager.saveAccount(userString);
                                    }

                                    // The bound user goes to LinkingSDK's uiHandler as message
                                    // 301, wrapped in an LKResult with status 0.
                                    LKResult bindResult = new LKResult(0, null, user);
                                    LinkingSDK.getInstance().uiHandler.sendMessage(
                                            LinkingSDK.getInstance().uiHandler.obtainMessage(
                                                    301, bindResult));

                                } else {
                                    // A toast appears only when "code" and a non-empty "desc" are
                                    // both present.
                                    if (jsonObject.has("code") && jsonObject.has("desc") && !StringUtils.isEmpty(jsonObject.getString("desc"))) {
                                        ToastUtils.showShortToast(jsonObject.getString("desc"));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismissLoading();
                    }
                    @Override
                    public void onFail(String error) {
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
     * Restores the countdown after a reopen. Example: 15,400 ms have passed since the saved
     * request, so 15,400 / 1000 = 15 and takeTime becomes 60 − 15 = 45. If the elapsed time is 1 s
     * or less, or 60 s or more, nothing happens and takeTime stays 0.
     */
    private void checkCodeTime(){
        String timeString = SPUtil.getInstance().getValue("last_request_time");
        long currentTimeMillis = System.currentTimeMillis();
        if (StringUtils.isNoEmpty(timeString)) {
            long elapsedMillis = currentTimeMillis - StringUtils.toLong(timeString);
            if(elapsedMillis < 60000 && elapsedMillis > 1000){
                takeTime = takeTotalTime - (int) (elapsedMillis / 1000);
                // handlerTime is a field initializer, so it is already set when the constructor
                // calls this method.
                handlerTime.sendEmptyMessageDelayed(1, 0);
            }
        }
    }

    /**
     * Sets the width from the screen width before showing: 65% and centered in landscape, 90% in
     * portrait. A 1080-pixel-wide portrait screen gives a width of 972. Any other orientation
     * keeps the window's current size.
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
    /**
     * Clears the verification-code field.
     */
    public void removePassword() {
        if(codeEditText != null){
            codeEditText.setText("");
        }
    }

    // 验证码倒计时
    @SuppressLint("HandlerLeak")
    private Handler handlerTime = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && handlerTime != null) {
                // Starting from 60, the ticks show "60s" down to "1s". The next tick, at 0,
                // re-enables the button.
                if (takeTime != 0) {
                    tvCodeSend.setEnabled(false);
                    tvCodeSend.setText(takeTime + "s");
                    // Gray text marks the button as disabled during the countdown.
                    tvCodeSend.setTextColor(Color.parseColor("#999999"));
                    handlerTime.sendEmptyMessageDelayed(1, 1000);
                    takeTime--;
                } else {
                    tvCodeSend.setEnabled(true);
                    // Puts back the theme color and the normal send label.
                    tvCodeSend.setTextColor(mActivity.getResources().getColor(R.color.lk_theme_blue_color));
                    tvCodeSend.setText(mActivity.getString(R.string.lk_register_input_code_send));
                }
            }
        }
    };

}
