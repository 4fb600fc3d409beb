package com.lk.sdk.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.lk.common.model.LKResult;
import com.lk.common.model.PayItemInfo;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.ConfigManager;
import com.lk.sdk.ut.LogUtil;
import com.lk.sdk.ut.StringUtils;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play billing: at init it loads the products named in LKConfig.xml's googleProducts, it
 * launches a purchase for an order (the order id travels as the obfuscated account id), and hands
 * each bought purchase to PayHelper to finish.
 */
public class GooglePayHelper implements PurchasesUpdatedListener {
    private static final String TAG = "GooglePayHelper";
    private static GooglePayHelper instance;
    /**
     * Null until init. launch and subscribeQuery check it before use.
     */
    private BillingClient billingClient;
    /**
     * Filled from the product queries and cleared on each init.
     */
    private final List<PayItemInfo> items = new ArrayList<>();
    /**
     * Keyed by product id. init does not clear it; entries are only added or overwritten.
     */
    private final Map<String, ProductDetails> details = new HashMap<>();

    public static GooglePayHelper getInstance() {
        if (instance == null) {
            instance = new GooglePayHelper();
        }
        return instance;
    }

    public void init() {
        items.clear();
        billingClient = BillingClient.newBuilder(LinkingSDK.getInstance().mApplication)
                .setListener(this).enablePendingPurchases().build();
        // The connection is asynchronous. Products are only queried after a successful setup, so
        // items stays empty if setup fails.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Both types use the same id list. Each id comes back only under the type Play
                    // knows it as, so together the two queries cover every configured product.
                    queryProducts(BillingClient.ProductType.INAPP);
                    queryProducts(BillingClient.ProductType.SUBS);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.e(TAG, "billing service disconnected");
            }
        });
    }

    private void queryProducts(String type) {
        String ids = ConfigManager.getInstance().getGoogleProducts();
        if (StringUtils.isEmpty(ids)) {
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // For example, "gems_100, vip_month" gives the ids "gems_100" and "vip_month"; spaces
        // around commas are trimmed.
        for (String id : ids.split(",")) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id.trim()).setProductType(type).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                        // A failed query or a null list adds nothing and reports nothing.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                            return;
                        }
                        for (ProductDetails product : list) {
                            details.put(product.getProductId(), product);
                            items.add(toItem(product));
                        }
                    }
                });
    }

    /**
     * Uses the one-time offer when there is one. Otherwise it uses the first pricing phase of the
     * first subscription offer.
     */
    private static PayItemInfo toItem(ProductDetails product) {
        String formatted;
        long micros;
        String currency;
        if (product.getOneTimePurchaseOfferDetails() != null) {
            ProductDetails.OneTimePurchaseOfferDetails offer = product.getOneTimePurchaseOfferDetails();
            formatted = offer.getFormattedPrice();
            micros = offer.getPriceAmountMicros();
            currency = offer.getPriceCurrencyCode();
        } else {
            ProductDetails.PricingPhase phase = product.getSubscriptionOfferDetails().get(0)
                    .getPricingPhases().getPricingPhaseList().get(0);
            formatted = phase.getFormattedPrice();
            micros = phase.getPriceAmountMicros();
            currency = phase.getPriceCurrencyCode();
        }
        // The price is converted from micros to decimal text. For example, 990000 becomes "0.99"
        // and 10000000 becomes "10"; toPlainString avoids "1E+1".
        String amount = BigDecimal.valueOf(micros, 6).stripTrailingZeros().toPlainString();
        return new PayItemInfo(product.getProductId(), product.getProductType(), product.getTitle(),
                formatted, amount, currency);
    }

    public List<PayItemInfo> getItemsList() {
        // Returns the live list rather than a copy, so it keeps growing as query responses arrive.
        return items;
    }

    /**
     * Linear search by id. Returns null for an unknown id or before the queries have answered.
     */
    public PayItemInfo getItem(String productId) {
        for (PayItemInfo item : items) {
            if (item.getProductId().equals(productId)) {
                return item;
            }
        }
        return null;
    }

    public void launch(Activity activity, String productId, String orderId) {
        ProductDetails product = details.get(productId);
        // Before init, or for an id that Play never returned, the failure goes straight to
        // PayHelper with code 2.
        if (billingClient == null || product == null) {
            PayHelper.getInstance().payFailed(2, "Product not available: " + productId);
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(product);
        if (product.getSubscriptionOfferDetails() != null) {
            // Subscriptions need an offer token, and the first offer is always used. One-time
            // products pass none.
            params.setOfferToken(product.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build()))
                .setObfuscatedAccountId(orderId).build());
        // OK only means the purchase sheet opened. The real outcome arrives later in
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            PayHelper.getInstance().payFailed(2, result.getDebugMessage());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // Purchases that are not in the PURCHASED state, such as pending ones, are skipped without
        // any report.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    finish(purchase);
                }
            }
        } else {
            // USER_CANCELED maps to 1 and every other code to 2. An OK result with a null list
            // also falls here, with code 2.
            PayHelper.getInstance().payFailed(code == BillingClient.BillingResponseCode.USER_CANCELED ? 1 : 2,
                    result.getDebugMessage());
        }
    }

    /**
     * Finishes the purchase's order; a one-time product is consumed once the server confirms it.
     */
    private void finish(final Purchase purchase) {
        // Only the first product of the purchase is used.
        String productId = purchase.getProducts().get(0);
        ProductDetails product = details.get(productId);
        // A product missing from details counts as one-time, so it will be consumed.
        final boolean subs = product != null && BillingClient.ProductType.SUBS.equals(product.getProductType());
        Map<String, String> proof = new HashMap<>();
        proof.put("product_id", productId);
        proof.put("purchase_token", purchase.getPurchaseToken());
        proof.put("iab_order_id", purchase.getOrderId());
        proof.put("signature", purchase.getSignature());
        // bill_type is "2" for subscriptions and "1" for one-time products.
        proof.put("bill_type", subs ? "2" : "1");
        // Null when Play returns no account identifiers; that null is passed on to finishOrder.
        String orderId = purchase.getAccountIdentifiers() == null ? null
                : purchase.getAccountIdentifiers().getObfuscatedAccountId();
        PayHelper.getInstance().finishOrder(orderId, "google", proof, new Runnable() {
            @Override
            public void run() {
                // Subscriptions are never consumed here; only one-time products go through
                // consumeAsync.
                if (!subs) {
                    billingClient.consumeAsync(ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult result, String token) {
                            // The consume result is only logged, and nothing else depends on it.
                            LogUtil.i(TAG, "consumed " + token + ": " + result.getResponseCode());
                        }
                    });
                }
            }
        });
    }

    /**
     * Answers onSubscribeQueryFinished with {"product_id", "subscribed", "purchase_token"}.
     */
    public void subscribeQuery(final String productId) {
        // Before init, the callback gets code 2 and null data.
        if (billingClient == null) {
            LinkingSDK.getInstance().linkingCallback.onSubscribeQueryFinished(new LKResult(2, "Billing not ready", null), null);
            return;
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    LinkingSDK.getInstance().linkingCallback.onSubscribeQueryFinished(
                            new LKResult(2, result.getDebugMessage(), null), null);
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    answer.put("product_id", productId);
                    // Defaults to false, so a product with no matching purchase still returns a
                    // complete answer.
                    answer.put("subscribed", false);
                    for (Purchase purchase : purchases) {
                        // If more than one matching purchase exists, the last one's token is kept.
                        if (purchase.getProducts().contains(productId)
                                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            answer.put("subscribed", true);
                            answer.put("purchase_token", purchase.getPurchaseToken());
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                }
                // Code 0 means the query worked, whether or not the player is subscribed. For
                // example, the answer could be {"product_id":"vip","subscribed":false}.
                LinkingSDK.getInstance().linkingCallback.onSubscribeQueryFinished(new LKResult(0, null, null),
                        answer.toString());
            }
        });
    }
}
