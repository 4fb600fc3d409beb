/*
 * Runs a purchase from the game's order fields to the game's onPayFinished callback. pay chooses
 * the method, either directly or through PayTypeDialog. createOrder fills price and currency from
 * the Google Play item when the game gave no price, then posts the signed order to the
 * create-order address. It hands the returned order_id to PayPalUtil, to the browser (mycard's
 * pay_url) or to Google Play. PayPalUtil later calls finishOrder with its proof, which posts to
 * the finish-order address and reports a Billing. The failures in createOrder's and finishOrder's
 * requests reach the game through payFailed with code 2.
 */
package com.lk.sdk.pay;

import android.app.Activity;

import com.lk.common.model.Billing;
import com.lk.common.model.LKResult;
import com.lk.common.model.PayItemInfo;
import com.lk.common.model.SettingInfo;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.net.HttpUtils;
import com.lk.sdk.ui.PayTypeDialog;
import com.lk.sdk.ut.AndroidHelper;
import com.lk.sdk.ut.JsonUtils;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A purchase: the game's order fields (product_id, and optionally price, currency and its own
 * fields such as server_id or role_id) become an order at the settings' create-order address, the
 * chosen method ("google", "paypal" or "mycard") takes the payment, and the order is finished at
 * the finish-order address. The game hears the outcome through onPayFinished.
 */
public class PayHelper {
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static PayHelper instance;

