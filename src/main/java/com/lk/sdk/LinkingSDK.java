/*
 * A lazily created singleton that is the game-facing entry point for startup, login, payments,
 * ads, sharing, analytics events and Activity lifecycle forwarding. The Application must call
 * initApplication first, because init refuses to run without mApplication; init then stores the
 * Activity and starts getConfigRequest. getConfigRequest fetches a JSON holding a "url", fetches
 * the settings from that url, and hands the outcome to setNetConfig. On success, setNetConfig
 * starts the helper SDKs and posts message 181; on failure it shows a retry dialog. setCallback
 * wraps the game's LinkingCallback so each result is logged, forwarded and followed by extra
 * reporting. Shared state lives in inherited fields (mCurrActivity, linkingCallback, initSuccess,
 * mPendingAuth, uiHandler) and in the LinkingPreferencesUtil singleton.
 */
package com.lk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.BasSDK;
import com.lk.common.callback.CommonCallback;
import com.lk.common.callback.LinkingCallback;
import com.lk.common.enumtype.AuthType;
import com.lk.common.enumtype.Config;
import com.lk.common.enumtype.SdkLogType;
import com.lk.common.enumtype.VideoType;
import com.lk.common.model.Auth;
import com.lk.common.model.Billing;
import com.lk.common.model.LKResult;
import com.lk.common.model.PayItemInfo;
import com.lk.common.model.SettingInfo;
import com.lk.common.model.User;
import com.lk.common.widget.GameFloatButton;
import com.lk.sdk.ad.facebook.AudienceHelper;
import com.lk.sdk.ad.irons.IronSrcHelper;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.AnalyticsManager;
import com.lk.sdk.manager.AppsFlyerHelper;
import com.lk.sdk.manager.ConfigManager;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.manager.FacebookHelper;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.net.AsyncLogReport;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.net.okhttp.HttpProxy;
import com.lk.sdk.pay.GooglePayHelper;
import com.lk.sdk.pay.PayHelper;
import com.lk.sdk.pay.PayPalUtil;
import com.lk.sdk.ui.ConfirmDialog;
import com.lk.sdk.ui.GameExitDialog;
import com.lk.sdk.ui.LinkDialog;
import com.lk.sdk.ui.RestartLoginDialog;
import com.lk.sdk.ui.RetryDialog;
import com.lk.sdk.ui.SDKSplashDialog;
import com.lk.sdk.ui.VersionUpdateDialog;
import com.lk.sdk.ut.AndroidHelper;
import com.lk.sdk.ut.ChannelUtil;
import com.lk.sdk.ut.CrashHandler;
import com.lk.sdk.ut.JsonUtils;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.LogUtil;
import com.lk.sdk.ut.PassportLog;
import com.lk.sdk.ut.SPUtil;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;
import com.lk.sdk.ut.Utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used below but not declared here, such as uiHandler, initSuccess, requestLogin,
 * mPendingAuth, methods and linkingCallback, come from BasSDK.
 */
public class LinkingSDK extends BasSDK {

    /**
     * Both init and setCallback assign this field, and the later call wins. Dialogs, intents,
     * string resources and the Google sign-in client all use whichever Activity is stored when
     * they run. Until one of those two methods has run, code that dereferences it directly fails.
     */
    public Activity mCurrActivity;
    
    /**
     * Only initApplication sets this field. init and login(), the overload without arguments, both
     * check it and stop with a toast while it is null.
     */
    public Application mApplication;
    /**
     * Only init assigns this field, so updateLocalConfig, which writes through it, depends on init
     * having run first.
     */
    public LinkingPreferencesUtil mConfig;
    /**
     * init(Activity) always overwrites this default with VideoType.ironsrc before any config
     * request is sent.
     */
    public VideoType m_videoType = VideoType.none;

    private static LinkingSDK mLinkingSDK;
    /**
     * Creates the instance on the first call and returns that same object afterwards. Methods such
     * as logout, closeGame and logStarUp go through getInstance() rather than this, so they act on
     * the shared instance.
     */
    public static LinkingSDK getInstance() {
        if (mLinkingSDK == null) {
            mLinkingSDK = new LinkingSDK();
        }
        return mLinkingSDK;
    }

    /**
     * getSdkVersionName returns this value, and getConfigRequest sends it as the "v" query
     * parameter.
     */
    private String sdk_version = "1.4.1";
    /**
     * Only payingUser writes this flag.
     */
    public boolean payUser = false;
    /**
     * setLoginPageLogo writes this value; it stays 0 until then.
     */
    public int loginPageLogo = 0;

    /**
     * 初始化application
     * @param application
     */
    public void initApplication(Application application) {

        // Each entry point appends its own name to the inherited methods collection before doing
        // any work.
        methods.add("initApplication");
        this.mApplication = application;
        // The test flag is copied into the preferences singleton before any third-party SDK
        // starts, so later reads through LinkingPreferencesUtil see it.
        LinkingPreferencesUtil.single().isTest = ConfigManager.getInstance().isTest();
        //facebook
        FacebookSdk.sdkInitialize(this.mApplication);
        // These calls need only the Application, so they can run here, before any Activity has
        // been handed to init.
        AudienceNetworkAds.initialize(this.mApplication);
        AppEventsLogger.activateApp(this.mApplication);
        CrashHandler.getInstance().init(application);

    }

