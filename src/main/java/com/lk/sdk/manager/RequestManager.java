/*
 * Builds and signs JSON request bodies for account linking, authentication, activation and
 * ad-event reporting. Each body goes to a URL formed from the stored URL prefix plus a configured
 * path. JsonUtils.getSignJson signs each body, and an async task sends it on a newly created
 * cached thread pool. Shared state is read from the LinkingSDK singleton, LinkingPreferencesUtil
 * and ConfigManager. Responses are handled inside the task classes, not here, and every method
 * swallows its exceptions.
 */
package com.lk.sdk.manager;

import android.os.Build;
import android.os.LocaleList;

import com.lk.common.enumtype.Config;
import com.lk.common.enumtype.SdkLogType;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.net.AsyncLogReport;
import com.lk.sdk.net.AsyncTaskAuthentication;
import com.lk.sdk.net.AsyncTaskLink;
import com.lk.sdk.net.DataService;
import com.lk.sdk.ut.AndroidHelper;
import com.lk.sdk.ut.ChannelUtil;
import com.lk.sdk.ut.JsonUtils;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.PassportLog;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.Utils;

import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Holds only static entry points and keeps no state of its own.
 */
public class RequestManager {

    /**
     * 绑定第三方账号
     */
    public static void linkAccount(String type, String account, String passwd, String thirdLoginType,
                                   String thirdUserId, String thirdAccessToken) {
        PassportLog.debug("RequestManager", "doAuth(loginType:" + type + ",gameRoleId:" + account +
                ",loginPassword:***,thirdLoginType:" + thirdLoginType +
                ",thirdUserId:" + thirdUserId + ",thirdAccessToken:***)");
        try {
            JSONObject json = new JSONObject();
            // Uses the stored account's token as the task's header value. A null stored account
            // throws, and the catch below absorbs it.
            User user = AccountManager.loadAccount();

            String token = user.getToken();

            String uri = LinkingPreferencesUtil.single().getUrlStart() + LinkingPreferencesUtil.single().getAuth_config().getAuth_link();
            // Only the third-party type and access token go into the body; account, password and
            // user id appear only in the debug log.
            json.put("type", thirdLoginType);
            json.put("token", thirdAccessToken);
            // The JSON is signed before sending, so any field added after this line would not be
            // sent.
            String signedBody = JsonUtils.getSignJson(json).toString();
            AsyncTaskLink task = new AsyncTaskLink(LinkingSDK.getInstance(), thirdLoginType);
            task.head = token;
            // Each call creates a new cached thread pool instead of reusing one.
            task.executeOnExecutor(Executors.newCachedThreadPool(), uri, signedBody);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void doAuth(String type, String account, String passwd, String thirdLoginType,
                              String thirdUserId, String thirdAccessToken) {
        PassportLog.debug("RequestManager", "doAuth(loginType:" + type + ",gameRoleId:" + account +
                ",loginPassword:***,thirdLoginType:" + thirdLoginType + ",thirdUserId:" + thirdUserId +
                ",thirdAccessToken:***)");
        try {
            JSONObject json = new JSONObject();
            // Prefers a freshly read device id and writes it back into the config, so later reads
            // of Config.IMEI see it. An empty id keeps the stored value.
            String imei = LinkingSDK.getInstance().mConfig.optString(Config.IMEI);
            String devicesId = AndroidHelper.getDevicesId();
            if (!StringUtils.isEmpty(devicesId)) {
                imei = devicesId;
                LinkingSDK.getInstance().mConfig.put(Config.IMEI, imei);
            }
            json.put("channel", "android");
            json.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            json.put("device_id", imei);
            json.put("device_info", Utils.collectDeviceInfo());
            json.put("os", "android");
            json.put("version", ConfigManager.getInstance().getSDKVersion());
            String url;
            // Picks the endpoint and token field by login type. "3" sends access_token to the
            // auth_fb URI, "4" sends id_token to the auth_gg URI, and "5" sends the configured
            // third type and the user id. Any other value, null or empty, goes to the guest URI.
            if (null != thirdLoginType && !thirdLoginType.isEmpty()) {
                switch (thirdLoginType) {
                    case "3":
                        url = LinkingPreferencesUtil.single().getUrlStart()
                                + LinkingPreferencesUtil.single().getAuth_config().getAuth_fb_uri();
                        json.put("access_token", thirdAccessToken);
                        break;
                    case "4":
                        json.put("id_token", thirdAccessToken);
                        url = LinkingPreferencesUtil.single().getUrlStart()
                                + LinkingPreferencesUtil.single().getAuth_config().getAuth_gg_uri();
                        break;
                    case "5":
                        json.put("type", LinkingPreferencesUtil.single().getAuth_config().getAuth_third_type());
                        json.put("account", thirdUserId);
                        url = LinkingPreferencesUtil.single().getUrlStart()
                                + LinkingPreferencesUtil.single().getAuth_config().getAuth_third_url();
                        break;
                    default:
                        url = LinkingPreferencesUtil.single().getUrlStart()
                                + LinkingPreferencesUtil.single().getAuth_config().getAuth_guest_uri();
                        break;
                }
            } else {
                url = LinkingPreferencesUtil.single().getUrlStart()
                        + LinkingPreferencesUtil.single().getAuth_config().getAuth_guest_uri();
            }
            String signedBody = JsonUtils.getSignJson(json).toString();

            // The authentication task handles the server reply; this method returns before the
            // request completes.
            AsyncTaskAuthentication task = new AsyncTaskAuthentication(LinkingSDK.getInstance());
            task.executeOnExecutor(Executors.newCachedThreadPool(), url, signedBody);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns the country of the first preferred locale. From API 24 it reads LocaleList, and
     * older versions fall back to Locale.getDefault().
     */
    private static String country() {
        String country;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = LocaleList.getDefault().get(0).getCountry();
        } else {
            country = Locale.getDefault().getCountry();
        }
        return country;
    }

    /**
     * Reports either game activation or one of the video-ad events. The spotSLSEnable flag decides
     * whether DataService sends the report or a signed HTTP POST goes to the spot URL.
     */
    public static void repSdkLog(SdkLogType type, String url, String name) {

        JSONObject body = new JSONObject();
        if (type == SdkLogType.gameActivation) {
            // With the flag off, the activation record goes through the spot endpoint; with it on,
            // DataService.activationSLS handles it.
            if (!LinkingPreferencesUtil.single().spotSLSEnable()) {
                try {
                    JSONObject param = new JSONObject();
                    param.put("channel", "android");
                    param.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
                    param.put("device_id", AndroidHelper.getDevicesId());
                    param.put("device_info", Utils.collectDeviceInfo());
                    param.put("app_id", LinkingSDK.getInstance().getGameId());
                    // The access key sits at the top level while the device and app details are
                    // nested under param.
                    body.put("ak", ConfigManager.getInstance().getAK());
                    String country = country();
                    param.put("country", country);
                    body.put("tp", "Activation");
                    // The same JSON object is stored by reference, so the event field added to
                    // param further down is still included when body is signed.
                    body.put("param", param);
                    String uri = LinkingPreferencesUtil.single().getUrlSpot();
                    String signedBody = JsonUtils.getSignJson(body).toString();
                    AsyncLogReport task = new AsyncLogReport(LinkingSDK.getInstance());
                    task.executeOnExecutor(Executors.newCachedThreadPool(), uri, signedBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DataService.activationSLS();
            }
        } else {
            try {
                JSONObject param = new JSONObject();
                // A missing stored account only leaves out is_new and user_id.
                User user = AccountManager.loadAccount();
                param.put("ad_channel", url);
                param.put("channel", "android");
                param.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
                param.put("device_id", AndroidHelper.getDevicesId());
                param.put("device_info", Utils.collectDeviceInfo());
                param.put("ad_type", name);
                param.put("country", country());
                // Sends 1 for a paying user and 2 otherwise.
                param.put("pay_user", LinkingSDK.getInstance().payUser ? 1 : 2);
                param.put("app_id", LinkingSDK.getInstance().getGameId());
                if (user != null) {
                    param.put("is_new", user.isNewUser());
                    param.put("user_id", user.getId());
                }
                body.put("ak", ConfigManager.getInstance().getAK());
                body.put("tp", "Ad");
                body.put("param", param);
                // Stays empty for ad types not matched below, and the event field is then left out
                // of the body.
                String eventName = "";
                if (type == SdkLogType.videoClick) {
                    param.put("event", "click");
                    eventName = "click";
                } else if (type == SdkLogType.videoShow) {
                    param.put("event", "show");
                    eventName = "show";
                } else if (type == SdkLogType.videoFinish) {
                    param.put("event", "complete");
                    eventName = "complete";
                } else if (type == SdkLogType.videoFail) {
                    param.put("event", "show_fail");
                    eventName = "show_fail";
                } else if (type == SdkLogType.videoCancel) {
                    param.put("event", "cancel");
                    eventName = "cancel";
                } else if (type == SdkLogType.videoLookFail) {
                    eventName = "look_fail";
                    param.put("event", "look_fail");
                } else if (type == SdkLogType.videoPull) {
                    param.put("event", "pull_up");
                    eventName =  "pull_up";
                }

                // With the flag on, only the event name, channel and ad type go to DataService,
                // and the JSON built above is not sent.
                if (LinkingPreferencesUtil.single().spotSLSEnable()) {
                    DataService.logADSLS(eventName, url, name);
                } else {
                    String uri = LinkingPreferencesUtil.single().getUrlSpot();
                    String signedBody = JsonUtils.getSignJson(body).toString();
                    AsyncLogReport task = new AsyncLogReport(LinkingSDK.getInstance());
                    task.executeOnExecutor(Executors.newCachedThreadPool(), uri, signedBody);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 激活接口
     */
    private static void newActivation() {
        try {
            JSONObject json = new JSONObject();
            json.put("channel", "android");
            json.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            json.put("device_id", AndroidHelper.getDevicesId());
            json.put("android_id", AndroidHelper.getAndroidID(LinkingSDK.getInstance().mCurrActivity));
            json.put("ga_id", AndroidHelper.GA_Id);
            json.put("device_info", Utils.collectDeviceInfo());
            json.put("os", "android");
            json.put("custom_id", AndroidHelper.getUniquePsuedoID());
            json.put("version", ConfigManager.getInstance().getSDKVersion());
            json.put("country", country());
            String signedBody = JsonUtils.getSignJson(json).toString();
            String url = LinkingPreferencesUtil.single().getUrlStart() + "/user/activationRecord";
            AsyncLogReport task = new AsyncLogReport(LinkingSDK.getInstance());
            task.executeOnExecutor(Executors.newCachedThreadPool(), url, signedBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
