/*
 * Builds JSON request bodies from SDK-wide state and posts them asynchronously through HttpUtils,
 * in three families: signed event reports to the configured spot URL, unsigned single-record log
 * posts to the configured getSpotSLS URL (plus one constant error address), and signed account
 * requests under the configured start URL. Every method reads shared singletons at call time: the
 * access key and SDK version from ConfigManager, the game id, UI handler and current activity from
 * LinkingSDK, and endpoint addresses from LinkingPreferencesUtil. These must therefore be set up
 * before any call. The account methods pass the raw response text or failure message to the
 * caller's HttpRequestCallback. tokenLogin instead parses the reply itself and posts the outcome
 * to the UI handler, while the reporting methods ignore the reply entirely.
 */
package com.lk.sdk.net;

import android.os.Build;
import android.os.LocaleList;

import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.ConfigManager;
import com.lk.sdk.ut.AndroidHelper;
import com.lk.sdk.ut.ChannelUtil;
import com.lk.sdk.ut.JsonUtils;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.Utils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own. Every method is static and returns before the network reply arrives,
 * so callers learn of results only through their callbacks or, for tokenLogin, through the UI
 * handler message.
 */
public class DataService {

    //点
    public static void spot(final JSONObject param) {

        // Wraps the caller's object under param together with the access key and the RoleInfo tag.
        // It then signs the whole body with JsonUtils.getSignJson and posts it to the spot URL.
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ak", ConfigManager.getInstance().getAK());
            jsonBody.put("tp", "RoleInfo");
            jsonBody.put("param", param);
        } catch (JSONException e) {
            // A JSONException only prints a stack trace; the request below still goes out with
            // whatever keys were put before the failure.
            e.printStackTrace();
        }


