// Stand-in for the ads SDK's settable future: e sets its value, f fails it.
package com.google.android.gms.internal.ads;

import java.util.concurrent.CompletableFuture;

public class gg0 extends CompletableFuture<Object> {
    public boolean e(Object value) {
        return complete(value);
    }

    public boolean f(Throwable error) {
        return completeExceptionally(error);
    }
}
