// Stand-in for Play Billing's consume parameters: the token of the purchase to consume
// (the parameters are their own builder).
package com.android.billingclient.api;

public class ConsumeParams {
    String token;

    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Returns itself unchecked; Play Billing's build() throws IllegalArgumentException when no
     * token was set.
     */
    public ConsumeParams build() {
        return this;
    }
}
