// Stand-in for the Mobile Ads SDK's rewarded ad (an ad service, not rebuilt): a load finishes on
// the main looper, filled for a non-empty unit id and failed for an empty one (a null context
// throws at once); a show reports, on the main looper, shown, a reward of 1 and dismissed, and
// fails for an ad already shown.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public static void load(Context context, final String adUnitId, AdRequest request, final RewardedAdLoadCallback loadCallback) {
        // Only the context is checked; the SDK also throws for a null unit id, request or
        // callback.
        if (context == null) throw new NullPointerException("Context cannot be null.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (adUnitId != null && adUnitId.length() > 0) loadCallback.onAdLoaded(new RewardedAd());
                else loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (shown) {
                    if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
                    return;
                }
                shown = true;
                if (callback != null) callback.onAdShowedFullScreenContent();
                // The reward of 1 always comes, with no watching between shown and dismissed.
                listener.onUserEarnedReward(new RewardItem(1));
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
