// Stand-in for Play Billing's result: a response code (0 OK, 1 cancelled by the user, 7 item
// already owned, 8 item not owned, -1 service disconnected).
package com.android.billingclient.api;

public class BillingResult {
    private final int code;

    BillingResult(int code) {
        this.code = code;
    }

    public int getResponseCode() {
        return code;
    }
}
