/* Stand-in for Google Play Billing's BillingClient (not the real library): a store that ANSWERS UNPAID. Its
 * catalogue is a small static table; it never produces a purchase (every billing flow ends USER_CANCELED) and
 * holds no purchases. Calls made before the connection is set up answer SERVICE_UNAVAILABLE. All listener callbacks are posted to the main looper. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** productId, type, title, price in micros, currency. */
    private static final Object[][] CATALOGUE = {
            {"lk_gem_60", ProductType.INAPP, "60 Gems", 990000L, "USD"},
            {"lk_gem_300", ProductType.INAPP, "300 Gems", 4990000L, "USD"},
            {"lk_vip_month", ProductType.SUBS, "VIP Month", 9990000L, "USD"},
    };
    private static final String[] OFFER_TOKENS = new String[CATALOGUE.length];

    static {
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < CATALOGUE.length; i++) {
            byte[] b = new byte[12];
            random.nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x & 0xff));
            }
            OFFER_TOKENS[i] = CATALOGUE[i][0] + ":" + sb;
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here; the Play Billing library keeps it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; the library records that pending purchases are allowed.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // Only a missing listener is rejected here; the library's build also throws when
            // enablePendingPurchases was never called.
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult notConnected() {
        return result(BillingResponseCode.SERVICE_UNAVAILABLE, "Billing client is not connected");
    }

    private static ProductDetails lookUp(String productId, String productType) {
        for (int i = 0; i < CATALOGUE.length; i++) {
            Object[] row = CATALOGUE[i];
            if (row[0].equals(productId) && row[1].equals(productType)) {
                return new ProductDetails((String) row[0], (String) row[1], (String) row[2], (Long) row[3],
                        (String) row[4], OFFER_TOKENS[i]);
            }
        }
        return null;
    }

    public void startConnection(final BillingClientStateListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
                }
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        final BillingResult answer;
        final List<ProductDetails> found = new ArrayList<ProductDetails>();
        if (!ready) {
            answer = notConnected();
        } else {
            if (params != null) {
                for (QueryProductDetailsParams.Product p : params.getProductList()) {
                    ProductDetails details = p == null ? null : lookUp(p.getProductId(), p.getProductType());
                    if (details != null) {
                        found.add(details);
                    }
                }
            }
            answer = result(BillingResponseCode.OK, "");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProductDetailsResponse(answer, found);
                }
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return notConnected();
        }
        List<BillingFlowParams.ProductDetailsParams> items = params == null
                ? Collections.<BillingFlowParams.ProductDetailsParams>emptyList()
                : params.getProductDetailsParamsList();
        if (items.isEmpty()) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "No product given");
        }
        for (BillingFlowParams.ProductDetailsParams item : items) {
            ProductDetails details = item == null ? null : item.getProductDetails();
            if (details == null || lookUp(details.getProductId(), details.getProductType()) == null) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE, "Product is not in the catalogue");
            }
        }
        // The buyer never pays in this stand-in.
        main.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED, "User canceled the purchase"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params == null ? null : params.getPurchaseToken();
        final BillingResult answer;
        if (!ready) {
            answer = notConnected();
        } else if (token != null && !token.isEmpty()) {
            answer = result(BillingResponseCode.OK, "");
        } else {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase token");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsumeResponse(answer, token);
                }
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult answer = ready ? result(BillingResponseCode.OK, "") : notConnected();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onQueryPurchasesResponse(answer, Collections.<Purchase>emptyList());
                }
            }
        });
    }
}
