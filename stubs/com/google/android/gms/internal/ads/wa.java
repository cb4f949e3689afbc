// Stand-in for the ads SDK's request error listener.
package com.google.android.gms.internal.ads;

public interface wa {
    void a(bb error);
}
