// Stand-in for Play Billing's product details: a product of the store's catalogue and its one-time
// offer.
package com.android.billingclient.api;

public class ProductDetails {
    private final String id;
    private final String type;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails offer;

    /** Extra, for tests alone: the details of a product that a test puts in the catalogue. */
    public ProductDetails(String id, String type, String title, String description, String price, long micros,
            String currency) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        // Every product gets a one-time offer here, even a subscription, unlike Play Billing,
        // where a subscription's one-time offer details are null.
        this.offer = new OneTimePurchaseOfferDetails(price, micros, currency);
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public String getProductId() {
        return id;
    }

    public String getProductType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String price;
        private final long micros;
        private final String currency;

        OneTimePurchaseOfferDetails(String price, long micros, String currency) {
            this.price = price;
            this.micros = micros;
            this.currency = currency;
        }

        public String getFormattedPrice() {
            return price;
        }

        public long getPriceAmountMicros() {
            return micros;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }
    }
}
