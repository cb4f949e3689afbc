// Stand-in for Play Billing's product details listener.
package e1;

import java.util.List;

@FunctionalInterface
public interface k_2 {
    void onProductDetailsResponse(g_2 billingResult, List<j_2> productDetailsList);
}
