// Stand-in for Play Billing's acknowledge parameters: the token of the purchase to acknowledge
// (the parameters are their own builder).
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String token;

    public static AcknowledgePurchaseParams newBuilder() {
        return new AcknowledgePurchaseParams();
    }

    public AcknowledgePurchaseParams setPurchaseToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Returns itself unchecked; Play Billing's build() throws IllegalArgumentException when no
     * purchase token was set.
     */
    public AcknowledgePurchaseParams build() {
        return this;
    }
}
