/*
 * Drives s3eAndroidGooglePlayBilling the way the native engine calls it, with ShadowBilling
 * replacing the three native callbacks so each is recorded as "name code" plus its item. setUp
 * builds a fresh Main, registers three products with BillingClient and starts billing with the
 * test's RSA public key; each test then sets the next purchase, calls the bridge, idles the main
 * looper and compares the recorded calls.
 */
package com.bratetro.googlebilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bratetro.bitcoinup.Main;
import com.bratetro.googlebilling.s3eAndroidGooglePlayBilling.S3eBillingItemInfo;
import com.bratetro.googlebilling.s3eAndroidGooglePlayBilling.S3eBillingPurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** Billing against the store stand-in, called as the native engine would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = s3eAndroidGooglePlayBillingTest.ShadowBilling.class)
public class s3eAndroidGooglePlayBillingTest {
    /**
     * Static, so the RSA pair is generated once and reused across every test instance.
     */
    private static KeyPair keys;
    private static String publicKey;
    private Main main;
    private s3eAndroidGooglePlayBilling billing;

    /** The native side: records each callback as "name code" and its items. */
    @Implements(s3eAndroidGooglePlayBilling.class)
    public static class ShadowBilling {
        /**
         * Static lists survive between tests, so setUp clears them; items[i] belongs to calls[i].
         */
        static final List<String> calls = new ArrayList<>();
        static final List<Object> items = new ArrayList<>();

        static void record(String call, int nResponse, Object item) {
            calls.add(call + " " + nResponse);
            items.add(item);
        }

        @Implementation
        protected static void native_LIST_PRODUCTS_CALLBACK(int n, String msg, S3eBillingItemInfo[] items) {
            record("list", n, items);
        }

        @Implementation
        protected static void native_PURCHASE_CALLBACK(int n, String msg, S3eBillingPurchase purchase) {
            record("purchase", n, purchase);
        }

        @Implementation
        protected static void native_RESTORE_CALLBACK(int n, String msg, S3eBillingPurchase[] items) {
            record("restore", n, items);
        }
    }

    @Before
    public void setUp() throws Exception {
        if (keys == null) {
            keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            // The public key is handed to the bridge as Base64 of its X.509 encoding.
            publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        }
        main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowBilling.calls.clear();
        ShadowBilling.items.clear();
        // Micros are the price times 1,000,000: €0.99 becomes 990000.
        BillingClient.putProduct(new ProductDetails("coins_100", "inapp", "100 coins", "A bag of coins", "€0.99", 990000, "EUR"));
        BillingClient.putProduct(new ProductDetails("no_ads", "inapp", "No ads", "Removes the ads", "€2.99", 2990000, "EUR"));
        BillingClient.putProduct(new ProductDetails("premium", "inapp", "Premium", "All levels", "€4.99", 4990000, "EUR"));
        billing = new s3eAndroidGooglePlayBilling();
        billing.s3eAndroidGooglePlayBillingStart(publicKey);
        // Idling lets the connection finish before any test issues a request.
        idle();
    }

    @Test
    public void startsAndStops() {
        s3eAndroidGooglePlayBilling other = new s3eAndroidGooglePlayBilling();
        // Without a key, start returns 1 and the bridge stays unsupported; with one it returns 0
        // and support reads 0, and stop returns support to 1.
        assertEquals(1, other.s3eAndroidGooglePlayBillingStart(null));
        idle();
        assertEquals(1, other.s3eAndroidGooglePlayBillingIsSupported());
        assertEquals(0, other.s3eAndroidGooglePlayBillingStart(publicKey));
        idle();
        assertEquals(0, other.s3eAndroidGooglePlayBillingIsSupported());
        other.s3eAndroidGooglePlayBillingStop();
        idle();
        assertEquals(1, other.s3eAndroidGooglePlayBillingIsSupported());
    }

    @Test
    public void requestWhileConnectingReportsNoConnection() {
        s3eAndroidGooglePlayBilling other = new s3eAndroidGooglePlayBilling();
        other.s3eAndroidGooglePlayBillingStart(publicKey);
        // There is no idle between start and the request, so the connection is still pending and
        // the list callback reports code 3.
        other.s3eAndroidGooglePlayBillingRequestProductInformation(new String[] {"coins_100"}, null);
        idle();
        assertEquals(List.of("list 3"), ShadowBilling.calls);
    }

    @Test
    public void listsCatalogueProducts() {
        // Only the requested ids come back, in request order, each flattened by info.
        billing.s3eAndroidGooglePlayBillingRequestProductInformation(new String[] {"coins_100", "no_ads"}, null);
        idle();
        assertEquals(List.of("list 0"), ShadowBilling.calls);
        S3eBillingItemInfo[] items = (S3eBillingItemInfo[]) ShadowBilling.items.get(0);
        assertEquals(2, items.length);
        // Fields in info's order: id, title, description, price, currency, micros, type.
        assertEquals("coins_100,100 coins,A bag of coins,€0.99,EUR,990000,inapp", info(items[0]));
        assertEquals("no_ads,No ads,Removes the ads,€2.99,EUR,2990000,inapp", info(items[1]));
    }

