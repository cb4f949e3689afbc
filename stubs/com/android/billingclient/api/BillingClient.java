// Stand-in for Play Billing's client and the store behind it (the store is not rebuilt): a
// catalogue of product details and a list of owned purchases, kept in memory and empty until a call
// puts something there. It answers unpaid: a purchase flow ends as cancelled by the user (1) unless
// a test has set the purchase that the next flow returns; an item already owned answers 7, and a
// connect made while one is under way answers 5. Results arrive on the main looper, as from the
// service.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    // The store, one for every client, as the service is.
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final List<Owned> owned = new ArrayList<>();
    private static Owned next;

    private final PurchasesUpdatedListener listener;
    private boolean connected;
    private boolean connecting;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Extra, for tests alone: puts a product in the catalogue. */
    public static void putProduct(ProductDetails details) {
        catalogue.put(details.getProductId(), details);
    }

    /** Extra, for tests alone: sets the purchase (its JSON and signature) the next flow returns. */
    public static void setNextPurchase(String json, String signature) throws JSONException {
        next = new Owned(json, signature);
    }

    /** A builder for a client of this context. */
    public static Builder newBuilder(Context context) {
        // The context is ignored and build() checks nothing here, unlike Play Billing, whose
        // build() throws IllegalArgumentException when no purchases-updated listener was set.
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Connects to the store; a second call while connecting answers 5 (developer error). */
    public void startConnection(final BillingClientStateListener stateListener) {
        if (connecting) {
            post(() -> stateListener.onBillingSetupFinished(new BillingResult(5)));
            return;
        }
        connecting = true;
        // The state listener's onBillingServiceDisconnected is never called here, unlike Play
        // Billing, which calls it when the connection to the service is lost.
        post(() -> {
            connecting = false;
            connected = true;
            stateListener.onBillingSetupFinished(new BillingResult(0));
        });
    }

    public void endConnection() {
        connected = false;
    }

    /** Queries the details of the products asked for that the catalogue holds. */
    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener detailsListener) {
        post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.products) {
                ProductDetails details = catalogue.get(product.id);
                if (connected && details != null && details.getProductType().equals(product.type)) {
                    found.add(details);
                }
            }
            detailsListener.onProductDetailsResponse(result(0), found);
        });
    }

    /** Launches a purchase flow; its outcome reaches the purchases-updated listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(-1);
        }
        ProductDetails details = params.products.get(0).details;
        int code = 1;
        List<Purchase> purchases = null;
        for (Owned purchase : owned) {
            if (purchase.getProducts().contains(details.getProductId())) {
                code = 7;
            }
        }
        if (code != 7 && next != null) {
            next.type = details.getProductType();
            owned.add(next);
            purchases = Collections.singletonList(next);
            next = null;
            code = 0;
        }
        final BillingResult outcome = new BillingResult(code);
        final List<Purchase> bought = purchases;
        post(() -> listener.onPurchasesUpdated(outcome, bought));
        return new BillingResult(code == 7 ? 7 : 0);
    }

    /** Consumes an owned purchase: the store holds it no more. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        post(() -> {
            Owned purchase = find(params.token);
            if (connected && purchase != null) {
                owned.remove(purchase);
            }
            consumeListener.onConsumeResponse(result(purchase != null ? 0 : 8), params.token);
        });
    }

    /** Acknowledges an owned purchase. */
    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener acknowledgeListener) {
        post(() -> {
            Owned purchase = find(params.token);
            if (connected && purchase != null) {
                purchase.acknowledged = true;
            }
            acknowledgeListener.onAcknowledgePurchaseResponse(result(purchase != null ? 0 : 8));
        });
    }

    /** Queries the owned purchases of a product type. */
    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener purchasesListener) {
        post(() -> {
            List<Purchase> list = new ArrayList<>();
            for (Owned purchase : owned) {
                if (connected && purchase.type.equals(params.type)) {
                    list.add(purchase);
                }
            }
            purchasesListener.onQueryPurchasesResponse(result(0), list);
        });
    }

    private BillingResult result(int code) {
        return new BillingResult(connected ? code : -1);
    }

    /** The owned purchase with this token. */
    private static Owned find(String token) {
        for (Owned purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** A purchase the store holds, with what it knows beyond the signed JSON. */
    private static class Owned extends Purchase {
        String type;
        boolean acknowledged;

        Owned(String json, String signature) throws JSONException {
            super(json, signature);
        }

        @Override
        public boolean isAcknowledged() {
            return acknowledged || super.isAcknowledged();
        }
    }
}
