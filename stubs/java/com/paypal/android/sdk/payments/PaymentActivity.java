/* Stand-in for the PayPal Android SDK's PaymentActivity (not the real library): a checkout that ANSWERS UNPAID.
 * Invalid extras -> RESULT_EXTRAS_INVALID; otherwise the buyer does not pay -> RESULT_CANCELED. It never
 * creates a PaymentConfirmation. */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class PaymentActivity extends Activity {
    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
    public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
    public static final int RESULT_EXTRAS_INVALID = 2;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Parcelable payment = request == null ? null : request.getParcelableExtra(EXTRA_PAYMENT);
        Parcelable config = request == null ? null : request.getParcelableExtra(EXTRA_PAYPAL_CONFIGURATION);
        boolean valid = payment instanceof PayPalPayment && ((PayPalPayment) payment).isProcessable()
                && config instanceof PayPalConfiguration
                && ((PayPalConfiguration) config).getClientId() != null
                && !((PayPalConfiguration) config).getClientId().isEmpty();
        if (valid) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_EXTRAS_INVALID);
        }
        finish();
    }
}
