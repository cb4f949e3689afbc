// Stand-in for Play Billing's client and the store behind it (the store is not rebuilt): a
// catalogue of product details and a list of owned purchases, kept in memory and empty until a call
// puts something there. It answers unpaid: a purchase flow ends as cancelled by the user (1) unless
// a test has set the purchase that the next flow returns; an item already owned answers 7, and a
// connect made while one is under way answers 5. Results arrive on the main looper, as from the
// service.
package e1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class c_2 {
    // The store, one for every client, as the service is.
    private static final Map<String, j_2> catalogue = new LinkedHashMap<>();
    private static final List<Owned> owned = new ArrayList<>();
    private static Owned next;

    private final m_2 listener;
    private boolean connected;
    private boolean connecting;

    private c_2(m_2 listener) {
        this.listener = listener;
    }

    /** Extra, for tests alone: puts a product in the catalogue. */
    public static void putProduct(j_2 details) {
        catalogue.put(details.c(), details);
    }

    /** Extra, for tests alone: sets the purchase (its JSON and signature) the next flow returns. */
    public static void setNextPurchase(String json, String signature) throws JSONException {
        next = new Owned(json, signature);
    }

    /** A builder for a client of this context. */
    public static Builder e(Context context) {
        return new Builder();
    }

    public static class Builder {
        private m_2 listener;

        /** Sets the purchases-updated listener. */
        public Builder c(m_2 listener) {
            this.listener = listener;
            return this;
        }

        /** Allows pending purchases. */
        public Builder b() {
            return this;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }

    /** Connects to the store; a second call while connecting answers 5 (developer error). */
    public void h(final e_2 stateListener) {
        if (connecting) {
            post(() -> stateListener.onBillingSetupFinished(new g_2(5)));
            return;
        }
        connecting = true;
        post(() -> {
            connecting = false;
            connected = true;
            stateListener.onBillingSetupFinished(new g_2(0));
        });
    }

    /** Ends the connection. */
    public void c() {
        connected = false;
    }

    /** Queries the details of the products asked for that the catalogue holds. */
    public void f(final n_2 params, final k_2 detailsListener) {
        post(() -> {
            List<j_2> found = new ArrayList<>();
            for (n_2.b_2 product : params.products) {
                j_2 details = catalogue.get(product.id);
                if (connected && details != null && details.d().equals(product.type)) {
                    found.add(details);
                }
            }
            detailsListener.onProductDetailsResponse(result(0), found);
        });
    }

    /** Launches a purchase flow; its outcome reaches the purchases-updated listener. */
    public g_2 d(Activity activity, f_2 params) {
        if (!connected) {
            return new g_2(-1);
        }
        j_2 details = params.products.get(0).details;
        int code = 1;
        List<Purchase> purchases = null;
        for (Owned purchase : owned) {
            if (purchase.e().contains(details.c())) {
                code = 7;
            }
        }
        if (code != 7 && next != null) {
            next.type = details.d();
            owned.add(next);
            purchases = Collections.singletonList(next);
            next = null;
            code = 0;
        }
        final g_2 outcome = new g_2(code);
        final List<Purchase> bought = purchases;
        post(() -> listener.onPurchasesUpdated(outcome, bought));
        return new g_2(code == 7 ? 7 : 0);
    }

    /** Consumes an owned purchase: the store holds it no more. */
    public void b(final h_2 params, final i_2 consumeListener) {
        post(() -> {
            Owned purchase = find(params.token);
            if (connected && purchase != null) {
                owned.remove(purchase);
            }
            consumeListener.onConsumeResponse(result(purchase != null ? 0 : 8), params.token);
        });
    }

    /** Acknowledges an owned purchase. */
    public void a(final a_2 params, final b_2 acknowledgeListener) {
        post(() -> {
            Owned purchase = find(params.token);
            if (connected && purchase != null) {
                purchase.acknowledged = true;
            }
            acknowledgeListener.onAcknowledgePurchaseResponse(result(purchase != null ? 0 : 8));
        });
    }

    /** Queries the owned purchases of a product type. */
    public void g(final o_2 params, final l_2 purchasesListener) {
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

    private g_2 result(int code) {
        return new g_2(connected ? code : -1);
    }

    /** The owned purchase with this token. */
    private static Owned find(String token) {
        for (Owned purchase : owned) {
            if (purchase.h().equals(token)) {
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
        public boolean j() {
            return acknowledged || super.j();
        }
    }
}
