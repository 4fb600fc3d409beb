package com.lk.common.model;

/**
 * One Google Play product as the store describes it; itemsListJson serialises these fields.
 */
public class PayItemInfo {
    private String productId;
    private String type;
    private String title;
    private String price;
    private String amount;
    private String currency;

    public PayItemInfo(String productId, String type, String title, String price, String amount, String currency) {
        this.productId = productId;
        this.type = type;
        this.title = title;
        this.price = price;
        this.amount = amount;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    /**
     * The price as a plain decimal, e.g. "0.99".
     */
    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
