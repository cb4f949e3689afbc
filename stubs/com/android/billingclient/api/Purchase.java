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

    /** Extra, for the store stand-in alone (e1.c_2), which makes a purchase that a test has set. */
    protected Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.fields = new JSONObject(json);
    }

    /** The developer payload. */
    public String a() {
        return fields.optString("developerPayload");
    }

    /** The order id. */
    public String b() {
        return fields.optString("orderId");
    }

    /** The original JSON, as signed. */
    public String c() {
        return json;
    }

    /** The package name. */
    public String d() {
        return fields.optString("packageName");
    }

    /** The product ids. */
    public List<String> e() {
        List<String> ids = new ArrayList<>();
        JSONArray array = fields.optJSONArray("productIds");
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }

    /** The state: 1 purchased. */
    public int f() {
        return fields.optInt("purchaseState");
    }

    /** The purchase time. */
    public long g() {
        return fields.optLong("purchaseTime");
    }

    /** The purchase token. */
    public String h() {
        return fields.optString("purchaseToken");
    }

    /** The signature of the original JSON. */
    public String i() {
        return signature;
    }

    /** Whether the purchase is acknowledged. */
    public boolean j() {
        return fields.optBoolean("acknowledged");
    }
}