    public void init(Activity activity) {
        // The public overload always selects VideoType.ironsrc, because the overload that takes a
        // VideoType is private.
        init(activity, VideoType.ironsrc);
    }

    /**
     * 初始化方法
     */
    private void init(Activity activity,VideoType videoType) {

        methods.add("init");

        // Without initApplication the method returns after a toast. In that case mCurrActivity,
        // mConfig and the config request are all left untouched.
        if (mApplication == null) {
            ToastUtils.showLongToastSafe("请继承LKApplication实现初始化");
            return;
        }

        this.m_videoType = videoType;

        LogUtil.d("init", "初始化");

        try {
            // Any exception in this block, for example from a null activity, is printed and
            // swallowed, so the caller gets no signal and getConfigRequest may never be reached.
            mCurrActivity = activity;
            mCurrContext = activity;
            mAppContext = mCurrActivity.getApplicationContext();
            AndroidHelper.init_ga_id(mCurrActivity);
            mConfig = LinkingPreferencesUtil.single();

            // The display metrics feed only the debug log line below.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mCurrActivity.getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);

            PassportLog.debug(TAG, "landscape:" + AndroidHelper.isLandscape(activity)
                    + " fullscren:" + AndroidHelper.isFullScreen(activity)
                    + " widthPixels:" + displayMetrics.widthPixels + " heightPixels:" + displayMetrics.heightPixels
                    + " scaledDensity:" + displayMetrics.scaledDensity);

            // The request is asynchronous: init returns before any config arrives, and the rest of
            // startup continues in setNetConfig.
            getConfigRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用配置接口
     */
    private void getConfigRequest() {
        // Two preconditions are checked in turn: the base URL from ConfigManager, then the game
        // id. If either is empty, a toast is shown and no request is sent.
        String baseUrl = ConfigManager.getInstance().getGameConfig();

        if(StringUtils.isEmpty(baseUrl)){
            ToastUtils.showLongToast("LKConfig.xml 配置文件异常，请检查该资源文件！");
            return;
        }

        if(StringUtils.isEmpty(getGameId())){
            ToastUtils.showLongToast("LKConfig.xml 配置文件异常，请添加游戏id！");
            return;
        }
        // With base URL B, game id 100 and the version "1.4.1", the request goes to
        // B?g=100&v=1.4.1.
        String url = baseUrl + "?g=" + getGameId() + "&v=" + getSdkVersionName();

        // This is the first of two chained GETs. Its response must be a JSON object whose "url"
        // value names where the full settings are fetched from.
        HttpProxy.get(url, null, new HttpRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                boolean isSuc = true;
                if (!StringUtils.isEmpty(response) && StringUtils.isJson(response)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(response);
                        if (object.has("url")) {
                            HttpProxy.get(object.getString("url"), null, new HttpRequestCallback<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    boolean isSuc = true;
                                    // The second response is parsed with Gson into a SettingInfo
                                    // and stored in LinkingPreferencesUtil. If that response is
                                    // empty or not JSON, nothing is stored and setNetConfig(false)
                                    // opens the retry dialog.
                                    if (!StringUtils.isEmpty(response) && StringUtils.isJson(response)) {
                                        Gson gson = new Gson();
                                        SettingInfo settingInfo = gson.fromJson(response, SettingInfo.class);
                                        LinkingPreferencesUtil.single().setSettingInfo(settingInfo);
                                    } else {
                                        isSuc = false;
                                    }
                                    setNetConfig(isSuc);

                                }

                                @Override
                                public void onFail(String error) {
                                    LogUtil.e("getConfigRequest", error);
                                    setNetConfig(false);
                                }
                            });
                        } else {
                            // On this path, and when the first response fails to parse, a toast
                            // is shown and setNetConfig(false) opens the retry dialog.
                            ToastUtils.showLongToast("获取json配置地址失败！");
                            setNetConfig(false);
                        }
                    } catch (JSONException e) {
                        ToastUtils.showLongToast("获取json配置地址失败！");
                        setNetConfig(false);
                    }


                } else {
                    // An empty or non-JSON first response goes to the same failure path as a
                    // network error, which shows the retry dialog.
                    isSuc = false;
                    setNetConfig(isSuc);
                }
            }

