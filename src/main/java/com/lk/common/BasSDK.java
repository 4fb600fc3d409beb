/*
 * Base class for the SDK's login, account-linking, ad-callback and session-check flow. Background
 * work posts results to uiHandler as coded messages. The handler turns them into LinkingCallback
 * calls, dialogs and the floating button on the main thread. doAuth sends each AuthType to a
 * RequestManager call or a local UI action. mPendingAuth holds the login or link step that is in
 * progress until a result clears it. A successful login starts a repeating timer that posts the
 * current token to the server's check_token endpoint. It logs the user out if the server rejects
 * the token.
 */
package com.lk.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.common.callback.LinkingCallback;
import com.lk.common.enumtype.AuthType;
import com.lk.common.enumtype.Config;
import com.lk.common.enumtype.SdkLogType;
import com.lk.common.model.Auth;
import com.lk.common.model.FloatAdSettingInfo;
import com.lk.common.model.LKResult;
import com.lk.common.model.OfferwallInfo;
import com.lk.common.model.User;
import com.lk.common.widget.DragFloatButton;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ad.facebook.AudienceHelper;
import com.lk.sdk.ad.irons.IronSrcHelper;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.AnalyticsManager;
import com.lk.sdk.manager.ConfigManager;
import com.lk.sdk.manager.FacebookHelper;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.manager.UIManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.net.HttpUtils;
import com.lk.sdk.net.okhttp.HttpProxy;
import com.lk.sdk.ui.LoginDialog;
import com.lk.sdk.ui.RestartLoginDialog;
import com.lk.sdk.ui.UserCenterDialog;
import com.lk.sdk.ut.JsonUtils;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.LogUtil;
import com.lk.sdk.ut.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the context fields and set isBackground. State such as mPendingAuth, the
 * dialogs and the timer lives per instance, so message handling and auth calls must go through the
 * same object.
 */
