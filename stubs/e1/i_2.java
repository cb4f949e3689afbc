// Stand-in for Play Billing's consume listener.
package e1;

public interface i_2 {
    void onConsumeResponse(g_2 billingResult, String purchaseToken);
}
