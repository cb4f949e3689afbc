// Stand-in for the ads SDK's cache header parser: b makes a response's cache entry, which keeps
// the response's headers.
package com.google.android.gms.internal.ads;

import java.util.Map;

public class qb {
    public final Map<String, String> headers;

    private qb(Map<String, String> headers) {
        this.headers = headers;
    }

    public static qb b(qa response) {
        return new qb(response.c);
    }
}
