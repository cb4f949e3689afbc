// Stand-in for Play Billing's purchase: a purchase record signed by the store, its fields read from
// its JSON.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject fields;

    /** Extra, for the store stand-in (BillingClient) alone, which makes a purchase a test has set. */
    protected Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.fields = new JSONObject(json);
    }

    public String getDeveloperPayload() {
        return fields.optString("developerPayload");
    }

    public String getOrderId() {
        return fields.optString("orderId");
    }

    /** The original JSON, as signed. */
    public String getOriginalJson() {
        return json;
    }

    public String getPackageName() {
        return fields.optString("packageName");
    }

    public List<String> getProducts() {
        List<String> ids = new ArrayList<>();
        // Only "productIds" is read here, unlike Play Billing, which falls back to a single
        // "productId".
        JSONArray array = fields.optJSONArray("productIds");
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }

    /** The state: 1 purchased. */
    public int getPurchaseState() {
        // Gives the raw JSON value, 0 when absent, unlike Play Billing, which maps 4 to pending
        // (2) and any other value to purchased (1).
        return fields.optInt("purchaseState");
    }

    public long getPurchaseTime() {
        return fields.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return fields.optString("purchaseToken");
    }

    /** The signature of the original JSON. */
    public String getSignature() {
        return signature;
    }

    public boolean isAcknowledged() {
        return fields.optBoolean("acknowledged");
    }
}
