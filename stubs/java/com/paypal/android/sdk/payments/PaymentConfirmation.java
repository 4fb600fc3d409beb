/* Stand-in for the PayPal Android SDK's PaymentConfirmation (not the real library): the record of a confirmed
 * payment. The stand-in PaymentActivity never creates one. */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentConfirmation implements Parcelable {
    private final String environment;
    private final String paymentId;
    private final String state;
    private final PayPalPayment payment;

    public PaymentConfirmation(String environment, String paymentId, String state, PayPalPayment payment) {
        this.environment = environment;
        this.paymentId = paymentId;
        this.state = state;
        this.payment = payment;
    }

    /**
     * Builds only the client environment, the response id and state, and the response type; the
     * SDK's confirmation JSON also carries more fields, such as the create time and intent in the
     * response, and the platform and SDK version in the client.
     */
    public JSONObject toJSONObject() {
        try {
            JSONObject client = new JSONObject();
            client.put("environment", environment);
            JSONObject response = new JSONObject();
            response.put("id", paymentId);
            response.put("state", state);
            JSONObject root = new JSONObject();
            root.put("client", client);
            root.put("response", response);
            root.put("response_type", "payment");
            return root;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(environment);
        dest.writeString(paymentId);
        dest.writeString(state);
        dest.writeParcelable(payment, flags);
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        @Override
        @SuppressWarnings("deprecation")
        public PaymentConfirmation createFromParcel(Parcel in) {
            String environment = in.readString();
            String paymentId = in.readString();
            String state = in.readString();
            PayPalPayment payment = in.readParcelable(PayPalPayment.class.getClassLoader());
            return new PaymentConfirmation(environment, paymentId, state, payment);
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
