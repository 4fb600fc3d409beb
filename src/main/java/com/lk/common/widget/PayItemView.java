package com.lk.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One row of the pay-method list.
 */
public class PayItemView extends TextView {

    public PayItemView(Context context) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF1E88E5);
    }

    /**
     * Shows the method's name: "google" as Google Play, "paypal" as PayPal, "mycard" as MyCard.
     */
    public void setData(String payType) {
        switch (payType) {
            case "google":
                setText("Google Play");
                break;
            case "paypal":
                setText("PayPal");
                break;
            case "mycard":
                setText("MyCard");
                break;
            default:
                setText(payType);
        }
    }
}