            @Override
            public void onFail(String error) {
                LogUtil.e("getConfigRequest", error);
                setNetConfig(false);
            }
        });

    }

    /**
     * 调用初始化所需sdk
     * @param success
     */
    private void setNetConfig(boolean success){
        if(success){
            // The order matters. The device token and version are stored first, then the helper
            // SDKs start, which need mCurrActivity, then initFloatAd runs and the progress dialog
            // is dismissed, and only then is the update check made.
            updateLocalConfig();
            initOtherSdk();
            initFloatAd();
            AndroidHelper.dismissProgressDialog();
            // An update dialog is shown only when the configured apkVer, read as an int, exceeds
            // the app's version code. With apkVer "12" and version code 10 the dialog opens, and
            // message 181 and the activation report are not sent. With apkVer "10" and version
            // code 10 the else branch runs.
            if(LinkingPreferencesUtil.single().getUpdateGame() != null
                    && StringUtils.toInt(LinkingPreferencesUtil.single().getUpdateGame().getApkVer()) > Utils.getVersionCode()){
                VersionUpdateDialog dialog = new VersionUpdateDialog(mCurrActivity);
                // The inverse of isCancelFlag is what gets passed to setCancel.
                dialog.setCancel(!LinkingPreferencesUtil.single().getUpdateGame().isCancelFlag());
                dialog.setContent(mCurrActivity.getString(R.string.lk_update_btn_text_content));
                dialog.setPositiveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An apkUrl starting with "http" opens in the browser. Any other value is
                        // passed to Utils.openGoogleDetail.
                        if(LinkingPreferencesUtil.single().getUpdateGame().getApkUrl().startsWith("http")){
                            AndroidHelper.openBrowser(LinkingPreferencesUtil.single().getUpdateGame().getApkUrl());
                        }else{
                            Utils.openGoogleDetail(mCurrActivity,LinkingPreferencesUtil.single().getUpdateGame().getApkUrl());
                        }
                    }
                });
                dialog.show();
            }else{
                // Message 181 carries a code-0 LKResult to uiHandler, and a gameActivation log is
                // then reported. Both happen only when no update dialog was shown.
                uiHandler.sendMessage(uiHandler.obtainMessage(181, new LKResult(0, null, null)));
                //激活上报
                RequestManager.repSdkLog(SdkLogType.gameActivation,null,"");
            }
        }else{
            String msg = mCurrActivity.getString(R.string.lk_init_fail_notice_msg);
            // The retry callback ignores its flag and reruns getConfigRequest, which rebuilds the
            // URL and repeats both requests from the start.
            RetryDialog dialog = new RetryDialog(mCurrActivity, msg, new CommonCallback() {
                @Override
                public void callback(int flag) {
                    getConfigRequest();
                }
            });
            dialog.show();

        }
    }

    /**
     * 更新本次配置信息
     */
    private void updateLocalConfig(){
        try {
            String sdkVersion = ConfigManager.getInstance().getSDKVersion();
            // getimei is tried first. When it yields an empty value, AndroidHelper.getDevicesId is
            // used instead.
            String devToken = AndroidHelper.getimei(mCurrContext);
            if (StringUtils.isEmpty(devToken)) {
                devToken = AndroidHelper.getDevicesId();
            }

            mConfig.put(Config.IMEI, devToken);
            // The stored VERSION comes from ConfigManager.getSDKVersion, not from sdk_version.
            mConfig.put(Config.VERSION, sdkVersion);
            mConfig.commit();

            // Outside debug builds, LogUtil output is switched off once config has loaded.
            if(!Utils.isDebug()){
                LogUtil.isLogOpen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化其他所需sdk
     */
    private void initOtherSdk(){

        PassportLog.debug(TAG, "initOtherSdk()");
        //------------------------------------------
        //  初始化Facebook SDK
        //------------------------------------------
        m_facebookHelper = FacebookHelper.getInstance();
        // The Facebook helper receives uiHandler, so its results return through the same handler
        // as the rest of the SDK.
        m_facebookHelper.init(mCurrActivity, uiHandler);
        //------------------------------------------
        //  Google服务登陆
        //------------------------------------------
        String googleClientId = ConfigManager.getInstance().getGoogleClientId();
        // The ID token requested here is what onActivityResult later reads with getIdToken and
        // sends for login or account linking.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleClientId)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mCurrActivity, gso);

        //------------------------------------------
        //  Google支付
        //------------------------------------------
        GooglePayHelper.getInstance().init();
        //------------------------------------------
        //  统计
        //------------------------------------------
        if (mAnalyticsManager == null) {
            mAnalyticsManager = AnalyticsManager.getInstance();
            mAnalyticsManager.init(mCurrActivity, this, uiHandler);
        }
        //------------------------------------------
        //  广告初始化
        //------------------------------------------
        if (mADManager == null) {
            mADManager = ADManager.getInstance();
            mADManager.init(mCurrActivity, this);
        }
    }

    /**
     * 设置回调方法
     * @param activity
     * @param _callback
     */
    public void setCallback(Activity activity,final LinkingCallback _callback) {
        methods.add("setCallback");

        // Every override calls super, logs, and forwards to the game's callback only when one was
        // given. Extra steps for login, logout, pay and reward video run after the game has been
        // notified.
        this.linkingCallback = new LinkingCallback() {
            @Override
            public void onInitFinished(LKResult result) {
                super.onInitFinished(result);
                LogUtil.i(TAG, "onInitFinished " + result.getMessage());
                if(_callback != null){
                    _callback.onInitFinished(result);
                }
            }

            @Override
            public void onLoginFinished(LKResult result, User user) {
                super.onLoginFinished(result, user);
                if(user != null){
                    LogUtil.i(TAG, "onLoginFinished " + result.getMessage()+"    "+user.getId());
                }else{
                    LogUtil.i(TAG, "onLoginFinished" + result.getMessage());
                }

                if(_callback != null){
                    _callback.onLoginFinished(result,user);
                }
                
                // A successful login closes any RestartLoginDialog, then reports to
                // AppsFlyerHelper. completeRegistration is sent only for new users, while login is
                // sent on every success.
                if(result.isSuccess()) {
                    RestartLoginDialog.getIntance(mCurrActivity).dismiss();

                    //Appflyers 注册
                    if(user != null && user.isNewUser())
                        AppsFlyerHelper.getInstance().completeRegistration(user.getLoginType(),user.getId());

                    AppsFlyerHelper.getInstance().login();

                    //游客 每天提示绑定一次
                    String todayStr = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    String bind_date_record_str = SPUtil.getInstance().getValue("bing_date_record");
                    if(user != null && StringUtils.isEmpty(user.getThirdId())
                            && !StringUtils.isEquals(todayStr,bind_date_record_str)
                            && mCurrActivity != null
                            ){

                        String content = mCurrActivity.getString(R.string.lk_guest_bind_dialog_msg);
                        String positiveStr = mCurrActivity.getString(R.string.lk_guest_bind_dialog_yes);
                        String negativeStr= mCurrActivity.getString(R.string.lk_guest_bind_dialog_no);

                        ConfirmDialog dialog = new ConfirmDialog(mCurrActivity,
                                content,positiveStr,negativeStr, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LinkDialog linkDialog = new LinkDialog(mCurrActivity, new LinkDialog.LinkBack() {
                                    @Override
                                    public void onclick(View v, int pos) {
                                        // Position 0 takes the Facebook route, after
                                        // resetAllowRequest; any other position takes the Google
                                        // route. Both store an Auth in mPendingAuth.
                                        // onActivityResult checks that Auth's isLinkAction, so it
                                        // must still be pending when the Google result comes back.
                                        if(pos == 0){
                                            resetAllowRequest();
                                            mPendingAuth = new Auth(false,true,null,null,null,null,AuthType.AuthCenter);
                                            FacebookAuth();

                                        }else{
                                            //Google Login
                                            mPendingAuth = new Auth(false,true,null,null,null,null,AuthType.Google);
                                            googleLogin();
                                        }
                                    }
                                });

                                linkDialog.show();
                            }
                        });
                        dialog.show();

                        SPUtil.getInstance().save("bing_date_record",todayStr);
                    }



                }
            }

            @Override
            public void onLogoutFinished(LKResult result, Object obj) {
                super.onLogoutFinished(result, obj);
                LogUtil.i(TAG, "onLogoutFinished " + result.getMessage());
                // The Facebook and Google sessions are signed out before the game hears of the
                // logout.
                FacebookHelper.getInstance().loginOut();
                if(null != mGoogleSignInClient) {
                    mGoogleSignInClient.signOut();
                }
                if(_callback != null){
                    _callback.onLogoutFinished(result,obj);
                }
            }

            @Override
            public void onShareFinished(LKResult result, String msg) {
                super.onShareFinished(result, msg);
                LogUtil.i(TAG, "onShareFinished " + result.getMessage());
                if(_callback != null){
                    _callback.onShareFinished(result,msg);
                }
            }

            @Override
            public void onPayFinished(LKResult result, Billing billing) {
                super.onPayFinished(result, billing);
                LogUtil.i(TAG, "onPayFinished " + result.getMessage());
                if(_callback != null){
                    _callback.onPayFinished(result,billing);
                }

                // Only successful, non-sandbox purchases (getIsSandbox equal to "0") are reported
                // to AppsFlyerHelper and as a Facebook purchase event, with the currency fixed to
                // USD.
                if(result.isSuccess() && billing != null
                        && StringUtils.isEquals(billing.getIsSandbox(),"0")
                ){
                    //Appflyers直接传入productId
                    AppsFlyerHelper.getInstance().purchase(
                            billing.getProductId(),
                            billing.getPrice(),
                            Utils.getBillType(billing.getBillType()),
                            billing.getIabOrderId());

                    //-----------------------------------------------------
                    // facebook回传
                    //-----------------------------------------------------
                    Bundle params = new Bundle();
                    params.putString("fb_num_items", "1");
                    params.putString("fb_content_type", Utils.getBillType(billing.getBillType()));
                    params.putString("fb_content_id", billing.getProductId());
                    params.putString("fb_content", billing.getProductId());
                    params.putString("order_id", billing.getIabOrderId());
                    params.putString("fb_currency","USD");
                    FacebookHelper.getInstance().logPurchaseAmount(new BigDecimal(billing.getPrice()),
                            Currency.getInstance("USD"),params);
                }
            }

            @Override
            public void onQueryingFinished(LKResult result, List<Billing> billingList) {
                super.onQueryingFinished(result, billingList);
                LogUtil.i(TAG, "onQueryingFinished " + result.getMessage());
                if(_callback != null){
                    _callback.onQueryingFinished(result,billingList);
                }

            }

            @Override
            public void onRewardVideoPlayFinished(LKResult result) {
                super.onRewardVideoPlayFinished(result);
                LogUtil.i(TAG, "onRewardVideoPlayFinished " + result.getMessage());
                if(_callback != null){
                    _callback.onRewardVideoPlayFinished(result);
                }
                // An ad view is reported only when the reward video result is a success.
                if(result.isSuccess()) {
                    AppsFlyerHelper.getInstance().adView();
                }
            }

            @Override
            public void onOfferWallAdFinished(LKResult result, int credits, int totalCredits) {
                super.onOfferWallAdFinished(result, credits, totalCredits);
                LogUtil.i(TAG, "onOfferWallAdFinished " + result.getMessage());
                if(_callback != null){
                    _callback.onOfferWallAdFinished(result, credits ,totalCredits);
                }
            }

            @Override
            public void onInterstitialPlayFinished(LKResult result) {
                super.onInterstitialPlayFinished(result);
                LogUtil.i(TAG, "onInterstitialPlayFinished " + result.getMessage());
                if(_callback != null){
                    _callback.onInterstitialPlayFinished(result);
                }
            }


            @Override
            public void onFullScreenVideoFinished(LKResult result) {
                super.onFullScreenVideoFinished(result);
                LogUtil.i(TAG, "onFullScreenVideoFinished " + result.getMessage());
                if(_callback != null){
                    _callback.onFullScreenVideoFinished(result);
                }
            }

            @Override
            public void onSubscribeQueryFinished(LKResult result, String msg) {
                super.onSubscribeQueryFinished(result, msg);
                LogUtil.i(TAG, "onSubscribeQueryFinished " + result.getMessage());
                if(_callback != null){
                    _callback.onSubscribeQueryFinished(result,msg);
                }
            }
        };

        // setCallback also replaces the stored Activity and contexts, so calling it after init
        // moves dialogs and intents onto the given Activity. The wrapper's inner code reads
        // mCurrActivity at call time rather than capturing it here.
        mCurrActivity = activity;
        mCurrContext = mCurrActivity;
        mAppContext = mCurrActivity.getApplicationContext();

    }

    /**
     * Returns the wrapper built in setCallback, not the game's own callback; null until
     * setCallback runs.
     */
    public LinkingCallback getLinkingCallback(){
        return linkingCallback;
    }

    public void adShow(int adType){

        LogUtil.d(TAG, "adShow="+adType);
        // Before initOtherSdk has created mADManager, requests are silently dropped.
        if(mADManager!=null) mADManager.showMonet(adType);
    }
    /**
     * 设置用户时候充值
     *
     * @param isPay
     */
    public void payingUser(boolean isPay) {
        payUser = isPay;
    }

    /**
     * 登录方法
     */
    public void login() {
        LogUtil.d(TAG, "login");
        if(this.linkingCallback == null){
            ToastUtils.showLongToastSafe("Please set the listener callback");
            return;
        }

        if(this.mApplication == null){
            ToastUtils.showLongToastSafe("Please initialize init Application");
            return;
        }

        // Before initialization succeeds, login only sets requestLogin and returns without
        // authenticating.
        if(initSuccess){
            doAuth(null,null,null,null,AuthType.AuthCenter);
        }else{
            requestLogin = true;
        }


    }

    /**
     * 登录方法
     */
    public void login(String openidJson) {
        LogUtil.d(TAG, "login="+openidJson);
        if(initSuccess){
            // The JSON string is passed in the accountNo slot with AuthType.ThirdAccount.
            doAuth(null,null,openidJson,null,AuthType.ThirdAccount);
        }else{
            requestLogin = true;
            requestOpenidJson = openidJson;
        }

        
    }

    /**
     * 登出方法
     */
    public void logout() {

        LogUtil.d(TAG, "logout");
        // Logout goes through doAuth, so it is also subject to checkAllowRequest and replaces
        // mPendingAuth.
        getInstance().doAuth(null,null,null,null,AuthType.Logout);

    }

    /**
     * 支付
     */
    public void pay(Map<String,String> payInfo) {
        LogUtil.d(TAG, "pay="+payInfo.toString());
        PayHelper.getInstance().pay(payInfo);
    }

    /**
     * 支付
     */
    public void pay(String productId) {
        LogUtil.d(TAG, "pay="+productId);
        PayHelper.getInstance().pay(productId);
    }

    public void paySub(Map<String, String> payInfo){
        LogUtil.d(TAG, "paySub="+payInfo.toString());
        PayHelper.getInstance().paySub(payInfo);
    }

    public void subscribeQuery(String productId) {
        LogUtil.d(TAG, "subscribeQuery="+productId);
        PayHelper.getInstance().subscribeQuery(productId);
    }

    public String language() {
        Locale curLocale = null;
        // From API 24, the first entry of the default LocaleList is used. A US English locale
        // gives "en-US", and a locale with no country gives "en-".
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            curLocale = LocaleList.getDefault().get(0);
        } else {
            curLocale = Locale.getDefault();
        }
        return curLocale.getLanguage() + "-" + curLocale.getCountry();
    }

    public void showSplashPage(Context context, int drawableId, String splashTag) {
        LogUtil.d(TAG, "showSplashPage="+drawableId+" "+splashTag);
        new SDKSplashDialog(context, drawableId, splashTag).start();
    }

    //--------------------------------------------------
    // 登录(包括google，facebook，游客等) 中心  完成登录
    //--------------------------------------------------
    public void doAuth(String sdkOpenId, String token, String accountNo,
                       String pwd, AuthType authType) {
        // When checkAllowRequest refuses, the call returns with no callback. Otherwise
        // mPendingAuth is overwritten with a non-link Auth, replacing any pending link, and passed
        // to the inherited doAuth(Auth).
        if (!checkAllowRequest()){
            return;
        }
        mPendingAuth = new Auth(true, false, sdkOpenId, token, accountNo, pwd, authType);
        doAuth(mPendingAuth);
    }
    @Override
    public void onBackPressed() {
        // An open user center is closed first and consumes the back press. Otherwise an exit
        // dialog is shown, whose button calls closeGame.
        if(userCenterView!=null && userCenterView.isShowing()){
            userCenterView.dismiss();
            return;
        }

        GameExitDialog dialog = new GameExitDialog(mCurrActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGame();
            }
        });
        dialog.show();
    }

    @Override
    public void closeGame() {

        // Removes the float button and finishes the Activity if it is not already finishing.
        // System.exit(0) then ends the process, so nothing after this call runs.
        if(mGameFloatButton!=null)
            mGameFloatButton.destory();
        if(getInstance().mCurrActivity != null && !getInstance().mCurrActivity.isFinishing()){
            getInstance().mCurrActivity.finish();
        }
        System.exit(0);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        methods.add("onActivityResult");
        // The progress dialog, for example the one shown by share, is dismissed on every result
        // before any routing.
        AndroidHelper.dismissProgressDialog();
        PassportLog.debug(TAG, "onActivityResult:" + requestCode + "," + resultCode + "," + data);
        if(m_facebookHelper != null){
            // The Facebook helper and, further down, PayPalUtil receive every result whatever its
            // request code. Only RC_GOOGLE_SIGN_IN is handled as Google sign-in.
            m_facebookHelper.onActivityResult(requestCode, resultCode, data);
        }

        // Google sign-in request
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed. That case is only logged, and
                // the game receives no login callback from here.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                LogUtil.i(TAG,"Google sign in successful " + account.getId());

                // A pending link action sends the Google ID token to RequestManager.linkAccount.
                // Otherwise doAuth receives the account id as accountNo and the ID token as pwd.
                if(mPendingAuth != null && mPendingAuth.isLinkAction()){
                    RequestManager.linkAccount(null, null,
                            null, "Google",
                            null, account.getIdToken());
                }else{
                    doAuth(null, null, account.getId(), account.getIdToken(), AuthType.Google);
                }

            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                LogUtil.e(TAG,"Google sign in failed" + e.toString());
                uiHandler.sendMessage(uiHandler.obtainMessage(182, new LKResult(2, e.getMessage(), null)));
            }
        }

        PayPalUtil.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        PassportLog.debug(TAG, "newConfig=" + newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
        }
        // A login dialog that is not showing is dropped so it is not reused; a showing one is
        // kept. The orientation branches above do nothing.
        if(mLoginDialog!= null && !mLoginDialog.isShowing()){
            mLoginDialog = null;
        }

    }

    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }



    @Override
    public void onResume() {
        methods.add("onResume");
        if (mADManager != null) mADManager.onResume();
        // isBackground is cleared here and set in onStop; onPause does not change it.
        isBackground = false;
    }

    @Override
    public void onStop() {
        methods.add("onStop");
        isBackground = true;
    }

    @Override
    public void onPause() {
        methods.add("onPause");
        if (mADManager != null) {
            mADManager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        PassportLog.debug(TAG, "Destroying helper.");
        // Clears the pending auth and bill and resets the current user, so isLogined returns false
        // afterwards. It then releases the float button, ads and dialogs. A failure while closing
        // the log writer is only logged.
        removePendingAuth();
        removePendingBill();
        AccountManager.resetCurrentUser();
        if(mGameFloatButton!=null)
            mGameFloatButton.destory();
        if (mADManager != null) mADManager.onDestory();
        DialogStackManager.getInstance().finishAllDialog();
        try{
            if(PassportLog.logWriter != null) PassportLog.logWriter.close();
        } catch (Exception e){
            LogUtil.e("onDestroy",e.toString());
        }
    }

    public void showBanner(FrameLayout layout) {
        LogUtil.d(TAG, "showBanner");
        if (mADManager != null) {
            // Ignored until initOtherSdk has created mADManager; hideBanner behaves the same way.
            mADManager.showBanner(layout);
        }
    }

    public void hideBanner() {
        LogUtil.d(TAG, "hideBanner");
        if (mADManager != null) {
            mADManager.hideBanner();
        }
    }

    @Override
    public String getGameId() {

        return ConfigManager.getInstance().getGameId();
    }

    @Override
    public String getChannel() {
        return ChannelUtil.getChannel(mCurrActivity);
    }


    @Override
    public void share(String quote, String url) {

        LogUtil.d(TAG, "share="+quote+" "+url);

        try{
            // A null share info throws inside the try block and ends in the same "turned off"
            // toast as a disabled switch. A non-empty content_url from the settings replaces both
            // the caller's quote and url.
            if(LinkingPreferencesUtil.single().getShare_info().isSwitchX()){
                String shareUrl = LinkingPreferencesUtil.single().getShare_info().getContent_url();
                if(StringUtils.isNoEmpty(shareUrl)){
                    quote = LinkingPreferencesUtil.single().getShare_info().getTitle();
                    url = shareUrl;
                }

                // This progress dialog stays up until onActivityResult dismisses it.
                AndroidHelper.showProgressDialog(mCurrContext,"Loading...",true);

                ShareLinkContent shareContent = new ShareLinkContent.Builder()
                        .setQuote(quote)
                        .setContentUrl(Uri.parse(url))
                        .build();
                FacebookHelper.getInstance().shareDialog.show(shareContent);

            }else{
                ToastUtils.showLongToastSafe("The sharing function was turned off");
            }
        }catch (Exception e) {
            LogUtil.e("share", e.getMessage());
            ToastUtils.showLongToastSafe("The sharing function was turned off");
        }
    }

    @Override
    public void openFacebookPage() {
        LogUtil.d(TAG, "openFacebookPage");
        String facebook_url = null;
        String facebook_url2 = null;
        SettingInfo.ShareInfoBean share_info = LinkingPreferencesUtil.single().getShare_info();
        try {
            if(share_info!=null){
                String facebook_lst = share_info.getFb_page_link();
                String[] facebook_arr = facebook_lst.split(",");
                facebook_url = facebook_arr[0];

                if(facebook_arr.length>1){
                    facebook_url2 = facebook_arr[1];
                }
            }

            String uriStr = "fb://page/" + facebook_url;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uriStr));
            mCurrActivity.startActivity(intent);

        } catch (Exception e) {
            if(StringUtils.isNoEmpty(facebook_url2)) doOpenWeb(facebook_url2);
        }
    }

    public void openYouTubePage() {
        LogUtil.d(TAG, "openYouTubePage");
        SettingInfo.ShareInfoBean share_info = LinkingPreferencesUtil.single().getShare_info();
        String youtube_url = null;
        // Nothing opens unless the settings hold a non-empty YouTube link; openDiscord follows the
        // same rule.
        if(share_info!=null) {
            youtube_url = share_info.getYtb_page_link();
        }
        if(StringUtils.isNoEmpty(youtube_url)) doOpenWeb(youtube_url);
    }

    public void openDiscord() {
       LogUtil.d(TAG, "openDiscord");
        SettingInfo.ShareInfoBean share_info = LinkingPreferencesUtil.single().getShare_info();
        String discord_url = null;
        if(share_info!=null) {
            discord_url = share_info.getDiscord_page_link();
        }
        if(StringUtils.isNoEmpty(discord_url)) doOpenWeb(discord_url);
    }

    @Override
    public void openGooglePlay() {
        LogUtil.d(TAG, "openGooglePlay");
        // Opens the store detail for this app's own package name.
        String packageName = mCurrActivity.getPackageName();
        Utils.openGoogleDetail(mCurrActivity, packageName);
    }

    /**
     * 是否登录
     *
     * @return
     */
    public boolean isLogined() {
        // Both a current User and a successful auth are required.
        return (User.current != null && User.isAuthSuccess());
    }



    public void doOpenWeb(String web_url){
        LogUtil.d(TAG, "doOpenWeb=" + web_url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(web_url));
            mCurrActivity.startActivity(intent);
        } catch (Exception e) {
            // Failures such as no Activity being able to handle the URI are logged, not thrown.
            LogUtil.e(TAG, "doOpenWeb Exception" + e.getMessage());
        }
    }


    private GameFloatButton mGameFloatButton;
    public void showFloatAd(String discription, int[] size) {

        // Does nothing without an Activity. Any existing button is destroyed before a new one is
        // created with the given text and size, and its click listener does nothing.
        if(mCurrActivity!=null){
            if(mGameFloatButton!=null)
                mGameFloatButton.destory();
            mGameFloatButton = new GameFloatButton(mCurrActivity, discription,
                    size, new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                }
            } );
            mGameFloatButton.show();
        }
    }
    public void hideFloatAd() {
        if(mGameFloatButton != null)
            mGameFloatButton.destory();
    }

    /**
     * 获取谷歌支付商品
     */
    public List<PayItemInfo> itemsList(){
        LogUtil.d(TAG, "itemsList");
        return GooglePayHelper.getInstance().getItemsList();
    }

    /**
     * Serialises the same list that itemsList returns; Gson writes a null list as "null".
     */
    public String itemsListJson(){
        LogUtil.d(TAG, "itemsListJson");
        Gson gson = new Gson();
        return gson.toJson(GooglePayHelper.getInstance().getItemsList());
    }



    public void setLoginPageLogo(int logo) {
        loginPageLogo = logo;
    }

    public void setFloatButtonYPosition(int yPosition) {
        // Ignored while m_dragBtn is null.
        if (m_dragBtn != null)
            m_dragBtn.updatePosition(yPosition);
    }

    public void folatCenterButton(int type) {
        // Acts only for a logged-in user: type 1 shows the login-success view, and any other value
        // hides the drag button.
        if (User.current != null && User.isAuthSuccess()) {
            if (type == 1)
                showLoginSuccess();
            else
                hideDragBtn();
        }
    }

    public boolean hasVideoAd(){
        LogUtil.i(TAG,"hasVideoAd IS="+IronSrcHelper.getInstance().hasISVideoAd()
                +" fb="+AudienceHelper.getInstance().hasFBVideoAd());

        // True when either the IronSrcHelper or the AudienceHelper reports a video ad.
        return IronSrcHelper.getInstance().hasISVideoAd()
                || AudienceHelper.getInstance().hasFBVideoAd();

    }

    //-----------------------
    //  Appsflyer
    //-----------------------
    public void  logLevel(String _name, String _mode,String _time, int _level){
        // Events sent before initSuccess is set are dropped, not queued. roleCreate and
        // logRoleCreate below skip this check.
        if(initSuccess){
            AppsFlyerHelper.getInstance().levelAchieved(_name, _mode,_time, _level);
        }
    }

    public void  logStage(String _name, String _mode,String _time, String _success){
        if(initSuccess){
            AppsFlyerHelper.getInstance().checkpoint(_name, _mode,_time, _success);
        }

    }

    public void  logTutorial(String _contentId, String _contentRank, String _contentType, String _currency, String _price){
        if(initSuccess){
            AppsFlyerHelper.getInstance().tutorialCompletion(_contentId, _contentRank,_contentType, _currency, _price);
        }

    }

    public void  logEnterGame(boolean _success, String _serverId, String _roleId, String _roleName){
        if(initSuccess){
            AppsFlyerHelper.getInstance().enterGame(_success, _serverId,_roleId, _roleName);
        }
    }

    public void roleCreate(boolean _success, String _serverId, String _roleId, String _roleName){
        AppsFlyerHelper.getInstance().roleCreate(_success, _serverId,_roleId, _roleName);
    }

    //-----------------------
    //  SlsLog(转发服务器)
    //-----------------------
    public void logRoleCreate(boolean _success, String _serverId, String _roleId, String _roleName){
        AppsFlyerHelper.getInstance().roleCreate(_success, _serverId,_roleId, _roleName);
    }

    public void logStarUp(){
        // When spotSLSEnable is on, reporting is left to DataService. Otherwise a StartUp payload
        // is built, with channel, sub_channel, device and app fields under "param" and the "ak"
        // and "tp" keys beside it. It is signed with JsonUtils.getSignJson and posted to
        // getUrlSpot by AsyncLogReport on a newly created cached thread pool.
        if (LinkingPreferencesUtil.single().spotSLSEnable()){
            DataService.startUpSLS();
        }else{
            try {
                JSONObject jsonParent = new JSONObject();
                JSONObject jsonChild = new JSONObject();
                jsonChild.put("channel", "android");//ID 区分
                jsonChild.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));//google/...
                jsonChild.put("device_id", AndroidHelper.getDevicesId());
                jsonChild.put("device_info", Utils.collectDeviceInfo());
                jsonChild.put("app_id", LinkingSDK.getInstance().getGameId());
                jsonParent.put("ak", ConfigManager.getInstance().getAK());
                jsonParent.put("tp", "StartUp");
                jsonParent.put("param", jsonChild);
                String urlSpot = LinkingPreferencesUtil.single().getUrlSpot();
                String sign = JsonUtils.getSignJson(jsonParent).toString();
                AsyncLogReport asyncLogReport = new AsyncLogReport(LinkingSDK.getInstance());
                asyncLogReport.executeOnExecutor(Executors.newCachedThreadPool(), urlSpot, sign);

            }catch(Exception e){
                // Any failure while building or sending the payload is printed and swallowed.
                e.printStackTrace();
            }
        }
    }

    //Facebook
    public void logShare(String _method){
        if(initSuccess){
            AppsFlyerHelper.getInstance().share(_method);
        }
    }

    //----------------------
    //  FireBase
    //----------------------
    public void logEvent(String name) {
        LogUtil.d(TAG, "logEvent" + name);
        // Dropped when the analytics manager is missing or initialization has not succeeded.
        if (mAnalyticsManager != null && initSuccess) {
            mAnalyticsManager.logEvent(name,null);
        }
    }

    public void logEvent(String name,String param) {
        LogUtil.d(TAG, "logEvent" + name + " " + param);

        // Every value in the JSON object is turned into a String, so {"level":3,"win":true}
        // becomes level "3" and win "true". Invalid JSON, a null param or any other exception
        // falls back to logEvent(name) with no parameters.
        Map<String,Object> par = new HashMap<>();

        try{
            JSONObject jo = new JSONObject(param);
            Iterator i = jo.keys();
            while (i.hasNext()){
                String item = i.next().toString();
                par.put(item, jo.get(item).toString());
            }

            if (initSuccess) {
                mAnalyticsManager.logEvent(name,par);
            }
        }catch (Exception e){
            LogUtil.e("logEvent","自定义打点参数异常");
            logEvent(name);
        }

    }
    public String getSdkVersionName() {

        return sdk_version;
    }

    public boolean clipBoard(String content) {
        try {
            // Copies the text as a plain-text clip labelled "Label". Any exception, such as a null
            // mCurrActivity, makes it return false.
            ClipboardManager clipboardManager = (ClipboardManager)mCurrActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", content);
            clipboardManager.setPrimaryClip(clipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
