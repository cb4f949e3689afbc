// Stand-in for Play Billing's owned-purchases listener.
package e1;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface l_2 {
    void onQueryPurchasesResponse(g_2 billingResult, List<Purchase> purchases);
}