    @Test
    public void buysAndConsumesConsumable() throws Exception {
        // No purchase is set yet, so this first buy reports code 1 with a null item.
        buy("coins_100", false);
        String json = setPurchase("coins_100", true);
        // With a valid signature the buy reports 0 and the consumable is consumed, so the store no
        // longer lists it.
        buy("coins_100", false);
        assertTrue(owned().stream().noneMatch(p -> p.getProducts().contains("coins_100")));
        // The signature now covers the JSON plus a space, so it fails to verify and the buy
        // reports 5 with a null item.
        setPurchase("coins_100", false);
        buy("coins_100", false);
        assertEquals(List.of("purchase 1", "purchase 0", "purchase 5"), ShadowBilling.calls);
        assertNull(ShadowBilling.items.get(0));
        assertNull(ShadowBilling.items.get(2));
        S3eBillingPurchase p = (S3eBillingPurchase) ShadowBilling.items.get(1);
        // The JSON's purchaseState is 1, yet the wrapper is expected to report 0; the time and the
        // token come straight from the JSON.
        assertEquals("GPA.coins_100,com.bratetro.bitcoinup,coins_100,0,1700000000000,token.coins_100,payload",
                String.join(",", p.m_OrderID, p.m_PackageID, p.m_ProductId, "" + p.m_PurchaseState,
                        "" + p.m_PurchaseTime, p.m_PurchaseToken, p.m_DeveloperPayload));
        assertEquals(json, p.m_JSON);
    }

    @Test
    public void acknowledgesNonConsumables() throws Exception {
        setPurchase("no_ads", true);
        // Non-consumables are acknowledged rather than consumed, so both stay owned with
        // isAcknowledged true.
        buy("no_ads", true);
        setPurchase("premium", true);
        // The untyped request path also ends in acknowledgement for premium.
        billing.s3eAndroidGooglePlayBillingRequestPurchaseWithoutType("premium", "payload");
        idle();
        assertEquals(List.of("purchase 0", "purchase 0"), ShadowBilling.calls);
        List<Purchase> owned = owned();
        for (String id : new String[] {"no_ads", "premium"}) {
            assertTrue(id, owned.stream().anyMatch(p -> p.getProducts().contains(id) && p.isAcknowledged()));
        }
    }

    @Test
    public void restoresOwnedPurchases() throws Exception {
        BillingClient.putProduct(new ProductDetails("level_pack", "inapp", "Levels", "Ten levels", "€1.99", 1990000, "EUR"));
        setPurchase("level_pack", true);
        buy("level_pack", true);
        // Restore reports code 0 with every owned purchase, level_pack included.
        billing.s3eAndroidGooglePlayBillingRestoreTransactions();
        idle();
        // Buying an owned item reports code 7, and another restore callback follows it.
        buy("level_pack", true);
        assertEquals(List.of("purchase 0", "restore 0", "purchase 7", "restore 0"), ShadowBilling.calls);
        // Indices 1 and 3 hold the arrays of the two restore calls.
        for (int i : new int[] {1, 3}) {
            assertTrue(Arrays.stream((S3eBillingPurchase[]) ShadowBilling.items.get(i))
                    .anyMatch(p -> p.m_ProductId.equals("level_pack")));
        }
    }

    /**
     * inapp is passed straight through as the bridge's type flag.
     */
    private void buy(String id, boolean inapp) {
        billing.s3eAndroidGooglePlayBillingRequestPurchase(id, inapp, "payload");
        idle();
    }

    /** Sets the purchase the next flow returns, signed with the test's key (or over other text). */
    private static String setPurchase(String id, boolean validSignature) throws Exception {
        String json = "{\"orderId\":\"GPA." + id + "\",\"packageName\":\"com.bratetro.bitcoinup\",\"productIds\":[\""
                + id + "\"],\"purchaseTime\":1700000000000,\"purchaseState\":1,\"purchaseToken\":\"token." + id
                + "\",\"developerPayload\":\"payload\",\"acknowledged\":false}";
        // The bridge is expected to verify this SHA1withRSA signature over the UTF-8 JSON bytes,
        // sent Base64-encoded, against publicKey.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update((validSignature ? json : json + " ").getBytes(StandardCharsets.UTF_8));
        BillingClient.setNextPurchase(json, Base64.getEncoder().encodeToString(signature.sign()));
        return json;
    }

    /** The store's owned purchases, read through a client of its own. */
    private List<Purchase> owned() {
        List<Purchase> owned = new ArrayList<>();
        // A separate client with no listener, so reading the store does not touch the bridge or
        // its recorded callbacks.
        BillingClient client = BillingClient.newBuilder(main).setListener(null).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult billingResult) {}
            public void onBillingServiceDisconnected() {}
        });
        // The query callback fills the list only after idle runs the main looper.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                (billingResult, purchases) -> owned.addAll(purchases));
        idle();
        return owned;
    }

    private static String info(S3eBillingItemInfo i) {
        return String.join(",", i.m_ProductID, i.m_Title, i.m_Description, i.m_Price, i.m_CurrencyCode,
                i.m_PriceMicros, i.m_Type);
    }

    /**
     * Runs every task posted to the main looper, billing callbacks included, before the caller
     * asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
