/* Stand-in for Google Play Billing's ProductDetails (not the real library): one product of the stand-in store's
 * catalogue with its one-time price (in-app) or its single subscription offer (subs). */
package com.android.billingclient.api;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    /**
     * Built from fields here; Play Billing builds product details from the store's JSON.
     */
    ProductDetails(String productId, String productType, String title, long priceMicros, String currencyCode,
                   String offerToken) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        String formatted = formatPrice(priceMicros, currencyCode);
        // A subscription gets exactly one offer with one phase and no billing period; Play Billing
        // can list several offers and phases.
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            this.oneTimeOffer = null;
            PricingPhase phase = new PricingPhase(formatted, priceMicros, currencyCode);
            this.subscriptionOffers = Collections.singletonList(
                    new SubscriptionOfferDetails(offerToken, new PricingPhases(Collections.singletonList(phase))));
        } else {
            this.oneTimeOffer = new OneTimePurchaseOfferDetails(formatted, priceMicros, currencyCode);
            this.subscriptionOffers = null;
        }
    }

    private static String formatPrice(long micros, String currencyCode) {
        // Formatted here with US conventions for the currency, whereas Play Billing's formatted
        // price comes from the store.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        try {
            Currency currency = Currency.getInstance(currencyCode);
            format.setCurrency(currency);
            format.setMinimumFractionDigits(Math.max(0, currency.getDefaultFractionDigits()));
            format.setMaximumFractionDigits(Math.max(0, currency.getDefaultFractionDigits()));
        } catch (IllegalArgumentException | NullPointerException e) {
            // A null or unknown currency code falls back to the plain amount and code, e.g.
            // 1500000 micros with a null code gives "1.5 null".
            return BigDecimal.valueOf(micros, 6).stripTrailingZeros().toPlainString() + " " + currencyCode;
        }
        return format.format(BigDecimal.valueOf(micros, 6));
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