    public static PayHelper getInstance() {
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    /**
     * Lets the player choose among the settings' pay_type methods, or uses the only one (Google
     * Play when none is configured).
     */
    public void pay(Map<String, String> payInfo) {
        // payType is a comma-separated list. With a comma, e.g. "google,paypal", the dialog lets
        // the player pick; a single value such as "paypal" goes straight to createOrder, and an
        // empty one falls back to "google".
        String payTypes = LinkingPreferencesUtil.single().payType();
        if (StringUtils.isNoEmpty(payTypes) && payTypes.contains(",")) {
            new PayTypeDialog(LinkingSDK.getInstance().mCurrActivity, payInfo).show();
        } else {
            createOrder(payInfo, StringUtils.isEmpty(payTypes) ? "google" : payTypes);
        }
    }

    public void pay(String productId) {
        // A purchase with only a product_id; createOrder takes price and currency from the Google
        // Play item.
        Map<String, String> payInfo = new HashMap<>();
        payInfo.put("product_id", productId);
        pay(payInfo);
    }

    /**
     * A subscription, always through Google Play.
     */
    public void paySub(Map<String, String> payInfo) {
        // Copied so that adding bill_type "2" leaves the game's map unchanged.
        Map<String, String> subInfo = new HashMap<>(payInfo);
        subInfo.put("bill_type", "2");
        createOrder(subInfo, "google");
    }

    public void subscribeQuery(String productId) {
        GooglePayHelper.getInstance().subscribeQuery(productId);
    }

    private static SettingInfo.PayConfigBean payConfig() {
        // Null when the settings are not loaded yet or carry no pay_config.
        SettingInfo settings = LinkingPreferencesUtil.single().getSettingInfo();
        return settings == null ? null : settings.getPay_config();
    }

    public void createOrder(final Map<String, String> payInfo, final String payType) {
        SettingInfo.PayConfigBean config = payConfig();
        // Without pay_config there is no address to post to, so the game is told at once with code
        // 2.
        if (config == null) {
            payFailed(2, "Payment is not configured");
            return;
        }
        // Works on a copy. This filled map is also what PayPalUtil reads price, currency and
        // product_id from.
        final Map<String, String> order = new HashMap<>(payInfo);
        PayItemInfo item = GooglePayHelper.getInstance().getItem(order.get("product_id"));
        // Item values are used only when the game left price empty; a price from the game keeps
        // the game's currency, or none.
        if (item != null && StringUtils.isEmpty(order.get("price"))) {
            order.put("price", item.getAmount());
            order.put("currency", item.getCurrency());
        }
        order.put("pay_type", payType);
        // isTest is written as "true" or "false".
        order.put("is_test", String.valueOf(LinkingPreferencesUtil.single().isTest));
        // The order becomes JSON, getSignJson signs it, and the body is that JSON's text.
        HttpUtils.post_body(config.getCreate_order_base() + config.getCreate_order_api(),
                JsonUtils.getSignJson(new JSONObject(order)).toString(), new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            JSONObject json = new JSONObject(body);
                            // A missing or false success means refusal, and desc is the reason (""
                            // when absent).
                            if (!json.optBoolean("success")) {
                                payFailed(2, json.optString("desc"));
                                return;
                            }
                            // getJSONObject and getString throw when data or order_id is missing;
                            // the catch reports that as code 2.
                            JSONObject data = json.getJSONObject("data");
                            String orderId = data.getString("order_id");
                            Activity activity = LinkingSDK.getInstance().mCurrActivity;
                            // Any other pay type, including "google", goes to Google Play. For
                            // mycard, the payment happens on the pay_url page in the browser.
                            if ("paypal".equals(payType)) {
                                PayPalUtil.getInstance().pay(activity, orderId, order);
                            } else if ("mycard".equals(payType)) {
                                AndroidHelper.openBrowser(data.getString("pay_url"));
                            } else {
                                GooglePayHelper.getInstance().launch(activity, order.get("product_id"), orderId);
                            }
                        } catch (Exception e) {
                            payFailed(2, e.toString());
                        }
                    }

                    @Override
                    public void onFail(int errorNo, Exception e, String msg) {
                        // Only msg reaches the game; errorNo and the exception are dropped.
                        payFailed(2, msg);
                    }
                });
    }

    /**
     * Finishes a paid order with its proof (purchase_token or payment_id, ...); the confirmed
     * purchase goes to onPayFinished, and onFinished (may be null) runs after a confirmation.
     */
    public void finishOrder(String orderId, String payType, Map<String, String> proof, final Runnable onFinished) {
        SettingInfo.PayConfigBean config = payConfig();
        // The proof keys go into the body next to order_id and pay_type. A proof key with either
        // of those names would be overwritten.
        Map<String, String> body = new HashMap<>(proof);
        body.put("order_id", orderId);
        body.put("pay_type", payType);
        HttpUtils.post_body(config.getFinish_order_base() + config.getFinish_order_api(),
                JsonUtils.getSignJson(new JSONObject(body)).toString(), new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (!json.optBoolean("success")) {
                                payFailed(2, json.optString("desc"));
                                return;
                            }
                            JSONObject data = json.getJSONObject("data");
                            // An empty or absent price becomes "0", so Billing always gets a
                            // number string.
                            String price = data.optString("price");
                            Billing billing = new Billing(data.optString("product_id"),
                                    StringUtils.isEmpty(price) ? "0" : price, data.optString("currency"),
                                    data.optString("iab_order_id"), data.optString("order_id"),
                                    data.optString("is_sandbox"), StringUtils.toInt(data.optString("bill_type")));
                            // Runs only after a confirmed finish and before onPayFinished; a
                            // refusal or a parse error skips it.
                            if (onFinished != null) {
                                onFinished.run();
                            }
                            // Success is code 0 with the Billing; every failure path passes a null
                            // Billing instead.
                            LinkingSDK.getInstance().linkingCallback.onPayFinished(new LKResult(0, "Success", null), billing);
                        } catch (Exception e) {
                            payFailed(2, e.toString());
                        }
                    }

                    @Override
                    public void onFail(int errorNo, Exception e, String msg) {
                        payFailed(2, msg);
                    }
                });
    }

    /**
     * Tells the game a payment did not go through: 1 when the player cancelled, 2 on an error.
     */
    public void payFailed(int code, String message) {
        // Failures carry no Billing, so the game has to check the code before reading one.
        LinkingSDK.getInstance().linkingCallback.onPayFinished(new LKResult(code, message, null), null);
    }
}