public abstract class BasSDK {
    /**
     * Scheduled on timer by timerTaskSSO and cancelled together with it; both are non-null only
     * while a token check is running.
     */
    private TimerTask mTimerTask;           // 定时器
    private Timer timer;                    // Token验证定时器
    /**
     * Resolved at runtime, so logs carry the concrete subclass name rather than BasSDK.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected Context mAppContext, mCurrContext;
    protected DragFloatButton m_dragBtn;
    /**
     * Request code passed to startActivityForResult in googleLogin; the sign-in result comes back
     * to the activity's onActivityResult under this code.
     */
    protected final int RC_GOOGLE_SIGN_IN = 21121;
    /**
     * The auth step awaiting a result. Null means no pending step, which the 182 handler treats as
     * a normal login that reports to the callback.
     */
    protected Auth mPendingAuth;
    /**
     * The link-success dialog of message 301, rebuilt on the current activity for each success
     * that finds it closed.
     */
    protected Dialog mLinkSuccessDialog;
    protected FacebookHelper m_facebookHelper;
    protected GoogleSignInClient mGoogleSignInClient;
    protected long mLastRequest, mLastRequestBill;
    protected UserCenterDialog userCenterView;
    /**
     * Minimum gap in milliseconds enforced by checkAllowRequest.
     */
    protected final int MIN_REQUEST = 100;
    // 集成广告
    protected ADManager mADManager;
    /**
     * Must be set before any message that invokes it reaches uiHandler, because the handler calls
     * it without a null check.
     */
    public LinkingCallback linkingCallback;
    // 分析事件
    protected AnalyticsManager mAnalyticsManager;
    // 初始化是否成功
    protected boolean initSuccess = false;
    /**
     * Set when login is requested before init finishes; the 181 handler runs the deferred login
     * once init succeeds and then clears the flag.
     */
    protected boolean requestLogin = false;
    /**
     * The openid JSON of a third-account login requested before init finishes, used by the
     * deferred login and then cleared; null for a plain login.
     */
    protected String requestOpenidJson;
    public HashSet<String> methods = new HashSet<String>();
    /**
     * Bound to the main looper, so every case below runs on the UI thread and may touch dialogs
     * and views. Most cases expect msg.obj to be an LKResult; case 10001 expects a String instead.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            final LKResult res;
            Object obj;
            switch (msg.what) {
                // Result is unpacked but produces no action or callback.
                case 180:
                    res = (LKResult) msg.obj;
                    obj = res.getObject();
                    break;
                case 181:
                    res = (LKResult) msg.obj;
                    obj = res.getObject();
                    // Only a successful init sets initSuccess and notifies the callback; a failed
                    // init leaves both untouched and sends nothing to the game.
                    if (res.isSuccess()) {
                        initSuccess = true;
                        // The deferred login starts before onInitFinished is delivered, so the
                        // game sees init finish with a login already under way.
                        if(requestLogin) {
                            if (requestOpenidJson != null) {
                                LinkingSDK.getInstance().login(requestOpenidJson);
                            } else {
                                LinkingSDK.getInstance().login();
                            }
                            requestLogin = false;
                            requestOpenidJson = null;
                        }
                        linkingCallback.onInitFinished(res);
                    }
                    break;
                // Login result. Flags default to a plain login with callback when no auth is
                // pending; a pending link action suppresses the login page on failure.
                case 182: {
                    res = (LKResult) msg.obj;
                    obj = res.getObject();

                    try {
                        boolean isLinkAction = false;
                        boolean isCallback = true;

                        if (mPendingAuth != null) {
                            isLinkAction = mPendingAuth.isLinkAction();
                            isCallback = mPendingAuth.isCallback();
                        }
                        if (res.isSuccess()) {

                            showLoginSuccess();

                            // The cast to User assumes a successful login always carries a User; a
                            // ClassCastException here is swallowed by the catch below, skipping
                            // the callback.
                            AccountManager.saveAccount(((User)obj).getOriginalJson());
                            removePendingAuth();
                            // Restarts the periodic token check for the user who just logged in.
                            timerTaskSSO();
                        } else if (res.isFailure()) {
                            // On a failed plain login, the config value is set and the login page
                            // is shown so the user can pick another method.
                            if (isLinkAction == false) {
                                LinkingSDK.getInstance().mConfig.put(Config.USER_AGE, "41+");
                                loginPage();
                            }

                            // A result whose message is the cancel text ("取消") skips the retry
                            // popup; any other failure offers a retry that reopens the login page.
                            if (isCallback && !StringUtils.isEquals(res.getMessage(), "取消")) {
                                UIManager.PopupAuthRetryDialog(new CommonCallback() {
                                    @Override
                                    public void callback(int event) {
                                        loginPage();
                                    }
                                }, res.getMessage());
                            }

                            // A failed link is dropped at once, while a failed plain login keeps
                            // mPendingAuth for the retry.
                            if (isLinkAction) {
                                removePendingAuth();
                            }
                        } else {
                            // Neither success nor failure: return to the login page unless
                            // linking, without popup or callback.
                            if (isLinkAction == false) {
                                loginPage();
                            }
                        }

                        // The game is told only about successful logins; failures are handled
                        // entirely through the dialogs above.
                        if (isCallback && res.isSuccess()) {
                            linkingCallback.onLoginFinished(res, obj != null ? (User)obj : null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } break;
                // Logout result, posted by the Logout branch of doAuth. The token timer is always
                // stopped, even when the result is not a success.
                case 1821: {
                    res = (LKResult) msg.obj;
                    obj = res.getObject();
                    // Pending auth is cleared only on success.
                    if (res.isSuccess()) {
                        removePendingAuth();
                    }
                    /** 取消Token验证定时器 */
                    cancelTimerTaskSSO();
                    linkingCallback.onLogoutFinished(res, obj);
                } break;
                case 183: {
                    res = (LKResult) msg.obj;
                    obj = res.getObject();
                    linkingCallback.onShareFinished(res, obj != null ? (String) obj : null);
                } break;
                // The cast to List is unchecked, hence the SuppressWarnings on handleMessage.
                case 184: {
                    res = (LKResult) msg.obj;
                    obj = res.getObject();
                    linkingCallback.onQueryingFinished(res, obj != null ? (List) obj : null);
                } break;
                // Results from background checks. These cases show the version dialog or the
                // notice dialog only when the result succeeded, passing the JSONObject payload.
                case 197: {
                    res = (LKResult) msg.obj;
                    obj = res.getObject();
                    if (res.isSuccess()) {
                        UIManager.PopupVersionDialog((JSONObject) obj);
                    }
                }
                    break;
                case 196:
                    res = (LKResult) msg.obj;
                    obj = res.getObject();
                    if (res.isSuccess()) {
                        UIManager.PopupNoticeDialog((JSONObject) obj);
                    }
                    break;
                case 1823:
                    res = (LKResult) msg.obj;
                    obj = res.getObject();
                    break;
                // Reward video finished: the callback gets result code 0 and an "AdView" event
                // with show=1 is logged through the Facebook helper.
                case 20001:
                case 20003:
                case 20005:
                case 20007:
                    linkingCallback.onRewardVideoPlayFinished(new LKResult(0, null, null));

                    Bundle param = new Bundle();
                    param.putString("show", "1");
                    FacebookHelper.getInstance().logEvent("AdView", param);
                    break;
                // Reward video failure: reports the failure log, tells the game with code 2, then
                // asks the Audience helper to load another reward video.
                case 200011:
                    RequestManager.repSdkLog(SdkLogType.videoFail, "ironsrc", "video");
                    linkingCallback.onRewardVideoPlayFinished(new LKResult(2, null, null));
                    AudienceHelper.getInstance().loadRewardVideo();
                    break;
                // Interstitial finished with code 0. The failure case below reports code 2 and
                // reloads an IronSource interstitial.
                case 20002:
                case 20004:
                case 20006:
                case 20008:
                    linkingCallback.onInterstitialPlayFinished(new LKResult(0, null, null));
                    break;
                case 200012:
                    linkingCallback.onInterstitialPlayFinished(new LKResult(2, null, null));
                    IronSrcHelper.getInstance().loadIronSourceIntersitial();
                    break;
                case 1824: {
                    res = (LKResult) msg.obj;
                } break;
                // Carries the raw Facebook login string, not an LKResult; loginCB splits and
                // routes it.
                case 10001: {
                    loginCB((String) msg.obj);

                } break;
                // Offerwall result. A missing OfferwallInfo is still reported as code 0, with both
                // credit values set to 0.
                case 20009:
                    OfferwallInfo offerwallInfo = (OfferwallInfo) ((LKResult) msg.obj).getObject();
                    if (offerwallInfo != null) {
                        linkingCallback.onOfferWallAdFinished(new LKResult(0, null, null),
                                offerwallInfo.getCredits(), offerwallInfo.getTotalCredits());
                    } else {
                        linkingCallback.onOfferWallAdFinished(new LKResult(0, null, null), 0, 0);
                    }
                    break;
                case 20010:
                    linkingCallback.onFullScreenVideoFinished(new LKResult(0, null, null));
                    break;
                // Link succeeded: closes the user center and shows a full-screen success dialog
                // that only its close button can dismiss.
                case 301: {
                    // 显示绑定成功弹窗
                    hideUserCenter();
                    // The dialog is built again on the current activity unless it is still open,
                    // so a replaced activity's instance is not shown again.
                    if (mLinkSuccessDialog == null || !mLinkSuccessDialog.isShowing()) {
                        mLinkSuccessDialog = new Dialog(LinkingSDK.getInstance().mCurrActivity, R.style.com_fireflygames_dialog4);
                    }
                    // The back key asks UIManager to dismiss its retry dialog. Returning false
                    // leaves the event unconsumed, but setCancelable(false) stops back from
                    // closing this dialog.
                    mLinkSuccessDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                UIManager.dismissAuthRetryDialog();
                            }
                            return false;
                        }
                    });
                    View view = LayoutInflater.from(mAppContext).inflate(R.layout.activity_com_linking_dialog_linksuccess, null);
                    mLinkSuccessDialog.setContentView(view);
                    view.findViewById(R.id.com_link_success_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLinkSuccessDialog.dismiss();
                            hideUserCenter();
                        }
                    });
                    // Outside taps and back do not close the dialog, so the close button is the
                    // only exit.
                    mLinkSuccessDialog.setCanceledOnTouchOutside(false);
                    mLinkSuccessDialog.setCancelable(false);
                    mLinkSuccessDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT);
                    mLinkSuccessDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Guards against showing the same dialog twice when 301 arrives again while it
                    // is open.
                    if (!mLinkSuccessDialog.isShowing()) {
                        mLinkSuccessDialog.show();
                    }
                } break;
                // Link failure: UIManager handles the retry using the result message.
                case 302:
                    UIManager.reTryLink(((LKResult) msg.obj).getMessage());
                    break;
            }
        }

        ;
    };

    /**
     * json holds parts joined by ";&@", with the token first and the user id second. With no
     * pending auth the string is ignored.
     */
    private void loginCB(String json) {
        if (mPendingAuth != null) {
            String[] tokens = json.split(";&@");
            // A plain login ignores the string and re-runs doAuth as Facebook. Because the pending
            // auth has no third user id, doAuth reads the id and token from m_facebookHelper.
            if (mPendingAuth.isLinkAction() == false) {
                doAuth(mPendingAuth.setAuthType(AuthType.Facebook));
            } else {
                // A link action sends only the token; tokens[1] must still exist or the split
                // index throws.
                String token = tokens[0];
                String userId = tokens[1];
                RequestManager.linkAccount(null, null, null, "Facebook", null, token);
            }
        }
    }

    /**
     * Starts the helper's login flow; its outcome comes back later as message 10001.
     */
    protected void FacebookAuth() {
        FacebookHelper.getInstance().login();
    }

    /**
     * Mutates the passed Auth's type before authenticating, so the caller's object becomes a Guest
     * auth.
     */
    private void GuestAuth(Auth auth) {
        doAuth(auth.setAuthType(AuthType.Guest));
    }

    /**
     * Re-sends the pending auth with its callback flag set to the argument; no-op when nothing is
     * pending.
     */
    private void doPendingAuth(boolean showUserCenterWhenFailure) {
        if (mPendingAuth != null) {
            doAuth(mPendingAuth.setCallback(showUserCenterWhenFailure));
        }
    }

    private void hideUserCenter() {
        try {
            if (userCenterView != null) {
                if (userCenterView.isShowing()) {
                    userCenterView.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same effect as hideUserCenter; used by the Logout branch.
     */
    private void moveUserCenter() {
        try {
            if (userCenterView != null) {
                if (userCenterView.isShowing()) {
                    userCenterView.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUserCenter() {
        try {
            LinkingSDK.getInstance().doAuth(null, null, null, null, AuthType.UserCenter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler of the floating button: closes the user center if open, otherwise opens it
     * through LinkingSDK.doAuth with AuthType.UserCenter.
     */
    private void toggleUserCenter() {
        try {
            if (userCenterView != null) {
                if (userCenterView.isShowing()) {
                    userCenterView.dismiss();
                } else {
                    LinkingSDK.getInstance().doAuth(null, null, null, null, AuthType.UserCenter);
                }
            } else {
                LinkingSDK.getInstance().doAuth(null, null, null, null, AuthType.UserCenter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs mGoogleSignInClient and the current activity set up beforehand; any failure, including
     * a null client, is only printed.
     */
    protected void googleLogin() {
        try {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            LinkingSDK.getInstance().mCurrActivity.startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily by loginPage and kept for the instance's lifetime; showLoginSuccess dismisses
     * but does not release it.
     */
    protected LoginDialog mLoginDialog;

    /**
     * The dialog and its callback are built only once, bound to the activity current at that time.
     */
    private void loginPage() {
        if (mLoginDialog == null) {
            mLoginDialog = new LoginDialog(LinkingSDK.getInstance().mCurrActivity, new CommonCallback() {
                @Override
                public void callback(int event) {
                    // Event 1 picks Facebook, 2 Guest and 3 Google. Any other value does nothing.
                    if (event == 1) {
                        // Zeroing mLastRequest lets the next checkAllowRequest pass regardless of
                        // how recently a request ran.
                        resetAllowRequest();
                        mPendingAuth = new Auth(true, false, null, null, null, null, AuthType.Facebook);
                        FacebookAuth();
                    }
                    else if (event == 2) {
                        LinkingSDK.getInstance().doAuth(null, null, null, null, AuthType.Guest);
                    }
                    else if (event == 3) {
                        googleLogin();
                    }
                }
            });
        }

        // Repeated failures call this again, so the check avoids a second show of an open dialog.
        if (mLoginDialog.isShowing() == false) {
            mLoginDialog.show();
        }
    }

    /**
     * Called on login success: the floating button is created once, shown, and the login dialog
     * closed if open.
     */
    public void showLoginSuccess() {
        if (m_dragBtn == null) {
            m_dragBtn = new DragFloatButton(LinkingSDK.getInstance().mCurrActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleUserCenter();
                }
            });
        }

        m_dragBtn.show();

        if (mLoginDialog != null) {
            if (mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
            }
        }
    }

    /**
     * Destroys the button and drops the reference so the next successful login builds a fresh one.
     */
    public void hideDragBtn() {
        if (m_dragBtn != null) {
            m_dragBtn.destory();
            m_dragBtn = null;
        }
    }

    /**
     * Allows a call only if more than MIN_REQUEST ms passed since the last allowed one, and
     * records the time only when allowed. Example: last allowed at 1000, call at 1050 gives 50,
     * not over 100, so false and 1000 stays; a call at 1101 gives 101, so true and 1101 is stored.
     */
    protected boolean checkAllowRequest() {
        boolean allow = (System.currentTimeMillis() - mLastRequest) > MIN_REQUEST;
        if (allow) {
            mLastRequest = System.currentTimeMillis();
        }
        return allow;
    }

    protected void resetAllowRequest() {
        mLastRequest = 0;
    }

    protected void removePendingAuth() {
        mPendingAuth = null;
    }

    /**
     * Sends each AuthType to a RequestManager.doAuth call or a local action. A null auth returns
     * silently, and a null AuthType would throw in the switch. The first RequestManager argument
     * differs per type ("2", "5" or "1").
     */
    protected void doAuth(Auth auth) {
        if (auth == null) {
            return;
        }
        AuthType authType = auth.getAuthType();
        String username = auth.getUsername();
        String thirdUserId = auth.getThirdUserId();
        String thirdAccessToken = auth.getThirdAccessToken();
        switch (authType) {
            case Guest:
                // Guest sends no credentials, only an empty token string.
                RequestManager.doAuth("2", null, null, null, null, "");
                break;
            case Google:
                RequestManager.doAuth("2", null, null, "4", thirdUserId, thirdAccessToken);
                break;
            // When no third-party id is supplied, the id and access token come from the Facebook
            // helper. If it reports no login, the method returns without sending anything.
            case Facebook: {
                if (StringUtils.isEmpty(thirdUserId)) {
                    if (!m_facebookHelper.isLogin()) {
                        return;
                    }
                    thirdUserId = m_facebookHelper.getId();
                    thirdAccessToken = m_facebookHelper.getAccessTokenStr();
                }
                RequestManager.doAuth("2", username, null, "3", thirdUserId, thirdAccessToken);
            }
                break;
            // Local logout: clears the stored account and pending auth, then removes the user
            // center and floating button before posting the 1821 result.
            case Logout:
                AccountManager.clearAccount();
                // 删除挂起请求
                removePendingAuth();
                moveUserCenter();
                hideDragBtn();
                // Posted rather than called, so onLogoutFinished and cancelTimerTaskSSO run later
                // on the main looper.
                uiHandler.sendMessage(uiHandler.obtainMessage(1821,
                        new LKResult(0, "logout Success!", null)));
                // 注销完成后
                SystemClock.sleep(200);
                // Called after the 200 ms pause, which blocks whichever thread called doAuth.
                break;
            // Sends the username and third user id with an empty token.
            case ThirdAccount: {
                    RequestManager.doAuth("5", username, null, "5", auth.getThirdUserId(), "");
                }
                break;
            case ContentProvider: {
                RequestManager.doAuth("1", username, null, null, null, "");
                break;
            }
            // Any open user center is dismissed and a new dialog created on every call, so
            // userCenterView always points to the latest one.
            case UserCenter:
                hideUserCenter();
                userCenterView = new UserCenterDialog(LinkingSDK.getInstance().mCurrActivity, new CommonCallback() {
                    @Override
                    public void callback(int event) {
                        // Event 0 starts the Facebook flow and every other event starts Google
                        // sign-in; both record a pending auth first and then close the dialog.
                        if (event == 0) {
                            resetAllowRequest();
                            mPendingAuth = new Auth(false, true, null, null, null, null, AuthType.AuthCenter);
                            FacebookAuth();
                        }
                        else {
                            mPendingAuth = new Auth(false, true, null, null, null, null, AuthType.Google);
                            googleLogin();
                        }

                        if (userCenterView != null) {
                            userCenterView.dismiss();
                        }
                    }
                });
                if (userCenterView.isShowing() == false) {
                    userCenterView.show();
                }
                break;
            // Restores a session from the saved account's login type. A missing account, an empty
            // type or an unknown type falls back to the login page.
            case AuthCenter:
                User user = AccountManager.loadAccount();
                // Guest re-auths as a guest, Facebook or Email use a token login through
                // DataService, and Google relaunches Google sign-in.
                if (user != null && StringUtils.isNoEmpty(user.getLoginType())) {
                    if (user.getLoginType().equals("Guest")) {
                        GuestAuth(auth);
                    }
                    else if (user.getLoginType().equals("Facebook") || user.getLoginType().equals("Email")) {
                        DataService.tokenLogin();
                    }
                    else if (user.getLoginType().equals("Google")) {
                        googleLogin();
                    }
                    else {
                        loginPage();
                    }
                }
                else {
                    loginPage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns only the language code, such as "en". On API 24 and above it takes the first entry
     * of the user's locale list, otherwise the default Locale.
     */
    public String languageOnly() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale =  LocaleList.getDefault().get(0);
        }
        else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    /**
     * Loads float-ad settings for the device language and stores them in preferences. Nothing
     * happens when no config URL is set.
     */
    protected void initFloatAd() {
        String domain = ConfigManager.getInstance().getFloatAdConfig();

        if (StringUtils.isNoEmpty(domain)) {
            // The config URL is expected to end in "zh.json". For language "fr", ".../zh.json"
            // becomes ".../fr.json"; a URL without "zh.json" is fetched unchanged.
            String url = domain.replace("zh.json", languageOnly()+".json");
            // If the localized file fails to download or to parse, the same settings are fetched
            // once more from the "en.json" variant. Failures of that fallback are ignored.
            HttpProxy.get(url, null, new HttpRequestCallback<String>() {
                @Override
                public void onSuccess(String body) {
                    try{
                        Gson gson = new Gson();
                        FloatAdSettingInfo floatAdSettingInfo = gson.fromJson(body, FloatAdSettingInfo.class);
                        LinkingPreferencesUtil.single().setFloatAdSettingInfo(floatAdSettingInfo);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Reads the config again instead of reusing domain; a later null config
                        // would throw inside this catch block.
                        String url = ConfigManager.getInstance().getFloatAdConfig().replace("zh.json", "en.json");
                        HttpProxy.get(url, null, new HttpRequestCallback<String>() {
                            @Override
                            public void onSuccess(String body) {
                                try{
                                    Gson gson = new Gson();
                                    FloatAdSettingInfo floatAdSettingInfo = gson.fromJson(body, FloatAdSettingInfo.class);
                                    LinkingPreferencesUtil.single().setFloatAdSettingInfo(floatAdSettingInfo);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(String msg) {

                            }
                        });
                    }
                }

                @Override
                public void onFail(String msg) {
                    String url = ConfigManager.getInstance().getFloatAdConfig().replace("zh.json", "en.json");
                    HttpProxy.get(url, null, new HttpRequestCallback<String>() {
                        @Override
                        public void onSuccess(String body) {
                            try{
                                Gson gson = new Gson();
                                FloatAdSettingInfo floatAdSettingInfo = gson.fromJson(body, FloatAdSettingInfo.class);
                                LinkingPreferencesUtil.single().setFloatAdSettingInfo(floatAdSettingInfo);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });
                }
            });
        }
    }

    protected void removePendingBill() {

    }

    /**
     * Returns the flag that timerTaskSSO checks before each token request; it starts as true.
     */
    public boolean isBackground() {
        return isBackground;
    }

    /**
     * 定时验证Token
     */
    protected void timerTaskSSO() {

        // 测试项目不处理
        if (LinkingPreferencesUtil.single().isTest) {
            // Test projects never start the token check.
            return;
        }

        // Any earlier timer is stopped first, so at most one check schedule runs.
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }

        // Starts only when a current user with a non-empty id exists; otherwise the old timer is
        // simply gone.
        if (User.current != null && StringUtils.isNoEmpty(User.current.getId())) {
            LogUtil.i(TAG, "开启token定时验证");

            final String checkUserUrl = LinkingPreferencesUtil.single().getUrlStart() + "/user/check_token";

            // The interval in seconds defaults to 30 and uses the configured check_time only when
            // it parses above 10. Example: "60" gives 60 s, scheduled as 60000 ms both for the
            // first run and the period; "5" keeps 30.
            int interval = 30;
            if(LinkingPreferencesUtil.single().getAuth_config() != null){
                int check_time = StringUtils.toInt(LinkingPreferencesUtil.single().getAuth_config().getCheck_time());
                if(check_time > 10) {
                    interval = check_time;
                }
            }

            // Copied into a final variable so the anonymous TimerTask can capture it.
            final int finalInterval = interval;
            timer = new Timer();
            mTimerTask = new TimerTask() {
                public void run() {
                    // Runs on the Timer's own thread. User.current is read fresh each tick, so a
                    // logout that clears it stops the requests even if the timer keeps firing.
                    User current = User.current;
                    if (current != null) {
                        if (StringUtils.isNoEmpty(current.getToken())) {
                            JSONObject timeJson = new JSONObject();
                            try {
                                timeJson.put("time", String.valueOf(finalInterval));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The body carries the interval as "time" and is signed by
                            // JsonUtils.getSignJson. The current token is passed separately to
                            // post_body.
                            final String body = JsonUtils.getSignJson(timeJson).toString();

                            // 判断当前应用是否处于后台
                            if (!isBackground()) {
                                // No request is made while isBackground is true, which is its
                                // initial value until a subclass clears it.
                                HttpUtils.post_body(checkUserUrl, current.getToken(), body, new HttpUtils.StringCallback() {
                                    @Override
                                    public void onSuccess(String body) {
                                        if (StringUtils.isNoEmpty(body)) {
                                            try {
                                                JSONObject json = new JSONObject(body);
                                                // Only an explicit success=false acts; a missing
                                                // key, success=true or an unparsable body leaves the
                                                // session alone, and network failures are ignored.
                                                if (json.has("success")) {
                                                    if (!json.getBoolean("success")) {
                                                        String errCode = json.getString("code");
                                                        // Code "2310" shows a retry popup whose action logs
                                                        // out and then logs in again. Any other code logs
                                                        // out at once and shows the restart dialog, whose
                                                        // button starts login.
                                                        if (StringUtils.isEquals(errCode, "2310")) {
                                                            UIManager.PopupAuthRetryDialog(new CommonCallback() {
                                                                @Override
                                                                public void callback(int event) {
                                                                    LinkingSDK.getInstance().logout();
                                                                    LinkingSDK.getInstance().login();
                                                                }
                                                            }, json.getString("desc"),false);
                                                        } else {
                                                            LinkingSDK.getInstance().logout();
                                                            RestartLoginDialog.getIntance(LinkingSDK.getInstance().mCurrActivity).show();
                                                            RestartLoginDialog.getIntance(LinkingSDK.getInstance().mCurrActivity).setButtonListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    LinkingSDK.getInstance().login();
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(int type, Exception e, String body) {

                                    }
                                });
                            }
                        }
                    }
                }
            };
            // 按配置的间隔(秒)定时执行
            timer.schedule(mTimerTask, finalInterval * 1000, finalInterval * 1000);
        }
    }

    /**
     * 取消定时器
     */
    protected void cancelTimerTaskSSO() {
        // Stops and forgets the timer and its task so timerTaskSSO can start a new schedule.
        // Calling it with no timer running does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }
    }

    /**
     * Starts as true, which suppresses token checks until a subclass marks the app as in the
     * foreground.
     */
    protected boolean isBackground = true;

    // The game's Activity forwards these; LinkingSDK implements them.
    public abstract void onBackPressed();

    public abstract void closeGame();

    public abstract void onStart();

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract String getGameId();

    public abstract String getChannel();

    public abstract void share(String quote, String url);

    public abstract void openFacebookPage();

    public abstract void openGooglePlay();
}
