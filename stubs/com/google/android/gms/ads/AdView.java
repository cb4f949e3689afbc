// Stand-in for the Mobile Ads SDK's banner view (an ad service, not rebuilt): a load finishes on
// the main looper, filled for a non-empty unit id and failed for an empty one; while paused, the
// result waits for resume; a destroyed view reports nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;
    private boolean loading;
    private boolean paused;
    private boolean destroyed;

    private final Runnable result = new Runnable() {
        public void run() {
            if (!loading || paused || destroyed) return;
            loading = false;
            if (listener == null) return;
            if (adUnitId != null && adUnitId.length() > 0) listener.onAdLoaded();
            else listener.onAdFailedToLoad(new LoadAdError(3, "No fill"));
        }
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No check that the size and unit id are set, unlike the SDK, which throws
     * IllegalStateException then; the request is ignored.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        handler.post(result);
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {
        paused = true;
    }

    /** Reports a load that finished while paused. */
    public void resume() {
        paused = false;
        if (loading) handler.post(result);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(result);
    }
}
