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

    /** The anchored adaptive size for a width in dp. */
    public static AdSize a(Context context, int widthDp) {
        return new AdSize(widthDp, widthDp < 728 ? 50 : 90);
    }

    /** Width in pixels. */
    public int e(Context context) {
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    /** Height in pixels. */
    public int c(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
