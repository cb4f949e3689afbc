// Stand-in for the ads SDK's request response listener.
package com.google.android.gms.internal.ads;

public interface xa {
    void a(Object response);
}