        // Both callbacks are empty, so a failed report is neither retried nor surfaced to the
        // caller.
        HttpUtils.post_body(
                LinkingPreferencesUtil.single().getUrlSpot(),
                JsonUtils.getSignJson(jsonBody).toString(),
                new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(String t) {

                    }

                    @Override
                    public void onFail(int errorNo, Exception e, String strMsg) {

                    }
                }
        );
    }

    /**
     * The tp value RoleCreate is the only field that separates this body from the one spot sends
     * to the same spot URL.
     */
    public static void spotRoleCreate(final JSONObject param) {

        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ak", ConfigManager.getInstance().getAK());
            jsonBody.put("tp", "RoleCreate");
            jsonBody.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        HttpUtils.post_body(
                LinkingPreferencesUtil.single().getUrlSpot(),
                JsonUtils.getSignJson(jsonBody).toString(),
                new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(String t) {

                    }

                    @Override
                    public void onFail(int errorNo, Exception e, String strMsg) {

                    }
                }
        );
    }

    //激活
    public static void activation(final JSONObject param) {

        // Builds the body spot builds, tagged Activation, and posts it to the same spot URL;
        // activationSLS sends the same report to SLS.
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ak", ConfigManager.getInstance().getAK());
            jsonBody.put("tp", "Activation");
            jsonBody.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        HttpUtils.post_body(
                LinkingPreferencesUtil.single().getUrlSpot(),
                JsonUtils.getSignJson(jsonBody).toString(),
                new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(String t) {

                    }

                    @Override
                    public void onFail(int errorNo, Exception e, String strMsg) {

                    }
                }
        );
    }

    /**
     * Logs in again with the stored account's token. The request goes out only when
     * AccountManager.loadAccount returns a user; with no stored account the method returns with no
     * callback and no handler message.
     */
    public static void tokenLogin() {
        String url = LinkingPreferencesUtil.single().getUrlStart() + "/login/auto_login";

        JSONObject connectionParam = new JSONObject();
        try {
            // Reads the device id from the AndroidHelper.GA_Id field, unlike the other methods,
            // which call getDevicesId(). If that field is still null, org.json drops the device_id
            // key from the body.
            String GAId = AndroidHelper.GA_Id;

            connectionParam.put("channel", "android");
            // sub_channel is resolved from LinkingSDK's mCurrActivity, so that activity reference
            // is read at the moment of this call.
            connectionParam.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            connectionParam.put("device_id", GAId);
            connectionParam.put("device_info", Utils.collectDeviceInfo());
            connectionParam.put("os", "android");
            connectionParam.put("version", ConfigManager.getInstance().getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is signed here, before the account check, so it is built even when no request
        // is sent.
        String jsonBody = JsonUtils.getSignJson(connectionParam).toString();

        User user = AccountManager.loadAccount();
        if (user != null) {
            // The stored token goes to the four-argument post_body overload as a separate
            // argument; the signed body itself carries no token.
            HttpUtils.post_body(url, user.getToken(), jsonBody,
                    new HttpUtils.StringCallback() {
                        @Override
                        public void onSuccess(final String result) {

                            LKResult lkResult = null;
                            User parsedUser = null;
                            boolean isSuccess = false;
                            try {
                                // Success requires a reply shaped like {data: {user: {...}}}. A
                                // missing level or malformed JSON throws into the catch below,
                                // which treats the reply as a failed login.
                                JSONObject response = new JSONObject(result);

                                JSONObject data = response.getJSONObject("data");
                                // The user object is serialised back to text and handed to
                                // User.parseUser, which builds the User reported on success.
                                parsedUser = User.parseUser(data.getJSONObject("user").toString());
                                isSuccess = true;

                            } catch (Exception e) {
                                // Any parse failure clears the stored account before the error
                                // result is built.
                                AccountManager.clearAccount();
                                String err = "";
                                try {
                                    // Tries to read a server message from desc. If the reply is
                                    // not JSON or has no desc, err stays empty and the network
                                    // message below is used; a reply {"desc":"token expired"}
                                    // yields LKResult(2, "token expired", null).
                                    err = new JSONObject(result).getString("desc");
                                } catch (JSONException ex) {

                                }
                                if (StringUtils.isNoEmpty(err)) {
                                    lkResult = new LKResult(2, err, null);
                                } else {
                                    lkResult = new LKResult(2, "Network connected failed.", null);
                                }
                            }

                            // isSuccess is set only after parseUser returns, so code 0 with the
                            // user is reported only when the whole reply was read.
                            if (isSuccess) {
                                lkResult = new LKResult(0, null, parsedUser);
                            }


                            // Both outcomes are delivered as message 182 on the SDK's UI handler
                            // with the LKResult as its object. This hands the result to the thread
                            // that handler runs on.
                            LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(182, lkResult));


                        }

                        @Override
                        public void onFail(final int errorNo, final Exception e, final String strMsg) {
                            // A transport failure also clears the stored account and, like the
                            // parse-failure path, sends the failed result as message 182.
                            AccountManager.clearAccount();
                            LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(182,
                                    new LKResult(2, "Network connected failed.", null)));
                        }
                    }
            );
        }
    }

    /**
     * 异常上报
     *
     */
    public static void exceptionRecord(String title, String content) {

        // Builds one log record describing an error: app, channel, device and country fields plus
        // the caller's title and content. Unlike the other log methods, it sends them to a
        // constant address.
        final JSONObject jsonBody = new JSONObject();
        try {



            // The __topic__, __source__, __logs__ and __tags__ keys form the envelope that every
            // log method here shares, and each of them sends exactly one record in the __logs__
            // array.
            jsonBody.put("__topic__", "linking");
            jsonBody.put("__source__", "sdk");

            JSONArray array = new JSONArray();
            JSONObject recordObject = new JSONObject();
            recordObject.put("app_id", LinkingSDK.getInstance().getGameId());
            recordObject.put("channel", "android");
            recordObject.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            recordObject.put("device_id", AndroidHelper.getDevicesId());
            recordObject.put("device_info", Utils.collectDeviceInfo());
            // country() is evaluated on every report, so a change of device locale shows up in the
            // next record.
            recordObject.put("country", country());

            recordObject.put("title", title);
            recordObject.put("content", content);

            array.put(recordObject);
            jsonBody.put("__logs__", array);

            JSONObject tagsObject = new JSONObject();
            // Tags use the constant linking-sdk key and tp error-collection instead of
            // ConfigManager's access key, so this report never reads ConfigManager.
            tagsObject.put("ak", "linking-sdk");
            tagsObject.put("tp", "error-collection");
            tagsObject.put("game_version", AndroidHelper.getVersionName(LinkingSDK.getInstance().mCurrActivity));
            jsonBody.put("__tags__", tagsObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These two headers go with every log post; the values are the same constants in all six
        // log methods.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-log-apiversion", "0.6.0");
        headers.put("x-log-bodyrawsize", "1234");
        // This address is written in the code rather than read from getSpotSLS like the other log
        // methods, and the body is sent without getSignJson.
        String url = "http://error-log.example/logstores/error-log/track";
        HttpUtils.post_body(
                url,
                jsonBody.toString(),
                headers,
                new HttpUtils.StringCallback() {

                    @Override
                    public void onSuccess(String t) {

                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {

                    }

                }
        );
    }

    /**
     * 激活
     *
     */
    public static void activationSLS() {

        // Sends the Activation event to the configured log URL with the same record fields as
        // startUpSLS; only the tp tag differs.
        final JSONObject jsonBody = new JSONObject();
        try {



            jsonBody.put("__topic__", "linking");
            jsonBody.put("__source__", "sdk");

            JSONArray array = new JSONArray();
            JSONObject recordObject = new JSONObject();
            recordObject.put("app_id", LinkingSDK.getInstance().getGameId());
            recordObject.put("channel", "android");
            recordObject.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            recordObject.put("device_id", AndroidHelper.getDevicesId());
            recordObject.put("device_info", Utils.collectDeviceInfo());
            recordObject.put("country", country());
            array.put(recordObject);
            jsonBody.put("__logs__", array);

            JSONObject tagsObject = new JSONObject();
            // From here on, the tags carry the configured access key, so ConfigManager must hold
            // it before these log calls.
            tagsObject.put("ak", ConfigManager.getInstance().getAK());
            tagsObject.put("tp", "Activation");
            tagsObject.put("game_version", AndroidHelper.getVersionName(LinkingSDK.getInstance().mCurrActivity));
            jsonBody.put("__tags__", tagsObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is posted as plain JSON without getSignJson; the access key travels only inside
        // the tags.
        String url = LinkingPreferencesUtil.single().getSpotSLS();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-log-apiversion", "0.6.0");
        headers.put("x-log-bodyrawsize", "1234");
        HttpUtils.post_body(
                url,
                jsonBody.toString(),
                headers,
                new HttpUtils.StringCallback() {

                    @Override
                    public void onSuccess(String t) {

                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {

                    }

                }
        );
    }

    /**
     * 打开游戏
     *
     */
    public static void startUpSLS() {

        // Reports a game start-up with the StartUp tag. No user fields are added, even when an
        // account is stored, unlike logSLS and the role reports.
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("__topic__", "linking");
            jsonBody.put("__source__", "sdk");

            JSONArray array = new JSONArray();
            JSONObject recordObject = new JSONObject();
            recordObject.put("app_id", LinkingSDK.getInstance().getGameId());
            recordObject.put("channel", "android");
            recordObject.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            recordObject.put("device_id", AndroidHelper.getDevicesId());
            recordObject.put("device_info", Utils.collectDeviceInfo());
            recordObject.put("country", country());
            array.put(recordObject);
            jsonBody.put("__logs__", array);

            JSONObject tagsObject = new JSONObject();
            tagsObject.put("ak", ConfigManager.getInstance().getAK());
            tagsObject.put("tp", "StartUp");
            tagsObject.put("game_version", AndroidHelper.getVersionName(LinkingSDK.getInstance().mCurrActivity));
            jsonBody.put("__tags__", tagsObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = LinkingPreferencesUtil.single().getSpotSLS();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-log-apiversion", "0.6.0");
        headers.put("x-log-bodyrawsize", "1234");
        HttpUtils.post_body(
                url,
                jsonBody.toString(),
                headers,
                new HttpUtils.StringCallback() {

                    @Override
                    public void onSuccess(String t) {

                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {

                    }

                }
        );
    }

    /**
     * Sends a named custom event with optional extras, adding the current user's id and new-user
     * flag when an account is stored.
     */
    public static void logSLS(String eventName, JSONObject extras) {

        final JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("__topic__", "linking");
            jsonBody.put("__source__", "sdk");

            JSONArray array = new JSONArray();
            JSONObject recordObject = new JSONObject();
            recordObject.put("app_id", LinkingSDK.getInstance().getGameId());
            recordObject.put("channel", "android");
            recordObject.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            recordObject.put("device_id", AndroidHelper.getDevicesId());
            recordObject.put("device_info", Utils.collectDeviceInfo());
            recordObject.put("country", country());

            // loadAccount is called three times. The null check on the first call guards the two
            // reads below, which relies on the stored account not changing between them.
            if (AccountManager.loadAccount() != null) {
                recordObject.put("user_id", AccountManager.loadAccount().getId());
                // The isNewUser flag is flattened to text, so a first-time user gives is_new "1"
                // and any other user gives "0".
                recordObject.put("is_new", AccountManager.loadAccount().isNewUser() ? "1" : "0");
            }

            recordObject.put("event", eventName);
            if (extras != null) {
                // Extras are serialised into one string rather than nested, so {"level":3} arrives
                // as that text under event_param. When extras is null, the key is left out
                // entirely.
                recordObject.put("event_param", extras.toString());
            }

            array.put(recordObject);
            jsonBody.put("__logs__", array);

            JSONObject tagsObject = new JSONObject();
            tagsObject.put("ak", ConfigManager.getInstance().getAK());
            tagsObject.put("tp", "Event");
            tagsObject.put("game_version", AndroidHelper.getVersionName(LinkingSDK.getInstance().mCurrActivity));
            jsonBody.put("__tags__", tagsObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = LinkingPreferencesUtil.single().getSpotSLS();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-log-apiversion", "0.6.0");
        headers.put("x-log-bodyrawsize", "1234");
        HttpUtils.post_body(
                url,
                jsonBody.toString(),
                headers,
                new HttpUtils.StringCallback() {

                    @Override
                    public void onSuccess(String t) {

                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {

                    }

                }
        );
    }

    /**
     * Reports an ad event with the Ad tag. adChannel fills both ad_channel and ad_group, and
     * adType fills ad_type.
     */
    public static void logADSLS(String eventName, String adChannel, String adType) {

        final JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("__topic__", "linking");
            jsonBody.put("__source__", "sdk");

            JSONArray array = new JSONArray();
            JSONObject recordObject = new JSONObject();
            recordObject.put("app_id", LinkingSDK.getInstance().getGameId());
            recordObject.put("channel", "android");
            recordObject.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            recordObject.put("device_id", AndroidHelper.getDevicesId());
            recordObject.put("device_info", Utils.collectDeviceInfo());
            recordObject.put("ad_channel", adChannel);
            recordObject.put("ad_group", adChannel);
            recordObject.put("ad_type", adType);
            recordObject.put("country", country());

            // A paying user gives pay_user "1" and anyone else gives "2", so false here arrives as
            // "2", not the "0" that is_new uses.
            recordObject.put("pay_user", LinkingSDK.getInstance().payUser ? "1" : "2");

            if (AccountManager.loadAccount() != null) {
                recordObject.put("user_id", AccountManager.loadAccount().getId());
                recordObject.put("is_new", AccountManager.loadAccount().isNewUser() ? "1" : "0");
            }

            recordObject.put("event", eventName);


            array.put(recordObject);
            jsonBody.put("__logs__", array);

            JSONObject tagsObject = new JSONObject();
            tagsObject.put("ak", ConfigManager.getInstance().getAK());
            tagsObject.put("tp", "Ad");
            tagsObject.put("game_version", AndroidHelper.getVersionName(LinkingSDK.getInstance().mCurrActivity));
            jsonBody.put("__tags__", tagsObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = LinkingPreferencesUtil.single().getSpotSLS();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-log-apiversion", "0.6.0");
        headers.put("x-log-bodyrawsize", "1234");
        HttpUtils.post_body(
                url,
                jsonBody.toString(),
                headers,
                new HttpUtils.StringCallback() {

                    @Override
                    public void onSuccess(String t) {

                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {

                    }

                }
        );
    }

    /**
     * Reports role progress with the RoleInfo tag. All seven role values are strings the caller
     * has already formatted, and none is checked here.
     */
    public static void spotSLS(final String enter_game,
                               final String server_id,
                               final String role_id,
                               final String role_name,
                               String level,
                               final String stage,
                               final String guide_step) {

        final JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("__topic__", "linking");
            jsonBody.put("__source__", "sdk");

            JSONArray array = new JSONArray();
            JSONObject recordObject = new JSONObject();
            recordObject.put("app_id", LinkingSDK.getInstance().getGameId());
            recordObject.put("channel", "android");
            recordObject.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            recordObject.put("device_id", AndroidHelper.getDevicesId());
            recordObject.put("device_info", Utils.collectDeviceInfo());
            recordObject.put("country", country());

            if (AccountManager.loadAccount() != null) {
                recordObject.put("user_id", AccountManager.loadAccount().getId());
                recordObject.put("is_new", AccountManager.loadAccount().isNewUser() ? "1" : "0");
            }

            // org.json removes a key when it is put with null, so any role argument passed as null
            // is simply absent from the record rather than sent as null.
            recordObject.put("enter_game", enter_game);
            recordObject.put("server_id", server_id);
            recordObject.put("role_id", role_id);
            recordObject.put("role_name", role_name);
            recordObject.put("level", level);
            recordObject.put("stage", stage);
            recordObject.put("guide_step", guide_step);

            array.put(recordObject);
            jsonBody.put("__logs__", array);

            JSONObject tagsObject = new JSONObject();
            tagsObject.put("ak", ConfigManager.getInstance().getAK());
            tagsObject.put("tp", "RoleInfo");
            tagsObject.put("game_version", AndroidHelper.getVersionName(LinkingSDK.getInstance().mCurrActivity));
            jsonBody.put("__tags__", tagsObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = LinkingPreferencesUtil.single().getSpotSLS();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-log-apiversion", "0.6.0");
        headers.put("x-log-bodyrawsize", "1234");
        HttpUtils.post_body(
                url,
                jsonBody.toString(),
                headers,
                new HttpUtils.StringCallback() {

                    @Override
                    public void onSuccess(String t) {

                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {

                    }

                }
        );
    }

    /**
     * 创建角色
     */
    public static void spotRoleCreateSLS(final String enter_game,
                                         final String server_id,
                                         final String role_id,
                                         final String role_name,
                                         String level,
                                         final String stage,
                                         final String guide_step) {

        // Builds the same record as spotSLS field for field, tagged RoleCreate instead of
        // RoleInfo.
        final JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("__topic__", "linking");
            jsonBody.put("__source__", "sdk");

            JSONArray array = new JSONArray();
            JSONObject recordObject = new JSONObject();
            recordObject.put("app_id", LinkingSDK.getInstance().getGameId());
            recordObject.put("channel", "android");
            recordObject.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            recordObject.put("device_id", AndroidHelper.getDevicesId());
            recordObject.put("device_info", Utils.collectDeviceInfo());
            recordObject.put("country", country());

            if (AccountManager.loadAccount() != null) {
                recordObject.put("user_id", AccountManager.loadAccount().getId());
                recordObject.put("is_new", AccountManager.loadAccount().isNewUser() ? "1" : "0");
            }

            recordObject.put("enter_game", enter_game);
            recordObject.put("server_id", server_id);
            recordObject.put("role_id", role_id);
            recordObject.put("role_name", role_name);
            recordObject.put("level", level);
            recordObject.put("stage", stage);
            recordObject.put("guide_step", guide_step);

            array.put(recordObject);
            jsonBody.put("__logs__", array);

            JSONObject tagsObject = new JSONObject();
            tagsObject.put("ak", ConfigManager.getInstance().getAK());
            tagsObject.put("tp", "RoleCreate");
            tagsObject.put("game_version", AndroidHelper.getVersionName(LinkingSDK.getInstance().mCurrActivity));
            jsonBody.put("__tags__", tagsObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = LinkingPreferencesUtil.single().getSpotSLS();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-log-apiversion", "0.6.0");
        headers.put("x-log-bodyrawsize", "1234");
        HttpUtils.post_body(
                url,
                jsonBody.toString(),
                headers,
                new HttpUtils.StringCallback() {

                    @Override
                    public void onSuccess(String t) {

                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {

                    }

                }
        );
    }

    /**
     * 获取验证码更重密码
     *
     */
    public static void getVerifyCodeUpdatePwd(final String email, final HttpRequestCallback callback) {

        // Requests a password-change code from /user/rs/email_pwd_code with the address under the
        // phone key. getResetVerifyCode posts to the same path with the address under email.
        final JSONObject jsonBody = new JSONObject();

        try {
            // The device id is read through getDevicesId here, as in every account method except
            // tokenLogin.
            String deviceId = AndroidHelper.getDevicesId();
            jsonBody.put("channel", "android");
            jsonBody.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            jsonBody.put("device_id", deviceId);
            jsonBody.put("device_info", Utils.collectDeviceInfo());
            jsonBody.put("os", "android");
            jsonBody.put("phone", email);
            jsonBody.put("version", ConfigManager.getInstance().getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = LinkingPreferencesUtil.single().getUrlStart() + "/user/rs/email_pwd_code";

        // The signed body's text is posted. On success the raw response string goes to
        // callback.onSuccess unparsed; on failure only strMsg is forwarded, and errorNo and the
        // exception are dropped.
        HttpUtils.post_body(
                url,
                JsonUtils.getSignJson(jsonBody).toString(),
                new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(final String result) {

                        callback.onSuccess(result);

                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {

                        callback.onFail(strMsg);
                    }
                }
        );
    }

    /**
     * 修改密码
     *
     *
     */
    public static void retPwd(final String email,
                              final String password,
                              final String code,
                              final HttpRequestCallback callback) {

        // Sets a new password with an emailed code at /user/rs/email_pwd. Unlike pwdReset, which
        // hits the same path, pwd and code are always put here and the address goes under phone.
        final JSONObject jsonBody = new JSONObject();

        try {
            String deviceId = AndroidHelper.getDevicesId();
            jsonBody.put("channel", "android");
            jsonBody.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            jsonBody.put("device_id", deviceId);
            jsonBody.put("device_info", Utils.collectDeviceInfo());
            jsonBody.put("os", "android");
            jsonBody.put("phone", email);
            jsonBody.put("pwd", password);
            jsonBody.put("code", code);
            jsonBody.put("version", ConfigManager.getInstance().getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = LinkingPreferencesUtil.single().getUrlStart() + "/user/rs/email_pwd";
        HttpUtils.post_body(
                url,
                JsonUtils.getSignJson(jsonBody).toString(),
                new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(final String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {
                        callback.onFail(strMsg);
                    }
                }
        );
    }

    /**
     * 获取验证码 更重密码
     *
     */
    public static void getResetVerifyCode(final String email, final HttpRequestCallback callback) {

        // Requests a code from /user/rs/email_pwd_code with the address under the email key. The
        // body otherwise matches getVerifyCodeUpdatePwd's.
        final JSONObject jsonBody = new JSONObject();

        try {
            String deviceId = AndroidHelper.getDevicesId();
            jsonBody.put("channel", "android");
            jsonBody.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            jsonBody.put("device_id", deviceId);
            jsonBody.put("device_info", Utils.collectDeviceInfo());
            jsonBody.put("os", "android");
            jsonBody.put("email", email);
            jsonBody.put("version", ConfigManager.getInstance().getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = LinkingPreferencesUtil.single().getUrlStart() + "/user/rs/email_pwd_code";

        HttpUtils.post_body(
                url,
                JsonUtils.getSignJson(jsonBody).toString(),
                new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(final String result) {

                        callback.onSuccess(result);

                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {

                        callback.onFail(strMsg);
                    }
                }
        );
    }

    /**
     * 获取验证码
     *
     */
    public static void getVerifyCode(final String email, final HttpRequestCallback callback) {

        // Requests a login code at /login/email_login_code. The code the user receives can then be
        // passed to pwdOrCodeToLogin.
        final JSONObject jsonBody = new JSONObject();

        try {
            String deviceId = AndroidHelper.getDevicesId();
            jsonBody.put("channel", "android");
            jsonBody.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            jsonBody.put("device_id", deviceId);
            jsonBody.put("device_info", Utils.collectDeviceInfo());
            jsonBody.put("os", "android");
            jsonBody.put("email", email);
            jsonBody.put("version", ConfigManager.getInstance().getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = LinkingPreferencesUtil.single().getUrlStart() + "/login/email_login_code";

        HttpUtils.post_body(
                url,
                JsonUtils.getSignJson(jsonBody).toString(),
                new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(final String result) {

                        callback.onSuccess(result);

                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {

                        callback.onFail(strMsg);
                    }
                }
        );
    }

    /**
     * 获取验证码
     *
     */
    public static void getVerifyCodeBind(final String email, final HttpRequestCallback callback) {

        // Requests a binding code at /login/email_binding_code. The body matches getVerifyCode's;
        // only the path differs.
        final JSONObject jsonBody = new JSONObject();

        try {
            String deviceId = AndroidHelper.getDevicesId();
            jsonBody.put("channel", "android");
            jsonBody.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            jsonBody.put("device_id", deviceId);
            jsonBody.put("device_info", Utils.collectDeviceInfo());
            jsonBody.put("os", "android");
            jsonBody.put("email", email);
            jsonBody.put("version", ConfigManager.getInstance().getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = LinkingPreferencesUtil.single().getUrlStart() + "/login/email_binding_code";

        HttpUtils.post_body(
                url,
                JsonUtils.getSignJson(jsonBody).toString(),
                new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(final String result) {

                        callback.onSuccess(result);

                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {

                        callback.onFail(strMsg);
                    }
                }
        );
    }

    /**
     * 绑定
     *
     */
    public static void bindEmail(final String email,
                                 final String password,
                                 final String token,
                                 final HttpRequestCallback callback) {

        // Links an email to an account. The body carries only email, type Email, the caller's
        // token and an optional password, with none of the channel or device fields the other
        // account calls send.
        final JSONObject jsonBody = new JSONObject();
        try {
            AndroidHelper.getDevicesId();
            jsonBody.put("email", email);
            jsonBody.put("type", "Email");
            jsonBody.put("token", token);

            if (StringUtils.isNoEmpty(password)) {
                jsonBody.put("pwd", password);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The bind path comes from the stored auth config rather than a literal, so
        // getAuth_config() must return a config before this call.
        String url = LinkingPreferencesUtil.single().getUrlStart()
                + LinkingPreferencesUtil.single().getAuth_config().getAuth_link();

        HttpUtils.post_body(
                url,
                JsonUtils.getSignJson(jsonBody).toString(),
                new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(final String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {
                        callback.onFail(strMsg);
                    }
                }
        );
    }

    /**
     * Logs in by email with a password, a code, or both. Each is added only when
     * StringUtils.isNoEmpty accepts it, so password "" with code 123456 sends just code, and
     * neither sends only the email and device fields.
     */
    public static void pwdOrCodeToLogin(final String email,
                                        final String password,
                                        final String code,
                                        final HttpRequestCallback callback) {

        final JSONObject jsonBody = new JSONObject();
        try {
            String deviceId = AndroidHelper.getDevicesId();
            jsonBody.put("channel", "android");
            jsonBody.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            jsonBody.put("device_id", deviceId);
            jsonBody.put("device_info", Utils.collectDeviceInfo());
            jsonBody.put("os", "android");
            jsonBody.put("email", email);

            if (StringUtils.isNoEmpty(password)) {
                jsonBody.put("pwd", password);
            }

            if (StringUtils.isNoEmpty(code)) {
                jsonBody.put("code", code);
            }

            jsonBody.put("version", ConfigManager.getInstance().getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = LinkingPreferencesUtil.single().getUrlStart() + "/login/email_login";
        HttpUtils.post_body(
                url,
                JsonUtils.getSignJson(jsonBody).toString(),
                new HttpUtils.StringCallback() {
                    // The reply is passed through raw. This method neither parses a user nor
                    // stores an account, unlike tokenLogin.
                    @Override
                    public void onSuccess(final String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {
                        callback.onFail(strMsg);
                    }
                }
        );
    }

    /**
     * 忘记密码 重置密码
     *
     */
    public static void pwdReset(final String email,
                                final String password,
                                final String code,
                                final HttpRequestCallback callback) {

        // Resets a forgotten password at /user/rs/email_pwd, with optional pwd and code as in
        // pwdOrCodeToLogin. The address goes under email here, while retPwd uses phone for the
        // same path.
        final JSONObject jsonBody = new JSONObject();
        try {
            String deviceId = AndroidHelper.getDevicesId();
            jsonBody.put("channel", "android");
            jsonBody.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            jsonBody.put("device_id", deviceId);
            jsonBody.put("device_info", Utils.collectDeviceInfo());
            jsonBody.put("os", "android");
            jsonBody.put("email", email);

            if (StringUtils.isNoEmpty(password)) {
                jsonBody.put("pwd", password);
            }

            if (StringUtils.isNoEmpty(code)) {
                jsonBody.put("code", code);
            }

            jsonBody.put("version", ConfigManager.getInstance().getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = LinkingPreferencesUtil.single().getUrlStart() + "/user/rs/email_pwd";
        HttpUtils.post_body(
                url,
                JsonUtils.getSignJson(jsonBody).toString(),
                new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(final String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(final int errorNo, final Exception e, final String strMsg) {
                        callback.onFail(strMsg);
                    }
                }
        );
    }

    /**
     * Returns the region code of the user's first preferred locale, for example "US" for en_US.
     * Every log record stores this value under country.
     */
    public static String country() {

        String country = "";

        // From API 24 the first entry of the default LocaleList is taken. Older releases lack
        // LocaleList, so Locale.getDefault() is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            Locale locale = localeList.get(0);
            // getCountry returns an empty string when the locale has no region, as with a plain
            // "en" locale, so callers can receive "" here.
            country = locale.getCountry();
        } else {
            Locale locale = Locale.getDefault();
            country = locale.getCountry();
        }

        return country;
    }

}
