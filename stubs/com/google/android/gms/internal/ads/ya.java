// Stand-in for the ads SDK's parsed response: the result and its cache entry.
package com.google.android.gms.internal.ads;

public class ya {
    public final Object result;
    public final qb cacheEntry;

    private ya(Object result, qb cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }

    public static ya b(Object result, qb cacheEntry) {
        return new ya(result, cacheEntry);
    }
}
