/* Stand-in for Google Play Billing's Purchase (not the real library): a purchase read from its JSON. The JSON "purchaseState" is read the
 * Play way: 0 -> PurchaseState.PURCHASED, 4 -> PurchaseState.PENDING, anything else (or missing) ->
 * PurchaseState.UNSPECIFIED_STATE. The stand-in store never creates purchases itself. */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Purchase {

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        String orderId = json.optString("orderId");
        return orderId.isEmpty() ? null : orderId;
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<String>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return Collections.unmodifiableList(products);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", json.optString("token"));
    }

    /**
     * A missing or unknown purchaseState gives UNSPECIFIED_STATE here, unlike Play Billing, which
     * reads every value but 4 as PURCHASED.
     */
    public int getPurchaseState() {
        if (!json.has("purchaseState")) {
            return PurchaseState.UNSPECIFIED_STATE;
        }
        switch (json.optInt("purchaseState", -1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public String getSignature() {
        return signature;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        String account = json.optString("obfuscatedAccountId");
        return account.isEmpty() ? null : new AccountIdentifiers(account);
    }
}
