/*
 * Shows the SDK's non-dismissable login entry dialog and turns each button press into either a
 * nested email dialog or a numeric result sent to the caller's CommonCallback. Building the view
 * happens entirely in the constructor through initViews, which wires every button, hides the
 * options the stored auth config leaves out, and lowers loginCount for each one hidden. show()
 * later reads loginCount to size the window. The check_login box is shared state: every login
 * button requires it ticked, and the agreement viewer opened from showAgreement can tick or untick
 * it.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.common.callback.OnMultiClickListener;
import com.lk.common.enumtype.Config;
import com.lk.common.ui.TestMethodsActivity;
import com.lk.common.widget.SpanTextView;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.UIManager;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.NetworkUtils;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.Utils;

import java.util.ArrayList;
import java.util.List;

public class LoginDialog extends BaseDialog {

    /**
     * Used as the context for strings, toasts, the email dialogs and the agreement dialog, so it
     * must stay alive while this dialog is shown.
     */
    private Activity mActivity;
    /**
     * Receives 1 from text_facebook, 2 from button_guest and 3 from text_google, only when online
     * and the agreement box is ticked.
     */
    private CommonCallback mCommonCallback;

    // 可用的第三方登录数量，未配置的方式每个减一
    private int loginCount = 2;
    /**
     * Consent gate read by all four login handlers and written by the agreement dialog's OK
     * button.
     */
    CheckBox check_login;
    /**
     * Replaced by a new Dialog on every showAgreement call; the OK listener dismisses whichever
     * instance was built last.
     */
    private Dialog mLicenseDialog;
    private Dialog mSelectLinkDialog;

    View loginEntryView;

    public LoginDialog(Activity activity, CommonCallback commonCallback) {
        super(activity, R.style.lk_common_dialog_style);
        this.mActivity = activity;
        this.mCommonCallback = commonCallback;
        initViews();
    }

    private void initViews() {

        LinkingSDK.getInstance().logStarUp();

        // Neither touching outside nor Back closes this dialog, so the user has to leave through
        // one of the login paths.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        LayoutInflater inflater = getLayoutInflater();

        loginEntryView = inflater.inflate(R.layout.activity_com_linking_dialog_register, null);

        setContentView(loginEntryView);

        Button button_guest = loginEntryView.findViewById(R.id.com_fireflygames_signin_with_guest);
        Button button_register = loginEntryView.findViewById(R.id.com_fireflygames_signin_with_register);
        ImageView imageIcon = loginEntryView.findViewById(R.id.lk_image_icon);
        // A loginPageLogo of 0 means no custom logo, so the icon from the layout is kept.
        if (LinkingSDK.getInstance().loginPageLogo != 0) {
            imageIcon.setImageResource(LinkingSDK.getInstance().loginPageLogo);
        }
        TextView text_facebook = loginEntryView.findViewById(R.id.com_lk_signin_with_facebook);
        TextView text_email = loginEntryView.findViewById(R.id.com_lk_signin_with_email);
        TextView text_google = loginEntryView.findViewById(R.id.com_lk_signin_with_google);
        SpanTextView tv_agreement = loginEntryView.findViewById(R.id.com_fireflygames_text_agreement);
        LinearLayout ll_login_main_or_lk = loginEntryView.findViewById(R.id.ll_login_main_or_lk);
        LinearLayout ll_login_main_gg_fb = loginEntryView.findViewById(R.id.ll_login_main_gg_fb);
        // Holds the times of the last four taps on the icon, oldest first, for the debug shortcut
        // below.
        final long[] hitTimes = new long[4];

        imageIcon.setOnClickListener((v) -> {
            if (Utils.isDebug()) {
                // 每次点击时，数组向前移动一位
                System.arraycopy(hitTimes, 1, hitTimes, 0, hitTimes.length - 1);
                // 为数组最后一位赋值
                hitTimes[hitTimes.length - 1] = SystemClock.uptimeMillis();
                // The shortcut fires when four taps fall within one second, e.g. taps at 5000,
                // 5300, 5600 and 5900 ms give 5000 >= 4900; if the fourth tap comes at 6200 ms
                // instead, 5000 >= 5200 fails and nothing opens.
                if (hitTimes[0] >= (hitTimes[hitTimes.length - 1] - 1000L)) {
                    Intent intent = new Intent(LinkingSDK.getInstance().mCurrActivity, TestMethodsActivity.class);
                    LinkingSDK.getInstance().mCurrActivity.startActivityForResult(intent, 1235);
                }
            }
        });

        // The agreement line is built from four segments, and the click listener relies on their
        // order: index 1 is the license text and index 3 the privacy text, while 0 and 2 are
        // connecting words that do nothing when clicked.
        List<SpanTextView.BaseSpanModel> textList = new ArrayList<>();
        SpanTextView.ClickSpanModel textOne = new SpanTextView.ClickSpanModel();
        textOne.setContent(mActivity.getString(R.string.lk_login_user_xy_start));
        textList.add(textOne);
        SpanTextView.ClickSpanModel textTwo = new SpanTextView.ClickSpanModel();
        textTwo.setContent(mActivity.getString(R.string.lk_user_privacy_agreement));
        textList.add(textTwo);
        SpanTextView.ClickSpanModel textThree = new SpanTextView.ClickSpanModel();
        textThree.setContent(mActivity.getString(R.string.lk_login_agreement_and));
        textList.add(textThree);
        SpanTextView.ClickSpanModel textFour = new SpanTextView.ClickSpanModel();
        textFour.setContent(mActivity.getString(R.string.lk_login_privacy_agreement));
        textList.add(textFour);

        tv_agreement.setText(textList, new SpanTextView.SpanClickListener() {
            @Override
            public void OnClickListener(int position) {
                // Without a stored auth config there is no agreement URL, and the click does
                // nothing.
                if (LinkingPreferencesUtil.single().getAuth_config() == null) {
                    return;
                }
                if (position == 1) {
                    // Both URLs are read from the stored auth config at click time, not when the
                    // dialog is built.
                    String licenseAgreInfoURL = LinkingPreferencesUtil.single().getAuth_config().getLicenseagreement();
                    showAgreement(licenseAgreInfoURL);
                } else if (position == 3) {
                    String privacyAgreInfoURL = LinkingPreferencesUtil.single().getAuth_config().getPrivacypolicy();
                    showAgreement(privacyAgreInfoURL);
                }
            }
        });


        isOnlyGuestAuthForUserAge();
        ll_login_main_gg_fb.setVisibility(View.VISIBLE);

        check_login = loginEntryView.findViewById(R.id.checkBoxRegister);
        // The transparent button drawable hides the default check graphic, and the box starts
        // ticked, so the login buttons work until the agreement dialog unticks it.
        check_login.setButtonDrawable(R.color.lk_transparent);
        check_login.setChecked(true);

        // With no auth config, every option stays visible and loginCount stays at 2.
        if (LinkingPreferencesUtil.single().getAuth_config() != null) {
            String authType = LinkingPreferencesUtil.single().getAuth_config().getAuth_type();
            // Each missing provider hides one view and lowers loginCount, e.g. an auth_type
            // holding only "google" hides text_facebook and leaves loginCount at 1, which narrows
            // the landscape width in show().
            if (!StringUtils.isContains(authType, "google")) {
                text_google.setVisibility(View.GONE);
                loginCount--;
            }
            if (!StringUtils.isContains(authType, "facebook")) {
                text_facebook.setVisibility(View.GONE);
                loginCount--;
            }
        }

        // text_email does not report back through mCommonCallback; it opens EmailLoginDialog,
        // whose own callback is left empty.
        text_email.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // All four handlers share this order: offline shows a retry popup, then an
                // unticked agreement box shows a toast, and only then does the login action run.
                if (!NetworkUtils.IsNetWorkEnable(mActivity)) {
                    String content = mActivity.getString(R.string.com_fireflygames_authretry_content);
                    CommonCallback confirmCallback = new CommonCallback() {
                        @Override
                        public void callback(int result) {

                        }
                    };
                    // The confirm callback ignores its result, so the popup only informs the user
                    // and retries nothing on its own.
                    UIManager.PopupAuthRetryDialog(confirmCallback, content);
                } else {
                    if (check_login.isChecked()) {
                        EmailLoginDialog emailLoginDialog = new EmailLoginDialog(mActivity, new CommonCallback() {
                            @Override
                            public void callback(int result) {

                            }
                        });
                        emailLoginDialog.show();
                    } else {
                        if (mActivity != null) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.lk_login_checkd_agreement), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });

        text_facebook.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!NetworkUtils.IsNetWorkEnable(mActivity)) {
                    String content = mActivity.getString(R.string.com_fireflygames_authretry_content);
                    CommonCallback confirmCallback = new CommonCallback() {
                        @Override
                        public void callback(int result) {

                        }
                    };
                    UIManager.PopupAuthRetryDialog(confirmCallback, content);
                } else {

                    if (check_login.isChecked()) {
                        // Result code 1 hands the login for this button back to the caller; this
                        // dialog is not dismissed here.
                        mCommonCallback.callback(1);
                    } else {
                        if (mActivity != null) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.lk_login_checkd_agreement), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        button_register.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!NetworkUtils.IsNetWorkEnable(mActivity)) {
                    String content = mActivity.getString(R.string.com_fireflygames_authretry_content);
                    CommonCallback confirmCallback = new CommonCallback() {
                        @Override
                        public void callback(int result) {

                        }
                    };
                    UIManager.PopupAuthRetryDialog(confirmCallback, content);
                } else {

                    if (check_login.isChecked()) {
                        // The register button opens the email registration dialog instead of
                        // reporting a result code.
                        EmailRegisterDialog emailRegisterDialog = new EmailRegisterDialog(mActivity, new CommonCallback() {
                            @Override
                            public void callback(int result) {

                            }
                        });
                        emailRegisterDialog.show();
                    } else {
                        if (mActivity != null) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.lk_login_checkd_agreement), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        button_guest.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!NetworkUtils.IsNetWorkEnable(mActivity)) {
                    String content = mActivity.getString(R.string.com_fireflygames_authretry_content);
                    CommonCallback confirmCallback = new CommonCallback() {
                        @Override
                        public void callback(int result) {

                        }
                    };
                    UIManager.PopupAuthRetryDialog(confirmCallback, content);
                } else {
                    if (check_login.isChecked()) {
                        // Result code 2 is the guest choice, again left to the caller to act on.
                        mCommonCallback.callback(2);
                    } else {
                        if (mActivity != null) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.lk_login_checkd_agreement), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        text_google.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!NetworkUtils.IsNetWorkEnable(mActivity)) {
                    String content = mActivity.getString(R.string.com_fireflygames_authretry_content);
                    CommonCallback confirmCallback = new CommonCallback() {
                        @Override
                        public void callback(int result) {

                        }
                    };
                    UIManager.PopupAuthRetryDialog(confirmCallback, content);
                } else {

                    if (check_login.isChecked()) {
                        // Result code 3 is sent for text_google, which is the view hidden when
                        // auth_type lacks "google".
                        mCommonCallback.callback(3);
                    } else {
                        if (mActivity != null) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.lk_login_checkd_agreement), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    /**
     * Opens a full-screen dialog that loads the given agreement URL and, when OK is pressed,
     * copies its own checkbox state into check_login.
     */
    private void showAgreement(String url) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_com_linking_dialog_user_agreement, null);
        final Button button_license_ok = view.findViewById(R.id.com_fireflygames_license_ok);
        final CheckBox checkbox_license = view.findViewById(R.id.com_fireflygames_licence_checkbox);
        checkbox_license.setButtonDrawable(R.color.lk_transparent);
        WebView webView = view.findViewById(R.id.web_view_agreement);

        // Caching is turned off through LOAD_NO_CACHE below, so the agreement page is
        // fetched again every time it opens.

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Zoom by pinch stays on while the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }

        // Wide viewport together with overview mode fits the page's width to the screen at first
        // load.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.loadUrl(url);

        // Pressing OK with the agreement checkbox unticked also unticks check_login, which blocks
        // every login button until the user ticks it again.
        button_license_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLicenseDialog.dismiss();
                if (checkbox_license.isChecked()) {
                    check_login.setChecked(true);
                } else {
                    check_login.setChecked(false);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links are loaded in this same WebView, so tapping one never leaves the dialog
                // for an outside browser.
                webView.loadUrl(url);// 自己处理
                return true;
            }
        });

        mLicenseDialog = new Dialog(mActivity, R.style.com_fireflygames_dialog4);
        mLicenseDialog.setContentView(view);
        mLicenseDialog.setCanceledOnTouchOutside(false);
        // MATCH_PARENT together with FLAG_FULLSCREEN makes the agreement cover the whole screen.
        mLicenseDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mLicenseDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mLicenseDialog.show();
    }

    /**
     * 用户年龄段未配置或为 2-12 时返回 true（仅限游客登录）
     */
    private boolean isOnlyGuestAuthForUserAge() {
        // An empty or missing age category counts as guest-only, the same as "2-12"; any other
        // value returns false.
        String category = LinkingSDK.getInstance().mConfig.optString(Config.USER_AGE);
        if (StringUtils.isEmpty(category)) {
            return true;
        } else if (category.equals("2-12")) {
            return true;
        }
        return false;
    }

    /**
     * 重写布局大小
     */
    @Override
    public void show() {
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            int orientation = getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Width depends on orientation and on how many providers are left, e.g. on a 2000
                // px wide landscape screen the dialog gets 1400 px with both shown and 1000 px
                // with one or none; portrait always gets 1800. Any other orientation keeps the
                // window's current width.
                if (loginCount < 2) {
                    lp.width = (int) (ScreenUtils.getInstance().getWidth() * 0.5);
                } else {
                    lp.width = (int) (ScreenUtils.getInstance().getWidth() * 0.7);
                }

            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = (int) (ScreenUtils.getInstance().getWidth() * 0.9);
            }
            getWindow().setAttributes(lp);
        }
        // The layout attributes are set before super.show() so the window opens at the computed
        // size.
        super.show();
    }


}
