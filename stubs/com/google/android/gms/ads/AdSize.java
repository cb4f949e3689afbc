// Stand-in for the Mobile Ads SDK's banner size: an anchored adaptive size is the given width
// with a height of 50 dp, or 90 dp from a width of 728 dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int widthDp;
    private final int heightDp;

    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // The height is fixed here, unlike the SDK, which derives an anchored adaptive height from
        // the device's screen.
        return new AdSize(widthDp, widthDp < 728 ? 50 : 90);
    }

    public int getWidthInPixels(Context context) {
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
