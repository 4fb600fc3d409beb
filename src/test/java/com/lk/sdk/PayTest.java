/*
 * Runs the SDK's payment paths against the local test backend. A guest logs in, the game calls pay
 * or paySub, and the tests check the pay-method dialog, the order-create request body, what the
 * game's callback receives and the order-finish request. The BillingClient used in tests only ever
 * cancels. A paid Google Play order is therefore made by handing a purchase straight to
 * GooglePayHelper's listener. PayPal confirmations arrive through onActivityResult, and MyCard
 * opens a browser intent.
 */
package com.lk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.linking.android.sdk.R;
import com.lk.common.model.User;
import com.lk.sdk.pay.GooglePayHelper;
import com.lk.sdk.pay.PayPalUtil;
import com.lk.sdk.ui.PayTypeDialog;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PayTest extends GameTestSupport {

    /** Logs in as a guest from the login page, as a player does. */
    private void logIn() throws InterruptedException {
        guestLogin();
        // Dropping the login's events means later checks such as events.contains("pay 1") can only
        // match the payment's own outcome.
        events.clear();
    }

    /**
     * Builds the parameter map sdk.pay and sdk.paySub take; the server id "s1" is what the first
     * test finds back in the order-create body.
     */
    private static Map<String, String> order(String productId) {
        Map<String, String> order = new HashMap<>();
        order.put("product_id", productId);
        order.put("server_id", "s1");
        return order;
    }

    /** Taps the row of the pay-method dialog that shows the text. */
    private static void pick(String method) {
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof PayTypeDialog && dialog.isShowing());
        ListView list = dialog.findViewById(R.id.gm_paytype_list);
        // Robolectric does not lay out list rows by itself, so the shadow must build them before
        // findIndexOfItemContainingText can search their text; without this the row lookup finds
        // nothing.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText(method));
        // Choosing a row must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    private JSONObject lastBody(String path) throws Exception {
        // Waits until the backend has seen at least one request to the path, then parses the most
        // recent one, so a test with several orders reads the newest body.
        waitFor(() -> !server.requests(path).isEmpty());
        return new JSONObject(server.requests(path).get(server.requests(path).size() - 1).body);
    }

    /** What Google Play hands back for a paid order: only tests make one. */
    private static void googlePaid(String orderId, String productId) throws Exception {
        JSONObject json = new JSONObject().put("orderId", "GPA.1").put("productId", productId)
                .put("purchaseToken", "pt-" + orderId).put("purchaseState", 0).put("obfuscatedAccountId", orderId);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // Calls the helper's purchase listener directly with an OK result, because the test
        // BillingClient never reports a purchase itself.
        GooglePayHelper.getInstance().onPurchasesUpdated(ok,
                Collections.singletonList(new Purchase(json.toString(), "sig")));
    }

    @Test
    public void payListsTheMethodsAndUnpaidGoogleOrderCancels() throws Exception {
        initGame();
        logIn();
        sdk.pay(order("lk_gem_60"));
        idle();
        ListView list = latestDialog().findViewById(R.id.gm_paytype_list);
        // Three rows, one for each method the other tests pick by text: Google Play, PayPal and
        // MyCard.
        assertEquals(3, list.getAdapter().getCount());
        pick("Google Play");
        // The test BillingClient answers every billing flow with USER_CANCELED, so the game gets
        // pay 1 and no Billing.
        waitFor(() -> events.contains("pay 1"));
        assertNull(lastBilling);
        JSONObject body = lastBody("/order/create");
        assertEquals("google", body.getString("pay_type"));
        // Matches the catalogue's 990000 micros, that is 990000 / 1000000 = 0.99.
        assertEquals("0.99", body.getString("price"));
        assertEquals("USD", body.getString("currency"));
        assertEquals("s1", body.getString("server_id"));
        assertEquals(User.current.getToken(), server.requests("/order/create").get(0).token);
        // A cancelled purchase must never reach the finish endpoint.
        assertTrue(server.requests("/order/finish").isEmpty());
    }

    @Test
    public void payProductWithOneMethodGoesStraightToGoogleAndAPaidPurchaseFinishes() throws Exception {
        // Limiting the backend's pay_type setting to google leaves one method, so pay opens no
        // method dialog.
        server.settings.addProperty("pay_type", "google");
        initGame();
        logIn();
        // Cleared so the AppsFlyer check below sees only this purchase's reports.
        ShadowLog.clear();
        sdk.pay("lk_gem_300");
        waitFor(() -> events.contains("pay 1"));
        assertFalse(latestDialog() instanceof PayTypeDialog);
        // The first order the fresh backend issues.
        googlePaid("LK100001", "lk_gem_300");
        waitFor(() -> events.contains("pay 0"));
        assertEquals("lk_gem_300", lastBilling.getProductId());
        // 4990000 micros in the catalogue give 4.99.
        assertEquals("4.99", lastBilling.getPrice());
        assertEquals("LK100001", lastBilling.getOrderId());
        assertEquals("GPA.1", lastBilling.getIabOrderId());
        assertEquals("0", lastBilling.getIsSandbox());
        // Bill type 1 marks a one-time product; paySubBuysASubscription expects 2.
        assertEquals(1, lastBilling.getBillType());
        assertEquals("pt-LK100001", lastBody("/order/finish").getString("purchase_token"));
        String reports = ShadowLog.getLogsForTag("AppsFlyerLib").toString();
        assertTrue(reports, reports.contains("af_purchase") && reports.contains("GPA.1"));
    }

    @Test
    public void paypalUnpaidCancelsAndAConfirmedPaymentFinishesTheOrder() throws Exception {
        initGame();
        logIn();
        sdk.pay(order("lk_gem_60"));
        idle();
        pick("PayPal");
        // PayPal is opened for a result; answering that screen before any confirmation exists
        // leaves the game with pay 1.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        answerStartedActivity();
        waitFor(() -> events.contains("pay 1"));

        // A later confirmation with payment id PAY-7 is delivered with PayPal's request code. It
        // still finishes the order and gives pay 0.
        Intent data = new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION,
                new PaymentConfirmation("sandbox", "PAY-7", "approved", null));
        sdk.onActivityResult(activity, PayPalUtil.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
        waitFor(() -> events.contains("pay 0"));
        assertEquals("PAY-7", lastBody("/order/finish").getString("payment_id"));
        assertEquals("paypal", lastBody("/order/create").getString("pay_type"));
        assertEquals("lk_gem_60", lastBilling.getProductId());
        assertEquals("0.99", lastBilling.getPrice());
    }

    @Test
    public void mycardOpensTheOrdersPayPage() throws Exception {
        initGame();
        logIn();
        sdk.pay(order("lk_gem_60"));
        idle();
        pick("MyCard");
        // MyCard payment is a browser page: a VIEW intent whose address names the order.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("order_id=LK100001"));
        assertEquals("mycard", lastBody("/order/create").getString("pay_type"));
    }

    @Test
    public void paySubBuysASubscription() throws Exception {
        initGame();
        logIn();
        Map<String, String> sub = order("lk_vip_month");
        // paySub goes straight to Google Play without the method dialog, and the order is created
        // with bill_type 2.
        sdk.paySub(sub);
        waitFor(() -> events.contains("pay 1"));
        assertFalse(latestDialog() instanceof PayTypeDialog);
        assertEquals("2", lastBody("/order/create").getString("bill_type"));
        googlePaid("LK100001", "lk_vip_month");
        waitFor(() -> events.contains("pay 0"));
        assertEquals(2, lastBilling.getBillType());
        // 9990000 micros give 9.99.
        assertEquals("9.99", lastBilling.getPrice());
    }

    @Test
    public void subscribeQueryAnswersNotSubscribed() throws Exception {
        initGame();
        // No login is needed; the test BillingClient holds no purchases, so the answer says not
        // subscribed.
        sdk.subscribeQuery("lk_vip_month");
        waitFor(() -> events.contains("subscribe 0"));
        JSONObject answer = new JSONObject(lastMessage);
        assertEquals("lk_vip_month", answer.getString("product_id"));
        assertFalse(answer.getBoolean("subscribed"));
    }

    @Test
    public void itemsListGivesTheProductsLoadedAtInit() throws Exception {
        initGame();
        // Products load asynchronously during init; 3 is the size of the test catalogue.
        waitFor(() -> sdk.itemsList().size() == 3);
        assertEquals("lk_gem_60", sdk.itemsList().get(0).getProductId());
        JSONObject first = new org.json.JSONArray(sdk.itemsListJson()).getJSONObject(0);
        assertEquals("0.99", first.getString("amount"));
        assertEquals("USD", first.getString("currency"));
        // A second init, seen as a second event, must not add the products again: the list stays
        // at 3.
        sdk.init(activity);
        waitFor(() -> events.size() == 2);
        settle();
        assertEquals(3, sdk.itemsList().size());
    }

    @Test
    public void failedOrdersReachTheGameAsErrors() throws Exception {
        server.settings.addProperty("pay_type", "google");
        initGame();
        // Paying before login still creates an order, without a user token, and the game gets pay
        // 2.
        sdk.pay("lk_gem_60");
        waitFor(() -> events.contains("pay 2"));
        assertNull(server.requests("/order/create").get(0).token);
        events.clear();
        logIn();
        // lk_gem_999 is not in the catalogue; the error message names the product.
        sdk.pay("lk_gem_999");
        waitFor(() -> events.contains("pay 2"));
        assertTrue(lastResult.getMessage().contains("lk_gem_999"));
        events.clear();
        googlePaid("LK999999", "lk_gem_60");
        waitFor(() -> events.contains("pay 2"));
        assertEquals("Order not found", lastResult.getMessage());
    }
}
