/*
 * Wraps the Facebook SDK for login, sharing and app-event logging, and reports results to the host
 * through a Handler. init must run first: it builds the event logger, the CallbackManager and the
 * ShareDialog, and it registers the login and share callbacks on them. The host activity must pass
 * its results into onActivityResult, which feeds the shared CallbackManager so that those
 * callbacks fire. A successful login posts message 10001 with a combined token string, and every
 * share outcome posts message 183 with an LKResult. The profile name and gender arrive later
 * through an asynchronous Graph request.
 */
package com.lk.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.lk.common.model.LKResult;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ut.AndroidHelper;
import com.lk.sdk.ut.LogUtil;
import com.lk.sdk.ut.PassportLog;
import com.lk.sdk.ut.Utils;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONObject;

/**
 * Used as a lazily created singleton reached through getInstance; its state lives in the one
 * shared instance.
 */
public class FacebookHelper {
    /**
     * One manager is shared by the login and share callbacks and stays null until init, so
     * onActivityResult does nothing before then.
     */
    private CallbackManager m_CallbackManager;

    /**
     * Target for all results: what 10001 means to the receiver is left to it, while 183 carries
     * share outcomes as an LKResult.
     */
    private Handler m_Handler;
    /**
     * Created on the first getInstance call and then reused.
     */
    static FacebookHelper s_Instance;
    static final String TAG = "FacebookHelper";

    /**
     * Filled asynchronously by the Graph callback in getUserInfo, so it stays null until that
     * request completes.
     */
    private String m_Name;
    private String m_Gender;
    /**
     * Stays null when there was no current activity at init time, and every log method then drops
     * its event without reporting it.
     */
    private AppEventsLogger logger;

    public static FacebookHelper getInstance() {
        if (s_Instance != null) {
            return s_Instance;
        }
        return s_Instance = new FacebookHelper();
    }

