/*
 * Runs the PayPal part of a purchase. pay builds PayPal's configuration and a sale payment from
 * the order's price, currency and product_id, stores the order id and starts PaymentActivity. The
 * host Activity has to forward its results to onActivityResult. That method turns the
 * confirmation's payment id into proof for PayHelper.finishOrder, or else reports cancel (1) or
 * error (2) through payFailed. The orderId field is the only state between the two calls, so a
 * second pay before the result comes back replaces it.
 */
package com.lk.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.lk.common.model.SettingInfo;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * PayPal payments: the order's amount goes to PayPal's payment screen (client id: the settings'
 * sdk_config.app_id_android); a confirmed payment finishes the order.
 */
public class PayPalUtil {
    /**
     * Picks PayPal's result out of the host Activity's other results.
     */
    public static final int REQUEST_CODE_PAYMENT = 0x5050;
    private static PayPalUtil instance;
    private String orderId;

    public static PayPalUtil getInstance() {
        if (instance == null) {
            instance = new PayPalUtil();
        }
        return instance;
    }

    public void pay(Activity activity, String orderId, Map<String, String> order) {
        SettingInfo settings = LinkingPreferencesUtil.single().getSettingInfo();
        // Null when the settings or sdk_config are missing; the configuration is built with it
        // anyway.
        String clientId = settings == null || settings.getSdk_config() == null ? null : settings.getSdk_config().getApp_id_android();
        try {
            PayPalConfiguration config = new PayPalConfiguration()
                    .environment(LinkingPreferencesUtil.single().isTest
                            ? PayPalConfiguration.ENVIRONMENT_SANDBOX : PayPalConfiguration.ENVIRONMENT_PRODUCTION)
                    .clientId(clientId);
            // new BigDecimal throws on a null or non-numeric price, e.g. when no item was found
            // and the game gave no price; the catch reports it as code 2. custom attaches the
            // order id to the payment.
            PayPalPayment payment = new PayPalPayment(new BigDecimal(order.get("price")), order.get("currency"),
                    order.get("product_id"), PayPalPayment.PAYMENT_INTENT_SALE).custom(orderId);
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtra(PaymentActivity.EXTRA_PAYPAL_CONFIGURATION, config);
            intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
            // Set only once the intent is ready, so a build that fails leaves the previous order
            // id in place.
            this.orderId = orderId;
            activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        } catch (Exception e) {
            PayHelper.getInstance().payFailed(2, "Invalid PayPal order: " + e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PAYMENT) {
            return;
        }
        // There is a confirmation only when the result is RESULT_OK and data is present.
        PaymentConfirmation confirmation = data == null || resultCode != Activity.RESULT_OK ? null
                : (PaymentConfirmation) data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
        if (confirmation == null) {
            // RESULT_CANCELED reports 1, the player cancelled. Any other result, including OK
            // without a confirmation, reports 2.
            PayHelper.getInstance().payFailed(resultCode == Activity.RESULT_CANCELED ? 1 : 2, "PayPal payment not completed");
            return;
        }
        try {
            Map<String, String> proof = new HashMap<>();
            // The payment id sits at response.id in the confirmation's JSON; a missing key throws
            // and is reported as code 2.
            proof.put("payment_id", confirmation.toJSONObject().getJSONObject("response").getString("id"));
            // With no onFinished step, only onPayFinished follows the confirmation.
            PayHelper.getInstance().finishOrder(orderId, "paypal", proof, null);
        } catch (Exception e) {
            PayHelper.getInstance().payFailed(2, e.toString());
        }
    }
}
