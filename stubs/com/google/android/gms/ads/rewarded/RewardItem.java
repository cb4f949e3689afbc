// Stand-in for the Mobile Ads SDK's reward: its amount.
package com.google.android.gms.ads.rewarded;

/**
 * No getType, which the SDK's reward has.
 */
public class RewardItem {
    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
