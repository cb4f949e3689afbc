// Stand-in for Play Billing's purchases-updated listener, which hears the outcome of purchase flows.
package e1;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface m_2 {
    void onPurchasesUpdated(g_2 billingResult, List<Purchase> purchases);
}
