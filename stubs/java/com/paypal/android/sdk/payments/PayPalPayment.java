/* Stand-in for the PayPal Android SDK's PayPalPayment (not the real library): what the buyer is asked to pay. */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public final class PayPalPayment implements Parcelable {
    public static final String PAYMENT_INTENT_SALE = "sale";

    private final BigDecimal amount;
    private final String currencyCode;
    private final String shortDescription;
    private final String paymentIntent;
    private String custom;

    public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.shortDescription = shortDescription;
        this.paymentIntent = paymentIntent;
    }

    public PayPalPayment custom(String custom) {
        this.custom = custom;
        return this;
    }

    /** A payment the stand-in accepts to present: a positive amount, a currency and an intent. */
    boolean isProcessable() {
        // The PayPal SDK also treats a payment with an empty short description as unprocessable;
        // this stub checks only the amount, the currency code and the intent.
        return amount != null && amount.signum() > 0 && currencyCode != null && !currencyCode.isEmpty()
                && paymentIntent != null && !paymentIntent.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount == null ? null : amount.toPlainString());
        dest.writeString(currencyCode);
        dest.writeString(shortDescription);
        dest.writeString(paymentIntent);
        dest.writeString(custom);
    }

    public static final Creator<PayPalPayment> CREATOR = new Creator<PayPalPayment>() {
        @Override
        public PayPalPayment createFromParcel(Parcel in) {
            String amount = in.readString();
            PayPalPayment payment = new PayPalPayment(amount == null ? null : new BigDecimal(amount),
                    in.readString(), in.readString(), in.readString());
            payment.custom = in.readString();
            return payment;
        }

        @Override
        public PayPalPayment[] newArray(int size) {
            return new PayPalPayment[size];
        }
    };
}
