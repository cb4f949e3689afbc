// Stand-in for Play Billing's acknowledge listener.
package e1;

public interface b_2 {
    void onAcknowledgePurchaseResponse(g_2 billingResult);
}
