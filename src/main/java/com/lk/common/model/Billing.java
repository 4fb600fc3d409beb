/*
 * A purchase record that cannot be changed: every field is set once in the constructor and is only
 * read through getters, so the Billing handed to onPayFinished stays as the server confirmed it.
 */
package com.lk.common.model;

/**
 * A finished purchase as the order server confirmed it. billType 1 is a one-time product, 2 a
 * subscription; isSandbox "0" is a real purchase.
 */
public class Billing {
    private String productId;
    private String price;
    private String currency;
    private String iabOrderId;
    private String orderId;
    /**
     * isSandbox is a String, so test it with "0".equals(...) rather than ==.
     */
    private String isSandbox;
    /**
     * An int, unlike the other fields, which are all strings: 1 for a one-time product, 2 for a
     * subscription.
     */
    private int billType;

    public Billing(String productId, String price, String currency, String iabOrderId,
                   String orderId, String isSandbox, int billType) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.iabOrderId = iabOrderId;
        this.orderId = orderId;
        this.isSandbox = isSandbox;
        this.billType = billType;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getIabOrderId() {
        return iabOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getIsSandbox() {
        return isSandbox;
    }

    public int getBillType() {
        return billType;
    }
}