    /**
     * Must be called before login or sharing. The handler and the callbacks registered here are
     * what carry every result back to the host.
     */
    public void init(Activity context, Handler handler) {
        m_Handler = handler;
        Utils.isDebug();
        // The logger and the SDK flags depend on a current activity; without one the logger stays
        // null and event logging is disabled.
        if (LinkingSDK.getInstance().mCurrActivity != null) {
            logger = AppEventsLogger.newLogger(LinkingSDK.getInstance().mCurrActivity);
            FacebookSdk.setAutoLogAppEventsEnabled(false);
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);//允许广告数据的收集
        }
        // The callbacks below are bound to this manager, so a later init call replaces the manager
        // that onActivityResult forwards to.
        m_CallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(m_CallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        try {
                            PassportLog.debug(TAG, "登录成功");
                            AndroidHelper.dismissProgressDialog();
                            loginResult.getAccessToken().getApplicationId();
                            // Only starts the profile request, so m_Name is usually not yet set
                            // when the message below is sent.
                            NewMeRequest();
                            // Joins the access token and the user id with ";&@", giving for
                            // example "abc" and "42" as "abc;&@42". The receiver must split on
                            // that exact separator.
                            String fbtoken = loginResult.getAccessToken().getToken() + ";&@" + getId();
                            Message message = m_Handler.obtainMessage(10001, fbtoken);
                            m_Handler.sendMessage(message);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.i("FacebookHelper-login", "onCancel");
                        // A cancelled login clears any partial session by logging out.
                        loginOut();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Only errors whose text contains this code cause a logout and a log line;
                        // every error is then sent as a failed login result, message 182.
                        if (exception != null && exception.toString().contains("1349195")) {
                            loginOut();
                            LogUtil.e("FacebookHelper-login", "onError" + exception.toString());
                        }
                        AndroidHelper.dismissProgressDialog();
                        m_Handler.sendMessage(m_Handler.obtainMessage(182,
                                new LKResult(2, exception == null ? "Error!" : exception.getMessage(), null)));
                    }
                });

        // Built on the activity that is current at init; the dialog shares the same
        // CallbackManager as login.
        shareDialog = new ShareDialog(LinkingSDK.getInstance().mCurrActivity);  // Facebook分享
        shareDialog.registerCallback(m_CallbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {

                LogUtil.i("share  Success");
                if (null != m_Handler) {
                    // Share results use result codes 0 for success, 1 for cancel and 2 for error,
                    // all sent with message 183.
                    m_Handler.sendMessage(m_Handler.obtainMessage(183, new LKResult(0, "Success!", null)));
                }
            }

            @Override
            public void onCancel() {
                if (null != m_Handler) {
                    m_Handler.sendMessage(m_Handler.obtainMessage(183, new LKResult(1, "Cancel!", null)));
                }
                LogUtil.i("share  onCancel");

            }

            @Override
            public void onError(FacebookException error) {
                if (null != m_Handler) {
                    m_Handler.sendMessage(m_Handler.obtainMessage(183, new LKResult(2, "Error!", null)));
                }
                LogUtil.i("share  onError");
            }
        });

        // Key-hash logging runs only in debug builds.
        if (Utils.isDebug()) {
            facebookSign();
        }
    }

    public ShareDialog shareDialog;


    /**
     * 检查当前的用户是否已经获取了发布权限。
     */
    boolean hasPublishPermission() {
        // Needs a current access token; with none, the getPermissions call throws.
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Has the same precondition as hasPublishPermission, checking the user_friends permission
     * instead.
     */
    boolean hasQueryAppFriendsPermission() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken.getPermissions().contains("user_friends");
    }

    void ShareToFacebookTimeline() {
        PassportLog.debug(TAG, "ShareToFacebookTimeline:");
    }

    /**
     * The host activity must forward its activity results here, or the login and share callbacks
     * never fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != m_CallbackManager) {
            m_CallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    //登录Facebook
    public void login() {
        // Does nothing when there is no current activity; the outcome arrives only through the
        // callback registered in init.
        if (LinkingSDK.getInstance().mCurrActivity != null) {
            LoginManager.getInstance().logInWithReadPermissions(LinkingSDK.getInstance().mCurrActivity, Arrays.asList("public_profile"));
        }
    }

    /**
     * Needs a logged-in session, because a null current token throws here.
     */
    public String getId() {
        return AccessToken.getCurrentAccessToken().getUserId();

    }

    public String getAccessTokenStr() {
        return AccessToken.getCurrentAccessToken().getToken();
    }

    public String getName() {
        return m_Name;
    }

    /**
     * Asks for the profile of whoever currently holds the access token.
     */
    private void NewMeRequest() {
        getUserInfo(AccessToken.getCurrentAccessToken());
    }

    private void getUserInfo(AccessToken accessToken) {

        Bundle parameters = new Bundle();

        // Requests only these fields, of which the callback stores just name and gender.
        parameters.putString("fields", "id,name,gender,picture");

        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object, for example on a failed request, leaves the previous name and
                // gender unchanged.
                if (object != null) {
                    try {
                        m_Name = object.optString("name");
                        m_Gender = object.optString("gender");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        });

        request.setParameters(parameters);

        // Runs off the caller's thread, and its result is only stored, never sent to the handler.
        request.executeAsync();

    }

    public void loginOut() {
        LoginManager.getInstance().logOut();
    }

    public boolean isLogin() {
        // Checks only that a token exists, not whether it has expired.
        return (AccessToken.getCurrentAccessToken() != null);
    }


    /**
     * Logs the level reached under the fb_level key; it is dropped when the logger is null.
     */
    public void logAchieveLevelEvent(String level) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_level", level);
        if (null != logger) {
            logger.logEvent("fb_mobile_level_achieved", bundle);
        }
    }

    public void logAdClickEvent(String adType) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_type", adType);
        if (null != logger) {
            logger.logEvent("AdClick", bundle);
        }
    }

    public void logAdImpressionEvent(String adType) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_type", adType);
        if (null != logger) {
            logger.logEvent("AdImpression", bundle);
        }
    }

    //记录用户添加支付信息的事件
    public void logAddPaymentInfoEvent(boolean success) {
        Bundle bundle = new Bundle();
        // The boolean is sent as 1 or 0 because the event takes an integer success flag.
        bundle.putInt("fb_success", success ? 1 : 0);
        if (null != logger) {
            logger.logEvent("fb_mobile_add_payment_info", bundle);
        }
    }

    //记录一个用户已经成功完成注册
    public void logCompleteRegistrationEvent(String registrationMethod) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_registration_method", registrationMethod);//注册途径
        if (null != logger) {
            logger.logEvent("fb_mobile_complete_registration", bundle);
        }
    }

    /**
     * Passes price, currency and extra parameters straight to the logger's purchase event.
     */
    public void logPurchaseAmount(BigDecimal price, Currency currency, Bundle bundle) {
        if (null != logger) {
            logger.logPurchase(price, currency, bundle);
        }
    }

    /**
     * Lets callers send any event name; it is dropped when the logger is null.
     */
    public void logEvent(String eventName, Bundle bundle) {
        if (null != logger) {
            logger.logEvent(eventName, bundle);
        }
    }

    /**
     * For each app signing certificate it takes a SHA digest and logs it as Base64, which is the
     * key-hash form Facebook login configuration asks for. Any failure to read the package or
     * build the digest is swallowed.
     */
    private void facebookSign() {
        try {
            PackageInfo info = LinkingSDK.getInstance().mCurrActivity.getPackageManager().getPackageInfo(
                    LinkingSDK.getInstance().mCurrActivity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LogUtil.i("facebook KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }
    }


}
