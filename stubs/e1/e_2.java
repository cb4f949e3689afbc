// Stand-in for Play Billing's connection state listener.
package e1;

public interface e_2 {
    void onBillingSetupFinished(g_2 billingResult);

    void onBillingServiceDisconnected();
}
