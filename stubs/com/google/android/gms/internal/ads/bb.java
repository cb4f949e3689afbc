// Stand-in for the ads SDK's request error.
package com.google.android.gms.internal.ads;

public class bb extends Exception {
    public bb(String message) {
        super(message);
    }
}
